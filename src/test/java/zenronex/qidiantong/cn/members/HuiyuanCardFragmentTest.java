/*
 * Drives the member-card tab of the main screen under Robolectric and checks how it talks to the
 * server: a card or phone number is typed and queried, recharge and consume dialogs are filled and
 * submitted, and the balance, toasts and the store's record screen are checked. Every step follows
 * one pattern. A view is acted on, then waitFor or waitForToast blocks until the asynchronous
 * answer has reached the screen. The helpers are called in order: cardTab, then query, then
 * submit, because a member must be on screen before a dialog's amount can change a balance. All
 * tests but the store-link one call signedInAsU1 first, so the login values are stored before the
 * activity is built.
 */
package zenronex.qidiantong.cn.members;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.activity.MainActivity;
import zenronex.qidiantong.cn.activity.StoreRecordActivity;
import zenronex.qidiantong.cn.utils.MipcaActivityCapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HuiyuanCardFragmentTest extends MembersTestBase {

    /**
     * Builds MainActivity through its full create-start-resume cycle and taps the member-card
     * radio button. It then idles the main looper so any work that click queued on the main thread
     * has run before the caller looks up card views.
     */
    private MainActivity cardTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_huiyuanka).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Enters a card or phone number and taps query, then blocks until the name field shows the
     * expected member. The name is the only sign the code watches for that the asynchronous answer
     * has been applied, so a wrong expected name makes the wait run out.
     */
    private static void query(final Activity a, String cardOrPhone, final String name) throws Exception {
        ((EditText) a.findViewById(R.id.et_card_number)).setText(cardOrPhone);
        a.findViewById(R.id.btn_query).performClick();
        waitFor(() -> text(a, R.id.tv_card_name).equals(name));
    }

    /** Types the amount into the open recharge or consume dialog and submits it. */
    private static AlertDialog submit(int button, int field, String amount) {
        // The dialog opened by the preceding button tap is the latest AlertDialog Robolectric
        // recorded. This helper must therefore be called right after that tap, before any other
        // dialog appears.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(field)).setText(amount);
        // The dialog is returned so a caller can check whether a refused amount left it open.
        dialog.findViewById(button).performClick();
        return dialog;
    }

    @Test
    public void queryByPhoneOrCardAndEmptyRefused() throws Exception {
        signedInAsU1();
        MainActivity main = cardTab();
        // The query button starts disabled while the number field is empty. The field is then
        // edited back to empty, so the click below reaches the handler's own empty check, which
        // answers with a toast.
        assertFalse(main.findViewById(R.id.btn_query).isEnabled());
        ((EditText) main.findViewById(R.id.et_card_number)).setText("x");
        ((EditText) main.findViewById(R.id.et_card_number)).setText("");
        main.findViewById(R.id.btn_query).performClick();
        waitForToast("请输入会员卡号或手机号");

        // A phone number and a card number both find a member. Each lookup is checked on fields it
        // did not supply: card number, birthday and balance for the phone lookup, mobile for the
        // card lookup.
        query(main, "13910000003", "张伟");
        assertEquals("VIP100003", text(main, R.id.tv_card_number));
        assertEquals("1982-03-05", text(main, R.id.tv_card_birthday));
        assertEquals("300.00", text(main, R.id.tv_yue));
        query(main, "VIP100005", "陈静");
        assertEquals("13910000005", text(main, R.id.tv_card_mobile));

        ((EditText) main.findViewById(R.id.et_card_number)).setText("13900000000");
        main.findViewById(R.id.btn_query).performClick();
        waitForToast("未查到该会员");
        assertEquals("", text(main, R.id.tv_card_mobile));
    }

    @Test
    public void scannedCardIsQueried() throws Exception {
        signedInAsU1();
        MainActivity main = cardTab();
        main.findViewById(R.id.btn_scan).performClick();
        // The scan button starts the capture screen for a result. Its intent is taken from the
        // shadow so the same intent can build the scanner and later carry the reply back.
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MipcaActivityCapture.class.getName(), scan.intent.getComponent().getClassName());

        MipcaActivityCapture scanner = Robolectric.buildActivity(MipcaActivityCapture.class, scan.intent).setup().get();
        ((EditText) scanner.findViewById(R.id.et_capture_code)).setText("VIP100001");
        scanner.findViewById(R.id.btn_capture_confirm).performClick();
        assertTrue(scanner.isFinishing());
        // The scanner's result code and result intent are handed back to the main activity,
        // matched to the request by the original intent, as onActivityResult would receive them.
        shadowOf(main).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        // The result only fills the number field and enables the query button; the member is
        // fetched after an explicit query tap.
        assertEquals("VIP100001", text(main, R.id.et_card_number));
        assertTrue(main.findViewById(R.id.btn_query).isEnabled());
        main.findViewById(R.id.btn_query).performClick();
        waitFor(() -> text(main, R.id.tv_card_name).equals("王小明"));
    }

    @Test
    public void rechargeAndConsumeChangeTheBalance() throws Exception {
        signedInAsU1();
        MainActivity main = cardTab();
        query(main, "13910000001", "王小明");
        assertEquals("120.50", text(main, R.id.tv_yue));

        // Worked balance: 120.50 plus a 50 recharge gives 170.50, then a 20.5 consume gives
        // 150.00. The balance is awaited rather than asserted because tv_yue changes only once the
        // server's answer is handled.
        main.findViewById(R.id.btn_chongzhi).performClick();
        submit(R.id.btn_confirm_tijiao, R.id.et_money, "50");
        waitForToast("充值成功");
        waitFor(() -> text(main, R.id.tv_yue).equals("170.50"));

        main.findViewById(R.id.btn_xiaofei).performClick();
        submit(R.id.btn_confirm_tijiao_xiaofei, R.id.et_money_xiaofei, "20.5");
        waitForToast("消费成功");
        waitFor(() -> text(main, R.id.tv_yue).equals("150.00"));

        main.findViewById(R.id.btn_xiaofei).performClick();
        // A consume of 1000 against the 150.00 balance is refused. The dialog stays open for
        // another try and the balance is unchanged.
        AlertDialog dialog = submit(R.id.btn_confirm_tijiao_xiaofei, R.id.et_money_xiaofei, "1000");
        waitForToast("余额不足");
        assertTrue(dialog.isShowing());
        assertEquals("150.00", text(main, R.id.tv_yue));

        // The store's records show the recharge, not yet settled.
        main.findViewById(R.id.tv_store_record).performClick();
        // The records screen's intent is captured and launched by hand, because Robolectric does
        // not start the next activity on its own.
        Intent records = shadowOf(main).getNextStartedActivity();
        assertEquals(StoreRecordActivity.class.getName(), records.getComponent().getClassName());
        StoreRecordActivity store = Robolectric.buildActivity(StoreRecordActivity.class, records).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) store.findViewById(R.id.lv_store_record);
        // The list is polled until it holds ten rows and row 0 shows the 50.00 recharge made
        // above.
        waitFor(() -> rows(list) == 10 && text(list, 0, R.id.tv_chongzhi_content).endsWith("会员卡充值50.00"));
        // 1140.00 is the 1090.00 unsettled total a fresh store shows in StoreRecordActivityTest,
        // plus this 50 recharge.
        assertEquals("未结算：1140.00", text(store, R.id.tv_weijiesuan));
    }

    @Test
    public void emptyOrZeroAmountAndNoMemberRefused() throws Exception {
        signedInAsU1();
        MainActivity main = cardTab();
        // With no member queried yet, recharge is refused with a toast.
        main.findViewById(R.id.btn_chongzhi).performClick();
        waitForToast("请先查询会员信息");

        query(main, "13910000001", "王小明");
        main.findViewById(R.id.btn_chongzhi).performClick();
        // An empty amount counts as zero and gets the zero-amount toast. Unlike the
        // insufficient-balance case, the dialog is closed here.
        AlertDialog dialog = submit(R.id.btn_confirm_tijiao, R.id.et_money, "");
        waitForToast("充值金额不能为零");
        assertFalse(dialog.isShowing());
        main.findViewById(R.id.btn_xiaofei).performClick();
        submit(R.id.btn_confirm_tijiao_xiaofei, R.id.et_money_xiaofei, "0");
        waitForToast("消费金额不能为零");
        // Neither refused amount changed the balance, which is still 120.50.
        assertEquals("120.50", text(main, R.id.tv_yue));
    }

    /** Taps the button as a finger does: a disabled one takes no tap. */
    private static void tap(View button) {
        // performClick calls the listener even on a disabled view, so this check is what lets a
        // disabled submit button swallow the second tap.
        if (button.isEnabled()) {
            button.performClick();
        }
    }

    /** Types the amount into the open dialog and taps its submit button twice. */
    private static void submitTwice(int button, int field, String amount) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(field)).setText(amount);
        // Both taps happen before any answer arrives. The second one only goes through if the
        // first left the button enabled.
        tap(dialog.findViewById(button));
        tap(dialog.findViewById(button));
    }

    @Test
    public void aNonNumberIsRefusedAndADoubleTapSubmitsOnce() throws Exception {
        signedInAsU1();
        MainActivity main = cardTab();
        query(main, "13910000001", "王小明");
        main.findViewById(R.id.btn_chongzhi).performClick();
        // A lone dot is treated like zero by both dialogs and answered with their zero-amount
        // toasts.
        submit(R.id.btn_confirm_tijiao, R.id.et_money, ".");
        waitForToast("充值金额不能为零");
        main.findViewById(R.id.btn_xiaofei).performClick();
        submit(R.id.btn_confirm_tijiao_xiaofei, R.id.et_money_xiaofei, ".");
        waitForToast("消费金额不能为零");

        main.findViewById(R.id.btn_chongzhi).performClick();
        // The double tap must still give one recharge: 120.50 plus 50 is 170.50, whereas two
        // submissions would show 220.50.
        submitTwice(R.id.btn_confirm_tijiao, R.id.et_money, "50");
        waitForToast("充值成功");
        // All outstanding requests are let finish before the balance is read, so a duplicate
        // submission would show up in it.
        waitForAnswers();
        assertEquals("170.50", text(main, R.id.tv_yue));
        // a refused consume can be submitted again
        main.findViewById(R.id.btn_xiaofei).performClick();
        submitTwice(R.id.btn_confirm_tijiao_xiaofei, R.id.et_money_xiaofei, "1000");
        waitForToast("余额不足");
        // After the refusal, one 20.5 consume brings 170.50 to 150.00; a doubled one would give
        // 129.50.
        submitTwice(R.id.btn_confirm_tijiao_xiaofei, R.id.et_money_xiaofei, "20.5");
        waitForToast("消费成功");
        waitForAnswers();
        assertEquals("150.00", text(main, R.id.tv_yue));
    }

    @Test
    public void anAnswerAfterLeavingIsDropped() throws Exception {
        signedInAsU1();
        // The controller is kept so the activity can be destroyed while its query is still
        // outstanding.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        screen.get().findViewById(R.id.rb_huiyuanka).performClick();
        // Answers to requests started when the tab opened are let in first, so only the query's
        // answer is pending at destroy.
        waitForAnswers();
        ((EditText) screen.get().findViewById(R.id.et_card_number)).setText("13900000000");
        screen.get().findViewById(R.id.btn_query).performClick();
        screen.pause().stop().destroy();
        waitForAnswers();
        // The unknown number would give a not-found toast if its answer were handled. Its absence
        // shows that an answer arriving after destroy is not acted on.
        assertFalse(ShadowToast.showedToast("未查到该会员"));
    }

    @Test
    public void storeRecordsLinkNeedsAStore() throws Exception {
        // Business b2 with a blank storeId, and no signedInAsU1, leaves no store for the records
        // link, so the link is hidden.
        prefs().edit().putString("businesssid", "b2").putString("storeId", "").commit();
        MainActivity main = cardTab();
        assertEquals(View.GONE, main.findViewById(R.id.tv_store_record).getVisibility());
    }
}
