/*
 * Offers a back button and logout. Logout clears the stored session values, starts LoginActivity
 * in a new, cleared task, and then calls exit on the MyApplication instance.
 */
package zenronex.qidiantong.cn.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.application.MyApplication;

/*
 * 设置界面：退出登录
 */
public class SettingActivity extends Activity {
    private ImageView iv_back;
    private Button btn_logout;
    private SharedPreferences preference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_setting);
        preference = getSharedPreferences("myuser_info", MODE_PRIVATE);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        btn_logout = (Button) findViewById(R.id.btn_logout);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 退出登录：清除登录信息，登录页不再自动登录
                preference.edit().putString("flaglogin", "0").putString("accesstoken", "")
                        .putString("storeIds", "").putString("userId", "").commit();
                // commit() writes synchronously, so flaglogin is already "0" and the token is
                // empty when the new LoginActivity starts.
                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity of the old task, so
                // pressing back on the login screen cannot return to logged-in pages.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                MyApplication.getInstance().exit();
            }
        });
    }
}
