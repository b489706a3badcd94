/*
 * Shows the tongbi value passed in by the starting screen in one text view; the back arrow only
 * closes the screen, and nothing is fetched or saved.
 */
package zenronex.qidiantong.cn.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.application.MyApplication;

/**
 * 通币升级：数据页点“通币升级”打开，显示数据页传来的通币资产（extra "tongbi"）。
 */
public class AssetUpgradeActivity extends Activity {
    private ImageView iv_back;
    private TextView tv_tongbi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Registers this screen with MyApplication, whose exit() MainActivity calls on its second
        // back press.
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_asset_upgrade);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_tongbi = (TextView) findViewById(R.id.tv_tongbi);
        // A missing extra gives null, which TextView shows as empty text.
        tv_tongbi.setText(getIntent().getStringExtra("tongbi"));
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
