/*
 * Robolectric tests of the listener's side of a course's live room, driving its screens through
 * the SchoolTest helpers. Each test signs in u2 (and u1 where a lecturer is needed), opens the
 * course page, presses its enter button and starts the room screen from the captured intent. Extra
 * room users are AnyChatCoreSDK sessions in the same process. Enter, leave and chat events reach
 * other screens through posts to the main looper, so checks on another screen go through waitFor.
 */
package zenronex.qidiantong.cn.school;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bairuitech.anychat.AnyChatCoreSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.activity.KeChengIntroduceActivity;
import zenronex.qidiantong.cn.activity.KeChengOpinionActivity;
import zenronex.qidiantong.cn.activity.LectureCourseActivity;
import zenronex.qidiantong.cn.activity.ListenCourseActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A listener in the live room. */
public class ListenerTest extends SchoolTest {

    @Test
    public void enterTheLiveRoomWhereTheLecturerIs() throws Exception {
        // The lecturer is already in room 102, so the listener's entry lists it and the lecturer's
        // screen gets an enter event.
        LectureCourseActivity room = lecturerEnters("102");
        ListenCourseActivity listener = listenerEnters("102");
        assertEquals("会员营销实战", text(listener, R.id.tv_listencourse_text));
        assertEquals("张店长", text(listener, R.id.tv_lecturer_name));
        assertTrue(board(listener, "李总进入课程房间"));
        // The list counts both users now in the room.
        assertEquals(2, ((ListView) listener.findViewById(R.id.lv_all_listeners)).getAdapter().getCount());
        // The lecturer's screen gets the enter event from a posted callback, so this is polled
        // rather than asserted at once.
        waitFor(() -> board(room, "李总进入课程房间"));
        assertEquals("李总", text(room, R.id.tv_listener1));
    }

    @Test
    public void chatReachesTheOtherUserOfTheRoom() throws Exception {
        LectureCourseActivity room = lecturerEnters("102");
        ListenCourseActivity listener = listenerEnters("102");
        // The discuss button must open the input layout before the text field and send button are
        // used.
        listener.findViewById(R.id.btn_discuss).performClick();
        assertTrue(shown(listener, R.id.layout_listencourse_input));
        ((EditText) listener.findViewById(R.id.et_enterTextMsg)).setText("大家好");
        listener.findViewById(R.id.btn_sendTextMsg).performClick();
        // The sender's own board shows the text at once, while the lecturer's copy arrives later
        // through a posted text-message callback.
        assertTrue(board(listener, "我说：大家好"));
        waitFor(() -> board(room, "李总：大家好"));
    }

    @Test
    public void raiseAndCancelTheHand() throws Exception {
        ListenCourseActivity listener = listenerEnters("102");
        listener.findViewById(R.id.btn_applySpeak).performClick();
        // No lecturer is in the room yet, so raising the hand is refused with a toast.
        waitForToast("讲师没有在线，举手无效！");

        LectureCourseActivity room = lecturerEnters("102");
        // The second raise waits until the listener has seen the lecturer enter; pressing earlier
        // would presumably meet the same refusal.
        waitFor(() -> board(listener, "张店长进入课程房间"));
        listener.findViewById(R.id.btn_applySpeak).performClick();
        // A raised hand swaps the apply button for the cancel button, and cancelling swaps them
        // back.
        assertTrue(board(listener, "申请讲话，等待讲师转麦..."));
        assertTrue(shown(listener, R.id.btn_cancelApply));
        waitFor(() -> board(room, "李总申请转麦"));

        listener.findViewById(R.id.btn_cancelApply).performClick();
        assertTrue(board(listener, "已取消讲话申请"));
        assertTrue(shown(listener, R.id.btn_applySpeak));
        waitFor(() -> board(room, "李总取消转麦申请"));
    }

    @Test
    public void rewardTheLecturerFromTheBalance() throws Exception {
        LectureCourseActivity room = lecturerEnters("102");
        ListenCourseActivity listener = listenerEnters("102");
        listener.findViewById(R.id.btn_give_gift).performClick();
        assertTrue(shown(listener, R.id.layout_dashang_inner));
        // Opening the amount dialog without choosing a preset leaves it empty, so confirming only
        // toasts.
        listener.findViewById(R.id.tv_other_money).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_dashang).performClick();
        waitForToast("请选择或输入打赏金额");

        // A preset amount opens the dialog with that amount already filled in.
        listener.findViewById(R.id.btn_money_eighteen).performClick();
        AlertDialog eighteen = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("18", ((EditText) eighteen.findViewById(R.id.et_moneys)).getText().toString());
        eighteen.findViewById(R.id.btn_dashang).performClick();
        // u2 starts with a balance of 80, so 18 is paid, leaving 62, and the reward panel closes.
        waitFor(() -> board(listener, "打赏了讲师18元") && !shown(listener, R.id.layout_dashang_inner));
        waitFor(() -> board(room, "李总打赏讲师18元"));

        listener.findViewById(R.id.btn_give_gift).performClick();
        listener.findViewById(R.id.btn_money_sixty_six).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_dashang).performClick();
        // 66 is more than the 62 left, so the payment is refused and no reward line is added.
        waitForToast("余额不足，请先充值");
        assertFalse(board(listener, "打赏了讲师66元"));
    }

    @Test
    public void feedbackOnTheCourseReachesItsComments() throws Exception {
        ListenCourseActivity listener = listenerEnters("102");
        listener.findViewById(R.id.btn_feedback).performClick();
        // started drains the recorded started intents until one for the opinion screen appears,
        // and that intent must carry the course id.
        Intent intent = started(KeChengOpinionActivity.class);
        assertEquals("102", intent.getStringExtra("courseid"));
        // Robolectric only records the intent, so the screen is built from it here.
        KeChengOpinionActivity opinion = start(KeChengOpinionActivity.class, intent);
        opinion.findViewById(R.id.btn_opinion_submit).performClick();
        waitForToast("请填写反馈内容");
        ((EditText) opinion.findViewById(R.id.et_opinion)).setText("讲得很清楚");
        opinion.findViewById(R.id.btn_opinion_submit).performClick();
        waitForToast("感谢您的反馈");
        // A successful submit finishes the opinion screen.
        assertTrue(opinion.isFinishing());

        // A freshly opened course page must show the new comment, its author and the count 1.
        KeChengIntroduceActivity page = course("102");
        waitFor(() -> text(page, R.id.tv_communication_number).equals("学员评论（1）"));
        assertEquals("讲得很清楚", text(page, R.id.tv_pinglun_content));
        assertEquals("李总", text(page, R.id.tv_pinglun_name));
    }

    /** Another user of the app, logged in under this AnyChat name, enters course 102's room. */
    private static AnyChatCoreSDK otherUserEnters(String name) {
        // The ContextWrapper is a new owner that is not an Activity, so getInstance never matches
        // it to an existing session and always makes a separate user.
        AnyChatCoreSDK other = AnyChatCoreSDK.getInstance(new ContextWrapper(app()));
        other.Login(name, "");
        other.EnterRoom(102, "");
        return other;
    }

    @Test
    public void whenAShownListenerLeavesTheLaterOnesMoveUp() throws Exception {
        ListenCourseActivity listener = listenerEnters("102");
        otherUserEnters("u3_ATINQDT_王五");
        AnyChatCoreSDK second = otherUserEnters("u4_ATINQDT_赵六");
        otherUserEnters("u5_ATINQDT_孙七");
        // With the listener in the first frame, the three later users fill frames two to four in
        // the order they entered.
        waitFor(() -> text(listener, R.id.tv_listener4).equals("孙七"));
        assertEquals("赵六", text(listener, R.id.tv_listener3));
        // The argument is ignored and the session leaves its current room, which posts a leave
        // event to the others.
        second.LeaveRoom(-1);
        waitFor(() -> board(listener, "赵六离开课程房间"));
        assertEquals("王五", text(listener, R.id.tv_listener2));
        assertEquals("孙七", text(listener, R.id.tv_listener3));
        // The later users move up one frame, and the last frame is emptied.
        assertEquals("", text(listener, R.id.tv_listener4));
        otherUserEnters("u6_ATINQDT_周八");
        waitFor(() -> board(listener, "周八进入课程房间"));
        assertEquals("孙七", text(listener, R.id.tv_listener3));
        // A newcomer takes the freed last frame.
        assertEquals("周八", text(listener, R.id.tv_listener4));
    }

    /** The stand-in numbers users as they log in, so 赵六 has the higher id. */
    @Test
    public void usersInTheRoomTakeTheFramesInTheirOrderHigherIdFirst() throws Exception {
        otherUserEnters("u3_ATINQDT_王五");
        otherUserEnters("u4_ATINQDT_赵六");
        // Login ids ascend from 1001 in login order, so 赵六 gets 1002 and takes frame two ahead of
        // 王五.
        ListenCourseActivity listener = listenerEnters("102");
        assertEquals("赵六", text(listener, R.id.tv_listener2));
        assertEquals("王五", text(listener, R.id.tv_listener3));
    }

    @Test
    public void listenerFramesKeepTheVideosAspect() throws Exception {
        signIn("u2");
        grantRoomPermissions();
        course("102").findViewById(R.id.tv_jinru_zhibo).performClick();
        Intent room = started(ListenCourseActivity.class);
        // The options are set after the intent is captured but before the room screen is built, so
        // its setup reads 320 and 240.
        AnyChatCoreSDK.SetSDKOptionInt(38, 320);
        AnyChatCoreSDK.SetSDKOptionInt(39, 240);
        ListenCourseActivity listener = start(ListenCourseActivity.class, room);
        int width = listener.getResources().getDisplayMetrics().widthPixels;
        // For example, a 480-pixel-wide display gives 480 / 5 = 96, times 320 / 240 = 128 for the
        // frame height.
        assertEquals((int) (width / 5f * 320 / 240), listener.findViewById(R.id.layout_listener).getLayoutParams().height);
    }
}
