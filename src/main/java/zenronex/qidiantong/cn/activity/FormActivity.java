package zenronex.qidiantong.cn.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.application.MyApplication;

/**
 * 提交一张表单的页面（注册、找回密码、认证）：检查输入，提交到服务器，成功后交给子类。
 */
public abstract class FormActivity extends Activity implements View.OnClickListener {

    protected SharedPreferences preferences;
    private RequestQueue mQueue;
    private final Map<String, String> params = new HashMap<String, String>();

    protected abstract int layout();

    protected abstract String url();

    /** 检查输入并填写参数；有空项时提示并返回 false。 */
    protected abstract boolean fill(Map<String, String> params);

    protected abstract void onSuccess(JSONObject data) throws JSONException;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(layout());
        preferences = getSharedPreferences("myuser_info", MODE_PRIVATE);
        mQueue = ((MyApplication) getApplicationContext()).getRequestQueue();
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    /** 输入框的内容；为空时提示 message 并返回 null。 */
    protected String input(int id, String message) {
        String text = ((EditText) findViewById(id)).getText().toString().trim();
        if (text.equals("")) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            return null;
        }
        return text;
    }

    @Override
    public void onClick(View v) {
        params.clear();
        if (!fill(params)) {
            return;
        }
        StringRequest request = new StringRequest(Request.Method.POST, url(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jb = new JSONObject(response);
                    if (jb.getString("code").equals("1")) {
                        onSuccess(jb.optJSONObject("data"));
                    } else if (jb.getString("message").equals("accessToken已过期")) {
                        startActivity(new Intent(FormActivity.this, LoginActivity.class));
                    } else {
                        Toast.makeText(FormActivity.this, jb.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(FormActivity.this, "网络请求超时", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        request.setTag("volleypost");
        mQueue.add(request);
    }
}
