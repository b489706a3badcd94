/*
 * Sets up a title-less screen from the activity_shoukuan layout and registers it with the
 * application object. Of the declared widget fields, it binds only the back image view.
 */
package zenronex.qidiantong.cn.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.application.MyApplication;

public class ShoukuanActivity extends Activity {

    private TextView order_shoukuan_manage;
    private ImageView iv_back;
    private Button btn_scan_code;
    private Button btn_commit;
    private EditText et_input_code;
    private LinearLayout ll_content;
    private LinearLayout ll_alipy;
    private LinearLayout ll_weixin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, because window features cannot be requested once the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_shoukuan);
        initView();
    }

    private void initView() {//初始化控件
        iv_back = (ImageView) findViewById(R.id.iv_back);
    }
}
