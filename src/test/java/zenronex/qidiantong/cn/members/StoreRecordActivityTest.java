/*
 * Exercises the store's recharge and consume record screen. It checks totals and rows, paging by
 * pull-up, reload by pull-down and on resume, the dropping of a late answer for the tab no longer
 * shown, the adapter's handling of missing avatars, and refusal of a store outside the merchant.
 * Tests build StoreRecordActivity after signedInAsU1, then wait on the list or on the
 * settled-total label, because answers arrive asynchronously. First pages show ten rows; a pull-up
 * takes the recharge list to 12 and the consume list to 11.
 */
package zenronex.qidiantong.cn.members;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.activity.StoreRecordActivity;
import zenronex.qidiantong.cn.adapter.StoreXiaofeiRecordAdapter;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.bean.StoreXiaofeiRecordBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class StoreRecordActivityTest extends MembersTestBase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void rechargeRecordsWithTotalsAndPaging() throws Exception {
        signedInAsU1();
        StoreRecordActivity activity = Robolectric.buildActivity(StoreRecordActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.lv_store_record);
        // The totals are read only after the first ten rows have arrived.
        waitForRows(list, 10);
        assertEquals("已结算：490.00", text(activity, R.id.tv_yijiesuan));
        assertEquals("未结算：1090.00", text(activity, R.id.tv_weijiesuan));
        assertEquals("孙丽", text(list, 0, R.id.tv_huiyuan_name));
        // Row text joins the date with the recharge kind and amount, and the spacing between them
        // is checked exactly.
        assertEquals("2024-12-14    微信充值10.00", text(list, 0, R.id.tv_chongzhi_content));
        assertEquals("操作人：张店长", text(list, 0, R.id.tv_state));
        assertEquals("未结算", text(list, 0, R.id.tv_order_state));

        // Pulling up appends the next page: two more rows, the last of them settled.
        pullUp(list);
        waitForRows(list, 12);
        assertEquals("已结算", text(list, 11, R.id.tv_order_state));
    }

    @Test
    public void consumeRecordsWithTotalsAndPaging() throws Exception {
        signedInAsU1();
        StoreRecordActivity activity = Robolectric.buildActivity(StoreRecordActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.lv_store_record);
        waitForRows(list, 10);
        // After the tab switch, the settled total is the first sign the consume answer is in. The
        // rows are then awaited again, since the recharge list also held ten.
        activity.findViewById(R.id.rd_xiaofei).performClick();
        waitFor(() -> text(activity, R.id.tv_yijiesuan).equals("已结算：193.50"));
        waitForRows(list, 10);
        assertEquals("未结算：175.90", text(activity, R.id.tv_weijiesuan));
        assertEquals("2024-11-14 商城消费15.00", text(list, 0, R.id.tv_chongzhi_content));
        // tv_state differs by row: row 0 shows its item text, row 1 the operator line.
        assertEquals("双人套餐", text(list, 0, R.id.tv_state));
        assertEquals("操作人：张店长", text(list, 1, R.id.tv_state));

        pullUp(list);
        waitForRows(list, 11);
    }

    @Test
    public void pullDownReloadsTheFirstPage() throws Exception {
        signedInAsU1();
        StoreRecordActivity activity = Robolectric.buildActivity(StoreRecordActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.lv_store_record);
        waitForRows(list, 10);
        // The pull-down is repeated so that a second one still works after the first refresh
        // completed.
        for (int i = 0; i < 2; i++) {
            // scrolled back to the top, the user pulls down
            list.getRefreshableView().scrollListBy(-10000);
            shadowOf(Looper.getMainLooper()).idle();
            long t = SystemClock.uptimeMillis();
            // A down at y 100 and an up at y 300 drag downward, which the list, scrolled to its
            // top, takes as a pull-down.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 300, 0));
            // The rows are cleared at once, before the answer; after it the same first page is
            // back.
            assertEquals(0, rows(list));
            waitForAnswers();
            assertEquals(10, rows(list));
            assertEquals("孙丽", text(list, 0, R.id.tv_huiyuan_name));
        }
    }

    @Test
    public void comingBackReloadsTheCheckedList() throws Exception {
        signedInAsU1();
        ActivityController<StoreRecordActivity> controller = Robolectric.buildActivity(StoreRecordActivity.class).setup();
        StoreRecordActivity activity = controller.get();
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.lv_store_record);
        waitForRows(list, 10);
        activity.findViewById(R.id.rd_xiaofei).performClick();
        waitFor(() -> text(activity, R.id.tv_yijiesuan).equals("已结算：193.50"));
        pullUp(list);
        waitForRows(list, 11);
        // Back from elsewhere: page 1 of 消费 anew, then page 2 once more.
        controller.pause().resume();
        waitForAnswers();
        // Resume reloads page 1 of the checked consume tab: 11 rows fall back to 10 and the tab is
        // not reset to recharge.
        assertEquals(10, rows(list));
        assertEquals("已结算：193.50", text(activity, R.id.tv_yijiesuan));
        assertEquals("2024-11-14 商城消费15.00", text(list, 0, R.id.tv_chongzhi_content));
        // Paging restarts from the reloaded first page, so pulling up again gives 11 rather than
        // 12.
        pullUp(list);
        waitForAnswers();
        assertEquals(11, rows(list));
    }

    @Test
    public void lateAnswerForTheOtherTabIsDropped() throws Exception {
        signedInAsU1();
        StoreRecordActivity activity = Robolectric.buildActivity(StoreRecordActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.lv_store_record);
        waitForRows(list, 10);
        // Counts requests whose network dispatch has finished. This shows when the pulled page's
        // answer exists but may not yet have been handled on the main thread.
        final AtomicInteger answered = new AtomicInteger();
        ((MyApplication) RuntimeEnvironment.getApplication()).getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED) {
                answered.incrementAndGet();
            }
        });
        // The next recharge page has come but is not handled yet when the user picks 消费.
        pullUp(list);
        // Polls for up to ten seconds until the pulled page's network step has finished.
        for (long end = System.currentTimeMillis() + 10000; answered.get() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        // The stand-in answers under its class lock: holding it keeps the 消费 answer back.
        synchronized (StubServer.class) {
            // Switching tab while that answer waits clears the list at once. The recharge page
            // that arrives afterwards must not refill it.
            activity.findViewById(R.id.rd_xiaofei).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, rows(list));
        }
        // Once the lock is released, the consume answer fills ten consume rows, so no late
        // recharge rows were added.
        waitFor(() -> text(activity, R.id.tv_yijiesuan).equals("已结算：193.50"));
        waitForAnswers();
        assertEquals(10, rows(list));
        assertEquals("2024-11-14 商城消费15.00", text(list, 0, R.id.tv_chongzhi_content));
    }

    @Test
    public void rowsWithoutHeadImageShowTheDefault() throws Exception {
        // One row's JSON with headImage left as a format slot. The three copies get a URL, JSON
        // null and an empty string.
        String row = "{'user':{'headImage':%s,'nickname':'孙丽'},'updateDate':'2024-11-14 10:00:00','type':'门店消费',"
                + "'amount':'5','clean':'false','consoleName':'张店长'}";
        List<StoreXiaofeiRecordBean> records = new ArrayList<>();
        for (String head : new String[]{"'" + HttpApi.urls + "/upload/vip_12.png'", "null", "''"}) {
            records.add(new Gson().fromJson(String.format(row, head), StoreXiaofeiRecordBean.class));
        }
        // Only the adapter is tested, with no list: getView is called directly, and later with the
        // first row's view passed back in for reuse.
        StoreXiaofeiRecordAdapter adapter = new StoreXiaofeiRecordAdapter(records, RuntimeEnvironment.getApplication());
        View view = adapter.getView(0, null, null);
        ImageView head = (ImageView) view.findViewById(R.id.iv_head_image);
        // Picasso hands its results on in batches after a delay: the clock is moved on.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return loaded(head);
        });
        // The recycled row of a member without a picture does not keep the one before.
        assertSame(view, adapter.getView(1, view, null));
        assertFalse(loaded(head));
        // An empty one is no picture either.
        adapter.getView(2, view, null);
        assertFalse(loaded(head));
    }

    /** Whether the view shows a picture that Picasso has loaded. */
    private static boolean loaded(ImageView view) {
        // Tells a loaded picture from a placeholder or a cleared view by the drawable's class
        // name.
        return view.getDrawable() != null && view.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    @Test
    public void storeOfAnotherMerchantIsRefused() throws Exception {
        signedInAsU1();
        // storeIds is overwritten to s3 after signing in, so the request names a store the server
        // refuses, and its message appears as a toast.
        prefs().edit().putString("storeIds", "s3").commit();
        Robolectric.buildActivity(StoreRecordActivity.class).setup();
        waitForToast("门店不存在");
    }
}
