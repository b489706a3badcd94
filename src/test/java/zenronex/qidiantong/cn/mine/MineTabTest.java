/*
 * Opens MainActivity, switches to its rb_mine tab, and checks what the tab loads and where its
 * entries lead. signIn stores a token, a user id and an expiration that has already passed, and
 * that expiry decides the gate. Five entries open a notice dialog instead of a screen, while the
 * settings icon and four other entries start their activities directly. waitForText polls until a
 * view shows the wanted text, because profile and balance arrive asynchronously, and next takes
 * the class name of the next started intent.
 */
package zenronex.qidiantong.cn.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.ServerTest;
import zenronex.qidiantong.cn.activity.BankListsActivity;
import zenronex.qidiantong.cn.activity.GuanYuActivity;
import zenronex.qidiantong.cn.activity.LoginActivity;
import zenronex.qidiantong.cn.activity.MainActivity;
import zenronex.qidiantong.cn.activity.OpinionFankuiActivity;
import zenronex.qidiantong.cn.activity.PersonInformationActivity;
import zenronex.qidiantong.cn.activity.SettingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 我的 tab of the main screen: profile, balance, its entries and the expiry gate. */
public class MineTabTest extends ServerTest {

    @Before
    public void signIn() {
        signedIn("token-u1", "s1");
        // As login stores it: the account's expiration, which has passed.
        prefs().edit().putString("userId", "u1").putString("expiration", "2025-06-30 00:00:00").commit();
    }

    /**
     * Returns the activity with the tab selected; the tab's loads may still be in flight when it
     * returns.
     */
    static MainActivity mineTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.rb_mine).performClick();
        return activity;
    }

    static void waitForText(final Activity activity, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView view = (TextView) activity.findViewById(id);
                // A missing view counts as not ready rather than failing the poll.
                return view != null && text.equals(view.getText().toString());
            }
        });
    }

    static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Gives null when nothing was started, which the gated-entry test relies on to prove a
        // dialog replaced the navigation.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void showsProfileAndBalance() throws Exception {
        MainActivity activity = mineTab();
        waitForText(activity, R.id.tv_dianming, "好味餐饮人民广场店");
        waitForText(activity, R.id.tv_account_money, "500.00");
        assertEquals("职位:店长", ((TextView) activity.findViewById(R.id.tv_zhiwu)).getText().toString());
        // The date shown is the expiration that signIn stored in the preferences, after a label.
        assertEquals("账户有效期至：2025-06-30 00:00:00", ((TextView) activity.findViewById(R.id.tv_youxiaoqi)).getText().toString());
    }

    @Test
    public void merchantLevelUserShowsMerchantAndItsExpiry() throws Exception {
        // Replaces the sign-in with user u2 and an empty second argument, for which the tab shows
        // the merchant name and a different position title.
        signedIn("token-u2", "");
        prefs().edit().putString("userId", "u2").commit();
        MainActivity activity = mineTab();
        waitForText(activity, R.id.tv_dianming, "好味餐饮");
        waitForText(activity, R.id.tv_account_money, "80.00");
        assertEquals("职位:董事长", ((TextView) activity.findViewById(R.id.tv_zhiwu)).getText().toString());
    }

    @Test
    public void expiredTokenReturnsToLogin() throws Exception {
        signedIn("token-gone", "s1");
        final MainActivity activity = mineTab();
        // A one-element array lets the anonymous Callable hand the class name out; next consumes
        // the intent, so it cannot be fetched again afterwards.
        final String[] started = new String[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = next(activity);
                return started[0] != null;
            }
        });
        assertEquals(LoginActivity.class.getName(), started[0]);
    }

    @Test
    public void gatedEntriesShowTheExpiredDialog() throws Exception {
        MainActivity activity = mineTab();
        // Runs pending main-looper tasks before the entries are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[]{R.id.ll_my_money, R.id.ll_my_collect, R.id.ll_my_baoming, R.id.ll_my_account, R.id.ll_my_message}) {
            activity.findViewById(id).performClick();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("温馨提示", shadowOf(dialog).getTitle().toString());
            // No screen may start while the dialog is up, because the expired gate stands in for
            // the navigation.
            assertNull(next(activity));
            // Answers this dialog with its positive button before the next entry is tried.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Opens the dialog again from the money entry to try its other button, which must start a
        // dial intent.
        activity.findViewById(R.id.ll_my_money).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the main looper so the intent started by the negative button is recorded before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void ungatedEntriesOpenTheirScreens() throws Exception {
        MainActivity activity = mineTab();
        shadowOf(Looper.getMainLooper()).idle();
        int[] ids = {R.id.iv_setting, R.id.ll_mine, R.id.ll_my_bank, R.id.ll_opinion_fankui, R.id.ll_guanyu_women};
        Class<?>[] screens = {SettingActivity.class, PersonInformationActivity.class, BankListsActivity.class,
                OpinionFankuiActivity.class, GuanYuActivity.class};
        // ids and screens are parallel arrays; each click must start the screen at the same index.
        for (int i = 0; i < ids.length; i++) {
            activity.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), next(activity));
        }
    }
}
