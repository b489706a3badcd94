package zenronex.qidiantong.cn.members;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.concurrent.Callable;

import zenronex.qidiantong.cn.ServerTest;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the members area's screen tests: the rows of a pull-to-refresh list, pulls. */
abstract class MembersTestBase extends ServerTest {

    /** Stores what u1's login stores: business b1, store s1, token t1, admin a1. */
    static void signedInAsU1() {
        signedIn("token-u1", "s1");
        prefs().edit().putString("businesssid", "b1").putString("tokenId", "t1").putString("userId", "u1")
                .putString("adminid", "a1").commit();
    }

    /** Rows shown by the list, its header not counted. */
    static int rows(PullToRefreshListView list) {
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        return adapter == null ? 0 : adapter.getCount() - 1;
    }

    /** The text of view id in row i (from 0) of the list. */
    static String text(PullToRefreshListView list, int i, int id) {
        ListView view = list.getRefreshableView();
        View row = view.getAdapter().getView(i + 1, null, view);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void waitForRows(final PullToRefreshListView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) == count;
            }
        });
    }

    /** Drags the list up at its end: the next page. */
    static void pullUp(PullToRefreshListView list) {
        ListView view = list.getRefreshableView();
        view.setSelection(view.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 100, 0));
    }
}
