/*
 * Tests of the main screen's 数据 tab and of the pages it opens, run against the server's fixed data
 * for each token. Each test stores a login, builds MainActivity, taps rb_data, then polls a text
 * view until a server figure shows before it checks the rest. Chart checks read the data objects
 * that MPAndroidChart holds: labels through getXVals and values through the entries' y values. The
 * fixtures agree with each other: pie slices and weekly points add up to the month's coin total,
 * and weekly revenue adds up to the revenue figure.
 */
package zenronex.qidiantong.cn.datatab;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.ServerTest;
import zenronex.qidiantong.cn.activity.AssetUpgradeActivity;
import zenronex.qidiantong.cn.activity.HuoDongActivity;
import zenronex.qidiantong.cn.activity.LoginActivity;
import zenronex.qidiantong.cn.activity.MainActivity;
import zenronex.qidiantong.cn.adapter.ActivityAdapter;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.datepick.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DataTabTest extends ServerTest {

    /** Opens the main screen of this login and taps the 数据 tab. */
    private static MainActivity openDataTab(String token) {
        // With an empty store id, the figures follow from the token alone; the u2 test below gets
        // two stores' totals this way.
        signedIn(token, "");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.rb_data).performClick();
        return activity;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitForText(final MainActivity activity, final int id, final String expected) throws Exception {
        // ServerTest.waitFor idles the main looper each round, so answers are handled before the
        // text is read again, for up to ten seconds.
        waitFor(() -> expected.equals(text(activity, id)));
    }

    private static List<Float> values(DataSet<? extends Entry> set) {
        List<Float> values = new ArrayList<Float>();
        // Only y values are collected; x labels are compared separately through getXVals.
        for (Entry e : set.getYVals()) {
            values.add(e.getVal());
        }
        return values;
    }

    private static List<Float> line(MainActivity activity) {
        // Reads only the first data set; the line shows one series at a time, switched by
        // tv_change_data.
        return values(((LineChart) activity.findViewById(R.id.chart_data)).getData().getDataSets().get(0));
    }

    private static PieChart pie(MainActivity activity) {
        return (PieChart) activity.findViewById(R.id.pie_chart);
    }

    @Test
    public void openingTheTabShowsThisMonthsFigures() throws Exception {
        MainActivity activity = openDataTab("token-u1");
        // Both fields are awaited before the rest is checked, so no assertion reads a screen that
        // is only half filled.
        waitForText(activity, R.id.tv_asset_tongbi, "510");
        waitForText(activity, R.id.tv_tangshi_number, "68");
        // The default month shows as yyyy/MM, while a month picked in the dialog shows as yyyy-MM
        // (see the next test).
        String month = new SimpleDateFormat("yyyy/MM").format(Calendar.getInstance().getTime());
        assertEquals(month, text(activity, R.id.tv_date));
        assertEquals(month, text(activity, R.id.tv_month_asset));
        assertEquals("5000", text(activity, R.id.tv_yingye_number));
        assertEquals("32", text(activity, R.id.tv_waimai_number));
        // The two shares add to 100 (68 + 32), and the bar's progress is the first of them.
        assertEquals(68, ((ProgressBar) activity.findViewById(R.id.prog_tangshi)).getProgress());
        assertEquals("35", text(activity, R.id.tv_asset_money_number));
        assertEquals("510", text(activity, R.id.tv_asset_money));
        // Each label carries its slice value after a newline: 120 + 260 + 130 = 510, the coin
        // total awaited above.
        assertEquals(Arrays.asList("微信粉丝\n120", "充值会员\n260", "堂食+外卖\n130"), pie(activity).getData().getXVals());
        assertEquals(Arrays.asList(120f, 260f, 130f), values(pie(activity).getData().getDataSets().get(0)));
        assertEquals(Arrays.asList("第1周", "第2周", "第3周", "第4周"),
                ((LineChart) activity.findViewById(R.id.chart_data)).getData().getXVals());
        // The weekly coin points also add to 510 (115 + 125 + 120 + 150).
        assertEquals(Arrays.asList(115f, 125f, 120f, 150f), line(activity));
    }

    @Test
    public void pickingLastMonthShowsItsFiguresAndATabSwitchReturnsToThisMonth() throws Exception {
        final MainActivity activity = openDataTab("token-u1");
        waitForText(activity, R.id.tv_asset_tongbi, "510");
        waitForText(activity, R.id.tv_tangshi_number, "68");
        activity.findViewById(R.id.iv_date).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // One month back from today; Calendar.add carries into the previous year, so January gives
        // December.
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        ((WheelView) dialog.findViewById(R.id.year)).setCurrentItem(last.get(Calendar.YEAR) - 1990);
        ((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(last.get(Calendar.MONTH));
        // Before this, the year wheel was set to the year minus 1990 and the month wheel to
        // Calendar's zero-based month.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The month's figures reload: coins 150 = 60 + 90 from the pie, and the shares 47.9 + 52.1
        // = 100.
        waitForText(activity, R.id.tv_asset_tongbi, "150");
        waitForText(activity, R.id.tv_tangshi_number, "47.9");
        String month = new SimpleDateFormat("yyyy-MM").format(last.getTime());
        assertEquals(month, text(activity, R.id.tv_date));
        assertEquals(month, text(activity, R.id.tv_month_asset));
        assertEquals("52.1", text(activity, R.id.tv_waimai_number));
        assertEquals("4800", text(activity, R.id.tv_yingye_number));
        // No coins from members that month: the slice and its label are both left out.
        assertEquals(Arrays.asList("微信粉丝\n60", "堂食+外卖\n90"), pie(activity).getData().getXVals());
        assertEquals(Arrays.asList(60f, 90f), values(pie(activity).getData().getDataSets().get(0)));
        // 25 + 35 + 40 + 50 = 150, the month's coin total.
        assertEquals(Arrays.asList(25f, 35f, 40f, 50f), line(activity));

        // Leaving the tab and coming back through the tab bar goes back to this month.
        activity.findViewById(R.id.rb_shouye).performClick();
        activity.findViewById(R.id.rb_data).performClick();
        // The coin total returning to 510 shows the tab fetched this month again, and the month
        // label is back in the slashed form.
        waitForText(activity, R.id.tv_asset_tongbi, "510");
        String thisMonth = new SimpleDateFormat("yyyy/MM").format(Calendar.getInstance().getTime());
        assertEquals(thisMonth, text(activity, R.id.tv_month_asset));
    }

    @Test
    public void chartSwitchesBetweenCoinsAndRevenue() throws Exception {
        MainActivity activity = openDataTab("token-u1");
        waitForText(activity, R.id.tv_asset_tongbi, "510");
        // One tap shows the revenue series and relabels both texts; its weeks add to 5000, the
        // revenue figure on the tab.
        activity.findViewById(R.id.tv_change_data).performClick();
        assertEquals("切换通币情况", text(activity, R.id.tv_change_data));
        assertEquals("月营业资产情况", text(activity, R.id.tv_asset_mention));
        assertEquals(Arrays.asList(1200f, 1370f, 1100f, 1330f), line(activity));
        // The second tap brings back the coin series; both switches are checked with no wait, so
        // the toggle needs no new request.
        activity.findViewById(R.id.tv_change_data).performClick();
        assertEquals("切换营业情况", text(activity, R.id.tv_change_data));
        assertEquals("月通币资产情况", text(activity, R.id.tv_asset_mention));
        assertEquals(Arrays.asList(115f, 125f, 120f, 150f), line(activity));
    }

    @Test
    public void newestActivityShowsAndOpensItsPage() throws Exception {
        MainActivity activity = openDataTab("token-u1");
        // The panel shows the newest activity, act2, whose details page is checked next.
        waitForText(activity, R.id.tv_event, "每周三会员日，充值满200送50");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_activity).getVisibility());
        activity.findViewById(R.id.ll_activity).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HuoDongActivity.class.getName(), intent.getComponent().getClassName());
        // The details address is HttpApi.urls plus the path with the activity id.
        String url = HttpApi.urls + "/api/store/activity/details?id=act2";
        assertEquals(url, intent.getStringExtra("url"));

        // Built from the captured intent, so the page gets the same url extra the tab sent.
        final HuoDongActivity page = Robolectric.buildActivity(HuoDongActivity.class, intent).setup().get();
        WebView web = (WebView) page.findViewById(R.id.wv_huodong);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Fetches the address directly to check that the server's page holds the activity text, as
        // Robolectric's WebView renders nothing.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().contains("每周三会员日，充值满200送50"));
        }
        // The store's activities are listed below, newest first; a row shows its page.
        final ListView list = (ListView) page.findViewById(R.id.lv_huodong);
        // The list is filled from a separate request, so the test polls until both rows are
        // present.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Position 1 is the older activity, act1, since rows are newest first.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("开业酬宾，全场菜品八折", ((TextView) row.findViewById(R.id.tv_huodong_content)).getText().toString());
        assertEquals("2024-03-01 10:00:00", ((TextView) row.findViewById(R.id.tv_huodong_time)).getText().toString());
        // A row click loads act1's details into the same WebView.
        list.performItemClick(row, 1, 1);
        assertEquals(HttpApi.urls + "/api/store/activity/details?id=act1", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void activityImageGivenAsAWebAddressIsLoaded() throws Exception {
        // One row whose image field is a full web address; the adapter is built from JSON
        // directly, with no screen or request.
        JSONArray rows = new JSONArray().put(new JSONObject().put("content", "开业酬宾").put("time", "2024-03-01 10:00:00")
                .put("image", HttpApi.urls + "/upload/activity_act1.png"));
        View row = new ActivityAdapter(rows, RuntimeEnvironment.getApplication()).getView(0, null, null);
        ImageView icon = (ImageView) row.findViewById(R.id.iv_huodong_icon);
        // Picasso has put the picture it loaded there (it hands results on after a delay: the
        // clock is moved on).
        waitFor(() -> {
            // idleFor moves the paused looper's clock on by 250 ms each round, so Picasso's
            // delayed hand-off runs; a plain idle runs only tasks already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            // Matched by simple name, since the drawable class can't be referred to from here.
            return icon.getDrawable() != null && icon.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        });
    }

    @Test
    public void withNoActivityThePanelHides() throws Exception {
        // u6 manages store s2, which has no activity.
        final MainActivity activity = openDataTab("token-u6");
        // GONE, not INVISIBLE: the panel takes no space when the store has no activity.
        waitFor(() -> activity.findViewById(R.id.ll_activity).getVisibility() == View.GONE);
        // The coin figure still loads, so a missing activity hides only the panel.
        waitForText(activity, R.id.tv_asset_tongbi, "80");
    }

    @Test
    public void coinPageOpensWithTheTabsTotal() throws Exception {
        MainActivity activity = openDataTab("token-u1");
        waitForText(activity, R.id.tv_asset_tongbi, "510");
        // The page's total is checked right after setup with no wait on the server.
        activity.findViewById(R.id.tv_asset_upgrade).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AssetUpgradeActivity.class.getName(), intent.getComponent().getClassName());
        AssetUpgradeActivity page = Robolectric.buildActivity(AssetUpgradeActivity.class, intent).setup().get();
        assertEquals("510", ((TextView) page.findViewById(R.id.tv_tongbi)).getText().toString());
    }

    @Test
    public void merchantWithoutStoreSeesAllHisStores() throws Exception {
        // u2 is merchant-level at m1: stores s1 and s2 together.
        MainActivity activity = openDataTab("token-u2");
        // 590 = 510 + 80, the totals that u1's store and u6's store s2 show on their own.
        waitForText(activity, R.id.tv_asset_tongbi, "590");
        waitForText(activity, R.id.tv_yingye_number, "6200");
        // Likewise 47 = 35 for u1's store plus 12 for the other.
        assertEquals("47", text(activity, R.id.tv_asset_money_number));
    }

    @Test
    public void unknownTokenIsToldOnTheTabAndSentToLoginFromTheActivityPage() throws Exception {
        // With a token the server does not know, the tab only toasts the server's message.
        openDataTab("token-gone");
        waitForToast("accessToken已过期");
        // The same token is stored again before the activity page is built, so that page's request
        // fails too.
        signedIn("token-gone", "");
        Intent intent = new Intent().putExtra("url", HttpApi.urls + "/api/store/activity/details?id=act2");
        final HuoDongActivity page = Robolectric.buildActivity(HuoDongActivity.class, intent).setup().get();
        final Intent[] next = new Intent[1];
        // The intent is kept as the condition reads it, because getNextStartedActivity removes it
        // from the queue.
        waitFor(() -> (next[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
