package zenronex.qidiantong.cn.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lecturer sets the course's exam: five questions, four options each and the right option.
 * Once the server has them the course page shows the exam as set.
 */
public class KaoJuanSetttingActivity extends Activity {
    private static final int[] ANSWERS = {R.id.et_kaoti_answer_a, R.id.et_kaoti_answer_b, R.id.et_kaoti_answer_c, R.id.et_kaoti_answer_d};
    private static final int[] CORRECTS = {R.id.rb_kaoti_correct_a, R.id.rb_kaoti_correct_b, R.id.rb_kaoti_correct_c, R.id.rb_kaoti_correct_d};
    private String courseId;
    private SharedPreferences preferences;
    private RequestQueue mQueue;
    private List<View> kaotiViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_kaojuan_setting);
        courseId = getIntent().getStringExtra("courseid");
        mQueue = ((MyApplication) getApplicationContext()).getRequestQueue();
        preferences = getSharedPreferences("myuser_info", Context.MODE_PRIVATE);
        LinearLayout ll_kaoti_setting = (LinearLayout) findViewById(R.id.ll_kaoti_setting);
        for (int i = 0; i < 5; i++) {
            View kaoti = LayoutInflater.from(this).inflate(R.layout.item_kaoti_setting, ll_kaoti_setting, false);
            ((EditText) kaoti.findViewById(R.id.et_kaoti_question)).setHint("第" + (i + 1) + "题");
            ll_kaoti_setting.addView(kaoti);
            kaotiViews.add(kaoti);
        }
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button btn_kaojuan_save = (Button) findViewById(R.id.btn_kaojuan_save);
        btn_kaojuan_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save_kaojuan();
            }
        });
    }

    /*五道题目及正确答案*/
    private String questions() {
        JSONArray questions = new JSONArray();
        try {
            for (View kaoti : kaotiViews) {
                JSONObject question = new JSONObject();
                question.put("content", ((EditText) kaoti.findViewById(R.id.et_kaoti_question)).getText().toString());
                JSONArray answers = new JSONArray();
                String correct = "";
                int checked = ((RadioGroup) kaoti.findViewById(R.id.rg_kaoti_correct)).getCheckedRadioButtonId();
                for (int i = 0; i < 4; i++) {
                    answers.put(((EditText) kaoti.findViewById(ANSWERS[i])).getText().toString());
                    if (checked == CORRECTS[i]) {
                        correct = String.valueOf(i);
                    }
                }
                question.put("answers", answers);
                question.put("correct", correct);
                questions.put(question);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return questions.toString();
    }

    private void save_kaojuan() {
        StringRequest request = new StringRequest(Request.Method.POST, HttpApi.question_put_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("kaojuan_setting", "post请求成功" + response);
                try {
                    JSONObject jb = new JSONObject(response);
                    if (jb.getString("code").equals("0")) {
                        if (jb.getString("message").equals("accessToken已过期")) {
                            Intent intent = new Intent(KaoJuanSetttingActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(KaoJuanSetttingActivity.this, jb.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } else if (jb.getString("code").equals("1")) {
                        Toast.makeText(KaoJuanSetttingActivity.this, "考卷设置成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(KaoJuanSetttingActivity.this, "网络请求超时", Toast.LENGTH_LONG).show();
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
                map.put("questions", questions());
                return map;
            }
        };
        request.setTag("volleypost");
        mQueue.add(request);
    }
}
