/*
 * Exercises the alliance screens in Robolectric: the partner list by same or other area, by
 * industry and by province, city and county, with paging by pull-up; then a partner's page, the
 * application form, the merchant's own alliances and their fans chart. The helpers count and read
 * list rows and drive the area popups, and tests wait for answers with waitFor. Several tests
 * click twice before any answer arrives, to check that a list is filled only once. Every expected
 * count depends on the merchant id stored before each test.
 */
package zenronex.qidiantong.cn.promotions;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.ServerTest;
import zenronex.qidiantong.cn.activity.YiYeCooperationActivity;
import zenronex.qidiantong.cn.activity.YiYeCooperationDetailsActivity;
import zenronex.qidiantong.cn.activity.YiYeHudongYingxiaoActivity;
import zenronex.qidiantong.cn.activity.YiYeHudongYingxiaoDetailsActivity;
import zenronex.qidiantong.cn.activity.YiYeMyCooperationActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cross-business alliance, as merchant m1 (Shanghai, catering). */
public class AllianceTest extends ServerTest {

    @Before
    public void merchantManager() {
        // Each test starts as merchant m1 unless it signs in again; the row counts below are for
        // m1.
        signedIn("token-u1", "s1");
        prefs().edit().putString("merchantids", "m1").commit();
    }

    /**
     * Returns -1 while no adapter is set, so a wait can tell "not loaded" from "empty". One is
     * subtracted because the refreshable ListView also counts the pull-to-refresh header, so 0
     * means no data rows.
     */
    private static int rows(PullToRefreshListView list) {
        return list.getRefreshableView().getAdapter() == null ? -1 : list.getRefreshableView().getCount() - 1;
    }

    private static List<String> shown(PullToRefreshListView list) {
        return Screens.texts(list.getRefreshableView());
    }

    private static List<String> shownAtEnd(PullToRefreshListView list) {
        // Selects the last entry before reading, so the later rows of a long list are the ones
        // laid out.
        list.getRefreshableView().setSelection(list.getRefreshableView().getCount() - 1);
        return shown(list);
    }

    /**
     * Clicks an area button until its popup opens (a city or county button opens none before its
     * areas have arrived) and lists the area (the province popup opens at once and shows the
     * provinces once they have arrived), and picks that row.
     */
    private static void pickArea(final View button, final String name) throws Exception {
        // Single-element arrays let the polled lambda keep the popup and the found row between
        // polls.
        final PopupWindow[] popup = new PopupWindow[1];
        final int[] found = {-1};
        try {
            waitFor(() -> {
                // Clicks again only while no popup is showing. Once one is open, later polls just
                // re-read its rows as they arrive.
                if (popup[0] == null || !popup[0].isShowing()) {
                    button.performClick();
                    PopupWindow latest = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                    popup[0] = latest != null && latest.isShowing() ? latest : null;
                }
                found[0] = popup[0] == null ? -1 : indexOf(popup[0], name);
                return found[0] >= 0;
            });
        } catch (AssertionError e) {
            throw new AssertionError("no area " + name, e);
        }
        ListView areas = (ListView) popup[0].getContentView().findViewById(R.id.lv_paixu);
        // Builds the row view and passes the index as both position and id, which is what the
        // popup's item listener gets from a tap.
        areas.performItemClick(areas.getAdapter().getView(found[0], null, areas), found[0], found[0]);
    }

    /** The row of the area in the popup's list (its adapter reads the areas as they arrive), or -1. */
    private static int indexOf(PopupWindow popup, String name) {
        // Builds each row from the adapter instead of reading the list's children, so rows that
        // are not laid out yet are found too. Each row view is cast to a TextView.
        ListView areas = (ListView) popup.getContentView().findViewById(R.id.lv_paixu);
        for (int i = 0; i < areas.getAdapter().getCount(); i++) {
            View row = areas.getAdapter().getView(i, null, areas);
            if (((TextView) row).getText().toString().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private static Intent started(android.app.Activity activity) {
        // Takes the next started intent off the queue; each call consumes one, and it gives null
        // when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void sameAreaPartnersByIndustryPageByPage() throws Exception {
        final YiYeHudongYingxiaoActivity activity = Robolectric.buildActivity(YiYeHudongYingxiaoActivity.class).setup().get();
        final PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.lv_yingxiao);
        // The first page holds 10 rows.
        waitFor(() -> rows(list) == 10);
        assertEquals("丽人美甲", shown(list).get(0));
        assertFalse(shown(list).contains("小笼包馆"));

        // Pulling up appends the next page to the first, so the count goes from 10 to 12.
        Screens.pullUp(list);
        waitFor(() -> rows(list) == 12);
        assertTrue(shownAtEnd(list).contains("文具书店"));

        final ViewGroup industries = (ViewGroup) activity.findViewById(R.id.rg_fenlei);
        // The industry buttons arrive separately from the list; there are five, including the all
        // choice.
        waitFor(() -> industries.getChildCount() == 5);
        chip(industries, "美容美发").performClick();
        waitFor(() -> rows(list) == 4);
        assertEquals("名剪造型", shown(list).get(3));

        // Picking the merchant's own industry is refused with a toast and leaves the list empty,
        // so rows is 0.
        chip(industries, "餐饮美食").performClick();
        waitForToast("您所选的行业与您公司的行业相同");
        assertEquals(0, rows(list));

        chip(industries, "美容美发").performClick();
        waitFor(() -> rows(list) == 4);
        // Position 1 is the first data row, because position 0 is the pull-to-refresh header; its
        // intent carries partner id p1.
        list.getRefreshableView().performItemClick(null, 1, 1);
        Intent partner = started(activity);
        assertEquals(YiYeHudongYingxiaoDetailsActivity.class.getName(), partner.getComponent().getClassName());
        assertEquals("p1", partner.getExtras().getString("id"));

        // The link to the merchant's own alliances opens that screen.
        activity.findViewById(R.id.tv_my_hudong).performClick();
        assertEquals(YiYeMyCooperationActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    private static RadioButton chip(ViewGroup industries, String name) {
        // Finds an industry button by its label, and fails the test if there is none. Every child
        // is cast to a RadioButton.
        for (int i = 0; i < industries.getChildCount(); i++) {
            if (((RadioButton) industries.getChildAt(i)).getText().toString().equals(name)) {
                return (RadioButton) industries.getChildAt(i);
            }
        }
        throw new AssertionError("no industry " + name);
    }

    @Test
    public void otherAreaPartnersByProvinceCityAndCounty() throws Exception {
        YiYeHudongYingxiaoActivity activity = Robolectric.buildActivity(YiYeHudongYingxiaoActivity.class).setup().get();
        final PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.lv_yingxiao);
        waitFor(() -> rows(list) == 10);
        // The other-area tab also shows 10 rows, so the wait is on a name from its list, not on
        // the count.
        activity.findViewById(R.id.rd_yidi).performClick();
        waitFor(() -> shown(list).contains("新丽美发"));
        assertEquals(10, rows(list));
        Screens.pullUp(list);
        waitFor(() -> rows(list) == 12);
        assertTrue(shownAtEnd(list).contains("深南电影城"));

        // a new area starts again from its first page
        pickArea(activity.findViewById(R.id.rd_province), "北京市");
        // The province choice restarts from its first page: 5 rows.
        waitFor(() -> rows(list) == 5);
        assertEquals("北京市", ((TextView) activity.findViewById(R.id.rd_province)).getText().toString());
        assertTrue(shown(list).contains("东单书局"));

        // The city answer also has 5 rows. Waiting for a new adapter as well as the count shows
        // that the city's rows, not the province's, are displayed.
        final Object provinceRows = list.getRefreshableView().getAdapter();
        pickArea(activity.findViewById(R.id.rd_shi), "北京市辖区");
        waitFor(() -> list.getRefreshableView().getAdapter() != provinceRows && rows(list) == 5);
        assertEquals("北京市辖区", ((TextView) activity.findViewById(R.id.rd_shi)).getText().toString());
        pickArea(activity.findViewById(R.id.rd_xian), "朝阳区");
        // The county narrows the list to 2 rows.
        waitFor(() -> rows(list) == 2);
        assertEquals("乐途娱乐", shown(list).get(0));
        assertEquals("胡同咖啡", shown(list).get(3));

        // The all tab clears the area: the list goes back to the 10-row first page and the
        // province button shows its prompt again.
        activity.findViewById(R.id.rd_all).performClick();
        waitFor(() -> rows(list) == 10);
        assertEquals("选择省", ((TextView) activity.findViewById(R.id.rd_province)).getText().toString());
    }

    @Test
    public void theSameAreaTabTappedBeforeAnyAnswerShowsTheFirstPageOnce() throws Exception {
        // no answer is handled before the main looper runs
        YiYeHudongYingxiaoActivity activity = Robolectric.buildActivity(YiYeHudongYingxiaoActivity.class).create().start().resume().get();
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.lv_yingxiao);
        // Built without setup(), so nothing has been answered yet. The same-area tab is tapped
        // before any answer; if both loads were appended, the list would show 20 rows instead of
        // 10.
        activity.findViewById(R.id.rd_tongdi).performClick();
        waitForAnswers();
        assertEquals(10, rows(list));
    }

    @Test
    public void anotherIndustryOrTheSameAreaTabShowsItsRowsOnce() throws Exception {
        YiYeHudongYingxiaoActivity activity = Robolectric.buildActivity(YiYeHudongYingxiaoActivity.class).setup().get();
        final PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.lv_yingxiao);
        final ViewGroup industries = (ViewGroup) activity.findViewById(R.id.rg_fenlei);
        // Waits for both the first page and the five industry buttons before clicking.
        waitFor(() -> rows(list) == 10 && industries.getChildCount() == 5);
        // the second choice comes before the first one's answer
        chip(industries, "美容美发").performClick();
        // Clicked before the beauty industry's answer arrives. Whichever answer comes last, the
        // list must hold only the all-industry first page of 10 rows.
        chip(industries, "全部").performClick();
        waitForAnswers();
        assertEquals(10, rows(list));

        chip(industries, "美容美发").performClick();
        waitFor(() -> rows(list) == 4);
        // Going back to the same-area tab from an industry filter must show the unfiltered 10 rows
        // once, not 4 plus 10.
        activity.findViewById(R.id.rd_tongdi).performClick();
        waitForAnswers();
        assertEquals(10, rows(list));
    }

    @Test
    public void aNewProvinceOffersNoCountiesOfTheCityBefore() throws Exception {
        YiYeHudongYingxiaoActivity activity = Robolectric.buildActivity(YiYeHudongYingxiaoActivity.class).setup().get();
        activity.findViewById(R.id.rd_yidi).performClick();
        pickArea(activity.findViewById(R.id.rd_province), "北京市");
        pickArea(activity.findViewById(R.id.rd_shi), "北京市辖区");
        waitForAnswers();
        // Changing the province after a city was picked must drop the old city's counties. The
        // county button then asks for a city first with a toast.
        pickArea(activity.findViewById(R.id.rd_province), "广东省");
        waitForAnswers();
        activity.findViewById(R.id.rd_xian).performClick();
        assertTrue(ShadowToast.showedToast("请先选择市信息"));
    }

    @Test
    public void anAllianceDateWithoutZeroPaddingIsShownWhole() throws Exception {
        // Overrides the user set before the test with a second user and merchant m2, which has a
        // single alliance.
        signedIn("token-u4", "s3");
        prefs().edit().putString("merchantids", "m2").commit();
        final YiYeMyCooperationActivity mine = Robolectric.buildActivity(YiYeMyCooperationActivity.class).setup().get();
        final ListView alliances = (ListView) mine.findViewById(R.id.lv_my_cooperation);
        waitFor(() -> alliances.getAdapter() != null && alliances.getCount() == 1);
        // Text 1 of the row is its date line; the date the server gives without zero padding is
        // shown unchanged.
        assertEquals("合作时间：2026-9-1", Screens.texts(alliances).get(1));

        alliances.performItemClick(null, 0, 0);
        // Opens the details screen with the intent the row click started.
        final YiYeCooperationDetailsActivity details = Robolectric.buildActivity(YiYeCooperationDetailsActivity.class, started(mine)).setup().get();
        final TextView title = (TextView) details.findViewById(R.id.tv_title);
        waitFor(() -> title.getText().length() > 0);
        assertEquals("新丽美发于2026-9-1与京城烤鸭合作", title.getText().toString());
    }

    @Test
    public void myOwnCityIsNoOtherArea() throws Exception {
        YiYeHudongYingxiaoActivity activity = Robolectric.buildActivity(YiYeHudongYingxiaoActivity.class).setup().get();
        final PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.lv_yingxiao);
        waitFor(() -> rows(list) == 10);
        activity.findViewById(R.id.rd_yidi).performClick();
        waitFor(() -> shown(list).contains("新丽美发"));
        // Picking the merchant's own province on the other-area tab gives an empty list.
        pickArea(activity.findViewById(R.id.rd_province), "上海市");
        waitFor(() -> rows(list) == 0);
        pickArea(activity.findViewById(R.id.rd_shi), "上海市辖区");
        // Picking its own city there is refused with a toast.
        waitForToast("您所选的地区与您公司的地区相同");
    }

    @Test
    public void applyFromThePartnerPageThenSeeTheAllianceAndItsFans() throws Exception {
        // Opens the partner page directly, with the id extra that the list would pass.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), YiYeHudongYingxiaoDetailsActivity.class);
        open.putExtra("id", "p1");
        final YiYeHudongYingxiaoDetailsActivity partner = Robolectric.buildActivity(YiYeHudongYingxiaoDetailsActivity.class, open).setup().get();
        waitFor(() -> ((TextView) partner.findViewById(R.id.tv_partner_name)).getText().toString().equals("丽人美甲"));
        List<String> page = Screens.texts(partner.getWindow().getDecorView());
        assertTrue(page.contains("代金券"));
        assertTrue(page.contains("美甲八五折：凭合作商家小票美甲八五折"));
        // The partner offers two coupons.
        assertEquals(2, ((ListView) partner.findViewById(R.id.lv_partner_coupons)).getCount());
        assertTrue(page.contains("名剪造型"));

        partner.findViewById(R.id.btn_partner_apply).performClick();
        Intent apply = started(partner);
        // Applying passes the partner's id on as merchantId.
        assertEquals("p1", apply.getStringExtra("merchantId"));
        final YiYeCooperationActivity form = Robolectric.buildActivity(YiYeCooperationActivity.class, apply).setup().get();
        final TextView offer = (TextView) form.findViewById(R.id.tv_huodong_content);
        // Waits until the form has loaded its shop name; the offer label still shows its prompt,
        // and the fans count is 1290.
        waitFor(() -> ((TextView) form.findViewById(R.id.tv_shop_name)).getText().toString().equals("好味餐饮"));
        assertEquals("请选择优惠活动", offer.getText().toString());
        assertEquals("1290", ((TextView) form.findViewById(R.id.tv_fans_number)).getText().toString());

        // Tapping the offer label opens a dialog of three offers. Picking the second one sets the
        // label and closes the dialog.
        offer.performClick();
        Dialog offers = ShadowDialog.getLatestDialog();
        ListView choices = (ListView) offers.findViewById(R.id.lv_haneye);
        assertEquals(3, choices.getCount());
        choices.performItemClick(null, 1, 1);
        assertEquals("满100减20", offer.getText().toString());
        assertFalse(offers.isShowing());

        View submit = form.findViewById(R.id.btn_apply_cooperation);
        // The form checks its fields in order: first the member count, then the reason. Each
        // missing field stops the submit with its own toast.
        submit.performClick();
        waitForToast("请输入店内会员数");
        ((EditText) form.findViewById(R.id.et_shop_fan)).setText("300");
        submit.performClick();
        waitForToast("请输入合作理由");
        ((EditText) form.findViewById(R.id.et_cooperation_reason)).setText("客源互补");
        submit.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提交成功", shadowOf(done).getTitle().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's pending work, so whatever the positive button posted is done
        // before the started activity is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(YiYeHudongYingxiaoActivity.class.getName(), started(form).getComponent().getClassName());
        assertTrue(form.isFinishing());

        // The new alliance is dated today in yyyy-MM-dd, so the expected text is computed when the
        // test runs.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        final YiYeMyCooperationActivity mine = Robolectric.buildActivity(YiYeMyCooperationActivity.class).setup().get();
        final ListView alliances = (ListView) mine.findViewById(R.id.lv_my_cooperation);
        // Two alliances: the new one with p1 first, then an existing one. Each row gives three
        // texts, so texts 3 and 5 belong to the second row.
        waitFor(() -> alliances.getAdapter() != null && alliances.getCount() == 2);
        List<String> rows = Screens.texts(alliances);
        assertEquals("VS丽人美甲", rows.get(0));
        assertEquals("合作时间：" + today, rows.get(1));
        assertEquals("粉丝增长：0", rows.get(2));
        assertEquals("VS悦动健身", rows.get(3));
        assertEquals("粉丝增长：270", rows.get(5));

        alliances.performItemClick(null, 0, 0);
        Intent detail = started(mine);
        assertEquals("p1", detail.getExtras().getString("id"));
        // The row hands the 1290 fans count on to the details screen.
        assertEquals("1290", detail.getExtras().getString("fansNumber"));
        final YiYeCooperationDetailsActivity details = Robolectric.buildActivity(YiYeCooperationDetailsActivity.class, detail).setup().get();
        final LineChart chart = (LineChart) details.findViewById(R.id.chart_lianmeng);
        waitFor(() -> chart.getData() != null
                && ((TextView) details.findViewById(R.id.tv_title)).getText().length() > 0);
        assertEquals("好味餐饮于" + today + "与丽人美甲合作", ((TextView) details.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("合作前粉丝数：1290", ((TextView) details.findViewById(R.id.tv_cooperation_fans)).getText().toString());
        assertEquals("目前粉丝：261", ((TextView) details.findViewById(R.id.tv_app_fans_currention)).getText().toString());
        // the partner's line, then mine: seven days, oldest first
        List<LineDataSet> lines = chart.getData().getDataSets();
        // Two lines of seven points each. The partner's line rises from 237 to 261, which matches
        // the current fans shown; the merchant's line ends at 1290.
        assertEquals(2, lines.size());
        assertEquals(7, lines.get(0).getEntryCount());
        assertEquals(237f, lines.get(0).getYVals().get(0).getVal(), 0f);
        assertEquals(261f, lines.get(0).getYVals().get(6).getVal(), 0f);
        assertEquals(1290f, lines.get(1).getYVals().get(6).getVal(), 0f);
        // The last x label must equal what getWeekOfDate(1) gives, so the check does not depend on
        // which weekday the test runs.
        assertEquals(YiYeCooperationDetailsActivity.getWeekOfDate(1), chart.getData().getXVals().get(6));
    }

    @Test
    public void aSecondApplicationToTheSamePartnerIsRefused() throws Exception {
        Intent apply = new Intent(RuntimeEnvironment.getApplication(), YiYeCooperationActivity.class);
        // The served data already holds an application from this merchant to p2, so submitting is
        // refused with a toast.
        apply.putExtra("merchantId", "p2");
        final YiYeCooperationActivity form = Robolectric.buildActivity(YiYeCooperationActivity.class, apply).setup().get();
        waitFor(() -> ((TextView) form.findViewById(R.id.tv_fans_number)).getText().length() > 0);
        ((EditText) form.findViewById(R.id.et_shop_fan)).setText("300");
        ((EditText) form.findViewById(R.id.et_cooperation_reason)).setText("再次合作");
        form.findViewById(R.id.btn_apply_cooperation).performClick();
        waitForToast("您已申请与该商家合作");
    }
}
