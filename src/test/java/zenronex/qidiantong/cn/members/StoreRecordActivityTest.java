package zenronex.qidiantong.cn.members;

import android.app.Activity;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.activity.StoreRecordActivity;

import static org.junit.Assert.assertEquals;

public class StoreRecordActivityTest extends MembersTestBase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void rechargeRecordsWithTotalsAndPaging() throws Exception {
        signedInAsU1();
        StoreRecordActivity activity = Robolectric.buildActivity(StoreRecordActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.lv_store_record);
        waitForRows(list, 10);
        assertEquals("已结算：490.00", text(activity, R.id.tv_yijiesuan));
        assertEquals("未结算：1090.00", text(activity, R.id.tv_weijiesuan));
        assertEquals("孙丽", text(list, 0, R.id.tv_huiyuan_name));
        assertEquals("2024-12-14    微信充值10.00", text(list, 0, R.id.tv_chongzhi_content));
        assertEquals("操作人：张店长", text(list, 0, R.id.tv_state));
        assertEquals("未结算", text(list, 0, R.id.tv_order_state));

        pullUp(list);
        waitForRows(list, 12);
        assertEquals("已结算", text(list, 11, R.id.tv_order_state));
    }

    @Test
    public void consumeRecordsWithTotalsAndPaging() throws Exception {
        signedInAsU1();
        StoreRecordActivity activity = Robolectric.buildActivity(StoreRecordActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.lv_store_record);
        waitForRows(list, 10);
        activity.findViewById(R.id.rd_xiaofei).performClick();
        waitFor(() -> text(activity, R.id.tv_yijiesuan).equals("已结算：193.50"));
        waitForRows(list, 10);
        assertEquals("未结算：175.90", text(activity, R.id.tv_weijiesuan));
        assertEquals("2024-11-14 商城消费15.00", text(list, 0, R.id.tv_chongzhi_content));
        assertEquals("双人套餐", text(list, 0, R.id.tv_state));
        assertEquals("操作人：张店长", text(list, 1, R.id.tv_state));

        pullUp(list);
        waitForRows(list, 11);
    }

    @Test
    public void storeOfAnotherMerchantIsRefused() throws Exception {
        signedInAsU1();
        prefs().edit().putString("storeIds", "s3").commit();
        Robolectric.buildActivity(StoreRecordActivity.class).setup();
        waitForToast("门店不存在");
    }
}
