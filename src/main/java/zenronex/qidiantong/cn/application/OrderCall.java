package zenronex.qidiantong.cn.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单、包间接口的表单 POST：参数里加上登录用户的 token（tokenId）与 userid（adminid）。
 * code 为 "1" 时把应答交给调用者；code 为 "0" 时提示 message（包括 accessToken 过期）；
 * 网络错误时提示错误本身。
 */
public class OrderCall {

    public static void post(final Context context, String url, final Map<String, String> params, final ServerCall.OnAnswer onAnswer) {
        final SharedPreferences preferences = context.getSharedPreferences("myuser_info", Context.MODE_PRIVATE);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("aa", "post请求成功" + response);
                try {
                    JSONObject jb = new JSONObject(response);
                    if (jb.getString("code").equals("0")) {
                        Toast.makeText(context, jb.getString("message"), Toast.LENGTH_SHORT).show();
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
                Log.i("aa", "post请求失败" + volleyError.toString());
                Toast.makeText(context, volleyError.toString(), Toast.LENGTH_LONG).show();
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
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", preferences.getString("tokenId", ""));
                map.put("userid", preferences.getString("adminid", ""));
                map.putAll(params);
                return map;
            }
        };
        request.setTag("volleypost");
        ((MyApplication) context.getApplicationContext()).getRequestQueue().add(request);
    }
}
