/*
 * Hosts four tab fragments that are created once and switched by a radio group. The first visit to
 * a tab adds its fragment to fl_content, and later switches hide the previous fragment and show
 * this one, so each tab keeps its state. current tracks the visible fragment and receives
 * forwarded activity results and permission results. JPush is told of resume and pause. Exiting
 * takes two back presses within two seconds; the second clears login fields in myuser_info and
 * ends the process.
 */
package zenronex.qidiantong.cn.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

import cn.jpush.android.api.JPushInterface;
import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.fragment.DataFragment;
import zenronex.qidiantong.cn.fragment.HuiyuanCardFragment;
import zenronex.qidiantong.cn.fragment.MineFragment;
import zenronex.qidiantong.cn.fragment.ShouYeFragments;

/**
 * 主界面：首页、数据、会员卡、我的四个标签，各自添加一次，切换时隐藏/显示。
 */
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * TABS[i] pairs with fragments[i]: the radio id at index i selects the fragment at the same
     * index.
     */
    private static final int[] TABS = {R.id.rb_shouye, R.id.rb_data, R.id.rb_huiyuanka, R.id.rb_mine};
    private Fragment[] fragments;
    private Fragment current;
    private SharedPreferences preference;
    /**
     * Static, so it is shared by all MainActivity instances and outlives recreation until the
     * timer resets it.
     */
    private static Boolean isQuit = false;
    /**
     * One Timer per activity; each first back press schedules one reset task on it.
     */
    private Timer timer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_main);
        preference = getSharedPreferences("myuser_info", MODE_PRIVATE);
        // All four are created eagerly, but each is added to the manager only when its tab is
        // first shown.
        fragments = new Fragment[]{new ShouYeFragments(), new DataFragment(), new HuiyuanCardFragment(), new MineFragment()};
        RadioGroup rg_tab = (RadioGroup) findViewById(R.id.rg_tab);
        rg_tab.setOnCheckedChangeListener(this);
        // Checking the first tab fires onCheckedChanged, which shows the home fragment; the
        // listener must be set before this call, or nothing would appear.
        rg_tab.check(R.id.rb_shouye);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TABS.length; i++) {
            // Skipping the current fragment avoids a pointless hide/show when the same tab is
            // checked again.
            if (TABS[i] == checkedId && fragments[i] != null && fragments[i] != current) {
                showTab(fragments[i]);
            }
        }
    }

    private void showTab(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // current is null only on the first switch, when there is nothing to hide.
        if (current != null) {
            transaction.hide(current);
        }
        // isAdded separates a first visit (add) from a return to the tab (show).
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fl_content, fragment);
        }
        transaction.commit();
        // Updated right after commit; later switches and forwarding read it.
        current = fragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (current != null) {
            // Only the visible tab gets the result; hidden tabs do not.
            current.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // As with activity results, only the visible tab is told the permission outcome.
        if (current != null) {
            current.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isQuit) {
                // Example: a press at 0 s sets the flag and schedules a reset at 2 s. A second
                // press before 2 s exits; a press after that shows the toast again.
                isQuit = true;
                Toast.makeText(this, "再按一次返回键退出程序", Toast.LENGTH_SHORT).show();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer's own thread, not the UI thread.
                        isQuit = false;
                    }
                }, 2000);
            } else {
                // Clears storeIds, userId and flaglogin and sets flag to "0" with a synchronous
                // commit, so the values are written before the process ends below.
                preference.edit().putString("storeIds", "").putString("userId", "")
                        .putString("flaglogin", "").putString("flag", "0").commit();
                // MyApplication.exit() runs first, then System.exit(0) ends the process.
                MyApplication.getInstance().exit();
                System.exit(0);
            }
            // The back key is consumed in both branches, so the default back handling never
            // finishes this activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
