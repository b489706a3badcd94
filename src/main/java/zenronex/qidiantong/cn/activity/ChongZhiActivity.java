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
import android.widget.ImageView;
import android.widget.TextView;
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
 * Pays for a course, or its deposit, from the balance. The server takes the money and registers
 * the user, or refuses with its message (for example a short balance). The course page reloads
 * its state when it comes back.
 */
public class ChongZhiActivity extends Activity {
    private String name, desc, price, deposit, courseid;
    private SharedPreferences preferences;
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_chongzhi);
        name = getIntent().getStringExtra("name");
        desc = getIntent().getStringExtra("desc");
        price = getIntent().getStringExtra("price");
        deposit = getIntent().getStringExtra("deposit");
        courseid = getIntent().getStringExtra("courseid");
        mQueue = ((MyApplication) getApplicationContext()).getRequestQueue();
        preferences = getSharedPreferences("myuser_info", Context.MODE_PRIVATE);

        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        TextView tv_chongzhi_name = (TextView) findViewById(R.id.tv_chongzhi_name);
        TextView tv_chongzhi_desc = (TextView) findViewById(R.id.tv_chongzhi_desc);
        TextView tv_chongzhi_price = (TextView) findViewById(R.id.tv_chongzhi_price);
        Button btn_chongzhi_pay = (Button) findViewById(R.id.btn_chongzhi_pay);
        tv_chongzhi_name.setText(name);
        tv_chongzhi_desc.setText(desc);
        tv_chongzhi_price.setText("true".equals(deposit) ? "押金：" + price + "元（听完自动退）" : "价格：" + price + "元");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_chongzhi_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay_course();
            }
        });
    }

    //余额支付并报名
    private void pay_course() {
        StringRequest request = new StringRequest(Request.Method.POST, HttpApi.course_baoming_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("chongzhi", "post请求成功" + response);
                try {
                    JSONObject jb = new JSONObject(response);
                    if (jb.getString("code").equals("0")) {
                        if (jb.getString("message").equals("accessToken已过期")) {
                            Intent intent = new Intent(ChongZhiActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(ChongZhiActivity.this, jb.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } else if (jb.getString("code").equals("1")) {
                        Toast.makeText(ChongZhiActivity.this, "支付成功，课程报名成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(ChongZhiActivity.this, "网络请求超时", Toast.LENGTH_LONG).show();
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
                map.put("courseId", courseid);
                map.put("merchantUserId", preferences.getString("merchantid", ""));
                map.put("title", name);
                map.put("desc", desc);
                map.put("money", price);
                map.put("operateType", "true".equals(deposit) ? "DEPOSIT" : "REGISTER");
                map.put("payType", "BALANCE");
                return map;
            }
        };
        request.setTag("volleypost");
        mQueue.add(request);
    }
}
