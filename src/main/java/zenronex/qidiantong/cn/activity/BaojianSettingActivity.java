package zenronex.qidiantong.cn.activity;

import android.app.Activity;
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.adapter.BaojianAdapter;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.bean.BaojianBean;

/**
 * 包间设置: the store's private rooms (baojian), one BaojianAdapter row each.
 */
public class BaojianSettingActivity extends Activity {
    private ListView lv_baojian;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_baojian_setting);
        preferences = getSharedPreferences("myuser_info", MODE_PRIVATE);
        lv_baojian = (ListView) findViewById(R.id.lv_baojian);
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        requiredata();
    }

    private void requiredata() {
        final Gson gson = ((MyApplication) getApplicationContext()).getGson();
        StringRequest request = new StringRequest(Request.Method.POST,
                HttpApi.baojian_list_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("aa", "post请求成功" + response);
                try {
                    JSONObject jb = new JSONObject(response);
                    if (jb.getString("code").equals("0")) {
                        Toast.makeText(BaojianSettingActivity.this, jb.getString("message"), Toast.LENGTH_SHORT).show();
                    } else if (jb.getString("code").equals("1")) {
                        List<BaojianBean> lists = new ArrayList<BaojianBean>();
                        for (JsonElement obj : new JsonParser().parse(jb.get("data").toString()).getAsJsonArray()) {
                            lists.add(gson.fromJson(obj, BaojianBean.class));
                        }
                        lv_baojian.setAdapter(new BaojianAdapter(BaojianSettingActivity.this, lists));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("aa", "post请求失败" + volleyError.toString());
                Toast.makeText(BaojianSettingActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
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
                return map;
            }
        };
        request.setTag("volleypost");
        ((MyApplication) getApplicationContext()).getRequestQueue().add(request);
    }
}
