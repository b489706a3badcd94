/*
 * Supplies FormActivity with the password-reset layout and URL, sends the phone and new password,
 * then shows a toast and closes when the answer arrives.
 */
package zenronex.qidiantong.cn.activity;

import android.widget.Toast;

import org.json.JSONObject;

import java.util.Map;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.application.HttpApi;

/**
 * 找回密码：为手机号设置新密码。
 */
public class GetPasswordActivity extends FormActivity {

    @Override
    protected int layout() {
        return R.layout.activity_get_password;
    }

    @Override
    protected String url() {
        return HttpApi.get_password_url;
    }

    @Override
    protected boolean fill(Map<String, String> params) {
        String phone = input(R.id.et_phone, "请输入手机号");
        // The password field is only read when a phone was entered, so at most one toast shows; an
        // empty phone gives only the phone prompt.
        String password = phone == null ? null : input(R.id.et_password, "请输入新密码");
        if (password == null) {
            return false;
        }
        params.put("phone", phone);
        params.put("password", password);
        return true;
    }

    @Override
    protected void onSuccess(JSONObject data) {
        Toast.makeText(this, "密码已重置，请登录", Toast.LENGTH_SHORT).show();
        finish();
    }
}
