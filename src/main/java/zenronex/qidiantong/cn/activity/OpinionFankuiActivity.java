package zenronex.qidiantong.cn.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

/*
 * 意见反馈
 */
public class OpinionFankuiActivity extends Activity {
    private SharedPreferences preferences;
    private RequestQueue mQueue;
    private ImageView iv_back;
    private EditText et_opinion;
    private Button btn_commit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_opinion_fankui);
        mQueue = ((MyApplication) getApplicationContext()).getRequestQueue();
        preferences = getSharedPreferences("myuser_info", MODE_PRIVATE);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_opinion = (EditText) findViewById(R.id.et_opinion);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_opinion.getText().toString().trim().equals("")) {
                    Toast.makeText(OpinionFankuiActivity.this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
                } else {
                    commit_opinion();
                }
            }
        });
    }

    // 提交意见反馈
    private void commit_opinion() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, HttpApi.opinion_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i("opinion", "post请求成功" + s);
                try {
                    JSONObject jb = new JSONObject(s);
                    if (jb.getString("code").equals("0")) {
                        if (jb.getString("message").equals("accessToken已过期")) {
                            Intent intent = new Intent(OpinionFankuiActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(OpinionFankuiActivity.this, jb.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } else if (jb.getString("code").equals("1")) {
                        Toast.makeText(OpinionFankuiActivity.this, "提交成功，感谢您的反馈", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(OpinionFankuiActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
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
                map.put("content", et_opinion.getText().toString().trim());
                return map;
            }
        };
        stringRequest.setTag("volleypost");
        mQueue.add(stringRequest);
    }
}
