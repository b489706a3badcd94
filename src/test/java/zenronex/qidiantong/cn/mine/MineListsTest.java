/*
 * Opens the sign-up, order and bank-card list screens for the user signed in as token-u1 and
 * checks the rows that come back. signIn runs before each test. waitForRows polls until the list
 * adapter holds exactly the expected count and returns a freshly built first row, and text reads
 * one TextView of such a row. The sign-up test also switches to the ended tab and waits for the
 * adapter type to change before it reads rows again.
 */
package zenronex.qidiantong.cn.mine;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.ServerTest;
import zenronex.qidiantong.cn.activity.BankListsActivity;
import zenronex.qidiantong.cn.activity.MyBaoMingActivity;
import zenronex.qidiantong.cn.activity.MyOrderActivity;

import static org.junit.Assert.assertEquals;

/** My sign-ups, my orders and my bank cards list the stand-in's rows of the signed-in user. */
public class MineListsTest extends ServerTest {

    @Before
    public void signIn() {
        signedIn("token-u1", "s1");
    }

    /**
     * Always builds row 0 through getView with no recycled view, so it is only meaningful when
     * count is at least one.
     */
    static View waitForRows(final ListView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Checks for null first, because the list may not have an adapter yet when polling
                // begins.
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
        return list.getAdapter().getView(0, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void signUpsCurrentAndEnded() throws Exception {
        MyBaoMingActivity activity = Robolectric.buildActivity(MyBaoMingActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_baoming);
        View row = waitForRows(list, 1);
        assertEquals("门店选址", text(row, R.id.tv_kecheng_introduce));
        assertEquals("陈老师", text(row, R.id.tv_video_name));
        assertEquals("2人已报名", text(row, R.id.tv_baoming_number));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_video_status).getVisibility());
        // Both tabs hold one row each, so a count wait alone could pass on the old adapter.
        // Waiting for the BaoMingClosedAdapter type first makes the rows read afterwards come from
        // the ended list.
        activity.findViewById(R.id.rb_baoming_closed).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() instanceof zenronex.qidiantong.cn.adapter.BaoMingClosedAdapter;
            }
        });
        row = waitForRows(list, 1);
        assertEquals("老店新开", text(row, R.id.tv_kecheng_introduce));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_baoming_closed).getVisibility());
    }

    @Test
    public void ordersNewestFirst() throws Exception {
        MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        View row = waitForRows((ListView) activity.findViewById(R.id.lv_my_order), 2);
        // Row 0 is the newest of the two orders, so these values belong to the most recent one.
        assertEquals("通币商城", text(row, R.id.shop_name));
        assertEquals("待付款", text(row, R.id.shop_order_status));
        assertEquals("¥30.00", text(row, R.id.tv_order_money));
        assertEquals("2024-03-05 15:30:00", text(row, R.id.tv_order_time));
    }

    @Test
    public void bankCardsShowMaskedNumbers() throws Exception {
        BankListsActivity activity = Robolectric.buildActivity(BankListsActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_bank);
        View row = waitForRows(list, 2);
        assertEquals("招商银行", text(row, R.id.tv_bank_name));
        // Every digit except the last four is replaced by an asterisk in the card number text.
        assertEquals("************5678", text(row, R.id.tv_bank_code));
        assertEquals("中国工商银行", text(list.getAdapter().getView(1, null, list), R.id.tv_bank_name));
    }
}
