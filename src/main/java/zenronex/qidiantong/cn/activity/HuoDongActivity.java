package zenronex.qidiantong.cn.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import zenronex.qidiantong.cn.adapter.ActivityAdapter;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;

/**
 * 门店活动：上方显示数据页传来的活动页面（extra "url"），下方列出门店的全部活动，点一项显示它的页面。
 */
public class HuoDongActivity extends Activity {
    private RequestQueue mQueue;
    private SharedPreferences preferences;
    private ImageView iv_back;
    private WebView wv_huodong;
    private ListView lv_huodong;
    private JSONArray jsonArray = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_huodong);
        mQueue = ((MyApplication) getApplicationContext()).getRequestQueue();
        preferences = getSharedPreferences("myuser_info", 0);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        wv_huodong = (WebView) findViewById(R.id.wv_huodong);
        lv_huodong = (ListView) findViewById(R.id.lv_huodong);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //链接在本页面内打开
        wv_huodong.setWebViewClient(new WebViewClient());
        wv_huodong.loadUrl(getIntent().getStringExtra("url"));
        lv_huodong.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    wv_huodong.loadUrl(HttpApi.urls + "/api/store/activity/details?id=" + jsonArray.getJSONObject(position).getString("id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        require_huodong();
    }

    /**
     * 门店活动列表请求
     */
    private void require_huodong() {
        StringRequest request = new StringRequest(Request.Method.POST, HttpApi.huodong_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jb = new JSONObject(response);
                    if (jb.getString("code").equals("0")) {
                        if (jb.getString("message").equals("accessToken已过期")) {
                            startActivity(new Intent(HuoDongActivity.this, LoginActivity.class));
                        } else {
                            Toast.makeText(HuoDongActivity.this, jb.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } else if (jb.getString("code").equals("1")) {
                        jsonArray = jb.getJSONArray("data");
                        lv_huodong.setAdapter(new ActivityAdapter(jsonArray, HuoDongActivity.this));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(HuoDongActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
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
                map.put("merchantId", preferences.getString("merchantid", ""));
                map.put("pageIndex", "1");
                map.put("pageSize", "20");
                return map;
            }
        };
        request.setTag("volleypost");
        mQueue.add(request);
    }
}
