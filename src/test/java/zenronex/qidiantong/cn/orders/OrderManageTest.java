/*
 * Exercises the order management screen for token-u1 with tokenId t1 and adminid a1, over orders
 * o1 to o19. open waits for the pending tab's first page of ten, newest first. ids unwraps the
 * header adapter to read the order ids shown, and waitRows compares them with an expected list.
 * row, clickRow, drag and pullUp turn list positions into views and gestures, offsetting by one
 * for the pull-to-refresh header. The tests cover tab switching, search with paging, late answers
 * that must not show, accepting from the list and from OrderDetailsActivity, a conflicting second
 * detail screen, an unknown token and the room settings.
 */
package zenronex.qidiantong.cn.orders;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.ServerTest;
import zenronex.qidiantong.cn.activity.BaojianSettingActivity;
import zenronex.qidiantong.cn.activity.OrderDetailsActivity;
import zenronex.qidiantong.cn.activity.OrderManageActivity;
import zenronex.qidiantong.cn.adapter.BaojianAdapter;
import zenronex.qidiantong.cn.bean.BaojianBean;
import zenronex.qidiantong.cn.bean.OrderBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order management: tabs, search and pages, accepting, order detail and room settings. */
public class OrderManageTest extends ServerTest {

    @Before
    public void signIn() {
        signedIn("token-u1", "s1");
        // The order requests also take tokenId and adminid from the preferences;
        // anUnknownTokenIsToldAndNoOrdersShow later overwrites tokenId with an unknown value.
        prefs().edit().putString("tokenId", "t1").putString("adminid", "a1").commit();
    }

    static OrderManageActivity open() throws Exception {
        OrderManageActivity activity = Robolectric.buildActivity(OrderManageActivity.class).setup().get();
        // The pending tab's first page is ten orders, o12 down to o3; o2 and o1 only come with the
        // next page.
        waitRows(activity, "o12", "o11", "o10", "o9", "o8", "o7", "o6", "o5", "o4", "o3");
        return activity;
    }

    static ListView list(Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.lv_order)).getRefreshableView();
    }

    /** The order ids the list shows, in order. */
    static List<String> ids(Activity activity) {
        List<String> ids = new ArrayList<String>();
        ListAdapter adapter = list(activity).getAdapter();
        // The pull-to-refresh list wraps the order adapter in a HeaderViewListAdapter; unwrapping
        // it keeps the header out of the ids and lets getItem return OrderBeans.
        if (adapter != null) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        // With no adapter yet, or nothing wrapped, the result is an empty list, which
        // anUnknownTokenIsToldAndNoOrdersShow relies on.
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                ids.add(((OrderBean) adapter.getItem(i)).getOrderId());
            }
        }
        return ids;
    }

    static void waitRows(final Activity activity, String... expected) throws Exception {
        final List<String> want = Arrays.asList(expected);
        // When the wait gives up with an AssertionError, the comparison is repeated as
        // assertEquals so the failure message shows the expected and actual ids.
        try {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ids(activity).equals(want);
                }
            });
        } catch (AssertionError e) {
            assertEquals(want, ids(activity));
        }
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The shown row of the index-th order (the list's row 0 is its header). */
    static View row(Activity activity, int index) {
        ListView list = list(activity);
        // Runs the main looper so the list has laid out its children before one is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt counts only visible children, so adapter position index + 1 is shifted by the
        // first visible position. For example, index 0 with the header scrolled out (first visible
        // 1) gives child 0. A row outside the visible range gives null.
        return list.getChildAt(index + 1 - list.getFirstVisiblePosition());
    }

    static void clickRow(Activity activity, int index) {
        ListView list = list(activity);
        // Position and id are both index + 1, to step past the header.
        list.performItemClick(row(activity, index), index + 1, index + 1);
    }

    static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        // Only a down and an up are sent, 100 ms apart with no moves between them; whether toY is
        // above or below fromY decides the pull direction.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    /** Returns what the started screen set as its result to the order screen. */
    static void returnResult(OrderManageActivity manage, Intent started, Activity detail) {
        // Fails unless detail has finished first, then hands its result code and intent to the
        // order screen as the answer to the started intent.
        ShadowActivity shadow = shadowOf(detail);
        assertTrue(detail.isFinishing());
        shadowOf(manage).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void pendingOrdersShowAndEachTabShowsItsOrders() throws Exception {
        OrderManageActivity activity = open();
        // Row 0 is o12, and its state label must read as paid on the pending tab.
        assertEquals("已付款", ((TextView) row(activity, 0).findViewById(R.id.tv_order_state)).getText().toString());
        click(activity, R.id.rd_jinxingzhong);
        waitRows(activity, "o15", "o14", "o13");
        click(activity, R.id.rd_yiwancheng);
        waitRows(activity, "o18", "o17", "o16");
        // The totals bar is hidden on the completed tab and shown again on the all tab.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_order_numbers).getVisibility());
        click(activity, R.id.rd_quanbu);
        waitRows(activity, "o12", "o11", "o10", "o9", "o8", "o7", "o6", "o5", "o4", "o3");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_order_numbers).getVisibility());
        // The totals cover all 19 orders, o1 to o19, not just the ten rows on the page.
        assertEquals("总笔数：19笔", ((TextView) activity.findViewById(R.id.tv_order_counts)).getText().toString());
        assertEquals("总金额：1028.00元", ((TextView) activity.findViewById(R.id.tv_order_moneys)).getText().toString());
    }

    @Test
    public void searchShowsMatchingOrdersAndPullUpLoadsTheNextPage() throws Exception {
        OrderManageActivity activity = open();
        EditText search = (EditText) activity.findViewById(R.id.et_search);
        // A key that every pending order matches gives the same first page as no key at all.
        search.setText("20240615");
        waitRows(activity, "o12", "o11", "o10", "o9", "o8", "o7", "o6", "o5", "o4", "o3");
        // Selecting position 9 scrolls toward the end, so the upward drag counts as a pull up.
        list(activity).setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        // Dragging from 400 to 100 moves the finger up, which loads the next page of the same
        // search.
        drag(activity.findViewById(R.id.lv_order), 400, 100);
        waitRows(activity, "o12", "o11", "o10", "o9", "o8", "o7", "o6", "o5", "o4", "o3", "o2", "o1");
        // a new key starts again at the first page
        search.setText("王芳");
        // The new key resets paging, so only the orders matching it show, from its first page.
        waitRows(activity, "o2");
        // Pressing search with the same key asks again; the row must still appear once.
        click(activity, R.id.btn_search);
        waitRows(activity, "o2");
        // every answer in: none adds the row a second time
        waitForAnswers();
        // Checked again after every answer has come in, so that a late duplicate answer would show
        // here.
        waitRows(activity, "o2");
        // on the all tab the search covers cancelled orders (7) too
        click(activity, R.id.rd_quanbu);
        // The same key still finds o2 on the all tab, and a key matching only the cancelled o19
        // finds it there.
        waitRows(activity, "o2");
        search.setText("马超");
        waitRows(activity, "o19");
    }

    /** Drags the list up at its end: the next page. */
    private static void pullUp(Activity activity) {
        // getCount includes the header, so the last index is the list's final row.
        list(activity).setSelection(list(activity).getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        drag(activity.findViewById(R.id.lv_order), 400, 100);
    }

    @Test
    public void aTabReloadedAfterPullingUpStartsAtItsFirstPage() throws Exception {
        OrderManageActivity activity = open();
        pullUp(activity);
        waitRows(activity, "o12", "o11", "o10", "o9", "o8", "o7", "o6", "o5", "o4", "o3", "o2", "o1");
        // back from an order's screen that names the pending tab
        clickRow(activity, 0);
        // The row opened its screen for a result, and that request intent is needed to deliver the
        // answer.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Result 11 names the pending tab. Reloading it must start at page one, dropping o2 and o1
        // that the earlier pull up added.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("result", "11"));
        waitRows(activity, "o12", "o11", "o10", "o9", "o8", "o7", "o6", "o5", "o4", "o3");
        // an order accepted after pulling up
        pullUp(activity);
        waitRows(activity, "o12", "o11", "o10", "o9", "o8", "o7", "o6", "o5", "o4", "o3", "o2", "o1");
        // Scrolls back to the top so row 0 is laid out before its accept button is clicked.
        list(activity).setSelection(0);
        row(activity, 0).findViewById(R.id.btn_accept_order).performClick();
        waitForToast("订单已被确认");
        // Accepting switches to the in-progress tab, whose first page is o12 followed by o15 to
        // o13. The two pulled-up pending rows must not carry over.
        waitRows(activity, "o12", "o15", "o14", "o13");
    }

    @Test
    public void onlyTheLatestLoadShowsItsRows() throws Exception {
        OrderManageActivity activity = open();
        // a second tab tapped before the first one's answer
        click(activity, R.id.rd_jinxingzhong);
        click(activity, R.id.rd_yiwancheng);
        waitForAnswers();
        waitRows(activity, "o18", "o17", "o16");
        // pulled down at the top, every row still shown before the answer can be tapped
        list(activity).scrollListBy(-1000);
        shadowOf(Looper.getMainLooper()).idle();
        drag(activity.findViewById(R.id.lv_order), 100, 400);
        for (int i = 0; i < ids(activity).size(); i++) {
            // Taps each row while the refresh is still unanswered. A null view still reaches the
            // item click listener, at position i + 1 because of the header.
            list(activity).performItemClick(null, i + 1, i + 1);
        }
        // Once the refresh has answered, the list must still show the same three orders.
        waitRows(activity, "o18", "o17", "o16");
    }

    @Test
    public void roomRowsAddedLaterStayClosed() {
        // The adapter is built over one room, and two more are added to the same list afterwards,
        // with no call to tell the adapter.
        List<BaojianBean> rooms = new ArrayList<BaojianBean>(Arrays.asList(new BaojianBean()));
        BaojianAdapter adapter = new BaojianAdapter(RuntimeEnvironment.getApplication(), rooms);
        rooms.add(new BaojianBean());
        rooms.add(new BaojianBean());
        for (int i = 0; i < rooms.size(); i++) {
            // Rooms added after construction must also start with their edit area hidden, not just
            // the first one.
            assertEquals(View.GONE, adapter.getView(i, null, null).findViewById(R.id.ll_modify).getVisibility());
        }
    }

    @Test
    public void acceptingAPendingOrderMovesItToInProgress() throws Exception {
        OrderManageActivity activity = open();
        row(activity, 0).findViewById(R.id.btn_accept_order).performClick();
        waitForToast("订单已被确认");
        // Accepting from the list must check the in-progress tab as well as show the toast.
        assertTrue(((RadioButton) activity.findViewById(R.id.rd_jinxingzhong)).isChecked());
        waitRows(activity, "o12", "o15", "o14", "o13");
        // Once o12 is in progress, its row no longer offers the accept button.
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.btn_accept_order).getVisibility());
    }

    @Test
    public void orderDetailActsAndTheListShowsTheTabItsResultNames() throws Exception {
        OrderManageActivity manage = open();
        clickRow(manage, 0);
        Intent started = shadowOf(manage).getNextStartedActivityForResult().intent;
        assertEquals(OrderDetailsActivity.class.getName(), started.getComponent().getClassName());
        // The detail screen finds its order through the orderid extra taken from the clicked row.
        assertEquals("o12", started.getStringExtra("orderid"));
        final OrderDetailsActivity detail = Robolectric.buildActivity(OrderDetailsActivity.class, started).setup().get();
        final TextView number = (TextView) detail.findViewById(R.id.tv_order_number);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The order number appears only after the detail request is answered, so the other
                // fields are read after it.
                return number.getText().toString().equals("202406150012");
            }
        });
        assertEquals("共3件商品，共124.00元", ((TextView) detail.findViewById(R.id.tv_order_goods_number)).getText().toString());
        assertEquals("在线付款(余额支付)", ((TextView) detail.findViewById(R.id.tv_pay_type)).getText().toString());
        assertEquals("接单", ((TextView) detail.findViewById(R.id.btn_order_action)).getText().toString());
        // For a pending order the action button accepts it. The screen then finishes with result
        // 10, which makes the list switch to in-progress.
        click(detail, R.id.btn_order_action);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.isFinishing();
            }
        });
        assertEquals("10", shadowOf(detail).getResultIntent().getStringExtra("result"));
        // Delivers the finished detail screen's result to the order screen, as if it had just come
        // back.
        returnResult(manage, started, detail);
        assertTrue(((RadioButton) manage.findViewById(R.id.rd_jinxingzhong)).isChecked());
        waitRows(manage, "o12", "o15", "o14", "o13");
    }

    @Test
    public void aChangeToAnOrderThatMovedOnIsRefused() throws Exception {
        // Both detail screens open the same order o13, which is in progress, so each offers to
        // complete it.
        Intent intent = new Intent().putExtra("orderid", "o13");
        final OrderDetailsActivity first = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        final OrderDetailsActivity second = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        final TextView action = (TextView) second.findViewById(R.id.btn_order_action);
        final TextView firstAction = (TextView) first.findViewById(R.id.btn_order_action);
        // both screens must have their order (its status decides what the button does) before a click
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return action.getVisibility() == View.VISIBLE && firstAction.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("完成订单", action.getText().toString());
        assertEquals("完成订单", firstAction.getText().toString());
        // The first screen completes o13 and finishes with result 12.
        click(first, R.id.btn_order_action);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return first.isFinishing();
            }
        });
        assertEquals("12", shadowOf(first).getResultIntent().getStringExtra("result"));
        // The second screen still holds the old status, so its click must be refused with a toast,
        // and the screen must stay open.
        click(second, R.id.btn_order_action);
        waitForToast("订单状态已变更，请刷新后重试");
        assertFalse(second.isFinishing());
    }

    @Test
    public void anUnknownTokenIsToldAndNoOrdersShow() throws Exception {
        // Replaces the t1 that signIn stored with a tokenId the requests are not answered for.
        prefs().edit().putString("tokenId", "t-old").commit();
        OrderManageActivity activity = Robolectric.buildActivity(OrderManageActivity.class).setup().get();
        waitForToast("accessToken已过期");
        assertTrue(ids(activity).isEmpty());
    }

    @Test
    public void roomSettingsOpenFromTheOrderScreenAndShowTheStoreRooms() throws Exception {
        OrderManageActivity manage = open();
        click(manage, R.id.tv_baojian_setting);
        // Room settings start with a plain startActivity, not for a result, so the intent is taken
        // with getNextStartedActivity.
        Intent started = shadowOf(manage).getNextStartedActivity();
        assertEquals(BaojianSettingActivity.class.getName(), started.getComponent().getClassName());
        BaojianSettingActivity rooms = Robolectric.buildActivity(BaojianSettingActivity.class, started).setup().get();
        final ListView list = (ListView) rooms.findViewById(R.id.lv_baojian);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter is set only once the rooms are loaded, so its presence marks the
                // answer.
                return list.getAdapter() != null;
            }
        });
        assertEquals(3, list.getAdapter().getCount());
        // Lays out the list so getChildAt can return each of the three rows.
        shadowOf(Looper.getMainLooper()).idle();
        String[][] rows = {{"牡丹厅", "10人", "200.00"}, {"芙蓉厅", "8人", "150.00"}, {"兰花厅", "6人", "100.00"}};
        // Expected switch state per room, in list order: the first two are on and the last one is
        // off.
        boolean[] open = {true, true, false};
        for (int i = 0; i < rows.length; i++) {
            // getChildAt(i) matches row i because this list has no header and starts at its top.
            View row = list.getChildAt(i);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.tv_baojian_name)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.tv_baojian_content)).getText().toString());
            assertEquals(rows[i][2], ((TextView) row.findViewById(R.id.tv_baojian_price)).getText().toString());
            assertEquals(open[i], ((Switch) row.findViewById(R.id.switch_button)).isChecked());
        }
    }
}
