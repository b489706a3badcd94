/*
 * Drives the leads screen under Robolectric. Each test signs in through ServerTest's signedIn,
 * builds LianSuoActivity, and then waits for the list to reach a known row count after each
 * change. Province and city spinners, the two date labels and pull-up paging all reload the list,
 * so every step is checked as a row count that must be reached. The static helpers waitForRows and
 * pullUp are also used by VoiceGetDataActivityTest, and pickDate turns the wheel dialog behind a
 * date label.
 */
package zenronex.qidiantong.cn.leads;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.ServerTest;
import zenronex.qidiantong.cn.activity.LianSuoActivity;
import zenronex.qidiantong.cn.activity.LoginActivity;
import zenronex.qidiantong.cn.activity.VoiceGetDataActivity;
import zenronex.qidiantong.cn.datepick.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LianSuoActivityTest extends ServerTest {

    @Test
    public void leadsLoadByProvinceCityAndDateRangeAndPage() throws Exception {
        // The sign-in has to come before the activity is built, because the first page is awaited
        // straight after setup.
        signedIn("token-u1", "s1");
        LianSuoActivity activity = Robolectric.buildActivity(LianSuoActivity.class).setup().get();
        final Spinner province = (Spinner) activity.findViewById(R.id.sp_province);
        final Spinner city = (Spinner) activity.findViewById(R.id.sp_city);
        final PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.lv_data);

        // Provinces, then (for "选择省") no cities; the leads of yesterday to today, first page.
        waitForRows(list, 10);
        // Four provinces with the one picked later at index 3, while the city spinner holds a
        // single entry until a province is chosen.
        assertEquals(4, province.getCount());
        assertEquals("广东省", province.getItemAtPosition(3));
        assertEquals(1, city.getCount());
        // 13 rows after one pull-up means a first page of 10 plus a second page of 3 for the
        // default date range.
        pullUp(list);
        waitForRows(list, 13);

        // A province brings its cities (and the list anew at page 1); a city narrows the leads.
        province.setSelection(3, false);
        // Both conditions are awaited together: the cities arrive, and the list is reloaded back
        // to page 1 (10 rows) rather than keeping the 13 from paging.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return city.getCount() == 4 && rows(list) == 10;
            }
        });
        assertEquals("广州市", city.getItemAtPosition(1));
        city.setSelection(1, false);
        waitForRows(list, 7);

        // An end of yesterday noon narrows them; a start three days back adds an older one.
        Calendar day = Calendar.getInstance();
        // Yesterday at 12:00 becomes the end label, tv_date2, which narrows the city's 7 leads to
        // 5.
        day.add(Calendar.DAY_OF_MONTH, -1);
        pickDate(activity, R.id.tv_date2, day, 12);
        waitForRows(list, 5);
        // With the minute wheel at 0, the label reads the date plus " 12:00:00".
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " 12:00:00",
                ((TextView) activity.findViewById(R.id.tv_date2)).getText().toString());
        // This moves day from yesterday to three days back (−1 then −2), which becomes the start
        // label, tv_date1.
        day.add(Calendar.DAY_OF_MONTH, -2);
        pickDate(activity, R.id.tv_date1, day, 0);
        waitForRows(list, 6);

        // A row's recording link opens the recording dialog; the header link opens obtained leads.
        ListView lv = list.getRefreshableView();
        // A fresh row view is built straight from the adapter, and the click goes to its recording
        // link rather than to the row.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_voice).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().contains("录音详情"));
        activity.findViewById(R.id.tv_yiling_data).performClick();
        assertEquals(VoiceGetDataActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newStartAfterPagingShowsTheFirstPage() throws Exception {
        signedIn("token-u1", "s1");
        LianSuoActivity activity = Robolectric.buildActivity(LianSuoActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.lv_data);
        waitForRows(list, 10);
        pullUp(list);
        waitForRows(list, 13);
        // A start three days back: 14 leads, of which the first page.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -3);
        pickDate(activity, R.id.tv_date1, day, 0);
        waitForAnswers();
        waitForRows(list, 10);
    }

    @Test
    public void expiredTokenGoesToLogin() throws Exception {
        // "token-none" is an access token the server refuses, so the screen is expected to send
        // the user to LoginActivity.
        signedIn("token-none", "s1");
        final LianSuoActivity activity = Robolectric.buildActivity(LianSuoActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity
                // below still returns it.
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Counts data rows only: header views are subtracted, and 0 is returned before any adapter is
     * set.
     */
    private static int rows(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        return lv.getAdapter() == null ? 0 : lv.getCount() - lv.getHeaderViewsCount();
    }

    /**
     * The assert after the wait reports the expected and actual counts if the wait ends without a
     * match.
     */
    static void waitForRows(final PullToRefreshListView list, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) == n;
            }
        });
        assertEquals(n, rows(list));
    }

    /** Drags the list up at its end, as a user loading the next page. */
    static void pullUp(PullToRefreshListView list) throws Exception {
        final ListView lv = list.getRefreshableView();
        // The list is scrolled to its last row, and the gesture waits until the list cannot scroll
        // further down, so the drag starts at the list's end.
        lv.setSelection(lv.getCount() - 1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !lv.canScrollVertically(1);
            }
        });
        long t = SystemClock.uptimeMillis();
        // A DOWN at y=300 followed by an UP at y=100 is a 200-pixel upward drag with no MOVE
        // events in between.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 100, 0));
    }

    /** Opens the date picker of a date label, turns its wheels to that day at hour:00, confirms. */
    private static void pickDate(LianSuoActivity activity, int label, Calendar day, int hour) {
        activity.findViewById(label).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        WheelView year = (WheelView) dialog.findViewById(R.id.year);
        // The year wheel moves by the target year minus this year, counted from its current item;
        // e.g. on January 2, three days back gives an offset of −1.
        year.setCurrentItem(year.getCurrentItem() + day.get(Calendar.YEAR) - Calendar.getInstance().get(Calendar.YEAR));
        ((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(day.get(Calendar.MONTH));
        ((WheelView) dialog.findViewById(R.id.day)).setCurrentItem(day.get(Calendar.DAY_OF_MONTH) - 1);
        ((WheelView) dialog.findViewById(R.id.hour)).setCurrentItem(hour);
        ((WheelView) dialog.findViewById(R.id.min)).setCurrentItem(0);
        // Confirming writes the label; the tests then expect the list to reload with the new
        // range.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
