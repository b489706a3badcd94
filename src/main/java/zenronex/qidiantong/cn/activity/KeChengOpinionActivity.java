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
import android.widget.RatingBar;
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
 * A listener's feedback on a course (score, text, optionally anonymous), sent to the server as a
 * comment of the course.
 */
public class KeChengOpinionActivity extends Activity {
    private String courseId;
    private RatingBar rb_opinion_score;
    private EditText et_opinion;
    private CheckBox cb_opinion_unnamed;
    private SharedPreferences preferences;
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_kecheng_opinion);
        courseId = getIntent().getStringExtra("courseid");
        mQueue = ((MyApplication) getApplicationContext()).getRequestQueue();
        preferences = getSharedPreferences("myuser_info", Context.MODE_PRIVATE);
        rb_opinion_score = (RatingBar) findViewById(R.id.rb_opinion_score);
        et_opinion = (EditText) findViewById(R.id.et_opinion);
        cb_opinion_unnamed = (CheckBox) findViewById(R.id.cb_opinion_unnamed);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button btn_opinion_submit = (Button) findViewById(R.id.btn_opinion_submit);
        btn_opinion_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send_opinion();
            }
        });
    }

    private void send_opinion() {
        StringRequest request = new StringRequest(Request.Method.POST, HttpApi.course_comment_put_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("course_opinion", "post请求成功" + response);
                try {
                    JSONObject jb = new JSONObject(response);
                    if (jb.getString("code").equals("0")) {
                        if (jb.getString("message").equals("accessToken已过期")) {
                            Intent intent = new Intent(KeChengOpinionActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(KeChengOpinionActivity.this, jb.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } else if (jb.getString("code").equals("1")) {
                        Toast.makeText(KeChengOpinionActivity.this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(KeChengOpinionActivity.this, "网络请求超时", Toast.LENGTH_LONG).show();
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
                map.put("courseId", courseId);
                map.put("score", String.valueOf((int) rb_opinion_score.getRating()));
                map.put("content", et_opinion.getText().toString());
                map.put("unnamed", String.valueOf(cb_opinion_unnamed.isChecked()));
                return map;
            }
        };
        request.setTag("volleypost");
        mQueue.add(request);
    }
}
