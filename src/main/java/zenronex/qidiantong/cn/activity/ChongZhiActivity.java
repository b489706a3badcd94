/*
 * Shows a course's name, description and price or deposit from intent extras, and on the pay
 * button posts one balance-payment request through ServerCall. The deposit extra is compared with
 * the string "true", so any other value, null included, is a normal purchase. merchantid comes
 * from the myuser_info preferences. The answer callback shows a toast and closes the screen.
 */
package zenronex.qidiantong.cn.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.application.ServerCall;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Pays for a course, or its deposit, from the balance. The server takes the money and registers
 * the user, or refuses with its message (for example a short balance). The course page reloads
 * its state when it comes back.
 */
public class ChongZhiActivity extends Activity {
    /**
     * All five are string extras, passed unchanged to the labels and the request; a missing extra
     * is null and goes into the map as null.
     */
    private String name, desc, price, deposit, courseid;
    private SharedPreferences preferences;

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
        preferences = getSharedPreferences("myuser_info", Context.MODE_PRIVATE);

        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        TextView tv_chongzhi_name = (TextView) findViewById(R.id.tv_chongzhi_name);
        TextView tv_chongzhi_desc = (TextView) findViewById(R.id.tv_chongzhi_desc);
        TextView tv_chongzhi_price = (TextView) findViewById(R.id.tv_chongzhi_price);
        Button btn_chongzhi_pay = (Button) findViewById(R.id.btn_chongzhi_pay);
        tv_chongzhi_name.setText(name);
        tv_chongzhi_desc.setText(desc);
        // Example: with deposit "true" and price "50" the label reads 押金：50元（听完自动退）; otherwise it
        // reads 价格：50元, and a null price prints as "null".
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
                // Each tap posts a fresh request.
                pay_course();
            }
        });
    }

    //余额支付并报名
    private void pay_course() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("courseId", courseid);
        // An empty string is sent when no merchantid has been stored.
        map.put("merchantUserId", preferences.getString("merchantid", ""));
        map.put("title", name);
        map.put("desc", desc);
        // The price sent is the same string shown on screen, whether it is a deposit or a full
        // price.
        map.put("money", price);
        // Uses the same "true" comparison as the label, so the operation type always matches what
        // the user saw.
        map.put("operateType", "true".equals(deposit) ? "DEPOSIT" : "REGISTER");
        map.put("payType", "BALANCE");
        ServerCall.post(this, HttpApi.course_baoming_url, map, new ServerCall.OnAnswer() {
            @Override
            public void onAnswer(JSONObject answer) {
                // Finishing returns to the course page that opened this screen.
                Toast.makeText(ChongZhiActivity.this, "支付成功，课程报名成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
