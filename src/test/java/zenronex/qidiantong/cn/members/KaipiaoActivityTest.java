/*
 * Checks the invoice list screen under Robolectric: the list loads by status tab, a filter popup
 * narrows it by status and apply date, and an unrecognised token is reported. Each test stores
 * login values, builds KaipiaoActivity, then polls the pull-to-refresh list through the base
 * class's row helpers, because rows arrive asynchronously. The filter test reads the latest popup
 * Robolectric recorded afresh after each tap on the filter icon, since each tap shows a popup
 * again.
 */
package zenronex.qidiantong.cn.members;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.activity.KaipiaoActivity;
import zenronex.qidiantong.cn.datepick.WheelView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class KaipiaoActivityTest extends MembersTestBase {

    @Test
    public void invoicesShowByStatusTab() throws Exception {
        signedInAsU1();
        KaipiaoActivity activity = Robolectric.buildActivity(KaipiaoActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.lv_piao);
        waitForRows(list, 2);
        assertEquals("王小明", text(list, 0, R.id.tv_fapiao_name));
        assertEquals("88.00", text(list, 0, R.id.tv_fapiao_money));

        // Switching to the issued tab replaces the rows. The wait also checks row 1's name, so the
        // previous tab's two rows cannot satisfy it.
        activity.findViewById(R.id.yikaipiao).performClick();
        waitFor(() -> rows(list) == 2 && text(list, 1, R.id.tv_fapiao_name).equals("上海某贸易有限公司"));
        assertEquals("好味餐饮徐家汇店", text(list, 1, R.id.tv_fapiao_company));
    }

    @Test
    public void filterPopupAppliesStatusAndApplyDate() throws Exception {
        signedInAsU1();
        KaipiaoActivity activity = Robolectric.buildActivity(KaipiaoActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.lv_piao);
        waitForRows(list, 2);

        activity.findViewById(R.id.iv_shaixuan).performClick();
        // The popup's content view is fetched from the application shadow because it is not part
        // of the activity's view tree.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ExpandableListView status = (ExpandableListView) pop.findViewById(R.id.expand_kaipaio);
        // Group 0 is expanded so its children have list positions. performItemClick is given flat
        // position 3 and id 2, which must match that expanded layout for the intended status to be
        // chosen.
        status.expandGroup(0);
        status.performItemClick(new View(activity), 3, 2);
        pop.findViewById(R.id.btn_complete).performClick();
        waitFor(() -> rows(list) == 1 && text(list, 0, R.id.tv_fapiao_name).equals("李娜"));

        activity.findViewById(R.id.iv_shaixuan).performClick();
        pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        status = (ExpandableListView) pop.findViewById(R.id.expand_kaipaio);
        status.expandGroup(0);
        // The second filter picks a status at position 1 and also sets an apply date, so the
        // single expected row must satisfy both.
        status.performItemClick(new View(activity), 1, 0);
        pop.findViewById(R.id.tv_apply_date).performClick();
        // The wheels are set by index: year index is the year minus 1990, month index 4 gives 05
        // and day index 9 gives 10, together 2024-05-10.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((WheelView) dialog.findViewById(R.id.year)).setCurrentItem(2024 - 1990);
        ((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(4);
        ((WheelView) dialog.findViewById(R.id.day)).setCurrentItem(9);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the positive button left queued, so the popup's date label is updated
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView date = (TextView) pop.findViewById(R.id.tv_apply_date);
        // Only the first ten characters, the date, are compared.
        assertEquals("2024-05-10", date.getText().toString().substring(0, 10));
        pop.findViewById(R.id.btn_complete).performClick();
        waitFor(() -> rows(list) == 1 && text(list, 0, R.id.tv_fapiao_name).equals("上海某咨询有限公司"));
    }

    @Test
    public void unknownTokenIsTold() throws Exception {
        // Token t9 with user u1 is stored directly, without signedInAsU1. The screen's first
        // request is then answered with the expired-token message, shown as a toast.
        prefs().edit().putString("tokenId", "t9").putString("userId", "u1").commit();
        Robolectric.buildActivity(KaipiaoActivity.class).setup();
        waitForToast("accessToken已过期");
    }
}
