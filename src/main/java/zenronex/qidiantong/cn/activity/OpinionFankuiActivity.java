/*
 * Collects feedback text and submits it. The commit button checks the trimmed text locally,
 * commit_opinion posts it through MineCall, and a successful answer shows a thank-you toast and
 * closes the screen.
 */
package zenronex.qidiantong.cn.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.application.ServerCall;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/*
 * 意见反馈
 */
public class OpinionFankuiActivity extends Activity {
    private ImageView iv_back;
    private EditText et_opinion;
    private Button btn_commit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_opinion_fankui);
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
                // Whitespace-only input counts as empty, so no request is sent and only a prompt
                // toast appears.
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
        Map<String, String> map = new HashMap<String, String>();
        // The same trimmed text that passed the check is sent; for example, "  good  " is posted
        // as "good".
        map.put("content", et_opinion.getText().toString().trim());
        MineCall.post(this, HttpApi.opinion_url, map, new ServerCall.OnAnswer() {
            @Override
            public void onAnswer(JSONObject jb) {
                // This runs only when ServerCall delivers an answer. The button stays enabled
                // meanwhile, so a second tap before then sends another post.
                Toast.makeText(OpinionFankuiActivity.this, "提交成功，感谢您的反馈", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
