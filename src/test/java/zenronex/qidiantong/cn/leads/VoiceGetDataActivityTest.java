/*
 * Drives the obtained-leads list and its detail screen. The list loads for the signed-in user, and
 * a row click starts VoiceGetDataDetailsActivity, whose views show the lead's extras and whose
 * call button dials its number. A detail screen is also built from a hand-made intent to check a
 * zero cost and an empty phone. Paging reuses LianSuoActivityTest's pullUp and waitForRows,
 * including a pull-up refused for an expired token.
 */
package zenronex.qidiantong.cn.leads;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.ServerTest;
import zenronex.qidiantong.cn.activity.VoiceGetDataActivity;
import zenronex.qidiantong.cn.activity.VoiceGetDataDetailsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static zenronex.qidiantong.cn.leads.LianSuoActivityTest.waitForRows;
import static org.robolectric.Shadows.shadowOf;

public class VoiceGetDataActivityTest extends ServerTest {

    @Test
    public void obtainedLeadOpensItsDetailAndDials() throws Exception {
        signedIn("token-u1", "s1");
        // The user id goes into the same preferences as the token before the screen is built.
        prefs().edit().putString("userId", "u1").commit();
        VoiceGetDataActivity activity = Robolectric.buildActivity(VoiceGetDataActivity.class).setup().get();
        final ListView lv = ((PullToRefreshListView) activity.findViewById(R.id.lv_data)).getRefreshableView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A non-null adapter marks the first answer as shown; 4 data rows (headers
                // excluded) are then expected.
                return lv.getAdapter() != null;
            }
        });
        assertEquals(4, lv.getCount() - lv.getHeaderViewsCount());

        // The row view itself is clicked, so it is the row's own click handler that must start the
        // detail screen.
        lv.getAdapter().getView(1, null, lv).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(VoiceGetDataDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen is built with the very intent the list started, so it reads that
        // lead's extras.
        VoiceGetDataDetailsActivity details = Robolectric.buildActivity(VoiceGetDataDetailsActivity.class, detail).setup().get();
        assertEquals("深圳南山开咖啡馆", text(details, R.id.tv_content_describe));
        assertEquals("250000", text(details, R.id.tv_touzi_money));
        assertEquals("深圳市南山区科技园", text(details, R.id.tv_kaidian_location));
        assertEquals("13922220001", text(details, R.id.tv_telephone_number));
        details.findViewById(R.id.btn_call).performClick();
        Intent call = shadowOf(details).getNextStartedActivity();
        // Dialling uses ACTION_CALL with a tel: URI of the shown number.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13922220001", call.getDataString());
    }

    @Test
    public void negotiableCostAndNoNumber() throws Exception {
        // These are the extra names the detail screen reads: phone, desc, cost, address and
        // createTime.
        Intent intent = new Intent().putExtra("phone", "").putExtra("desc", "早餐店合作").putExtra("cost", "0")
                .putExtra("address", "广州市天河区石牌").putExtra("createTime", "2024-05-10 10:00:00");
        VoiceGetDataDetailsActivity details = Robolectric.buildActivity(VoiceGetDataDetailsActivity.class, intent).setup().get();
        // A cost of "0" is shown as "面议" instead of an amount.
        assertEquals("面议", text(details, R.id.tv_touzi_money));
        details.findViewById(R.id.btn_call).performClick();
        // With an empty phone, the call button starts nothing.
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void expiredTokenIsToasted() throws Exception {
        signedIn("token-none", "s1");
        Robolectric.buildActivity(VoiceGetDataActivity.class).setup();
        waitForToast("accessToken已过期");
    }

    @Test
    public void pullUpRefusedThenAgainAsksForTheSamePage() throws Exception {
        signedIn("token-u2", "");
        prefs().edit().putString("userId", "u2").commit();
        VoiceGetDataActivity activity = Robolectric.buildActivity(VoiceGetDataActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.lv_data);
        waitForRows(list, 10);
        // The token has run out when the user pulls up; after a new login the next pull-up
        // brings page 2.
        prefs().edit().putString("accesstoken", "token-none").commit();
        LianSuoActivityTest.pullUp(list);
        waitForToast("accessToken已过期");
        prefs().edit().putString("accesstoken", "token-u2").commit();
        LianSuoActivityTest.pullUp(list);
        waitForAnswers();
        // 12 rows = the first 10 plus 2 from page 2, which shows that the refused pull-up did not
        // move the page counter forward.
        waitForRows(list, 12);
    }

    private static String text(VoiceGetDataDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
