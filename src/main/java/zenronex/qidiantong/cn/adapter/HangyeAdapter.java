/*
 * Generic one-line list over a JSONArray of objects. Each row is android's simple_list_item_1
 * showing the string stored under a key chosen at construction. The key is "name" by default, and
 * subclasses such as ActiveAdapter and LocationAdapter pass their own.
 */
package zenronex.qidiantong.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 名称列表（品牌、门店、行业）：显示每一项的 name。
 */
public class HangyeAdapter extends BaseAdapter {
    private Context context;
    private JSONArray list;
    private String key;

    public HangyeAdapter(Context context, JSONArray list) {
        this(context, list, "name");
    }

    /**
     * Protected so subclasses can pick the key, which should name a string field present in the
     * array's objects.
     */
    protected HangyeAdapter(Context context, JSONArray list, String key) {
        this.context = context;
        this.list = list;
        this.key = key;
    }

    @Override
    public int getCount() {
        return list.length();
    }

    @Override
    public Object getItem(int position) {
        return list.opt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        // getJSONObject and getString throw when the element is not an object or lacks the key.
        // The exception is printed and the row is returned without new text.
        try {
            ((TextView) convertView).setText(list.getJSONObject(position).getString(key));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
