/*
 * Binds a JSONArray of bill objects to item_shouzhi_details rows, recycling them through a
 * ViewHolder kept in each row's tag. Every field is read with getString, so any missing key stops
 * the bind for that row.
 */
package zenronex.qidiantong.cn.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import zenronex.qidiantong.cn.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收支明细: one bill per row, its title, time and amount (income "+" green, expense "-" red).
 */
public class ShouZhiDetailsAdapter extends BaseAdapter {
    private JSONArray lists;
    private Context context;

    public ShouZhiDetailsAdapter(JSONArray lists, Context context) {
        this.lists = lists;
        this.context = context;
    }

    @Override
    public int getCount() {
        return lists.length();
    }

    @Override
    public Object getItem(int position) {
        return lists.opt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;
        if (convertView == null) {
            view = View.inflate(context, R.layout.item_shouzhi_details, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_shouzhi_title = (TextView) view.findViewById(R.id.tv_shouzhi_title);
            viewHolder.tv_shouzhi_time = (TextView) view.findViewById(R.id.tv_shouzhi_time);
            viewHolder.tv_shouzhi_money = (TextView) view.findViewById(R.id.tv_shouzhi_money);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // A missing title, createDate, type or amount throws. The exception is printed, and the
        // fields not yet set keep whatever the row showed before.
        try {
            JSONObject jsonObject = lists.getJSONObject(position);
            viewHolder.tv_shouzhi_title.setText(jsonObject.getString("title"));
            viewHolder.tv_shouzhi_time.setText(jsonObject.getString("createDate"));
            // Exact string comparison: only "IN" counts as income. For instance, type "OUT" with
            // amount "20.00" shows "-20.00" in red.
            if (jsonObject.getString("type").equals("IN")) {
                viewHolder.tv_shouzhi_money.setText("+" + jsonObject.getString("amount"));
                viewHolder.tv_shouzhi_money.setTextColor(Color.parseColor("#12ba2d"));
            } else {
                viewHolder.tv_shouzhi_money.setText("-" + jsonObject.getString("amount"));
                viewHolder.tv_shouzhi_money.setTextColor(Color.parseColor("#e53935"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * One row's three views, created once per inflated row and reused through the tag.
     */
    private class ViewHolder {
        private TextView tv_shouzhi_title, tv_shouzhi_time, tv_shouzhi_money;
    }
}
