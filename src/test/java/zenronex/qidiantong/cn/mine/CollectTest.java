/*
 * Tests the collected-courses screens for user u2: listing and opening a course, long-press
 * delete, and the ended collections with paging. Each test runs after signIn stores u2's token and
 * ids, builds the activity and waits on the inner ListView. The waits use helpers from the mine
 * package's other tests. Adapter position 0 is skipped because the first course is read at
 * position 1.
 */
package zenronex.qidiantong.cn.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.ServerTest;
import zenronex.qidiantong.cn.activity.KeChengIntroduceActivity;
import zenronex.qidiantong.cn.activity.MyCollectActivity;
import zenronex.qidiantong.cn.activity.MyCollectCloseActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static zenronex.qidiantong.cn.mine.MineTabTest.waitForText;
import static zenronex.qidiantong.cn.mine.WalletTest.waitForRows;

/** My collected courses: list, open a course, delete mode and delete, the ended ones. */
public class CollectTest extends ServerTest {

    @Before
    public void signIn() {
        // u2 is signed in with an empty store, and both userId and merchantid are set to u2.
        signedIn("token-u2", "");
        prefs().edit().putString("userId", "u2").putString("merchantid", "u2").commit();
    }

    static ListView rows(android.app.Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.lv_item_collect)).getRefreshableView();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsAndOpensACourse() throws Exception {
        MyCollectActivity activity = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        ListView rows = rows(activity);
        waitForRows(rows, 1);
        // Position 1 is the first course.
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("外卖运营技巧", text(row, R.id.tv_kecheng_introduce));
        assertEquals("陈老师", text(row, R.id.tv_video_name));
        assertEquals("50.00", text(row, R.id.tv_kecheng_price));
        // The click must open the course with its id in the "id" extra. Building an activity from
        // that intent checks that the id fetches the same course.
        rows.performItemClick(row, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(KeChengIntroduceActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("103", intent.getExtras().getString("id"));
        KeChengIntroduceActivity course = Robolectric.buildActivity(KeChengIntroduceActivity.class, intent).setup().get();
        waitForText(course, R.id.tv_videoname, "外卖运营技巧");
    }

    @Test
    public void longPressThenDelete() throws Exception {
        MyCollectActivity activity = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        ListView rows = rows(activity);
        waitForRows(rows, 1);
        // Rows start with the delete control hidden. The long-press listener is called directly,
        // and the row is rebuilt through getView to see the new state.
        assertEquals(View.GONE, rows.getAdapter().getView(1, null, rows).findViewById(R.id.ll_delete).getVisibility());
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1);
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_delete).getVisibility());
        row.findViewById(R.id.ll_delete).performClick();
        // the row goes at once; the server's delete is answered later
        waitForRows(rows, 0);
        // Outstanding requests are let finish, so the server has handled the delete before the
        // screen is opened again.
        waitForAnswers();
        // The server has forgotten it: a new visit lists nothing.
        MyCollectActivity again = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        waitForRows(rows(again), 0);
    }

    @Test
    public void endedCollections() throws Exception {
        MyCollectActivity activity = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        activity.findViewById(R.id.tv_collect_close).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyCollectCloseActivity.class.getName(), intent.getComponent().getClassName());
        MyCollectCloseActivity closed = Robolectric.buildActivity(MyCollectCloseActivity.class, intent).setup().get();
        ListView rows = rows(closed);
        waitForRows(rows, 1);
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("老店新开", text(row, R.id.tv_kecheng_introduce));
        assertEquals("已结束", text(row, R.id.tv_baoming_closed));
        // Pulling up asks for the next page, which is empty: the row is not listed twice.
        final Object firstPage = rows.getAdapter();
        WalletTest.pull((PullToRefreshListView) closed.findViewById(R.id.lv_item_collect), false);
        // the next page's answer (it sets the list anew) has come
        waitFor(() -> rows.getAdapter() != firstPage);
        waitForAnswers();
        // After the empty page the list still holds exactly the one ended course.
        waitForRows(rows, 1);
    }
}
