/*
 * Supplies the first registration form to FormActivity: its layout, its endpoint, the three fields
 * it sends, and the success step, which shows a toast and returns to the previous screen.
 */
package zenronex.qidiantong.cn.activity;

import android.widget.Toast;

import org.json.JSONObject;

import java.util.Map;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.application.HttpApi;

/**
 * 注册第一步：手机号、昵称和密码。注册后回到登录页，登录后继续填写商户信息。
 */
public class RegiststartActivity extends FormActivity {

    @Override
    protected int layout() {
        return R.layout.activity_registstart;
    }

    @Override
    protected String url() {
        return HttpApi.regisst_url_one;
    }

    @Override
    protected boolean fill(Map<String, String> params) {
        String phone = input(R.id.et_phone, "请输入手机号");
        // A null from input stops the chain, so later fields are not read and params stays
        // untouched when fill returns false.
        String nickname = phone == null ? null : input(R.id.et_nickname, "请输入昵称");
        String password = nickname == null ? null : input(R.id.et_password, "请输入密码");
        if (password == null) {
            return false;
        }
        params.put("phone", phone);
        params.put("nickname", nickname);
        params.put("password", password);
        return true;
    }

    @Override
    protected void onSuccess(JSONObject data) {
        Toast.makeText(this, "注册成功，请登录", Toast.LENGTH_SHORT).show();
        finish();
    }
}
