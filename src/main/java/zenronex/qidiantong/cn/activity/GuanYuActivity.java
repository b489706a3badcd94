package zenronex.qidiantong.cn.activity;

import android.app.Activity;
import android.os.Bundle;

import zenronex.qidiantong.cn.R;

/**
 * 关于我们: static screen that only shows the about layout; it keeps no state.
 */
public class GuanYuActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jmui_activity_about);
    }
}
