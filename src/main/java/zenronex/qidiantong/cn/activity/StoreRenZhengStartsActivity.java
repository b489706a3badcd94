/*
 * Provides a verification form on top of FormActivity. It sets the title, reads the responsible
 * person's name and the license number, adds the stored token, and on success opens the waiting
 * screen. ShopRenZhengStartActivity overrides title and url to reuse the same form.
 */
package zenronex.qidiantong.cn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.Map;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.application.HttpApi;

/**
 * 商户认证：提交负责人和营业执照号，提交后等待审核。
 */
public class StoreRenZhengStartsActivity extends FormActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title is set after super.onCreate has run; subclasses change its text by overriding
        // title().
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText(title());
    }

    protected String title() {
        return "商户认证";
    }

    @Override
    protected int layout() {
        return R.layout.activity_renzheng;
    }

    @Override
    protected String url() {
        return HttpApi.merchant_renzheng_url;
    }

    @Override
    protected boolean fill(Map<String, String> params) {
        String name = input(R.id.et_name, "请输入负责人姓名");
        String license = name == null ? null : input(R.id.et_license, "请输入营业执照号");
        if (license == null) {
            return false;
        }
        // The token is added here from the parent's preferences field rather than through
        // MineCall. This line is reached only after both inputs are non-null.
        params.put("accessToken", preferences.getString("accesstoken", ""));
        params.put("name", name);
        params.put("licenseNo", license);
        return true;
    }

    @Override
    protected void onSuccess(JSONObject data) {
        startActivity(new Intent(this, ShopRenZhengSubmitActivity.class));
        finish();
    }
}
