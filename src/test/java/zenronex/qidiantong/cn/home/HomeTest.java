/*
 * Tests of the 首页 tab of MainActivity: coin figure, pending-order badge, the week's chart, the IM
 * login, gated tiles and the reload when the tab is shown again. Most tests store a login directly
 * through openHome; two go through LoginTest's typed login and build MainActivity from the intent
 * it returns. accept() changes an order on the server over plain HTTP, outside the app, so a later
 * fetch can be told from a cached screen.
 */
package zenronex.qidiantong.cn.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.ServerTest;
import zenronex.qidiantong.cn.activity.GongkaikeActivity;
import zenronex.qidiantong.cn.activity.MainActivity;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.fragment.ShouYeFragments;
import zenronex.qidiantong.cn.login.LoginTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends ServerTest {

    /**
     * Set by openHome or by a test itself; text() and waitForBadge() read it.
     */
    private MainActivity main;

    /** The main screen after a login of this account, as LoginActivity stores it. */
    private void openHome(String user, String store, String tong) {
        signedIn("token-" + user, store);
        // These are the preferences the tiles check; this fixed expiration is what makes every
        // gated tile below show the 温馨提示 dialog.
        prefs().edit().putString("userId", user).putString("tong", tong)
                .putString("expiration", "2025-06-30 00:00:00").putString("certification", "true").commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private TextView text(int id) {
        return (TextView) main.findViewById(id);
    }

    private void waitForBadge(final String count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Needs both visibility and the count, since the count text can hold a stale value
                // while the badge is hidden.
                return main.findViewById(R.id.ll_point).getVisibility() == View.VISIBLE
                        && text(R.id.tv_point_number).getText().toString().equals(count);
            }
        });
    }

    @Test
    public void afterLoginHomeShowsCoinsChartAndPendingOrders() throws Exception {
        Intent intent = LoginTest.next(LoginTest.typeLogin("13800000001", "123456"));
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Checked right after setup with no wait, unlike the badge and chart, which are awaited.
        assertEquals("1200", text(R.id.tv_tongbi).getText().toString());
        waitForBadge("12");
        final LineChart chart = (LineChart) main.findViewById(R.id.chart);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chart.getData() != null;
            }
        });
        LineDataSet revenue = chart.getData().getDataSets().get(0);
        // six days ago first, today last
        assertEquals(1010f, revenue.getYVals().get(0).getVal(), 0.01f);
        assertEquals(1280f, revenue.getYVals().get(6).getVal(), 0.01f);
        // The second series' point for today.
        assertEquals(86f, chart.getData().getDataSets().get(1).getYVals().get(6).getVal(), 0.01f);
    }

    @Test
    public void homeImLoginUsesThePasswordTheLoginRegisteredWith() throws Exception {
        Intent intent = LoginTest.next(LoginTest.typeLogin("13800000001", "123456"));
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The flag is cleared first, so a "true" afterwards can only come from this login() call.
        prefs().edit().putString("jpushflag", "").commit();
        ((ShouYeFragments) main.getSupportFragmentManager().getFragments().get(0)).login();
        // Only one idle runs before the check, so the IM login's result must already be posted to
        // the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("true", prefs().getString("jpushflag", ""));
    }

    @Test
    public void noPendingOrdersHidesTheBadge() throws Exception {
        openHome("u4", "s3", "0");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.ll_point).getVisibility() == View.GONE;
            }
        });
    }

    @Test
    public void expiredAccountGetsTheDialogOnEachGatedTile() {
        openHome("u1", "s1", "1200");
        for (int tile : new int[]{R.id.ll_order, R.id.ll_cuxiao, R.id.ll_huiyuan, R.id.ll_yiye, R.id.ll_liansuo}) {
            // Reset so each tile is checked against its own dialog rather than an earlier tile's.
            ShadowAlertDialog.reset();
            main.findViewById(tile).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("温馨提示", shadowOf(dialog).getTitle().toString());
            // No screen starts behind the dialog.
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The last dialog's negative button starts a dial intent with a tel: number.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
    }

    @Test
    public void merchantWithoutStoreIsToldOrdersAreForStores() throws Exception {
        // Empty store id with the same expired preferences as the other tests.
        openHome("u2", "", "1200");
        main.findViewById(R.id.ll_order).performClick();
        waitForToast("商家用户专属功能");
        // No dialog appears, so for this account the store check comes before the expiry check.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void businessSchoolIsNotGated() {
        openHome("u1", "s1", "1200");
        // Not among the gated tiles: it opens even for this expired account.
        main.findViewById(R.id.ll_shangxueyuan).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GongkaikeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("sike", intent.getStringExtra("course_flag"));
    }

    @Test
    public void switchingTabsReloadsTheHomeTab() throws Exception {
        openHome("u1", "s1", "1200");
        waitForBadge("12");
        // The order is accepted outside the app, so the badge drops from 12 to 11 only if the tab
        // fetches again when shown.
        accept("o1");
        main.findViewById(R.id.rb_data).performClick();
        main.findViewById(R.id.rb_shouye).performClick();
        waitForBadge("11");
    }

    /** Another device of the store accepts an order. */
    private static void accept(String orderId) throws Exception {
        // setDoOutput(true) makes HttpURLConnection send a POST with the form fields written
        // below.
        HttpURLConnection connection = (HttpURLConnection) new URL(HttpApi.modify_order_status_url).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("token=t1&userid=a1&status=2&orderstatus=0&orderid=" + orderId).getBytes(StandardCharsets.UTF_8));
        }
        // The change must be on the server before the test switches tabs; disconnect then releases
        // the connection.
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }
}
