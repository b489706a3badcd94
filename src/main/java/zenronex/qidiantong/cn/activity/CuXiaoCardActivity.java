/*
 * Hosts CardFragment in a single container; the page content and the back action live in the
 * fragment.
 */
package zenronex.qidiantong.cn.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.fragment.CardFragment;

/**
 * 优惠券页：承载 CardFragment（正在进行 / 已过期的优惠券），由促销活动页进入，返回键由碎片关闭本页。
 */
public class CuXiaoCardActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_cuxiao_card);
        // After recreation the fragment manager restores the existing CardFragment, so adding one
        // only on a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_cuxiao_card, new CardFragment()).commit();
        }
    }
}
