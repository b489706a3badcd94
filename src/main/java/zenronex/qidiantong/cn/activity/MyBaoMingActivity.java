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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.adapter.BaoMingAdapter;
import zenronex.qidiantong.cn.adapter.BaoMingClosedAdapter;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 我的报名：进行中的课程和已结束的课程
 */
public class MyBaoMingActivity extends Activity {
    private SharedPreferences preferences;
    private RequestQueue mQueue;
    private ImageView iv_back;
    private RadioGroup rg_baoming;
    private RadioButton rb_baoming_closed;
    private ListView lv_baoming;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_my_baoming);
        mQueue = ((MyApplication) getApplicationContext()).getRequestQueue();
        preferences = getSharedPreferences("myuser_info", MODE_PRIVATE);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rg_baoming = (RadioGroup) findViewById(R.id.rg_baoming);
        rb_baoming_closed = (RadioButton) findViewById(R.id.rb_baoming_closed);
        lv_baoming = (ListView) findViewById(R.id.lv_baoming);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rg_baoming.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                require_baoming_data();
            }
        });
        require_baoming_data();
    }

    // 获取我报名的课程，closed 为 1 时获取已结束的课程
    private void require_baoming_data() {
        final boolean closed = rb_baoming_closed.isChecked();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, HttpApi.my_baoming_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i("baoming", "post请求成功" + s);
                try {
                    JSONObject jb = new JSONObject(s);
                    if (jb.getString("code").equals("0")) {
                        if (jb.getString("message").equals("accessToken已过期")) {
                            Intent intent = new Intent(MyBaoMingActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(MyBaoMingActivity.this, jb.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } else if (jb.getString("code").equals("1")) {
                        JSONArray jsonArray = new JSONArray(jb.getString("data"));
                        if (jsonArray.length() == 0) {
                            lv_baoming.setBackgroundResource(R.mipmap.list_nodata);
                        } else {
                            lv_baoming.setBackgroundColor(getResources().getColor(R.color.white));
                        }
                        if (closed) {
                            lv_baoming.setAdapter(new BaoMingClosedAdapter(jsonArray, MyBaoMingActivity.this));
                        } else {
                            lv_baoming.setAdapter(new BaoMingAdapter(jsonArray, MyBaoMingActivity.this));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(MyBaoMingActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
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
                map.put("closed", closed ? "1" : "0");
                return map;
            }
        };
        stringRequest.setTag("volleypost");
        mQueue.add(stringRequest);
    }
}
