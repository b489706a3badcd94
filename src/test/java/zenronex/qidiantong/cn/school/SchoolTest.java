package zenronex.qidiantong.cn.school;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.ServerTest;
import zenronex.qidiantong.cn.activity.KeChengIntroduceActivity;
import zenronex.qidiantong.cn.activity.LectureCourseActivity;
import zenronex.qidiantong.cn.activity.ListenCourseActivity;
import zenronex.qidiantong.cn.bean.MsgInCourseBean;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the business-school tests: users u1 (lecturer l1) and u2 (balance 80) of the stand-in data. */
abstract class SchoolTest extends ServerTest {

    /** Stores what a login of u1 or u2 stores. */
    static void signIn(String userId) {
        boolean lecturer = userId.equals("u1");
        signedIn("token-" + userId, lecturer ? "s1" : "");
        prefs().edit().putString("userId", userId).putString("merchantid", userId)
                .putString("nickname", lecturer ? "张店长" : "李总").putString("lecturer", lecturer ? "l1" : "").commit();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(app(), screen)).setup().get();
    }

    /**
     * The course page of a course, as the lists open it; waits for its record and details (and its
     * comments). For the course's own lecturer the record alone already shows the start button, so
     * the buttons are not enough to tell that the details (entered, collected, exam set) are in.
     */
    static KeChengIntroduceActivity course(String id) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("courseRegisters", "1");
        final KeChengIntroduceActivity page = start(KeChengIntroduceActivity.class, new Intent().putExtras(bundle));
        waitFor(() -> text(page, R.id.tv_kecheng_introduce).length() > 0
                && (shown(page, R.id.tv_liji_baoming) || shown(page, R.id.tv_jinru_zhibo)));
        waitForAnswers();
        return page;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The list's own adapter (without a pull-to-refresh header), or null before it has one. */
    static Adapter rows(ListView list) {
        Adapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    static int count(ListView list) {
        return rows(list) == null ? -1 : rows(list).getCount();
    }

    static View row(ListView list, int index) {
        return rows(list).getView(index, null, list);
    }

    /** Waits until the app starts a screen of this class, and returns its intent. */
    static Intent started(final Class<?> screen) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(app()).getNextStartedActivity();
            while (next != null && found[0] == null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                }
                next = shadowOf(app()).getNextStartedActivity();
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** u1 starts lecturing the course from its page, and its room opens. */
    static LectureCourseActivity lecturerEnters(String courseId) throws Exception {
        signIn("u1");
        grantRoomPermissions();
        KeChengIntroduceActivity page = course(courseId);
        assertEquals("开始主讲", text(page, R.id.tv_jinru_zhibo));
        page.findViewById(R.id.tv_jinru_zhibo).performClick();
        return start(LectureCourseActivity.class, started(LectureCourseActivity.class));
    }

    /** u2 enters the course from its page, and the listener's room opens. */
    static ListenCourseActivity listenerEnters(String courseId) throws Exception {
        signIn("u2");
        grantRoomPermissions();
        KeChengIntroduceActivity page = course(courseId);
        assertEquals("进入直播", text(page, R.id.tv_jinru_zhibo));
        page.findViewById(R.id.tv_jinru_zhibo).performClick();
        return start(ListenCourseActivity.class, started(ListenCourseActivity.class));
    }

    static void grantRoomPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    /** Whether a room's message board shows this text. */
    static boolean board(Activity room, String message) {
        Adapter adapter = ((ListView) room.findViewById(R.id.lv_show_msg)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (message.equals(((MsgInCourseBean) adapter.getItem(i)).getTv_msgContent())) {
                return true;
            }
        }
        return false;
    }
}
