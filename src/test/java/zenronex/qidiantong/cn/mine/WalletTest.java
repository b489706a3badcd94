/*
 * Tests the balance screen and the paged bill list. MyYueActivity shows the money extra it is
 * launched with and opens ShouZhiDetailsActivity from its details entry. The bill list is a
 * PullToRefreshListView: pull synthesises a touch pair to drag it, and waitForRows polls the inner
 * ListView's count, allowing for its header row. The tests expect ten bills on the first load,
 * twelve after a pull up at the end, ten again after a pull down at the top, and two bills for a
 * second merchant.
 */
package zenronex.qidiantong.cn.mine;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.ServerTest;
import zenronex.qidiantong.cn.activity.MyYueActivity;
import zenronex.qidiantong.cn.activity.ShouZhiDetailsActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Wallet: the balance and the bill details, a page at a time. */
public class WalletTest extends ServerTest {

    @Test
    public void balanceLeadsToBillDetails() {
        Intent intent = new Intent().putExtra("money", "500.00");
        MyYueActivity activity = Robolectric.buildActivity(MyYueActivity.class, intent).setup().get();
        assertEquals("500.00", ((TextView) activity.findViewById(R.id.tv_yue_money)).getText().toString());
        activity.findViewById(R.id.ll_shouzhi_details).performClick();
        assertEquals(ShouZhiDetailsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Drags the list down at its top, or up at its end. */
    static void pull(PullToRefreshListView list, boolean down) {
        // Touches go to the wrapper, while selection and row counts live on the inner ListView
        // that it wraps.
        ListView rows = list.getRefreshableView();
        if (!down) {
            // A pull up only counts at the list's end, so the last row is selected and layout is
            // run before the drag.
            rows.setSelection(rows.getCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        long t = SystemClock.uptimeMillis();
        // Both events share downTime t; the up event lands 200 px lower for a pull down (200 to
        // 400) or 200 px higher for a pull up (200 to 0).
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, down ? 400 : 0, 0));
    }

    static void waitForRows(final ListView rows, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Row 0 is the pull-to-refresh header.
                return rows.getAdapter() != null && rows.getAdapter().getCount() == count + 1;
            }
        });
    }

    @Test
    public void billDetailsPageByTen() throws Exception {
        signedIn("token-u1", "s1");
        prefs().edit().putString("merchantid", "u1").commit();
        ShouZhiDetailsActivity activity = Robolectric.buildActivity(ShouZhiDetailsActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.lv_shouzhi_details);
        ListView rows = list.getRefreshableView();
        // Ten bills plus the header is the size of the first page.
        waitForRows(rows, 10);
        // Newest first: the last bill of u1 is an income of 10.00.
        android.view.View first = rows.getAdapter().getView(1, null, rows);
        // Position 1 is the newest bill, because position 0 is the header.
        assertEquals("打赏收入", ((TextView) first.findViewById(R.id.tv_shouzhi_title)).getText().toString());
        assertEquals("+10.00", ((TextView) first.findViewById(R.id.tv_shouzhi_money)).getText().toString());
        pull(list, false);
        waitForRows(rows, 12);
        // After the pull up, bills occupy positions 1 to 12, so position 12 is the oldest one
        // loaded.
        android.view.View last = rows.getAdapter().getView(12, null, rows);
        assertEquals("2024-01-01 10:00:00", ((TextView) last.findViewById(R.id.tv_shouzhi_time)).getText().toString());
        // Pulling down at the top replaces the list with the first page, so the count drops back
        // to ten.
        pull(list, true);
        waitForRows(rows, 10);
    }

    @Test
    public void anotherMerchantSeesOnlyItsBills() throws Exception {
        signedIn("token-u2", "");
        prefs().edit().putString("merchantid", "u2").commit();
        ShouZhiDetailsActivity activity = Robolectric.buildActivity(ShouZhiDetailsActivity.class).setup().get();
        ListView rows = ((PullToRefreshListView) activity.findViewById(R.id.lv_shouzhi_details)).getRefreshableView();
        waitForRows(rows, 2);
        android.view.View first = rows.getAdapter().getView(1, null, rows);
        // The expense amount keeps its minus sign even when it is zero.
        assertEquals("-0.00", ((TextView) first.findViewById(R.id.tv_shouzhi_money)).getText().toString());
    }
}
