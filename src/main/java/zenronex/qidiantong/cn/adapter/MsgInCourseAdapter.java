/*
 * Shows a list of MsgInCourseBean, one row per message, with sender, receiver, content, receive
 * time and type. The content text color is picked from the message type, 1 to 5. Both branches of
 * getView bind the same fields; only a newly inflated row stores its holder in the tag. setMsgs
 * and putMsg change the backing list but call no notifyDataSetChanged, so the caller does that for
 * the list to redraw.
 */
package zenronex.qidiantong.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.bean.MsgInCourseBean;

import java.util.List;

public class MsgInCourseAdapter extends BaseAdapter {
    private static final String TAG = MsgInCourseAdapter.class.getSimpleName();
    private Context context;

    private List<MsgInCourseBean> msgs;

    public MsgInCourseAdapter(Context context, List<MsgInCourseBean> msgs) {
        this.context = context;
        this.msgs = msgs;
    }

    /**
     * The given list itself becomes the backing list; later changes made to it by the caller show
     * up in the adapter.
     */
    public void setMsgs(List<MsgInCourseBean> msgs) {
        this.msgs = msgs;
    }

    public void putMsg(MsgInCourseBean bean) {
        // Appends to whatever list was passed in, so that list must accept add; an unmodifiable
        // list throws UnsupportedOperationException.
        this.msgs.add(bean);

    }

    @Override
    public int getCount() {
        return msgs.size();
    }

    @Override
    public Object getItem(int position) {
        return msgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent means layout parameters declared on the layout's root
            // view are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_msg_in_course, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.tv_fromUserId = (TextView) convertView.findViewById(R.id.tv_fromUserId);
            viewHolder.tv_toUserId = (TextView) convertView.findViewById(R.id.tv_toUserId);
            viewHolder.tv_msgContent = (TextView) convertView.findViewById(R.id.tv_msgContent);
            viewHolder.tv_recvTime = (TextView) convertView.findViewById(R.id.tv_recvTime);
            viewHolder.tv_msgType = (TextView) convertView.findViewById(R.id.tv_msgType);

            viewHolder.tv_fromUserId.setText(msgs.get(position).getTv_fromUserId());
            viewHolder.tv_toUserId.setText(msgs.get(position).getTv_toUserId());
            viewHolder.tv_msgContent.setText(msgs.get(position).getTv_msgContent());
            // Concatenating with "" turns the value into a String, so setText shows it as text.
            viewHolder.tv_recvTime.setText(msgs.get(position).getTv_recvTime() + "");
            viewHolder.tv_msgType.setText(msgs.get(position).getTv_msgType() + "");

            // Colors: 1 speak, 2 other_speak, 3 shangmai, 4 fangjian, 5 colorAccent. Any other
            // type sets no color, so a fresh row keeps the layout's color.
            if (msgs.get(position).getTv_msgType() == 1) {
                viewHolder.tv_msgContent.setTextColor(context.getResources().getColor(R.color.speak));
            } else if (msgs.get(position).getTv_msgType() == 2) {
                viewHolder.tv_msgContent.setTextColor(context.getResources().getColor(R.color.other_speak));
            } else if (msgs.get(position).getTv_msgType() == 3) {
                viewHolder.tv_msgContent.setTextColor(context.getResources().getColor(R.color.shangmai));
            } else if (msgs.get(position).getTv_msgType() == 4) {
                viewHolder.tv_msgContent.setTextColor(context.getResources().getColor(R.color.fangjian));
            } else if (msgs.get(position).getTv_msgType() == 5) {
                viewHolder.tv_msgContent.setTextColor(context.getResources().getColor(R.color.colorAccent));
            }
            convertView.setTag(viewHolder);

        } else {
            // A reused row comes with the holder from the tag; its views are looked up again and
            // assigned to the same fields before binding.
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.tv_fromUserId = (TextView) convertView.findViewById(R.id.tv_fromUserId);
            viewHolder.tv_toUserId = (TextView) convertView.findViewById(R.id.tv_toUserId);
            viewHolder.tv_msgContent = (TextView) convertView.findViewById(R.id.tv_msgContent);
            viewHolder.tv_recvTime = (TextView) convertView.findViewById(R.id.tv_recvTime);
            viewHolder.tv_msgType = (TextView) convertView.findViewById(R.id.tv_msgType);

            viewHolder.tv_fromUserId.setText(msgs.get(position).getTv_fromUserId());
            viewHolder.tv_toUserId.setText(msgs.get(position).getTv_toUserId());
            viewHolder.tv_msgContent.setText(msgs.get(position).getTv_msgContent());
            viewHolder.tv_recvTime.setText(msgs.get(position).getTv_recvTime() + "");
            viewHolder.tv_msgType.setText(msgs.get(position).getTv_msgType() + "");
            // A reused row keeps the color of the message it showed before when the type is
            // outside 1 to 5; for example, a row that last showed type 2 and is reused for type 7
            // stays in other_speak.
            if (msgs.get(position).getTv_msgType() == 1) {
                viewHolder.tv_msgContent.setTextColor(context.getResources().getColor(R.color.speak));
            } else if (msgs.get(position).getTv_msgType() == 2) {
                viewHolder.tv_msgContent.setTextColor(context.getResources().getColor(R.color.other_speak));
            } else if (msgs.get(position).getTv_msgType() == 3) {
                viewHolder.tv_msgContent.setTextColor(context.getResources().getColor(R.color.shangmai));
            } else if (msgs.get(position).getTv_msgType() == 4) {
                viewHolder.tv_msgContent.setTextColor(context.getResources().getColor(R.color.fangjian));
            } else if (msgs.get(position).getTv_msgType() == 5) {
                viewHolder.tv_msgContent.setTextColor(context.getResources().getColor(R.color.colorAccent));
            }

        }
        return convertView;
    }

    private class ViewHolder {
        private TextView tv_fromUserId, tv_toUserId, tv_msgContent, tv_recvTime, tv_msgType;
    }
}
