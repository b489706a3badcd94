/*
 * Form for creating a course. When save is tapped, every field is read and posted with the access
 * token through ServerCall to the course-create URL. The answer callback shows a toast and closes
 * the screen. Text fields go as typed, checkboxes as "true"/"false", and the public radio button
 * picks PUBLIC or PRIVATE. Price is the only field given a default.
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
import android.widget.RadioButton;
import android.widget.Toast;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.application.ServerCall;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The lecturer opens a new course: title, description, private or public, price, deposit, exam
 * and times. The server checks them and lists the course in the hall and in the lecturer's own
 * courses.
 */
public class KeChengSettingsActivity extends Activity {
    /**
     * Start and end times are free text, sent in whatever format the user typed.
     */
    private EditText et_course_title, et_course_desc, et_course_price, et_course_start, et_course_end;
    private RadioButton rb_course_public;
    private CheckBox cb_course_deposit, cb_course_question;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_kecheng_settings);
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
        Map<String, String> map = new HashMap<String, String>();
        map.put("accessToken", preferences.getString("accesstoken", ""));
        map.put("title", et_course_title.getText().toString());
        map.put("desc", et_course_desc.getText().toString());
        // Only the public button is checked, so when neither option is selected the type is
        // PRIVATE.
        map.put("type", rb_course_public.isChecked() ? "PUBLIC" : "PRIVATE");
        // An empty price becomes "0". Whitespace-only or non-numeric text is not empty and is sent
        // unchanged.
        map.put("price", et_course_price.getText().toString().isEmpty() ? "0" : et_course_price.getText().toString());
        // Both flags are sent as "true"/"false", the same text the payment screen compares its
        // deposit extra against; the price value is the same either way.
        map.put("deposit", String.valueOf(cb_course_deposit.isChecked()));
        map.put("question", String.valueOf(cb_course_question.isChecked()));
        map.put("startTime", et_course_start.getText().toString());
        map.put("endTime", et_course_end.getText().toString());
        ServerCall.post(this, HttpApi.course_put_url, map, new ServerCall.OnAnswer() {
            @Override
            public void onAnswer(JSONObject answer) {
                Toast.makeText(KeChengSettingsActivity.this, "课程创建成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
