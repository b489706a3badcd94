package zenronex.qidiantong.cn.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.adapter.YiYeMyLianmengAdapter;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;

/**
 * 我的联盟：本商家已申请/已合作的商家；点一行进入联盟详情（id 为合作商家，fansNumber 为合作前粉丝数）。
 */
public class YiYeMyCooperationActivity extends Activity {
    private ListView lv_my_cooperation;
    private JSONArray lists = new JSONArray();
    private SharedPreferences preferences;
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_yiye_my_cooperation);
        mQueue = ((MyApplication) getApplicationContext()).getRequestQueue();
        preferences = getSharedPreferences("myuser_info", MODE_PRIVATE);
        lv_my_cooperation = (ListView) findViewById(R.id.lv_my_cooperation);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_my_cooperation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", lists.getJSONObject(position).getString("id"));
                    bundle.putString("fansNumber", lists.getJSONObject(position).getString("fansNumber"));
                    Intent intent = new Intent(YiYeMyCooperationActivity.this, YiYeCooperationDetailsActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        requiredata();
    }

    private void requiredata() {
        StringRequest request = new StringRequest(Request.Method.POST, HttpApi.my_cooperation_list_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("my_cooperation", "post请求成功" + response);
                try {
                    JSONObject jb = new JSONObject(response);
                    if (jb.getString("code").equals("0")) {
                        if (jb.getString("message").equals("accessToken已过期")) {
                            startActivity(new Intent(YiYeMyCooperationActivity.this, LoginActivity.class));
                        } else {
                            Toast.makeText(YiYeMyCooperationActivity.this, jb.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } else if (jb.getString("code").equals("1")) {
                        lists = jb.getJSONArray("data");
                        lv_my_cooperation.setAdapter(new YiYeMyLianmengAdapter(YiYeMyCooperationActivity.this, lists));
                        findViewById(R.id.tv_my_cooperation_empty).setVisibility(lists.length() == 0 ? View.VISIBLE : View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(YiYeMyCooperationActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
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
                map.put("merchantId", preferences.getString("merchantids", ""));
                return map;
            }
        };
        request.setTag("volleypost");
        mQueue.add(request);
    }
}
