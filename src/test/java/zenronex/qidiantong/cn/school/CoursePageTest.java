/*
 * Drives the course page, KeChengIntroduceActivity, with every test signed in as u2. The tests
 * read its details and comments, then collect, register, buy, refund and share. Each test opens a
 * page with course(id), waits on a view, a log tag or a toast, and acts through performClick. A
 * change that must reach the server is checked by opening a fresh page for the same id, not by
 * reading the page that made the change.
 */
package zenronex.qidiantong.cn.school;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.activity.ChongZhiActivity;
import zenronex.qidiantong.cn.activity.KeChengIntroduceActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The course page. */
public class CoursePageTest extends SchoolTest {

    @Test
    public void pageShowsDetailsDescriptionLecturerAndComments() throws Exception {
        signIn("u2");
        KeChengIntroduceActivity page = course("101");
        // Every later assertion reads this page, so nothing is checked until the label shows three
        // comments.
        waitFor(() -> text(page, R.id.tv_communication_number).equals("学员评论（3）"));
        assertEquals("门店管理入门", text(page, R.id.tv_videoname));
        assertEquals("从排班到盘点，门店日常管理的十个要点", text(page, R.id.tv_kecheng_introduce));
        assertEquals("王老师，十年连锁餐饮店长，企店通商学院讲师", text(page, R.id.tv_speaker_introduce));
        assertEquals("孙店长", text(page, R.id.tv_pinglun_name));
        assertEquals("还行", text(page, R.id.tv_pinglun_content));
        assertEquals("本课程无考卷", text(page, R.id.tv_kaojuan));
        // Course 101 is free and not yet taken by u2, so register shows and enter-live is hidden;
        // registerForAFreeCourse expects the reverse.
        assertTrue(shown(page, R.id.tv_liji_baoming));
        assertFalse(shown(page, R.id.tv_jinru_zhibo));

        page.findViewById(R.id.tv_communication_all).performClick();
        AlertDialog all = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, all.getListView().getAdapter().getCount());
        // getView(1, null, ...) builds a new row for the second of the three comments, which is
        // the anonymous one.
        View anonymous = all.getListView().getAdapter().getView(1, null, all.getListView());
        assertEquals("匿名用户", text(anonymous, R.id.tv_pinglun_name));
        assertEquals("盘点部分希望再细一点", text(anonymous, R.id.tv_pinglun_content));
    }

    @Test
    public void collectAndUncollectLastOnTheServer() throws Exception {
        signIn("u2");
        KeChengIntroduceActivity page = course("101");
        RadioButton collect = page.findViewById(R.id.rb_collect);
        assertFalse(collect.isChecked());
        collect.performClick();
        // A second page is opened only after a log line under course_collect_put appears, so it
        // reads the stored state.
        waitFor(() -> !ShadowLog.getLogsForTag("course_collect_put").isEmpty());
        KeChengIntroduceActivity again = course("101");
        assertTrue(((RadioButton) again.findViewById(R.id.rb_collect)).isChecked());

        again.findViewById(R.id.rb_collect).performClick();
        waitFor(() -> !((RadioButton) again.findViewById(R.id.rb_collect)).isChecked());
        KeChengIntroduceActivity third = course("101");
        assertFalse(((RadioButton) third.findViewById(R.id.rb_collect)).isChecked());
    }

    @Test
    public void registerForAFreeCourse() throws Exception {
        signIn("u2");
        KeChengIntroduceActivity page = course("101");
        waitFor(() -> shown(page, R.id.tv_liji_baoming));
        page.findViewById(R.id.tv_liji_baoming).performClick();
        // Polls for up to 10000 ms, idling the main looper once per 20 ms round and keeping the
        // longest single idle; an idle of 1800 ms fails the check below even if the toast came.
        long longest = 0;
        for (long end = System.currentTimeMillis() + 10000; !ShadowToast.showedToast("课程报名成功")
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            long step = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idle();
            longest = Math.max(longest, System.currentTimeMillis() - step);
        }
        assertTrue(ShadowToast.showedToast("课程报名成功"));
        assertTrue("the main thread was held " + longest + " ms", longest < 1500);
        // Moving the looper clock on by two seconds runs the delayed posts; after that enter-live
        // must replace register, with no refund button for a free course.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> shown(page, R.id.tv_jinru_zhibo) && !shown(page, R.id.tv_liji_baoming));
        assertEquals("进入直播", text(page, R.id.tv_jinru_zhibo));
        assertFalse(shown(page, R.id.tv_apply_tuikuan));
    }

    @Test
    public void buyAPaidCourseFromTheBalanceAndAShortBalanceIsRefused() throws Exception {
        signIn("u2");
        KeChengIntroduceActivity page = course("103");
        waitFor(() -> shown(page, R.id.tv_liji_baoming));
        page.findViewById(R.id.tv_liji_baoming).performClick();
        // The paid course 103 shows a sheet at 50.00, and confirming it starts ChongZhiActivity
        // with the string extras price "50.00" and deposit "false".
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("50.00", ((android.widget.TextView) sheet.findViewById(R.id.tv_kecheng_prices)).getText().toString());
        sheet.findViewById(R.id.btn_confirm_buy).performClick();
        Intent buy = started(ChongZhiActivity.class);
        assertEquals("50.00", buy.getStringExtra("price"));
        assertEquals("false", buy.getStringExtra("deposit"));
        ChongZhiActivity pay = start(ChongZhiActivity.class, buy);
        pay.findViewById(R.id.btn_chongzhi_pay).performClick();
        waitForToast("支付成功，课程报名成功");
        assertTrue(pay.isFinishing());
        KeChengIntroduceActivity bought = course("103");
        waitFor(() -> shown(bought, R.id.tv_jinru_zhibo) && shown(bought, R.id.tv_apply_tuikuan));

        // Course 104 is expected to cost more than the balance left, so payment is refused and the
        // payment screen stays open.
        KeChengIntroduceActivity dear = course("104");
        waitFor(() -> shown(dear, R.id.tv_liji_baoming));
        dear.findViewById(R.id.tv_liji_baoming).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_confirm_buy).performClick();
        ChongZhiActivity short_ = start(ChongZhiActivity.class, started(ChongZhiActivity.class));
        short_.findViewById(R.id.btn_chongzhi_pay).performClick();
        waitForToast("余额不足，请先充值");
        assertFalse(short_.isFinishing());
    }

    @Test
    public void refundBeforeTheStartButNotOnceItHasBegun() throws Exception {
        signIn("u2");
        // Course 109 has not begun, so its refund succeeds and the page goes back to register;
        // course 108 has begun and gets the 30-minute rule toast.
        KeChengIntroduceActivity page = course("109");
        waitFor(() -> shown(page, R.id.tv_apply_tuikuan));
        page.findViewById(R.id.tv_apply_tuikuan).performClick();
        waitForToast("申请退款成功,款项已退到您的余额");
        waitFor(() -> shown(page, R.id.tv_liji_baoming) && !shown(page, R.id.tv_apply_tuikuan));

        KeChengIntroduceActivity begun = course("108");
        waitFor(() -> shown(begun, R.id.tv_apply_tuikuan));
        begun.findViewById(R.id.tv_apply_tuikuan).performClick();
        waitForToast("课程开始前30分钟，才可以退款");
    }

    @Test
    public void shareToAFriendOrToMoments() throws Exception {
        signIn("u2");
        KeChengIntroduceActivity page = course("101");
        page.findViewById(R.id.rb_share).performClick();
        PopupWindow share = shadowOf(app()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.ll_weixinss).performClick();
        page.findViewById(R.id.rb_share).performClick();
        // The second share click opens a new popup, so it is fetched again as the latest one.
        shadowOf(app()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_weixin_pengyouquan).performClick();
        java.util.List<ShadowLog.LogItem> shares = ShadowLog.getLogsForTag("WXAPI");
        // The friend and moments choices log under WXAPI in click order, with scene=0 and then
        // scene=1.
        assertEquals(2, shares.size());
        assertTrue(shares.get(0).msg, shares.get(0).msg.startsWith("scene=0 title=门店管理入门"));
        assertTrue(shares.get(1).msg, shares.get(1).msg.startsWith("scene=1 title=门店管理入门"));
    }
}
