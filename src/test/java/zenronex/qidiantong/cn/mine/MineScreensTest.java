/*
 * Covers four screens reached from the account area: feedback submission, the about page, the
 * profile page and logging out from the settings. Each test seeds state through the inherited
 * helpers or the shared preferences and builds its activity with Robolectric. It then drives
 * buttons and reads views, toasts and started intents. The logout test goes on to build
 * LoginActivity from the intent that the settings screen started. That lets it check both that the
 * token is cleared and that the remembered login does not run on its own.
 */
package zenronex.qidiantong.cn.mine;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.ServerTest;
import zenronex.qidiantong.cn.activity.GuanYuActivity;
import zenronex.qidiantong.cn.activity.LoginActivity;
import zenronex.qidiantong.cn.activity.OpinionFankuiActivity;
import zenronex.qidiantong.cn.activity.PersonInformationActivity;
import zenronex.qidiantong.cn.activity.SettingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback, the about page, the profile page and signing out in the settings. */
public class MineScreensTest extends ServerTest {

    @Test
    public void feedbackIsSentButNotEmpty() throws Exception {
        signedIn("token-u1", "s1");
        OpinionFankuiActivity activity = Robolectric.buildActivity(OpinionFankuiActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_opinion)).setText("   ");
        // Input made only of spaces counts as empty, so this first commit must be refused with a
        // toast and leave the screen open.
        activity.findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        ((EditText) activity.findViewById(R.id.et_opinion)).setText("希望增加会员导出功能");
        activity.findViewById(R.id.btn_commit).performClick();
        // The success toast comes only after the request is answered, hence the wait instead of
        // reading the latest toast at once.
        waitForToast("提交成功，感谢您的反馈");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutPageShowsTheApp() {
        GuanYuActivity activity = Robolectric.buildActivity(GuanYuActivity.class).setup().get();
        assertTrue(text(activity.getWindow().getDecorView()).contains("企店通商家"));
        assertTrue(text(activity.getWindow().getDecorView()).contains("客服电话"));
    }

    /**
     * Collects the text of every TextView under view, depth first and one per line, so the asserts
     * can search the whole window without knowing which view holds a phrase.
     */
    private static String text(android.view.View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(text(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    @Test
    public void profilePageShowsTheStoredLogin() {
        prefs().edit().putString("nickname", "张店长").putString("role", "MANAGER")
                .putString("storename", "好味餐饮人民广场店").putString("username", "13800000001").commit();
        // The stored role value MANAGER is not shown verbatim; the role assertion expects its
        // display title instead.
        PersonInformationActivity activity = Robolectric.buildActivity(PersonInformationActivity.class).setup().get();
        assertEquals("张店长", ((TextView) activity.findViewById(R.id.tv_person_name)).getText().toString());
        assertEquals("店长", ((TextView) activity.findViewById(R.id.tv_person_role)).getText().toString());
        assertEquals("好味餐饮人民广场店", ((TextView) activity.findViewById(R.id.tv_person_store)).getText().toString());
        assertEquals("13800000001", ((TextView) activity.findViewById(R.id.tv_person_phone)).getText().toString());
    }

    @Test
    public void signingOutReturnsToALoginThatWaits() throws Exception {
        // A remembered login that would log in by itself.
        prefs().edit().putString("flag", "1").putString("flaglogin", "1").putString("username", "13800000001")
                .putString("password", "123456").putString("accesstoken", "token-u1").commit();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_logout).performClick();
        // The intent that the logout click started is kept and later used to build the login
        // screen exactly as it was launched.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        // The default x would come back if the key were gone, so the empty string shows that
        // logout overwrote the token rather than removing it.
        assertEquals("", prefs().getString("accesstoken", "x"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertEquals("13800000001", ((EditText) login.findViewById(R.id.et_input_name)).getText().toString());
        // An automatic login would have been sent on resume; once every answer is in, it would have moved on.
        waitForAnswers();
        // Nothing started after every answer has arrived means the remembered credentials did not
        // trigger a login.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
