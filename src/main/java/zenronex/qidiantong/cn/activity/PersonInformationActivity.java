/*
 * Displays the profile fields saved in the "myuser_info" preferences at login, mapping the stored
 * role code to a display label through the ROLES pairs; nothing is fetched from the server.
 */
package zenronex.qidiantong.cn.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.application.MyApplication;

/*
 * 个人信息：登录时保存的姓名、职位、门店、手机号
 */
public class PersonInformationActivity extends Activity {
    /**
     * A flat list of pairs: each even index holds a stored role code and the index after it holds
     * that code's label, so the array length must stay even.
     */
    private static final String[] ROLES = {"NORMAL", "店员", "MANAGER", "店长", "HEAD", "负责人", "DIRECTORS", "董事长",
            "VICEDIRECTORS", "副董事长", "CONDUCTOR", "总经理", "VICCONDUCTOR", "副总经理", "JINGLI", "经理",
            "VICEJINGLI", "副经理", "CLERK", "职员"};
    private ImageView iv_back;
    private TextView tv_person_name, tv_person_role, tv_person_store, tv_person_phone;
    private SharedPreferences preference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_person_information);
        preference = getSharedPreferences("myuser_info", MODE_PRIVATE);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_person_name = (TextView) findViewById(R.id.tv_person_name);
        tv_person_role = (TextView) findViewById(R.id.tv_person_role);
        tv_person_store = (TextView) findViewById(R.id.tv_person_store);
        tv_person_phone = (TextView) findViewById(R.id.tv_person_phone);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_person_name.setText(preference.getString("nickname", ""));
        String role = preference.getString("role", "");
        // The loop steps by two over the codes only. For example, a stored "MANAGER" matches index
        // 2 and becomes the value at index 3. An unknown or empty role is shown unchanged, and
        // once replaced the label matches no later code.
        for (int i = 0; i < ROLES.length; i += 2) {
            if (ROLES[i].equals(role)) {
                role = ROLES[i + 1];
            }
        }
        tv_person_role.setText(role);
        tv_person_store.setText(preference.getString("storename", ""));
        // The phone field shows the stored username value.
        tv_person_phone.setText(preference.getString("username", ""));
    }
}
