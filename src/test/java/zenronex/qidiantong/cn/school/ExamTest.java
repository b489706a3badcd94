/*
 * Tests the five-question exam screen, KaoJuanActivity, for course 102 as u2: answering, scoring,
 * the deposit refund and rows recycled by the list. exam() opens the screen and waits for five
 * rows, and answer() clicks one option's radio in one row by index into OPTIONS.
 */
package zenronex.qidiantong.cn.school;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.activity.KaoJuanActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The exam after a course. */
public class ExamTest extends SchoolTest {
    /**
     * Index 0 to 3 maps to A to D, so answer(exam, q, 2) clicks C.
     */
    private static final int[] OPTIONS = {R.id.cb_a, R.id.cb_b, R.id.cb_c, R.id.cb_d};

    private static KaoJuanActivity exam() throws Exception {
        signIn("u2");
        KaoJuanActivity exam = start(KaoJuanActivity.class, new Intent().putExtra("courseid", "102"));
        ListView questions = exam.findViewById(R.id.lv_kaoti);
        waitFor(() -> count(questions) == 5);
        return exam;
    }

    private static void answer(KaoJuanActivity exam, int question, int option) {
        ListView questions = exam.findViewById(R.id.lv_kaoti);
        row(questions, question).findViewById(OPTIONS[option]).performClick();
    }

    @Test
    public void fiveQuestionsScoredAndAPassRefundsTheDeposit() throws Exception {
        KaoJuanActivity exam = exam();
        ListView questions = exam.findViewById(R.id.lv_kaoti);
        assertEquals("会员复购的核心指标是什么？", text(row(questions, 0), R.id.tv_kaoti_question));
        assertEquals("客单价", text(row(questions, 0), R.id.tv_answerB));
        // Answering only questions 0 to 3 with A, B, C, D leaves question 4 open, so submit is
        // refused with a toast.
        for (int q = 0; q < 4; q++) {
            answer(exam, q, q);
        }
        exam.findViewById(R.id.btn_kaojuan_tijiao).performClick();
        waitForToast("请答完所有题目");

        // With question 4 on A, the key A, B, C, D, A scores 100, a pass that refunds the deposit.
        answer(exam, 4, 0);
        exam.findViewById(R.id.btn_kaojuan_tijiao).performClick();
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        View content = result.getWindow().getDecorView();
        assertEquals("100", text(content, R.id.tv_kaoshi_code));
        assertEquals("感谢您的参与，您的押金已退还至余额", text(content, R.id.tv_kaoshi_mention));
        result.findViewById(R.id.tv_complete).performClick();
        waitFor(exam::isFinishing);

        KaoJuanActivity again = exam();
        // q % 4 repeats the passing answers A, B, C, D, A, but the first attempt already refunded
        // the deposit, so the toast says none is left.
        for (int q = 0; q < 5; q++) {
            answer(again, q, q % 4);
        }
        again.findViewById(R.id.btn_kaojuan_tijiao).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_complete).performClick();
        waitForToast("没有可退还的押金");
    }

    @Test
    public void aFailingScoreEndsWithoutRefund() throws Exception {
        KaoJuanActivity exam = exam();
        // Against the key A, B, C, D, A, the answers A, B, B, B, B get two of five right: 2 × 20 =
        // 40, a fail.
        answer(exam, 0, 0);
        answer(exam, 1, 1);
        for (int q = 2; q < 5; q++) {
            answer(exam, q, 1);
        }
        exam.findViewById(R.id.btn_kaojuan_tijiao).performClick();
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        View content = result.getWindow().getDecorView();
        assertEquals("40", text(content, R.id.tv_kaoshi_code));
        assertEquals("感谢您的参与", text(content, R.id.tv_kaoshi_mention));
        result.findViewById(R.id.tv_complete).performClick();
        assertTrue(exam.isFinishing());
    }

    @Test
    public void aRowReusedForAnotherQuestionShowsThatQuestionsAnswer() throws Exception {
        KaoJuanActivity exam = exam();
        ListView questions = exam.findViewById(R.id.lv_kaoti);
        View first = row(questions, 0);
        first.findViewById(R.id.cb_b).performClick();
        // The row of question 0, with B checked, is reused for question 1, where B must be clear;
        // reused again for question 0, B must be checked, so the state follows the question.
        View second = rows(questions).getView(1, first, questions);
        assertFalse(((RadioButton) second.findViewById(R.id.cb_b)).isChecked());
        View back = rows(questions).getView(0, second, questions);
        assertTrue(((RadioButton) back.findViewById(R.id.cb_b)).isChecked());
    }
}
