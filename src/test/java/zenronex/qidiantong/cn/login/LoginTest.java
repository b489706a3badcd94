/*
 * Covers the login screen and the screens it routes to. The account that is typed, or remembered
 * in preferences, is sent to the server, and the answer decides whether MainActivity, a
 * certification screen, the registration middle step or a toast follows. The helpers type,
 * typeLogin, next and assertOpens are shared with RegistmiddleTest. Registration and password
 * reset are checked by logging in afterwards. The back-twice test changes a static field and the
 * JVM security manager, and restores both in finally.
 */
package zenronex.qidiantong.cn.login;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.Timer;
import java.util.concurrent.Callable;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.ServerTest;
import zenronex.qidiantong.cn.activity.GetPasswordActivity;
import zenronex.qidiantong.cn.activity.LoginActivity;
import zenronex.qidiantong.cn.activity.MainActivity;
import zenronex.qidiantong.cn.activity.RegistmiddleActivity;
import zenronex.qidiantong.cn.activity.RegiststartActivity;
import zenronex.qidiantong.cn.activity.ShopRenZhengStartActivity;
import zenronex.qidiantong.cn.activity.ShopRenZhengSubmitActivity;
import zenronex.qidiantong.cn.activity.StoreRenZhengStartsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends ServerTest {

    /**
     * Sets the text directly, with no key events.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Builds a new LoginActivity on each call and returns right after the login click, so callers
     * wait for the outcome with next or waitForToast.
     */
    public static LoginActivity typeLogin(String name, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.et_input_name, name);
        type(activity, R.id.et_input_passwordss, password);
        activity.findViewById(R.id.cb_remember).performClick();
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    /** Runs the main looper until the screen has started another one, and returns that (permission requests aside). */
    public static Intent next(Activity activity) throws Exception {
        final ShadowActivity shadow = shadowOf(activity);
        // A one-element array lets the anonymous Callable hand its result out, since captured
        // locals cannot be reassigned.
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadow.getNextStartedActivity();
                // Intents without a component are discarded, so the loop stops at the first
                // explicit screen or when the queue is empty.
                while (started[0] != null && started[0].getComponent() == null) {
                    started[0] = shadow.getNextStartedActivity();
                }
                return started[0] != null;
            }
        });
        return started[0];
    }

    static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void launcherIsLoginAndRememberedAccountLogsInByItself() throws Exception {
        // The launch intent is resolved from the package manager, so this checks which activity
        // the manifest marks as launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertOpens(LoginActivity.class, launch);
        // With flag and flaglogin at "1" and saved credentials, the screen fills the name and goes
        // on to MainActivity without a click.
        prefs().edit().putString("flag", "1").putString("flaglogin", "1")
                .putString("username", "13800000001").putString("password", "123456").commit();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertEquals("13800000001", ((EditText) activity.findViewById(R.id.et_input_name)).getText().toString());
        assertOpens(MainActivity.class, next(activity));
    }

    @Test
    public void approvedMerchantRegistersWithImAndReachesMainScreen() throws Exception {
        LoginActivity activity = typeLogin("13800000001", "123456");
        assertOpens(MainActivity.class, next(activity));
        // A successful login stores the token and sets flaglogin to "1" and jpushflag to "true".
        assertEquals("token-u1", prefs().getString("accesstoken", ""));
        assertEquals("1", prefs().getString("flaglogin", ""));
        assertEquals("true", prefs().getString("jpushflag", ""));
        // the IM name it registered is stored, so the next login logs in under it
        assertTrue(prefs().getString("jpushname", "").startsWith("13800000001"));
        LoginActivity again = typeLogin("13800000001", "123456");
        assertOpens(MainActivity.class, next(again));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() throws Exception {
        LoginActivity activity = typeLogin("13800000001", "654321");
        waitForToast("密码错误");
        // Only the toast follows a wrong password; no screen is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void newMerchantCertifiesThenWaitsForReview() throws Exception {
        // This account has no store certification yet, so login opens StoreRenZhengStartsActivity
        // with the intent reused below.
        Intent certification = next(typeLogin("13800000004", "123456"));
        assertOpens(StoreRenZhengStartsActivity.class, certification);
        StoreRenZhengStartsActivity form = Robolectric.buildActivity(StoreRenZhengStartsActivity.class, certification).setup().get();
        // An empty form is refused first with the missing-name toast; after the name and license
        // are filled in, it goes on to ShopRenZhengSubmitActivity.
        form.findViewById(R.id.btn_submit).performClick();
        waitForToast("请输入负责人姓名");
        type(form, R.id.et_name, "赵四");
        type(form, R.id.et_license, "91110101MA000001");
        form.findViewById(R.id.btn_submit).performClick();
        assertOpens(ShopRenZhengSubmitActivity.class, next(form));
        // Logging in again with the same account now lands on the submit screen, so the submission
        // is kept by the server.
        assertOpens(ShopRenZhengSubmitActivity.class, next(typeLogin("13800000004", "123456")));
    }

    @Test
    public void storeStatesRouteToTheirScreens() throws Exception {
        // Two accounts whose stores are in different states open different certification screens.
        assertOpens(ShopRenZhengStartActivity.class, next(typeLogin("13800000006", "123456")));
        assertOpens(ShopRenZhengSubmitActivity.class, next(typeLogin("13800000005", "123456")));
    }

    @Test
    public void userWithoutMerchantGoesOnToRegistration() throws Exception {
        Intent intent = next(typeLogin("13800000003", "123456"));
        assertOpens(RegistmiddleActivity.class, intent);
        // The registration step receives the account's token and merchant user id as extras.
        assertEquals("token-u3", intent.getStringExtra("token"));
        assertEquals("u3", intent.getStringExtra("merchantUserId"));
    }

    @Test
    public void createdAccountLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertOpens(RegiststartActivity.class, intent);
        RegiststartActivity form = Robolectric.buildActivity(RegiststartActivity.class, intent).setup().get();
        type(form, R.id.et_phone, "13900000009");
        type(form, R.id.et_nickname, "周店长");
        type(form, R.id.et_password, "abc123");
        form.findViewById(R.id.btn_submit).performClick();
        waitForToast("注册成功，请登录");
        // The form finishes on success; clicking the same form again with the same phone then
        // yields the already-registered toast.
        assertTrue(form.isFinishing());
        assertOpens(RegistmiddleActivity.class, next(typeLogin("13900000009", "abc123")));
        form.findViewById(R.id.btn_submit).performClick();
        waitForToast("该手机号已注册");
    }

    @Test
    public void resetPasswordThenLogInWithTheNewOne() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_password).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertOpens(GetPasswordActivity.class, intent);
        GetPasswordActivity form = Robolectric.buildActivity(GetPasswordActivity.class, intent).setup().get();
        type(form, R.id.et_phone, "13800000001");
        type(form, R.id.et_password, "newpass");
        form.findViewById(R.id.btn_submit).performClick();
        waitForToast("密码已重置，请登录");
        assertOpens(MainActivity.class, next(typeLogin("13800000001", "newpass")));
        // An unknown phone is refused with "用户不存在".
        type(form, R.id.et_phone, "13700000000");
        form.findViewById(R.id.btn_submit).performClick();
        waitForToast("用户不存在");
    }

    /** LoginActivity's static "back pressed once" flag, which outlives the activity (and the test) in this JVM. */
    private static Field quitArmed() throws Exception {
        // isFinishing-independent state: isQuit is static, so it is read and written through the
        // field with a null instance.
        Field field = LoginActivity.class.getDeclaredField("isQuit");
        field.setAccessible(true);
        return field;
    }

    @Test
    public void backTwiceExitsAndForgetsTheLogin() throws Exception {
        prefs().edit().putString("flag", "1").putString("flaglogin", "1").putString("userId", "u1").commit();
        // as after a fresh start: no back press of an earlier screen counts as the first one
        quitArmed().set(null, false);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The first back press only arms the quit, so the activity keeps running.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        // The first press is forgotten by a timer after 2 s of real time; the second press below
        // comes at once, however slow the machine is, so that timer is stopped.
        Field timer = LoginActivity.class.getDeclaredField("timer");
        timer.setAccessible(true);
        ((Timer) timer.get(activity)).cancel();
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything, while checkExit turns System.exit into a
        // SecurityException carrying the status, so the test JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            fail("the app did not exit");
        } catch (SecurityException e) {
            // The message shows the app exited with status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restoring the old manager and clearing isQuit in finally keeps later tests in the
            // same JVM unaffected, even when the assertion fails.
            System.setSecurityManager(before);
            quitArmed().set(null, false);
        }
        assertTrue(activity.isFinishing());
        // The "x" defaults tell an emptied value apart from a removed one: flaglogin and userId
        // must be stored as "", and flag as "0".
        assertEquals("", prefs().getString("flaglogin", "x"));
        assertEquals("0", prefs().getString("flag", ""));
        assertEquals("", prefs().getString("userId", "x"));
    }
}
