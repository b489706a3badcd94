/*
 * Collects a star rating, free text and an anonymous checkbox. On submit, the values are read at
 * that moment and posted with the access token and course id through ServerCall. The answer
 * callback shows a thank-you toast and closes the screen. No field is checked before sending.
 */
package zenronex.qidiantong.cn.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.application.ServerCall;

import java.util.HashMap;
import java.util.Map;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_kecheng_opinion);
        // A missing extra leaves courseId null, and it is sent that way.
        courseId = getIntent().getStringExtra("courseid");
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
        Map<String, String> map = new HashMap<String, String>();
        // Uses the accesstoken preference, or an empty string when none is stored.
        map.put("accessToken", preferences.getString("accesstoken", ""));
        map.put("courseId", courseId);
        // The cast truncates the float rating, so 3.5 stars is sent as "3"; a rating of 0 is sent
        // as "0".
        map.put("score", String.valueOf((int) rb_opinion_score.getRating()));
        // Empty text is sent as an empty string.
        map.put("content", et_opinion.getText().toString());
        // Sent as the literal string "true" or "false".
        map.put("unnamed", String.valueOf(cb_opinion_unnamed.isChecked()));
        ServerCall.post(this, HttpApi.course_comment_put_url, map, new ServerCall.OnAnswer() {
            @Override
            public void onAnswer(JSONObject answer) {
                Toast.makeText(KeChengOpinionActivity.this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
