package zenronex.qidiantong.cn.login;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.ServerTest;
import zenronex.qidiantong.cn.activity.LoginActivity;
import zenronex.qidiantong.cn.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends ServerTest {

    static LoginActivity typeLogin(String name, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_input_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_input_passwordss)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    /** Runs the main looper until the screen has started another one, and returns that. */
    static Intent next(final LoginActivity activity) throws Exception {
        final ShadowActivity shadow = shadowOf(activity);
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadow.getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    @Test
    public void approvedMerchantReachesMainScreen() throws Exception {
        LoginActivity activity = typeLogin("13800000001", "123456");
        assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
        assertEquals("token-u1", prefs().getString("accesstoken", ""));
        assertEquals("1", prefs().getString("flaglogin", ""));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() throws Exception {
        LoginActivity activity = typeLogin("13800000001", "654321");
        waitForToast("密码错误");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
