/*
 * Builds five question blocks from item_kaoti_setting on creation. Each block has a question
 * field, four option fields and a radio group that marks the right option. On save, questions()
 * walks the blocks in order into a JSON array string, and it is posted with the access token and
 * course id through ServerCall. Empty fields are sent as empty strings. The answer callback shows
 * a toast and closes the screen.
 */
package zenronex.qidiantong.cn.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.application.ServerCall;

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
    /**
     * ANSWERS and CORRECTS must stay in the same order: index i is the i-th option's text field
     * and the radio button marking it correct, and that index becomes the "correct" value.
     */
    private static final int[] ANSWERS = {R.id.et_kaoti_answer_a, R.id.et_kaoti_answer_b, R.id.et_kaoti_answer_c, R.id.et_kaoti_answer_d};
    private static final int[] CORRECTS = {R.id.rb_kaoti_correct_a, R.id.rb_kaoti_correct_b, R.id.rb_kaoti_correct_c, R.id.rb_kaoti_correct_d};
    private String courseId;
    private SharedPreferences preferences;
    /**
     * Holds the inflated blocks in display order; questions() follows this order, so array
     * position matches question number.
     */
    private List<View> kaotiViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_kaojuan_setting);
        courseId = getIntent().getStringExtra("courseid");
        preferences = getSharedPreferences("myuser_info", Context.MODE_PRIVATE);
        LinearLayout ll_kaoti_setting = (LinearLayout) findViewById(R.id.ll_kaoti_setting);
        for (int i = 0; i < 5; i++) {
            // Inflating with the parent but not attaching applies the container's layout params.
            // Every block repeats the same child ids, so lookups go through kaoti.findViewById,
            // never the activity's.
            View kaoti = LayoutInflater.from(this).inflate(R.layout.item_kaoti_setting, ll_kaoti_setting, false);
            ((EditText) kaoti.findViewById(R.id.et_kaoti_question)).setHint("第" + (i + 1) + "题");
            // The hint above numbers the questions 1 to 5 from the loop index.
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
            // Example element: {"content":"…","answers":["a","b","c","d"],"correct":"2"} when the
            // third radio button is checked.
            for (View kaoti : kaotiViews) {
                JSONObject question = new JSONObject();
                question.put("content", ((EditText) kaoti.findViewById(R.id.et_kaoti_question)).getText().toString());
                JSONArray answers = new JSONArray();
                // Stays empty when no option is checked: getCheckedRadioButtonId then returns -1,
                // which matches no entry of CORRECTS.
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
        Map<String, String> map = new HashMap<String, String>();
        map.put("accessToken", preferences.getString("accesstoken", ""));
        map.put("courseId", courseId);
        // The whole exam goes as one string parameter holding the JSON array.
        map.put("questions", questions());
        ServerCall.post(this, HttpApi.question_put_url, map, new ServerCall.OnAnswer() {
            @Override
            public void onAnswer(JSONObject answer) {
                Toast.makeText(KaoJuanSetttingActivity.this, "考卷设置成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
