/*
 * Tests the lecturer's side: setting an exam, creating a course, and the live room
 * LectureCourseActivity, joined by a listener through ListenCourseActivity. The room tests use
 * course 102 and call signIn to switch between u1 and u2 while both screens stay open. Room
 * messages are read through board(), and a listener's mic state through micOf on the lecturer's
 * user list.
 */
package zenronex.qidiantong.cn.school;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.bairuitech.anychat.AnyChatCoreSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.activity.GongkaikeActivity;
import zenronex.qidiantong.cn.activity.KaoJuanActivity;
import zenronex.qidiantong.cn.activity.KaoJuanSetttingActivity;
import zenronex.qidiantong.cn.activity.KeChengIntroduceActivity;
import zenronex.qidiantong.cn.activity.KeChengSettingsActivity;
import zenronex.qidiantong.cn.activity.LectureCourseActivity;
import zenronex.qidiantong.cn.activity.ListenCourseActivity;
import zenronex.qidiantong.cn.activity.MyZhujiangActivity;
import zenronex.qidiantong.cn.bean.OnLineUserBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lecturer sets the exam, creates a course and runs the live room. */
public class LecturerTest extends SchoolTest {

    @Test
    public void setTheExamThenThePageShowsItSet() throws Exception {
        signIn("u1");
        grantRoomPermissions();
        KeChengIntroduceActivity page = course("105");
        // Course 105 has no exam yet, so entering the live room is refused until one is saved.
        waitFor(() -> shown(page, R.id.tv_kaojuan_set) && text(page, R.id.tv_kaojuan_set).equals("设置考卷"));
        page.findViewById(R.id.tv_jinru_zhibo).performClick();
        waitForToast("请设置完考卷后进入课程");

        page.findViewById(R.id.tv_kaojuan_set).performClick();
        Intent intent = started(KaoJuanSetttingActivity.class);
        assertEquals("105", intent.getStringExtra("courseid"));
        KaoJuanSetttingActivity setting = start(KaoJuanSetttingActivity.class, intent);
        setting.findViewById(R.id.btn_kaojuan_save).performClick();
        // An empty form is refused at question 1 first.
        waitForToast("请填写第1题的题目、四个选项和正确答案");

        LinearLayout questions = setting.findViewById(R.id.ll_kaoti_setting);
        int[] answers = {R.id.et_kaoti_answer_a, R.id.et_kaoti_answer_b, R.id.et_kaoti_answer_c, R.id.et_kaoti_answer_d};
        // Each question block under ll_kaoti_setting is filled, however many there are: question i
        // gets 问题i, options 选项0 to 选项3, and B as correct.
        for (int i = 0; i < questions.getChildCount(); i++) {
            View question = questions.getChildAt(i);
            ((EditText) question.findViewById(R.id.et_kaoti_question)).setText("问题" + i);
            for (int a = 0; a < 4; a++) {
                ((EditText) question.findViewById(answers[a])).setText("选项" + a);
            }
            question.findViewById(R.id.rb_kaoti_correct_b).performClick();
        }
        setting.findViewById(R.id.btn_kaojuan_save).performClick();
        waitForToast("考卷设置成功");
        assertTrue(setting.isFinishing());
        KeChengIntroduceActivity again = course("105");
        waitFor(() -> text(again, R.id.tv_kaojuan_set).equals("考卷已设完"));
    }

    @Test
    public void createACourseThatListsInTheHallAndInMyLectures() throws Exception {
        signIn("u2");
        KeChengSettingsActivity refused = start(KeChengSettingsActivity.class, new Intent());
        // u2 is refused; the form is then filled as u1.
        refused.findViewById(R.id.btn_course_save).performClick();
        waitForToast("您还不是讲师，不能开设课程");

        signIn("u1");
        KeChengSettingsActivity settings = start(KeChengSettingsActivity.class, new Intent());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 12 * 3600 * 1000 = 43200000 ms, so the course starts 12 hours from now and ends 7200000
        // ms, two hours, later.
        long day = 12 * 3600 * 1000L;
        ((EditText) settings.findViewById(R.id.et_course_title)).setText("开店第一课");
        ((EditText) settings.findViewById(R.id.et_course_desc)).setText("新店开业前的准备");
        settings.findViewById(R.id.rb_course_public).performClick();
        ((EditText) settings.findViewById(R.id.et_course_price)).setText("0");
        ((EditText) settings.findViewById(R.id.et_course_start)).setText(format.format(new Date(System.currentTimeMillis() + day)));
        ((EditText) settings.findViewById(R.id.et_course_end)).setText(format.format(new Date(System.currentTimeMillis() + day + 7200000)));
        settings.findViewById(R.id.btn_course_save).performClick();
        waitForToast("课程创建成功");

        GongkaikeActivity hall = start(GongkaikeActivity.class, new Intent().putExtra("course_flag", "gongkaike"));
        ListView featured = ((PullToRefreshListView) hall.findViewById(R.id.lv_gongkaike)).getRefreshableView();
        // The public hall now lists 3 with the new course first, and u1's lectures 7, one more
        // each than HallTest finds.
        waitFor(() -> count(featured) == 3);
        assertEquals("开店第一课", text(row(featured, 0), R.id.tv_kecheng_introduce));
        MyZhujiangActivity mine = start(MyZhujiangActivity.class, new Intent());
        waitFor(() -> count(((PullToRefreshListView) mine.findViewById(R.id.lv_mine_kecheng)).getRefreshableView()) == 7);
    }

    @Test
    public void startLecturingThenLockAndUnlockTheRoom() throws Exception {
        LectureCourseActivity room = lecturerEnters("102");
        assertEquals("会员营销实战", text(room, R.id.tv_listencourse_text));
        assertTrue(board(room, "张店长进入课程房间"));
        assertEquals("锁定", text(room, R.id.btn_lock_course));
        room.findViewById(R.id.btn_lock_course).performClick();
        waitFor(() -> text(room, R.id.btn_lock_course).equals("解锁"));

        // As u2 the locked room is refused from the course page; u1 then unlocks it, and a
        // listener can enter.
        signIn("u2");
        KeChengIntroduceActivity page = course("102");
        page.findViewById(R.id.tv_jinru_zhibo).performClick();
        waitForToast("课程已被锁定，您无法进入");

        signIn("u1");
        room.findViewById(R.id.btn_lock_course).performClick();
        waitFor(() -> text(room, R.id.btn_lock_course).equals("锁定"));
        listenerEnters("102");
    }

    private static View micOf(LectureCourseActivity room, String name) {
        // Finds the name among the OnLineUserBean items and builds a new row for it, failing if
        // absent; each call builds a fresh row, so labels are read again after every change.
        ListView users = room.findViewById(R.id.lv_all_listeners);
        for (int i = 0; i < users.getAdapter().getCount(); i++) {
            if (((OnLineUserBean) users.getAdapter().getItem(i)).getUserName().equals(name)) {
                return users.getAdapter().getView(i, null, users).findViewById(R.id.tv_online_user_mic);
            }
        }
        throw new AssertionError("no " + name + " in the room");
    }

    @Test
    public void giveAndTakeAListenersMic() throws Exception {
        LectureCourseActivity room = lecturerEnters("102");
        ListenCourseActivity listener = listenerEnters("102");
        listener.findViewById(R.id.btn_applySpeak).performClick();
        waitFor(() -> board(room, "李总申请转麦"));

        room.findViewById(R.id.iv_all_listeners).performClick();
        assertTrue(shown(room, R.id.layout_all_users));
        View mic = micOf(room, "李总");
        assertEquals("申请发言，点击转麦", ((TextView) mic).getText().toString());
        // Clicking the request label gives the mic, and the listener gets a cancel button;
        // clicking the speaking label takes it back.
        mic.performClick();
        waitFor(() -> shown(listener, R.id.btn_cancelSpeak) && board(listener, "已上麦，可以开始讲话了！"));

        View speaking = micOf(room, "李总");
        assertEquals("发言中，点击下麦", ((TextView) speaking).getText().toString());
        speaking.performClick();
        waitFor(() -> shown(listener, R.id.btn_applySpeak) && board(listener, "已下麦"));
    }

    @Test
    public void finishTheCourseAndTheListenersExamOpens() throws Exception {
        LectureCourseActivity room = lecturerEnters("102");
        ListenCourseActivity listener = listenerEnters("102");
        signIn("u1");
        room.findViewById(R.id.tv_finish_course).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Ending needs the confirm dialog's positive button; the room finishes and the hall opens.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(room::isFinishing);
        started(GongkaikeActivity.class);

        // The listener's dialog differs from the confirm dialog, so the test waits for the latest
        // dialog to change.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        AlertDialog finished = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("课程已经结束，请答题！", shadowOf(finished).getMessage().toString());
        finished.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("102", started(KaoJuanActivity.class).getStringExtra("courseid"));
        assertTrue(listener.isFinishing());
    }

    @Test
    public void aChatCommandWithNoTextShowsAnEmptyLine() throws Exception {
        LectureCourseActivity room = lecturerEnters("102");
        ListenCourseActivity listener = listenerEnters("102");
        // The listener sends a command with no text, and the lecturer's board shows only 李总：.
        AnyChatCoreSDK.getInstance(listener).SendTextMessage(-1, 0, "COM_MSG_ATINQDT_");
        waitFor(() -> board(room, "李总："));
    }
}
