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

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.adapter.BankItemAdapter;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 我的银行卡
 */
public class BankListsActivity extends Activity {
    private SharedPreferences preferences;
    private RequestQueue mQueue;
    private ImageView iv_back;
    private ListView lv_bank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_bank_lists);
        mQueue = ((MyApplication) getApplicationContext()).getRequestQueue();
        preferences = getSharedPreferences("myuser_info", MODE_PRIVATE);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        lv_bank = (ListView) findViewById(R.id.lv_bank);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        require_bank_data();
    }

    // 获取绑定的银行卡
    private void require_bank_data() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, HttpApi.bank_list_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i("bank", "post请求成功" + s);
                try {
                    JSONObject jb = new JSONObject(s);
                    if (jb.getString("code").equals("0")) {
                        if (jb.getString("message").equals("accessToken已过期")) {
                            Intent intent = new Intent(BankListsActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(BankListsActivity.this, jb.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } else if (jb.getString("code").equals("1")) {
                        JSONArray jsonArray = new JSONArray(jb.getString("data"));
                        if (jsonArray.length() == 0) {
                            lv_bank.setBackgroundResource(R.mipmap.list_nodata);
                        }
                        lv_bank.setAdapter(new BankItemAdapter(jsonArray, BankListsActivity.this));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(BankListsActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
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
