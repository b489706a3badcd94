package zenronex.qidiantong.cn.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lecturer opens a new course: title, description, private or public, price, deposit, exam
 * and times. The server checks them and lists the course in the hall and in the lecturer's own
 * courses.
 */
public class KeChengSettingsActivity extends Activity {
    private EditText et_course_title, et_course_desc, et_course_price, et_course_start, et_course_end;
    private RadioButton rb_course_public;
    private CheckBox cb_course_deposit, cb_course_question;
    private SharedPreferences preferences;
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_kecheng_settings);
        mQueue = ((MyApplication) getApplicationContext()).getRequestQueue();
        preferences = getSharedPreferences("myuser_info", Context.MODE_PRIVATE);
        et_course_title = (EditText) findViewById(R.id.et_course_title);
        et_course_desc = (EditText) findViewById(R.id.et_course_desc);
        et_course_price = (EditText) findViewById(R.id.et_course_price);
        et_course_start = (EditText) findViewById(R.id.et_course_start);
        et_course_end = (EditText) findViewById(R.id.et_course_end);
        rb_course_public = (RadioButton) findViewById(R.id.rb_course_public);
        cb_course_deposit = (CheckBox) findViewById(R.id.cb_course_deposit);
        cb_course_question = (CheckBox) findViewById(R.id.cb_course_question);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button btn_course_save = (Button) findViewById(R.id.btn_course_save);
        btn_course_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                create_course();
            }
        });
    }

    private void create_course() {
        StringRequest request = new StringRequest(Request.Method.POST, HttpApi.course_put_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("course_put", "post请求成功" + response);
                try {
                    JSONObject jb = new JSONObject(response);
                    if (jb.getString("code").equals("0")) {
                        if (jb.getString("message").equals("accessToken已过期")) {
                            Intent intent = new Intent(KeChengSettingsActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(KeChengSettingsActivity.this, jb.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } else if (jb.getString("code").equals("1")) {
                        Toast.makeText(KeChengSettingsActivity.this, "课程创建成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(KeChengSettingsActivity.this, "网络请求超时", Toast.LENGTH_LONG).show();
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
                map.put("title", et_course_title.getText().toString());
                map.put("desc", et_course_desc.getText().toString());
                map.put("type", rb_course_public.isChecked() ? "PUBLIC" : "PRIVATE");
                map.put("price", et_course_price.getText().toString().isEmpty() ? "0" : et_course_price.getText().toString());
                map.put("deposit", String.valueOf(cb_course_deposit.isChecked()));
                map.put("question", String.valueOf(cb_course_question.isChecked()));
                map.put("startTime", et_course_start.getText().toString());
                map.put("endTime", et_course_end.getText().toString());
                return map;
            }
        };
        request.setTag("volleypost");
        mQueue.add(request);
    }
}
