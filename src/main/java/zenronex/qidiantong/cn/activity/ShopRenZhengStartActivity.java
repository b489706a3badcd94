/*
 * Reuses the merchant verification form from StoreRenZhengStartsActivity, changing only the title
 * it shows and the endpoint it posts to.
 */
package zenronex.qidiantong.cn.activity;

import zenronex.qidiantong.cn.application.HttpApi;

/**
 * 门店认证：提交门店负责人和营业执照号，提交后等待审核。
 */
public class ShopRenZhengStartActivity extends StoreRenZhengStartsActivity {

    @Override
    protected String title() {
        return "门店认证";
    }

    @Override
    protected String url() {
        return HttpApi.store_renzheng_url;
    }
}
