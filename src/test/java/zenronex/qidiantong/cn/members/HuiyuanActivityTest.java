/*
 * Drives the members screen. The list pages by pull-up, narrows as a search key is typed, and
 * narrows again through the filter popup's member type, amount range and recharge date. Helpers
 * such as signedInAsU1, waitForRows, pullUp, rows and text are inherited from MembersTestBase. One
 * test checks HuiyuanExpandAdapter alone by reusing a group header view across groups. Another
 * checks the toast for an unknown business id and that the invoice link still opens
 * KaipiaoActivity.
 */
package zenronex.qidiantong.cn.members;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.activity.HuiyuanActivity;
import zenronex.qidiantong.cn.activity.KaipiaoActivity;
import zenronex.qidiantong.cn.adapter.HuiyuanExpandAdapter;
import zenronex.qidiantong.cn.datepick.WheelView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HuiyuanActivityTest extends MembersTestBase {

    @Test
    public void membersShowPageBySearchAndPullUp() throws Exception {
        signedInAsU1();
        HuiyuanActivity activity = Robolectric.buildActivity(HuiyuanActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.lv_huiyuan);
        waitForRows(list, 10);
        // The total reads 13 while only the first page of 10 is shown.
        assertEquals("累计总数：13", ((TextView) activity.findViewById(R.id.tv_leiji)).getText().toString());
        assertEquals("孙丽", text(list, 0, R.id.tv_huiyuan_name));
        assertEquals("普通会员", text(list, 0, R.id.tv_huiyuan_level));

        pullUp(list);
        waitForRows(list, 13);
        // Index 12 is the last of the 13 rows after the second page.
        assertEquals("王小明", text(list, 12, R.id.tv_huiyuan_name));

        ((EditText) activity.findViewById(R.id.et_search)).setText("1391000000");
        waitForRows(list, 9);
        ((EditText) activity.findViewById(R.id.et_search)).setText("VIP100002");
        waitForRows(list, 1);
        assertEquals("李娜", text(list, 0, R.id.tv_huiyuan_name));
        assertEquals("13910000002", text(list, 0, R.id.tv_huiyuan_phone));
    }

    @Test
    public void onlyTheLastKeywordShowsItsMembers() throws Exception {
        signedInAsU1();
        HuiyuanActivity activity = Robolectric.buildActivity(HuiyuanActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.lv_huiyuan);
        waitForRows(list, 10);
        // the second key typed before the first one's answer
        ((EditText) activity.findViewById(R.id.et_search)).setText("1391000000");
        ((EditText) activity.findViewById(R.id.et_search)).setText("VIP100002");
        waitForAnswers();
        assertEquals(1, rows(list));
        assertEquals("李娜", text(list, 0, R.id.tv_huiyuan_name));
    }

    @Test
    public void aTypeHeaderReusedForAnotherGroupShowsNoSelection() throws Exception {
        // The two trailing ints select child 1 of group 0, which the assertion shows as "VIP会员" in
        // group 0's header.
        HuiyuanExpandAdapter adapter = new HuiyuanExpandAdapter(RuntimeEnvironment.getApplication(),
                new String[]{"会员类型", "会员等级"}, new String[][]{{"普通会员", "VIP会员"}, {"一级"}}, 0, 1);
        View header = adapter.getGroupView(0, false, null, null);
        assertEquals("VIP会员", ((TextView) header.findViewById(R.id.tv_selected_huiyuan)).getText().toString());
        // The header of group 0 is passed back as the convert view for group 1, whose text must be
        // cleared rather than carried over.
        header = adapter.getGroupView(1, false, header, null);
        assertEquals("", ((TextView) header.findViewById(R.id.tv_selected_huiyuan)).getText().toString());
    }

    /**
     * Set by openFilter and read by the filter tests.
     */
    private HuiyuanActivity activity;
    private PullToRefreshListView list;

    /** Opens the members screen as u1, waits for its first page and opens the filter popup. */
    private View openFilter() throws Exception {
        signedInAsU1();
        activity = Robolectric.buildActivity(HuiyuanActivity.class).setup().get();
        list = (PullToRefreshListView) activity.findViewById(R.id.lv_huiyuan);
        waitForRows(list, 10);
        activity.findViewById(R.id.iv_shaixuan).performClick();
        // The popup is reached through the application shadow's latest PopupWindow.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void filterByMemberTypeNarrowsTheList() throws Exception {
        View pop = openFilter();
        ExpandableListView types = (ExpandableListView) pop.findViewById(R.id.expand_huiyuan);
        types.expandGroup(0);
        // With group 0 expanded, flat position 0 is its header and position 2 is its second child.
        types.performItemClick(new View(activity), 2, 1);
        pop.findViewById(R.id.btn_complete).performClick();
        waitForRows(list, 5);
        for (int i = 0; i < 5; i++) {
            assertEquals("VIP会员", text(list, i, R.id.tv_huiyuan_level));
        }
    }

    @Test
    public void filterByAmountRangeThenRechargeDateNarrowsTheList() throws Exception {
        View pop = openFilter();
        ((EditText) pop.findViewById(R.id.et_min)).setText("100");
        ((EditText) pop.findViewById(R.id.et_max)).setText("500");
        pop.findViewById(R.id.btn_complete).performClick();
        // The range 100 to 500 leaves four members, compared as a set because the order is not
        // asserted.
        waitForRows(list, 4);
        Set<String> names = new HashSet<String>();
        for (int i = 0; i < 4; i++) {
            names.add(text(list, i, R.id.tv_huiyuan_name));
        }
        assertEquals(new HashSet<String>(Arrays.asList("王小明", "张伟", "黄敏", "徐峰")), names);

        // The popup is opened again, but the earlier pop reference is used; the single result
        // below is one of the four, so the amount range still applies.
        activity.findViewById(R.id.iv_shaixuan).performClick();
        pop.findViewById(R.id.tv_date).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((WheelView) dialog.findViewById(R.id.year)).setCurrentItem(2024 - 1990);
        ((WheelView) dialog.findViewById(R.id.month)).setCurrentItem(10);
        ((WheelView) dialog.findViewById(R.id.day)).setCurrentItem(11);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the posted label update run before the label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024-11-12", ((TextView) pop.findViewById(R.id.tv_date)).getText().toString().substring(0, 10));
        pop.findViewById(R.id.btn_complete).performClick();
        waitFor(() -> rows(list) == 1 && text(list, 0, R.id.tv_huiyuan_name).equals("徐峰"));
    }

    @Test
    public void unknownBusinessIsToldAndInvoicesOpen() throws Exception {
        // Only the business id "b9" is stored, with no sign-in, and the screen answers with
        // "商户不存在".
        prefs().edit().putString("businesssid", "b9").commit();
        HuiyuanActivity activity = Robolectric.buildActivity(HuiyuanActivity.class).setup().get();
        waitForToast("商户不存在");

        // The invoice link still opens KaipiaoActivity after the failed load.
        activity.findViewById(R.id.tv_kaipiao).performClick();
        assertEquals(KaipiaoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
