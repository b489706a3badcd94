package zenronex.qidiantong.cn.members;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.activity.HuiyuanActivity;
import zenronex.qidiantong.cn.activity.KaipiaoActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HuiyuanActivityTest extends MembersTestBase {

    @Test
    public void membersShowPageBySearchAndPullUp() throws Exception {
        signedInAsU1();
        HuiyuanActivity activity = Robolectric.buildActivity(HuiyuanActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.lv_huiyuan);
        waitForRows(list, 10);
        assertEquals("累计总数：13", ((TextView) activity.findViewById(R.id.tv_leiji)).getText().toString());
        assertEquals("孙丽", text(list, 0, R.id.tv_huiyuan_name));
        assertEquals("普通会员", text(list, 0, R.id.tv_huiyuan_level));

        pullUp(list);
        waitForRows(list, 13);
        assertEquals("王小明", text(list, 12, R.id.tv_huiyuan_name));

        ((EditText) activity.findViewById(R.id.et_search)).setText("1391000000");
        waitForRows(list, 9);
        ((EditText) activity.findViewById(R.id.et_search)).setText("VIP100002");
        waitForRows(list, 1);
        assertEquals("李娜", text(list, 0, R.id.tv_huiyuan_name));
        assertEquals("13910000002", text(list, 0, R.id.tv_huiyuan_phone));
    }

    @Test
    public void filterByMemberTypeNarrowsTheList() throws Exception {
        signedInAsU1();
        HuiyuanActivity activity = Robolectric.buildActivity(HuiyuanActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.lv_huiyuan);
        waitForRows(list, 10);

        activity.findViewById(R.id.iv_shaixuan).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ExpandableListView types = (ExpandableListView) pop.findViewById(R.id.expand_huiyuan);
        types.expandGroup(0);
        types.performItemClick(new View(activity), 2, 1);
        pop.findViewById(R.id.btn_complete).performClick();
        waitForRows(list, 5);
        for (int i = 0; i < 5; i++) {
            assertEquals("VIP会员", text(list, i, R.id.tv_huiyuan_level));
        }
    }

    @Test
    public void unknownBusinessIsToldAndInvoicesOpen() throws Exception {
        prefs().edit().putString("businesssid", "b9").commit();
        HuiyuanActivity activity = Robolectric.buildActivity(HuiyuanActivity.class).setup().get();
        waitForToast("商户不存在");

        activity.findViewById(R.id.tv_kaipiao).performClick();
        assertEquals(KaipiaoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
