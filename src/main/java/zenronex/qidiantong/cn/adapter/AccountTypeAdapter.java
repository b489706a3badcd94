/*
 * Binds a list of AccountTypeBean to a list view. Each bean gets one android simple_list_item_1
 * row showing its getTypename(), and the row position doubles as the item id.
 */
package zenronex.qidiantong.cn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import zenronex.qidiantong.cn.bean.AccountTypeBean;

/**
 * 店铺类型列表：显示每一项的类型名称。
 */
public class AccountTypeAdapter extends BaseAdapter {
    /**
     * Held by reference, so changes the caller makes to this list show up in getCount and getView
     * once the view is notified.
     */
    private List<AccountTypeBean> list;
    private Context context;

    public AccountTypeAdapter(List<AccountTypeBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row skips inflation. The built-in layout's root is itself a TextView,
            // which is why getView casts convertView directly.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(list.get(position).getTypename());
        return convertView;
    }
}
