package zenronex.qidiantong.cn.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.application.ServerCall;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * “我的”里的页面（报名、订单、银行卡、意见反馈）向服务器提交：带上登录的 accessToken；
 * code 为 "1" 时把应答交给页面，code 为 "0" 时提示 message，accessToken 过期则回到登录页；
 * 网络错误时提示错误本身（ServerCall 提示“网络请求超时”，这是两者唯一的不同）。
 */
public class MineCall {

    public static void post(final Activity activity, final String tag, String url, final Map<String, String> params, final ServerCall.OnAnswer onAnswer) {
        params.put("accessToken", activity.getSharedPreferences("myuser_info", Context.MODE_PRIVATE).getString("accesstoken", ""));
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i(tag, "post请求成功" + s);
                try {
                    JSONObject jb = new JSONObject(s);
                    if (jb.getString("code").equals("0")) {
                        if (jb.getString("message").equals("accessToken已过期")) {
                            Intent intent = new Intent(activity, LoginActivity.class);
                            activity.startActivity(intent);
                        } else {
                            Toast.makeText(activity, jb.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } else if (jb.getString("code").equals("1")) {
                        onAnswer.onAnswer(jb);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(activity, volleyError.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> pars = new HashMap<String, String>();
                pars.put("Content-Type", "application/x-www-form-urlencoded");
                return pars;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        stringRequest.setTag("volleypost");
        ((MyApplication) activity.getApplicationContext()).getRequestQueue().add(stringRequest);
    }
}
