package zenronex.qidiantong.cn.chatting;

import android.app.Activity;
import android.os.Bundle;

import zenronex.qidiantong.cn.R;

/**
 * Static screen that only shows the about layout; it keeps no state.
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jmui_activity_about);
    }
}
