/*
 * Binds a list of ConversationListBean items to conversation rows that show an avatar, a nickname,
 * the last message text and an unread dot. Each row is inflated once, and its widgets are cached
 * in a ViewHolder kept as the view's tag. Every getView call rebinds from the bean at that
 * position. The list is the caller's own object, so later changes to it appear after the adapter
 * is told the data changed.
 */
package zenronex.qidiantong.cn.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.bean.ConversationListBean;

import java.util.List;

public class ConversationListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Conversation beans in display order; the list size is the row count.
     */
    private List<ConversationListBean> conversationlist;

    private SharedPreferences preference;//sp对象

    //构造方法 conversationlist是会话数据 context是上下文
    public ConversationListAdapter(List<ConversationListBean> conversationlist, Context context) {
        this.conversationlist = conversationlist;
        this.context = context;
    }

    //集合数量
    @Override
    public int getCount() {
        return conversationlist.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean itself, so click handlers can read the conversation at the tapped
        // position.
        return conversationlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder;
        View view;
        //每个子项
        if (convertView == null) {
            viewholder = new ViewHolder();
            view = View.inflate(context, R.layout.item_conversation, null);

            viewholder.iv_touxiang = (ImageView) view.findViewById(R.id.avatar);//头像
            viewholder.tv_nickname = (TextView) view.findViewById(R.id.name);//昵称
            viewholder.tv_message = (TextView) view.findViewById(R.id.message);//消息
            viewholder.tv_message_date = (TextView) view.findViewById(R.id.time);//消息时间
            viewholder.iv_dot = (ImageView) view.findViewById(R.id.msg_state);//是否读取消息
            view.setTag(viewholder);
        } else {
            view = convertView;
            viewholder = (ViewHolder) view.getTag();
        }

        // A read flag of 0 shows the dot and 1 hides it with INVISIBLE, which keeps its space in
        // the layout; any other value leaves the dot as the recycled row last had it.
        if (conversationlist.get(position).getMessageRead() == 0) {
            viewholder.iv_dot.setVisibility(View.VISIBLE);
        } else if (conversationlist.get(position).getMessageRead() == 1) {
            viewholder.iv_dot.setVisibility(View.INVISIBLE);
        }
        //加载图片 centerCrop()剪切
        Picasso.with(context).load(conversationlist.get(position).getHeadimgurl()).resize(160, 160).centerCrop().into(viewholder.iv_touxiang);//设置头像
        viewholder.tv_nickname.setText(conversationlist.get(position).getNickname());//设置昵称
        viewholder.tv_message.setText(conversationlist.get(position).getLastMessageContent());//设置消息

        return view;
    }

    private class ViewHolder {
        private ImageView iv_touxiang;
        private TextView tv_nickname;
        private TextView tv_message;
        private TextView tv_message_date;
        private ImageView iv_dot;
    }
}
