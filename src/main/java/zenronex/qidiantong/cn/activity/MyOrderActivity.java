package zenronex.qidiantong.cn.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.adapter.AccountItemAdapter;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.bean.AccountBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 我的订单
 */
public class MyOrderActivity extends Activity {
    private SharedPreferences preferences;
    private RequestQueue mQueue;
    private Gson gson;
    private ImageView iv_back;
    private ListView lv_my_order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_my_order);
        mQueue = ((MyApplication) getApplicationContext()).getRequestQueue();
        gson = ((MyApplication) getApplicationContext()).getGson();
        preferences = getSharedPreferences("myuser_info", MODE_PRIVATE);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        lv_my_order = (ListView) findViewById(R.id.lv_my_order);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        require_order_data();
    }

    // 获取我的订单
    private void require_order_data() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, HttpApi.my_order_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i("myorder", "post请求成功" + s);
                try {
                    JSONObject jb = new JSONObject(s);
                    if (jb.getString("code").equals("0")) {
                        if (jb.getString("message").equals("accessToken已过期")) {
                            Intent intent = new Intent(MyOrderActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(MyOrderActivity.this, jb.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } else if (jb.getString("code").equals("1")) {
                        List<AccountBean> list = new ArrayList<>();
                        for (JsonElement element : new JsonParser().parse(jb.getString("data")).getAsJsonArray()) {
                            list.add(gson.fromJson(element, AccountBean.class));
                        }
                        if (list.size() == 0) {
                            lv_my_order.setBackgroundResource(R.mipmap.list_nodata);
                        }
                        lv_my_order.setAdapter(new AccountItemAdapter(list, MyOrderActivity.this));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(MyOrderActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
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
                map.put("accessToken", preferences.getString("accesstoken", ""));
                return map;
            }
        };
        stringRequest.setTag("volleypost");
        mQueue.add(stringRequest);
    }
}
