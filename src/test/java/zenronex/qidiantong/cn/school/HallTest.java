/*
 * Tests the course hall, GongkaikeActivity, and what it opens: all courses, closed courses and the
 * user's own lectures. The lists sit inside PullToRefreshListView, so list() unwraps the inner
 * ListView before rows are counted or clicked. Screens the hall opens are captured with
 * started(...) and launched with that same intent.
 */
package zenronex.qidiantong.cn.school;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.activity.CourseAllActivity;
import zenronex.qidiantong.cn.activity.CourseClosedActivity;
import zenronex.qidiantong.cn.activity.GongkaikeActivity;
import zenronex.qidiantong.cn.activity.KeChengIntroduceActivity;
import zenronex.qidiantong.cn.activity.KeChengSettingsActivity;
import zenronex.qidiantong.cn.activity.ListenCourseActivity;
import zenronex.qidiantong.cn.activity.LoginActivity;
import zenronex.qidiantong.cn.activity.MyZhujiangActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The course hall, all courses, closed courses and my lectures. */
public class HallTest extends SchoolTest {

    private static ListView list(android.app.Activity screen, int id) {
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    /** Drags the list up at its end, as a finger does to load the next page. */
    private static void pullUp(PullToRefreshListView list) {
        ListView rows = list.getRefreshableView();
        // Selecting the last row puts the list at its end, and idling lays it out; the down at y
        // 300 and the up at y 100, 50 ms apart, drag up 200 pixels.
        rows.setSelection(rows.getCount() - 1);
        waitForLayout();
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 100, 0));
    }

    private static void waitForLayout() {
        // Runs each main-looper task already due, pending layout included, without moving the
        // clock.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void hallShowsFeaturedAndLiveCoursesByTabWithSearchAndPaging() throws Exception {
        signIn("u2");
        GongkaikeActivity hall = start(GongkaikeActivity.class, new Intent().putExtra("course_flag", "sike"));
        ListView featured = list(hall, R.id.lv_gongkaike);
        ListView live = hall.findViewById(R.id.lv_video);
        // With course_flag sike, featured loads a first page of 10 and live loads 2; pulling up
        // adds the last 2, for 12.
        waitFor(() -> count(featured) == 10 && count(live) == 2);
        assertEquals("会员营销实战", text(row(live, 0), R.id.tv_kecheng_introduce));
        assertFalse(shown(hall, R.id.ll_jiangke));

        pullUp((PullToRefreshListView) hall.findViewById(R.id.lv_gongkaike));
        waitFor(() -> count(featured) == 12);

        // The public tab reloads both lists to 2 public courses and no live ones.
        hall.findViewById(R.id.rd_gongkaike).performClick();
        waitFor(() -> count(featured) == 2 && count(live) == 0);
        assertEquals("公开课", text(row(featured, 0), R.id.tv_kecheng_state1));
        assertEquals(View.VISIBLE, row(featured, 0).findViewById(R.id.tv_kecheng_state1).getVisibility());

        ((EditText) hall.findViewById(R.id.et_search_kecheng)).setText("连锁");
        // 连锁 leaves one course at 199.00, and clicking it sends id 104 to the course page.
        waitFor(() -> count(featured) == 1);
        assertEquals("连锁经营之道", text(row(featured, 0), R.id.tv_kecheng_introduce));
        assertEquals("199.00", text(row(featured, 0), R.id.tv_kecheng_price));

        featured.performItemClick(null, 1, 0);
        Intent page = started(KeChengIntroduceActivity.class);
        assertEquals("104", page.getStringExtra("id"));

        ((EditText) hall.findViewById(R.id.et_search_kecheng)).setText("");
        hall.findViewById(R.id.rd_pinpai_sike).performClick();
        waitFor(() -> count(live) == 2);
        // Permissions are granted before the live row is clicked; the room receives 108 and the
        // title under the keys coureseid and courseTitle.
        grantRoomPermissions();
        live.performItemClick(null, 1, 0);
        Intent room = started(ListenCourseActivity.class);
        assertEquals("108", room.getStringExtra("coureseid"));
        assertEquals("门店选址", room.getStringExtra("courseTitle"));
    }

    @Test
    public void allAndClosedCoursesOpenFromTheHall() throws Exception {
        signIn("u2");
        GongkaikeActivity hall = start(GongkaikeActivity.class, new Intent());
        // tv_my_zhujiangs, with the trailing s, opens all courses; tv_my_zhujiang opens my
        // lectures.
        hall.findViewById(R.id.tv_my_zhujiangs).performClick();
        CourseAllActivity all = start(CourseAllActivity.class, started(CourseAllActivity.class));
        ListView allRows = list(all, R.id.lv_item_course);
        waitFor(() -> count(allRows) == 10);
        assertEquals("已结束", text(row(allRows, 0), R.id.tv_video_state));
        allRows.performItemClick(null, 1, 0);
        // The toast is checked at once, with no wait after the click.
        assertTrue(ShadowToast.showedToast("课程已经结束"));
        ((EditText) all.findViewById(R.id.et_search_kecheng)).setText("门店");
        waitFor(() -> count(allRows) == 3);

        hall.findViewById(R.id.btn_course_close).performClick();
        CourseClosedActivity closed = start(CourseClosedActivity.class, started(CourseClosedActivity.class));
        ListView closedRows = list(closed, R.id.lv_item_course);
        waitFor(() -> count(closedRows) == 2);
        assertEquals("老店新开", text(row(closedRows, 0), R.id.tv_kecheng_introduce));
        assertEquals(View.VISIBLE, row(closedRows, 1).findViewById(R.id.tv_video_state).getVisibility());
    }

    @Test
    public void myLecturesOpenFromTheHallListDeleteModeAndDelete() throws Exception {
        signIn("u1");
        GongkaikeActivity hall = start(GongkaikeActivity.class, new Intent().putExtra("course_flag", "sike"));
        hall.findViewById(R.id.tv_my_zhujiang).performClick();
        MyZhujiangActivity mine = start(MyZhujiangActivity.class, started(MyZhujiangActivity.class));
        ListView rows = list(mine, R.id.lv_mine_kecheng);
        waitFor(() -> count(rows) == 6);
        assertEquals(View.GONE, row(rows, 2).findViewById(R.id.ll_delete).getVisibility());

        // The long-press listener is called directly, with a null view, to enter delete mode.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 0);
        View lecture = row(rows, 1);
        assertEquals("会员营销实战", text(lecture, R.id.tv_kecheng_introduce));
        lecture.findViewById(R.id.ll_delete).performClick();
        // Lecture 1 has enrolled learners and is kept; lecture 2 is deleted, leaving 5 rows, and
        // the row now at 2 has its delete control hidden.
        waitForToast("课程已有学员报名，不能删除");

        View unsold = row(rows, 2);
        assertEquals("数据化管理", text(unsold, R.id.tv_kecheng_introduce));
        unsold.findViewById(R.id.ll_delete).performClick();
        waitFor(() -> count(rows) == 5 && row(rows, 2).findViewById(R.id.ll_delete).getVisibility() == View.GONE);

        // A fresh screen reloads 5 rows without the deleted title, so the delete reached the
        // server.
        MyZhujiangActivity again = start(MyZhujiangActivity.class, new Intent());
        ListView reloaded = list(again, R.id.lv_mine_kecheng);
        waitFor(() -> count(reloaded) == 5);
        assertFalse(text(row(reloaded, 2), R.id.tv_kecheng_introduce).equals("数据化管理"));

        mine.findViewById(R.id.tv_start_kechengss).performClick();
        started(KeChengSettingsActivity.class);
    }

    /** Types two search keys before either answer is in: only the last key's rows are shown. */
    private static void searchTwice(android.app.Activity screen, int list, String first, String second, int rows) throws Exception {
        // The first wait comes before any typing, so the two keys are set back to back.
        waitForAnswers();
        ((EditText) screen.findViewById(R.id.et_search_kecheng)).setText(first);
        ((EditText) screen.findViewById(R.id.et_search_kecheng)).setText(second);
        waitForAnswers();
        // 门 then 门店 gives 3 rows and 连 then 连锁 gives 1, the same counts as the single-key
        // searches.
        assertEquals(rows, count(list(screen, list)));
    }

    @Test
    public void allCoursesShowOnlyTheLastSearchKeysRows() throws Exception {
        signIn("u2");
        searchTwice(start(CourseAllActivity.class, new Intent()), R.id.lv_item_course, "门", "门店", 3);
    }

    @Test
    public void theHallShowsOnlyTheLastSearchKeysRows() throws Exception {
        signIn("u2");
        GongkaikeActivity hall = start(GongkaikeActivity.class, new Intent().putExtra("course_flag", "gongkaike"));
        searchTwice(hall, R.id.lv_gongkaike, "连", "连锁", 1);
    }

    @Test
    public void unknownTokenSendsTheHallToLogin() throws Exception {
        // An unknown token is expected to send the hall to login.
        signedIn("token-none", "");
        start(GongkaikeActivity.class, new Intent());
        started(LoginActivity.class);
    }
}
