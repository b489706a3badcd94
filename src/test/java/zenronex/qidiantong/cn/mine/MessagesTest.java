/*
 * Checks the conversation list screen against the JMessage IM client. imLogin registers and logs a
 * name in. say switches the login to the sender and sends one text message. Each test then logs
 * the viewer in before building ConversationListActivity. The first test expects two
 * conversations, with the one most recently written to at the top showing its latest text, and the
 * second expects the empty-list notice for a user who has no messages.
 */
package zenronex.qidiantong.cn.mine;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;
import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.ServerTest;
import zenronex.qidiantong.cn.chatting.conversation.ConversationListActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Messages: the IM conversations of the signed-in user, newest first. */
public class MessagesTest extends ServerTest {
    /**
     * Callback for register and login that drops the result, so the login call runs whatever
     * register reports, including for a name registered in an earlier call.
     */
    private static final BasicCallback IGNORE = new BasicCallback() {
        @Override
        public void gotResult(int status, String desc) {
        }
    };

    static void imLogin(String name) {
        JMessageClient.register(name, "<jmessage_password>", IGNORE);
        JMessageClient.login(name, "<jmessage_password>", IGNORE);
        // Runs whatever the register and login calls posted to the main looper before the caller
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void say(String from, String to, String text) throws InterruptedException {
        imLogin(from);
        JMessageClient.sendMessage(JMessageClient.createSingleTextMessage(to, text));
        // Pauses 5 ms so messages sent back to back do not share a send time, which the
        // newest-first order checked below depends on.
        Thread.sleep(5);
    }

    @Test
    public void listsConversationsNewestFirst() throws Exception {
        imLogin("me-1");
        say("shop-1", "me-1", "您好，请问课程几点开始？");
        say("shop-2", "me-1", "订单已发货");
        say("me-1", "shop-1", "晚上七点");
        // Makes me-1 the logged-in user whose conversations the screen is about to list.
        imLogin("me-1");
        ConversationListActivity activity = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_conversation);
        // Two conversations from three messages: the exchange with shop-1 counts once, and me-1's
        // reply is its newest message, so shop-1 sorts above shop-2.
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("shop-1", ((TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("晚上七点", ((TextView) first.findViewById(R.id.message)).getText().toString());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("订单已发货", ((TextView) second.findViewById(R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, second.findViewById(R.id.msg_state).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_no_conversation).getVisibility());
    }

    @Test
    public void noConversationsSaysSo() {
        imLogin("me-2");
        ConversationListActivity activity = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_conversation).getVisibility());
    }
}
