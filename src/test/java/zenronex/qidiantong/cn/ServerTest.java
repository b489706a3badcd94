package zenronex.qidiantong.cn;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import cn.jpush.im.android.api.JMessageClient;
import stubserver.StubServer;
import zenronex.qidiantong.cn.application.MyApplication;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the screen tests: the backend stand-in runs on loopback with its data read afresh. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    /** Requests of this test's application that the screens have sent and whose answers are not yet handled. */
    private static final AtomicInteger inFlight = new AtomicInteger();
    private static RequestQueue queue;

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
        resetIm();
        inFlight.set(0);
        queue = ((MyApplication) RuntimeEnvironment.getApplication()).getRequestQueue();
        queue.addRequestEventListener(new RequestQueue.RequestEventListener() {
            @Override
            public void onRequestEvent(Request<?> request, int event) {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    inFlight.incrementAndGet();
                } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    inFlight.decrementAndGet();
                }
            }
        });
    }

    /**
     * The IM stand-in keeps its users, the logged-in one and the conversations for the whole JVM;
     * as the server data, they start afresh for each test (a login registers a random name with it,
     * which must not meet one registered by an earlier test).
     */
    private static void resetIm() throws Exception {
        synchronized (JMessageClient.class) {
            for (String name : new String[]{"passwords", "users", "conversations"}) {
                Field field = JMessageClient.class.getDeclaredField(name);
                field.setAccessible(true);
                ((Map<?, ?>) field.get(null)).clear();
            }
            Field me = JMessageClient.class.getDeclaredField("myInfo");
            me.setAccessible(true);
            me.set(null, null);
        }
    }

    /**
     * Lets every answer of this test arrive and be handled before the next test starts: a late
     * answer would otherwise run in the next test's main looper, and a late write would reach the
     * stand-in after the next test has reset its data.
     */
    @After
    public void letAnswersArrive() throws Exception {
        try {
            waitForAnswers();
        } finally {
            queue.stop();
        }
    }

    /**
     * Runs the main looper until every request the screens have sent so far has been answered and
     * its answer handled (an answer that sends a new request counts until that one is answered too).
     */
    protected static void waitForAnswers() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return inFlight.get() == 0;
            }
        });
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
