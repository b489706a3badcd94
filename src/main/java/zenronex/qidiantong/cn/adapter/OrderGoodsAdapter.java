/*
 * Binds a list of OrderDetailBean to item_order_goods rows showing goods name, quantity prefixed
 * with "x" and price prefixed with "¥". There is no ViewHolder, so the three TextViews are looked
 * up on every bind.
 */
package zenronex.qidiantong.cn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.bean.OrderDetailBean;

/**
 * The goods rows of one order: name, quantity and price.
 */
public class OrderGoodsAdapter extends BaseAdapter {
    private Context context;
    private List<OrderDetailBean> lists;

    public OrderGoodsAdapter(Context context, List<OrderDetailBean> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row inflated here comes back later as convertView and is refilled below with the
            // current bean.
            convertView = View.inflate(context, R.layout.item_order_goods, null);
        }
        OrderDetailBean bean = lists.get(position);
        ((TextView) convertView.findViewById(R.id.tv_goods_name)).setText(bean.getGoodsName());
        ((TextView) convertView.findViewById(R.id.tv_goods_num)).setText("x" + bean.getGoodsNum());
        ((TextView) convertView.findViewById(R.id.tv_goods_price)).setText("¥" + bean.getGoodsPrice());
        return convertView;
    }
}
