/*
 * Shows the user's course registrations in one list, switching between ongoing and ended courses
 * with a radio group. The first creation and every change of the checked button call
 * require_baoming_data. That method posts the closed flag through MineCall, and its answer swaps
 * the list background and picks the adapter that matches the flag.
 */
package zenronex.qidiantong.cn.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.adapter.BaoMingAdapter;
import zenronex.qidiantong.cn.adapter.BaoMingClosedAdapter;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.application.ServerCall;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 我的报名：进行中的课程和已结束的课程
 */
public class MyBaoMingActivity extends Activity {
    private ImageView iv_back;
    private RadioGroup rg_baoming;
    private RadioButton rb_baoming_closed;
    private ListView lv_baoming;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_my_baoming);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rg_baoming = (RadioGroup) findViewById(R.id.rg_baoming);
        rb_baoming_closed = (RadioButton) findViewById(R.id.rb_baoming_closed);
        lv_baoming = (ListView) findViewById(R.id.lv_baoming);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Any check change reloads the list. The choice is read from rb_baoming_closed, so
        // checkedId itself is not used.
        rg_baoming.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                require_baoming_data();
            }
        });
        require_baoming_data();
    }

    // 获取我报名的课程，closed 为 1 时获取已结束的课程
    private void require_baoming_data() {
        // This is final so the callback uses the tab chosen when the request was sent. If the user
        // switches tabs before an answer arrives, each answer still gets the adapter that matches
        // its own request, and the answer that arrives last decides the list.
        final boolean closed = rb_baoming_closed.isChecked();
        Map<String, String> map = new HashMap<String, String>();
        map.put("closed", closed ? "1" : "0");
        MineCall.post(this, HttpApi.my_baoming_url, map, new ServerCall.OnAnswer() {
            @Override
            public void onAnswer(JSONObject jb) throws JSONException {
                // data holds a JSON array as a string and is parsed a second time. A missing key
                // or text that is not an array throws JSONException out of onAnswer.
                JSONArray jsonArray = new JSONArray(jb.getString("data"));
                // An empty result shows the no-data image as the list background. Otherwise the
                // background is reset to white, so an empty image from the other tab does not
                // remain after switching.
                if (jsonArray.length() == 0) {
                    lv_baoming.setBackgroundResource(R.mipmap.list_nodata);
                } else {
                    lv_baoming.setBackgroundColor(getResources().getColor(R.color.white));
                }
                if (closed) {
                    lv_baoming.setAdapter(new BaoMingClosedAdapter(jsonArray, MyBaoMingActivity.this));
                } else {
                    lv_baoming.setAdapter(new BaoMingAdapter(jsonArray, MyBaoMingActivity.this));
                }
            }
        });
    }
}
