/*
 * Drives RegistmiddleActivity, the step a logged-in user without a merchant reaches. Each test
 * logs in as that account and builds the screen from the intent LoginTest.next returns. Brand,
 * store, category and industry choices are made in dialogs reached through ShadowDialog's latest
 * dialog, and the area in a province, city and county dialog. Joining an approved store ends at
 * MainActivity with ids in preferences, while a new store or brand ends at a certification screen.
 * One test first writes an IM user name to the server over HTTP.
 */
package zenronex.qidiantong.cn.login;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.ServerTest;
import zenronex.qidiantong.cn.activity.MainActivity;
import zenronex.qidiantong.cn.activity.RegistmiddleActivity;
import zenronex.qidiantong.cn.activity.ShopRenZhengStartActivity;
import zenronex.qidiantong.cn.activity.ShopRenZhengSubmitActivity;
import zenronex.qidiantong.cn.application.HttpApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static zenronex.qidiantong.cn.login.LoginTest.assertOpens;
import static zenronex.qidiantong.cn.login.LoginTest.next;
import static zenronex.qidiantong.cn.login.LoginTest.type;
import static zenronex.qidiantong.cn.login.LoginTest.typeLogin;

public class RegistmiddleTest extends ServerTest {

    /**
     * Set by open and used by click, dialogOf and typeInDialog, so open must run first in each
     * test.
     */
    private RegistmiddleActivity activity;

    private void open() throws Exception {
        Intent intent = next(typeLogin("13800000003", "123456"));
        activity = Robolectric.buildActivity(RegistmiddleActivity.class, intent).setup().get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** Clicks the field until its dialog opens (the brand list loads from the server first). */
    private Dialog dialogOf(final int id) throws Exception {
        // The new dialog is recognised by identity against the one shown before. The click is
        // repeated on every check until a new dialog has appeared.
        final Dialog before = ShadowDialog.getLatestDialog();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                click(id);
                return ShadowDialog.getLatestDialog() != before;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private static void pick(Dialog dialog, int list, int position) {
        ListView view = (ListView) dialog.findViewById(list);
        // The row is clicked with no view, and with an id equal to its position.
        view.performItemClick(null, position, position);
    }

    /**
     * Picks a row of a dialog whose list loads from the server: the industry dialog opens at once,
     * and its list (read as it arrives) shows the industries only once they have come.
     */
    private static void pickWhenListed(Dialog dialog, int list, final int position) throws Exception {
        final ListView view = (ListView) dialog.findViewById(list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list must hold more rows than the position before it is clicked; a non-null
                // adapter alone is not enough.
                return view.getAdapter() != null && view.getAdapter().getCount() > position;
            }
        });
        pick(dialog, list, position);
    }

    private void typeInDialog(String name) {
        // The latest dialog is the input dialog opened by the no-choice link.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_name)).setText(name);
        input.findViewById(R.id.btn_confim).performClick();
    }

    private void pickArea() {
        click(R.id.tv_shop_address);
        Dialog area = ShadowDialog.getLatestDialog();
        // Index 1 of the province list and the first city and county; the address label later
        // joins the three names, e.g. "上海市市辖区黄浦区".
        pick(area, R.id.lv_province, 1);
        pick(area, R.id.lv_shi, 0);
        pick(area, R.id.lv_xian, 0);
        area.findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void joiningAnApprovedStoreReachesMainScreen() throws Exception {
        joinApprovedStore();
        // Joining stores the store id "s1" and merchant id "m1".
        assertEquals("s1", prefs().getString("storeId", ""));
        assertEquals("m1", prefs().getString("merchantids", ""));
    }

    /** Joins the first brand's first (approved) store, which ends in the IM login and the main screen. */
    private void joinApprovedStore() throws Exception {
        open();
        pick(dialogOf(R.id.tv_shop_name), R.id.lv_haneye, 0);
        pick(dialogOf(R.id.tv_store_name), R.id.lv_haneye, 0);
        click(R.id.btn_nexts);
        assertOpens(MainActivity.class, next(activity));
    }

    @Test
    public void imAccountMadeAtRegistrationLogsInAtTheNextLogin() throws Exception {
        joinApprovedStore();
        // Requests left over from joining are allowed to finish before the second login.
        waitForAnswers();
        assertOpens(MainActivity.class, next(typeLogin("13800000003", "123456")));
        assertEquals("true", prefs().getString("jpushflag", ""));
    }

    @Test
    public void userWhoHasAnImAccountLogsInUnderItAfterJoining() throws Exception {
        // Registers the IM name with the JMessage client and ignores the callback's result.
        JMessageClient.register("13800000003-im", "<jmessage_password>", new BasicCallback() {
            @Override
            public void gotResult(int status, String desc) {
            }
        });
        // the server holds that name, as after the account's IM registration on another device
        HttpURLConnection connection = (HttpURLConnection) new URL(HttpApi.jpush_url).openConnection();
        // setDoOutput makes HttpURLConnection send a POST with the form body below, naming the
        // account's token and IM user.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write("accessToken=token-u3&jpushUser=13800000003-im".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
        joinApprovedStore();
        // After joining, the client is logged in under the name the server holds, not under a
        // newly made one.
        assertEquals("13800000003-im", JMessageClient.getMyInfo().getUserName());
    }

    @Test
    public void anotherProvinceClearsTheCityAndCountyPickedBefore() throws Exception {
        open();
        pickArea();
        click(R.id.tv_shop_address);
        Dialog area = ShadowDialog.getLatestDialog();
        // Choosing another province alone sets the label to that province and drops the county and
        // city, so the next button refuses again.
        pick(area, R.id.lv_province, 0);
        area.findViewById(R.id.btn_confirm).performClick();
        assertEquals("北京市", ((android.widget.TextView) activity.findViewById(R.id.tv_shop_address)).getText().toString());
        click(R.id.btn_nexts);
        waitForToast("请选择店铺地址");
    }

    @Test
    public void newStoreUnderABrandIsSentWithItsNameAndWaitsForReview() throws Exception {
        open();
        pick(dialogOf(R.id.tv_shop_name), R.id.lv_haneye, 0);
        // The no-choice link of the store dialog lets a store name be typed instead of picked.
        dialogOf(R.id.tv_store_name).findViewById(R.id.tv_no_choice).performClick();
        typeInDialog("好味餐饮新天地店");
        click(R.id.btn_nexts);
        // The address is checked before the street: the first refusal asks for the address, and
        // the second, after the area and type are picked, asks for the street.
        waitForToast("请选择店铺地址");
        pickArea();
        assertEquals("上海市市辖区黄浦区", ((android.widget.TextView) activity.findViewById(R.id.tv_shop_address)).getText().toString());
        pick(dialogOf(R.id.tv_shop_type), R.id.lv_haneye, 0);
        click(R.id.btn_nexts);
        waitForToast("请输入所在街道");
        type(activity, R.id.tv_street_address, "马当路1号");
        click(R.id.btn_nexts);
        assertOpens(ShopRenZhengSubmitActivity.class, next(activity));
        // The typed store name is stored as storenames.
        assertEquals("好味餐饮新天地店", prefs().getString("storenames", ""));
    }

    @Test
    public void newBrandNeedsAnIndustryAndThenCertification() throws Exception {
        open();
        dialogOf(R.id.tv_shop_name).findViewById(R.id.tv_no_choice).performClick();
        typeInDialog("鲜果时光");
        pickArea();
        pick(dialogOf(R.id.tv_shop_type), R.id.lv_haneye, 0);
        type(activity, R.id.tv_street_address, "淮海中路2号");
        type(activity, R.id.et_store_name, "鲜果时光淮海店");
        click(R.id.btn_nexts);
        // A new brand is refused without a category; the industry list fills in after its dialog
        // opens, so pickWhenListed waits for row 3.
        waitForToast("请选择经营类目");
        pickWhenListed(dialogOf(R.id.tv_prduct_type), R.id.lv_haneye, 3);
        click(R.id.btn_nexts);
        assertOpens(ShopRenZhengStartActivity.class, next(activity));
        assertEquals("鲜果时光淮海店", prefs().getString("storenames", ""));
        // The new brand receives a merchant id starting with "m", and the flow ends at
        // ShopRenZhengStartActivity.
        assertTrue(prefs().getString("merchantids", "").startsWith("m"));
    }
}
