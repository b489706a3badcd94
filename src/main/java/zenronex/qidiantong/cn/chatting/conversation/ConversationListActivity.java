/*
 * Shows the IM conversation list. onCreate registers the screen for app-wide exit, inflates the
 * layout and wires the back button. onResume rebuilds the whole list every time the screen becomes
 * visible, so coming back from a chat shows fresh titles, last messages and unread states. Each
 * Conversation is copied into a ConversationListBean, and the empty-state text appears only when
 * there are none.
 */
package zenronex.qidiantong.cn.chatting.conversation;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.adapter.ConversationListAdapter;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.bean.ConversationListBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 * 消息：极光IM的会话列表，最新的会话在前
 */
public class ConversationListActivity extends Activity {
    private ImageView iv_back;
    private ListView lv_conversation;
    private TextView tv_no_conversation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Lets MyApplication.exit() finish this screen along with the others.
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_conversation_list);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        lv_conversation = (ListView) findViewById(R.id.lv_conversation);
        tv_no_conversation = (TextView) findViewById(R.id.tv_no_conversation);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<Conversation> conversations = JMessageClient.getConversationList();
        // Collections.sort reorders the returned list in place with the SortConvList comparator,
        // and the rows follow that order.
        Collections.sort(conversations, new SortConvList());
        List<ConversationListBean> list = new ArrayList<>();
        for (Conversation conversation : conversations) {
            ConversationListBean bean = new ConversationListBean();
            // 没有头像时不加载图片
            bean.setHeadimgurl(conversation.getAvatarFile() == null ? null : Uri.fromFile(conversation.getAvatarFile()).toString());
            bean.setNickname(conversation.getTitle());
            bean.setLastMessageContent(conversation.getLatestText());
            // The read flag is 0 while any message is unread and 1 otherwise: 3 unread gives 0,
            // none gives 1.
            bean.setMessageRead(conversation.getUnReadMsgCnt() > 0 ? 0 : 1);
            list.add(bean);
        }
        tv_no_conversation.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
        // A new adapter is set on each resume rather than updating the old one.
        lv_conversation.setAdapter(new ConversationListAdapter(list, this));
    }
}
