/*
 * Shows the balance handed in as the "money" extra and opens ShouZhiDetailsActivity when the
 * details row is tapped; it makes no server request itself.
 */
package zenronex.qidiantong.cn.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.application.MyApplication;

/*
 * 我的余额：显示余额，进入收支明细
 */
public class MyYueActivity extends Activity {
    private ImageView iv_back;
    private TextView tv_yue_money;
    private LinearLayout ll_shouzhi_details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_my_yue);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_yue_money = (TextView) findViewById(R.id.tv_yue_money);
        ll_shouzhi_details = (LinearLayout) findViewById(R.id.ll_shouzhi_details);
        // 余额由“我的”页面传入
        tv_yue_money.setText(getIntent().getStringExtra("money"));
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Starts the details screen with no extras and keeps this screen on the back stack, so
        // back returns here with the same balance still shown.
        ll_shouzhi_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MyYueActivity.this, ShouZhiDetailsActivity.class);
                startActivity(intent);
            }
        });
    }
}
