/*
 * Drives the refund section of the order manager in Robolectric. Each test opens the order list,
 * switches to refund requests and waits for the expected rows. A request row opens the
 * cancel-details screen through the intent the list started. Agreeing or refusing there makes the
 * detail finish with a result string, which is handed back to the list; the test then checks which
 * tab is selected and which rows were reloaded. The started field carries the intent from
 * openDetail to finishAndReturn, so the two must be called in that order for each detail.
 */
package zenronex.qidiantong.cn.orders;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.ServerTest;
import zenronex.qidiantong.cn.activity.OrderCancelDetailsActivity;
import zenronex.qidiantong.cn.activity.OrderManageActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zenronex.qidiantong.cn.orders.OrderManageTest.click;
import static zenronex.qidiantong.cn.orders.OrderManageTest.clickRow;
import static zenronex.qidiantong.cn.orders.OrderManageTest.returnResult;
import static zenronex.qidiantong.cn.orders.OrderManageTest.row;
import static zenronex.qidiantong.cn.orders.OrderManageTest.waitRows;

/** Refund management: refund requests, agreeing and refusing in the refund detail, refunds paid back. */
public class OrderRefundTest extends ServerTest {

    @Before
    public void signIn() {
        // Every test starts as this user with these preference values; all row codes expected
        // below belong to this account.
        signedIn("token-u1", "s1");
        prefs().edit().putString("tokenId", "t1").putString("adminid", "a1").commit();
    }

    /**
     * Opens the order manager, selects the refund section and checks that its sub-tabs are shown.
     * Returns only once the request rows o22, o21 and o20 have arrived in that order, so callers
     * can pick rows by position.
     */
    private static OrderManageActivity openRefunds() throws Exception {
        OrderManageActivity manage = OrderManageTest.open();
        click(manage, R.id.rd_order_cancel_manage);
        assertEquals(View.VISIBLE, manage.findViewById(R.id.rg_cancel_order_manage).getVisibility());
        waitRows(manage, "o22", "o21", "o20");
        return manage;
    }

    /**
     * The intent the list last started for a detail. openDetail sets it and finishAndReturn reads
     * it, so the result goes back to the request that opened the detail.
     */
    private Intent started;

    /** Opens the index-th refund request's detail as the list does, and waits for it to load. */
    private OrderCancelDetailsActivity openDetail(OrderManageActivity manage, int index, final String code) throws Exception {
        clickRow(manage, index);
        // Takes the intent the row click started instead of building a new one, so the detail sees
        // exactly the extras the list passes.
        started = shadowOf(manage).getNextStartedActivity();
        assertEquals(OrderCancelDetailsActivity.class.getName(), started.getComponent().getClassName());
        OrderCancelDetailsActivity detail = Robolectric.buildActivity(OrderCancelDetailsActivity.class, started).setup().get();
        final TextView number = (TextView) detail.findViewById(R.id.tv_order_number);
        // The order number showing the expected code proves that the right order's data has
        // loaded; a row index alone does not prove which order was opened.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return number.getText().toString().equals(code);
            }
        });
        return detail;
    }

    private void finishAndReturn(OrderManageActivity manage, final OrderCancelDetailsActivity detail, String result) throws Exception {
        // The detail finishes itself after its button press, so the test waits for that before
        // reading the result it set.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.isFinishing();
            }
        });
        assertEquals(result, shadowOf(detail).getResultIntent().getStringExtra("result"));
        returnResult(manage, started, detail);
    }

    @Test
    public void agreeingMovesTheOrderToRefundingOrRefundedByItsPayment() throws Exception {
        OrderManageActivity manage = openRefunds();
        // Row 1 is o21, given the order that openRefunds waited for.
        OrderCancelDetailsActivity detail = openDetail(manage, 1, "202406110021");
        assertEquals("退款申请", ((TextView) detail.findViewById(R.id.tv_order_statues)).getText().toString());
        assertEquals("等待时间太长", ((TextView) detail.findViewById(R.id.tv_cancel_order_reason)).getText().toString());
        assertEquals("在线付款(微信支付)", ((TextView) detail.findViewById(R.id.tv_pay_type)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_confirm_order).getVisibility());
        click(detail, R.id.iv_mobile);
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13910002740", dial.getDataString());
        // paid by WeChat: the refund is on its way
        click(detail, R.id.btn_confirm_order);
        // Result 16 for this order; the list then selects the refunding tab, where o21 appears
        // next to o24 and o25.
        finishAndReturn(manage, detail, "16");
        assertTrue(((RadioButton) manage.findViewById(R.id.rd_refunding)).isChecked());
        waitRows(manage, "o21", "o24", "o25");
        // paid from the balance: refunded at once
        click(manage, R.id.rd_refund_apply);
        waitRows(manage, "o22", "o20");
        // With o21 gone from the requests, row 1 of that tab is now o20.
        detail = openDetail(manage, 1, "202406110020");
        click(detail, R.id.btn_confirm_order);
        // Result 15 for a balance payment; o20 then appears on the refunded tab next to o23.
        finishAndReturn(manage, detail, "15");
        assertTrue(((RadioButton) manage.findViewById(R.id.rd_refunded)).isChecked());
        waitRows(manage, "o20", "o23");
    }

    @Test
    public void refusingMovesTheOrderBackToInProgressAndABadPhoneIsNotDialled() throws Exception {
        OrderManageActivity manage = openRefunds();
        // Row 0 is o22, whose phone number the detail rejects.
        OrderCancelDetailsActivity detail = openDetail(manage, 0, "202406110022");
        click(detail, R.id.iv_mobile);
        waitForToast("手机号码异常，请联系客服给予解决");
        // No dial intent is started when the number is rejected.
        assertNull(shadowOf(detail).getNextStartedActivity());
        click(detail, R.id.btn_cancel_order);
        // Refusing returns result 10, and the list moves to the in-progress orders, where o22 is
        // listed after o15, o14 and o13.
        finishAndReturn(manage, detail, "10");
        assertTrue(((RadioButton) manage.findViewById(R.id.rd_order_manage)).isChecked());
        assertEquals(View.VISIBLE, manage.findViewById(R.id.rg_order_manage).getVisibility());
        assertTrue(((RadioButton) manage.findViewById(R.id.rd_jinxingzhong)).isChecked());
        waitRows(manage, "o15", "o14", "o13", "o22");
    }

    @Test
    public void aRefundPaidBackMovesFromRefundingToRefunded() throws Exception {
        OrderManageActivity manage = openRefunds();
        click(manage, R.id.rd_refunding);
        waitRows(manage, "o24", "o25");
        // rows of the other refund tabs open nothing
        clickRow(manage, 0);
        assertNull(shadowOf(manage).getNextStartedActivity());
        // The done button of row 0 (o24) moves that order to the refunded tab, and the list
        // switches there by itself.
        row(manage, 0).findViewById(R.id.btn_refund_done).performClick();
        waitRows(manage, "o24", "o23");
        assertTrue(((RadioButton) manage.findViewById(R.id.rd_refunded)).isChecked());
        // On the refunded tab the same row keeps its done button hidden.
        assertEquals(View.GONE, row(manage, 0).findViewById(R.id.btn_refund_done).getVisibility());
    }
}
