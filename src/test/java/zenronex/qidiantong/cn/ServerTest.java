package zenronex.qidiantong.cn;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the screen tests: the backend stand-in runs on loopback with its data read afresh. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    @Before
    public void startServer() throws Exception {
        if (System.getProperty("qidiantong.server") == null) {
            // a port of this test run's own, so that runs side by side don't meet
            try (ServerSocket socket = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
                System.setProperty("qidiantong.server", "http://127.0.0.1:" + socket.getLocalPort());
            }
        }
        StubServer.start();
        StubServer.reset();
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("myuser_info", Context.MODE_PRIVATE);
    }

    /** Stores what a login of this account would store for the screens behind it. */
    protected static void signedIn(String accessToken, String storeId) {
        prefs().edit().putString("accesstoken", accessToken).putString("storeIds", storeId)
                .putString("storeId", storeId).commit();
    }

    /** Runs the main looper until the condition holds, as the stand-in server answers. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.call());
    }

    /** Waits until the given text has been toasted. */
    protected static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }
}
