/*
 * Checks the monthly promotions screen and the coupons page in Robolectric. The promotions are
 * grouped under month headers, running or ended, and each validity line has a background image for
 * its state. The coupons page is tested for paging by pull-up, per-account coupons, row reuse
 * after scrolling, leaving before answers arrive, and an expired login leading back to the login
 * screen. validityBackgrounds walks the view tree to collect those backgrounds, and couponRows
 * counts adapter entries.
 */
package zenronex.qidiantong.cn.promotions;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.ServerTest;
import zenronex.qidiantong.cn.activity.CuXiaoActivity;
import zenronex.qidiantong.cn.activity.CuXiaoCardActivity;
import zenronex.qidiantong.cn.activity.LoginActivity;
import zenronex.qidiantong.cn.application.HttpApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Promotions by month and the coupons page. */
public class PromotionsTest extends ServerTest {

    @Before
    public void merchantManager() {
        signedIn("token-u1", "s1");
        // Each test starts as merchant m1, user u1; tests that need another account sign in again.
        prefs().edit().putString("merchantids", "m1").putString("userId", "u1").putString("username", "13800000001").commit();
    }

    /** The background resources of the validity lines shown under root. */
    private static List<Integer> validityBackgrounds(View root) {
        // Depth-first walk: a shown view with the validity-line id adds the resource its
        // background was created from, and every child of a group is searched the same way.
        List<Integer> found = new ArrayList<Integer>();
        if (root.getId() == R.id.tv_card_name && root.isShown()) {
            // getCreatedFromResId gives the drawable's resource id, so it can be compared with the
            // R.mipmap values.
            found.add(shadowOf(root.getBackground()).getCreatedFromResId());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(validityBackgrounds(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    @Test
    public void promotionsShowByMonthAndEndedOnesLookExpired() throws Exception {
        CuXiaoActivity activity = Robolectric.buildActivity(CuXiaoActivity.class).setup().get();
        final View list = activity.findViewById(R.id.elv_cuxiao);
        // Waits until a running promotion's title is on screen.
        waitFor(() -> Screens.texts(list).contains("满100减20"));
        List<String> running = Screens.texts(list);
        // The first text is the newest month header.
        assertEquals("2026年12月", running.get(0));
        assertTrue(running.contains("有效期：2026-12-05-2030-12-31"));
        assertTrue(running.contains("本店已消费58人"));
        assertTrue(running.contains("午市套餐八折"));
        assertFalse(running.contains("满200减50"));
        // Running promotions use only the valid background.
        assertTrue(validityBackgrounds(list).contains(R.mipmap.youxiao));
        assertFalse(validityBackgrounds(list).contains(R.mipmap.wuxiao));

        // The ended tab replaces the list, with the newest month first.
        activity.findViewById(R.id.rd_cuxiao_over).performClick();
        waitFor(() -> Screens.texts(list).contains("满200减50"));
        List<String> ended = Screens.texts(list);
        assertEquals("2025年05月", ended.get(0));
        assertTrue(ended.contains("2025年03月"));
        assertTrue(ended.contains("周年庆九折"));
        assertFalse(ended.contains("午市套餐八折"));
        // Exactly two validity lines are shown, and neither uses the valid background.
        List<Integer> backgrounds = validityBackgrounds(list);
        assertEquals(2, backgrounds.size());
        assertFalse(backgrounds.contains(R.mipmap.youxiao));
    }

    @Test
    public void promotionsLeadToTheCouponsPage() {
        CuXiaoActivity activity = Robolectric.buildActivity(CuXiaoActivity.class).setup().get();
        activity.findViewById(R.id.tv_cuxiao_card).performClick();
        assertEquals(CuXiaoCardActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void couponsInUseAndExpiredShowPageByPageAndBackClosesThePage() throws Exception {
        Activity activity = Robolectric.buildActivity(CuXiaoCardActivity.class).setup().get();
        final PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.lv_continue);
        // two headers, ten coupons in use (the first page) and the three expired ones
        waitFor(() -> list.getRefreshableView().getAdapter() != null
                && list.getRefreshableView().getAdapter().getCount() == 1 + 2 + 10 + 3);
        // Selects position 0 so the first rows are the ones laid out before reading.
        list.getRefreshableView().setSelection(0);
        List<String> top = Screens.texts(list.getRefreshableView());
        assertEquals("正在进行", top.get(0));
        assertEquals("5元代金券", top.get(1));
        assertEquals("YH0001", top.get(2));

        // Pulling up appends two more coupons in use, so 10 becomes 12; the three expired ones
        // stay the same.
        Screens.pullUp(list);
        waitFor(() -> list.getRefreshableView().getAdapter().getCount() == 1 + 2 + 12 + 3);
        waitFor(() -> {
            // Position 13 is the last of the 12 coupons in use, after the refresh header and the
            // in-use header. The expired header must come after it.
            list.getRefreshableView().setSelection(1 + 12);
            List<String> page2 = Screens.texts(list.getRefreshableView());
            return page2.contains("60元代金券") && page2.indexOf("已过期") > page2.indexOf("60元代金券");
        });
        waitFor(() -> {
            // Selecting the last entry must bring the last expired coupon on screen.
            list.getRefreshableView().setSelection(list.getRefreshableView().getCount() - 1);
            return Screens.texts(list.getRefreshableView()).contains("饮品兑换券3");
        });

        activity.findViewById(R.id.iv_back).performClick();
        // The back button finishes the page.
        assertTrue(activity.isFinishing());
    }

    private static int couponRows(ListView rows) {
        // Counts every adapter entry, headers included, or gives -1 before an adapter is set.
        return rows.getAdapter() == null ? -1 : rows.getAdapter().getCount();
    }

    @Test
    public void eachUserSeesTheCouponsOfTheirOwnAccount() throws Exception {
        signedIn("token-u4", "s3");
        // Switches to user u4 of merchant m2, whose account holds a single coupon.
        prefs().edit().putString("merchantids", "m2").putString("userId", "u4").putString("username", "13800000004").commit();
        Activity activity = Robolectric.buildActivity(CuXiaoCardActivity.class).setup().get();
        final ListView rows = ((PullToRefreshListView) activity.findViewById(R.id.lv_continue)).getRefreshableView();
        waitForAnswers();
        // One refresh header, two section headers and one coupon.
        assertEquals(1 + 2 + 1, couponRows(rows));
        // Text 0 is the in-use header, so the coupon's name is at index 1.
        assertEquals("20元美发代金券", Screens.texts(rows).get(1));
    }

    @Test
    public void aUsableCouponInARowOnceShowingAnExpiredOneIsNotGrey() throws Exception {
        Activity activity = Robolectric.buildActivity(CuXiaoCardActivity.class).setup().get();
        final ListView rows = ((PullToRefreshListView) activity.findViewById(R.id.lv_continue)).getRefreshableView();
        waitForAnswers();
        // Scrolls to the end so that rows are built for the expired coupons.
        rows.setSelection(rows.getCount() - 1);
        assertTrue(Screens.texts(rows).contains("饮品兑换券3"));
        // dragged back up, the rows of the expired coupons are reused for the usable ones
        while (rows.getFirstVisiblePosition() > 2) {
            rows.scrollListBy(-100);
            // Reads the texts after each step, so the checks below see the rows as they are bound
            // again.
            Screens.texts(rows);
        }
        assertTrue(Screens.texts(rows).contains("10元代金券"));
        // No shown row's content may have a grey background, which is how this test tells an
        // expired look.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View content = rows.getChildAt(i).findViewById(R.id.ll_content);
            if (content != null && content.isShown()) {
                assertFalse(((ColorDrawable) content.getBackground()).getColor() == Color.GRAY);
            }
        }
    }

    @Test
    public void leavingTheCouponsPageBeforeItsAnswersArriveIsNoCrash() throws Exception {
        ActivityController<CuXiaoCardActivity> page = Robolectric.buildActivity(CuXiaoCardActivity.class).setup();
        // Lets the first answers arrive, then points the coupon address at a port that gives no
        // answer, so later requests fail.
        waitForAnswers();
        String served = HttpApi.card_list;
        HttpApi.card_list = "http://127.0.0.1:1/api/card/list"; // the network is gone
        // The address is restored in finally, so the other tests still reach the served data.
        try {
            // Pauses, resumes, backs out and destroys the page while failing requests may still be
            // pending; the test passes if nothing throws.
            page.pause().resume();
            page.get().findViewById(R.id.iv_back).performClick();
            page.pause().stop().destroy();
            waitForAnswers();
        } finally {
            HttpApi.card_list = served;
        }
    }

    @Test
    public void anExpiredLoginLeadsBackToLogin() throws Exception {
        // Signs in with a token that gets no valid session.
        signedIn("token-gone", "s1");
        final CuXiaoActivity activity = Robolectric.buildActivity(CuXiaoActivity.class).setup().get();
        // peekNextStartedActivity does not consume the intent, so repeated polls keep seeing it
        // until the login screen has been started.
        waitFor(() -> {
            android.content.Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(LoginActivity.class.getName());
        });
    }
}
