/*
 * Lists members from a JSONArray of server objects, one row each with a Picasso-loaded avatar and
 * text for nickname, phone, level, card balance and join date. Rows are recycled through a
 * ViewHolder stored in the view's tag. As a result, the six findViewById lookups run only when a
 * row is first inflated.
 */
package zenronex.qidiantong.cn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.utils.CircleImageView;

/**
 * 会员列表：每行一个会员（服务器返回的原始 JSON），显示头像、昵称、手机号、会员类型、余额和入会时间。
 */
public class HuiYuanAdapter extends BaseAdapter {
    private Context context;
    private JSONArray lists;

    public HuiYuanAdapter(Context context, JSONArray lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.length();
    }

    @Override
    public Object getItem(int position) {
        return lists.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is created together with an inflated view and read back from the tag
        // otherwise. Both branches must stay in step or the cast on getTag fails.
        ViewHolder viewholder;
        if (convertView == null) {
            viewholder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_huiyuan, null);
            viewholder.iv_huiyuan_head = (CircleImageView) convertView.findViewById(R.id.iv_huiyuan_head);
            viewholder.tv_huiyuan_name = (TextView) convertView.findViewById(R.id.tv_huiyuan_name);
            viewholder.tv_huiyuan_phone = (TextView) convertView.findViewById(R.id.tv_huiyuan_phone);
            viewholder.tv_huiyuan_level = (TextView) convertView.findViewById(R.id.tv_huiyuan_level);
            viewholder.tv_huiyuan_yue = (TextView) convertView.findViewById(R.id.tv_huiyuan_yue);
            viewholder.tv_huiyuan_time = (TextView) convertView.findViewById(R.id.tv_huiyuan_time);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        // optJSONObject yields null for a non-object element, and item is used right after, so the
        // array's elements are expected to be objects.
        JSONObject item = lists.optJSONObject(position);
        // Loading runs only for a non-empty headImage; Picasso shows the launcher icon while it
        // fetches.
        if (!item.optString("headImage").equals("")) {
            Picasso.with(context).load(item.optString("headImage")).placeholder(R.mipmap.ic_launcher)
                    .into(viewholder.iv_huiyuan_head);
        }
        viewholder.tv_huiyuan_name.setText(item.optString("wxNickName"));
        viewholder.tv_huiyuan_phone.setText(item.optString("cellphone"));
        viewholder.tv_huiyuan_level.setText(item.optString("levelName"));
        // Balance and join date get fixed labels ahead of the raw strings, e.g. cardBalance
        // "12.50" shows as 余额：12.50.
        viewholder.tv_huiyuan_yue.setText("余额：" + item.optString("cardBalance"));
        viewholder.tv_huiyuan_time.setText("入会：" + item.optString("createDate"));
        return convertView;
    }

    /**
     * Holds one row's views; created once per inflated row and kept in that row's tag.
     */
    private class ViewHolder {
        private CircleImageView iv_huiyuan_head;
        private TextView tv_huiyuan_name, tv_huiyuan_phone, tv_huiyuan_level, tv_huiyuan_yue, tv_huiyuan_time;
    }
}
