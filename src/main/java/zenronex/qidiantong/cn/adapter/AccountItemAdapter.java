/*
 * Feeds a list view with one row per AccountBean, showing shop name, order status, money, creation
 * date, discount and shop image. The list is held by reference, so getCount and getView read its
 * current contents. getView inflates item_my_account only when no recycled row is offered, caches
 * its child views in a ViewHolder stored as the view tag, and rebinds every field from the bean at
 * that position on each call.
 */
package zenronex.qidiantong.cn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.bean.AccountBean;

import java.util.List;

public class AccountItemAdapter extends BaseAdapter {
    private Context context;
    private List<AccountBean> lists;
    /**
     * The list must not be null, since getCount calls size on it.
     */
    public AccountItemAdapter(List<AccountBean> lists, Context context){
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
        View view = convertView;
        ViewHolder viewHolder;
        if(convertView  == null){
            view = View.inflate(context, R.layout.item_my_account,null);
            viewHolder = new ViewHolder();
            viewHolder.shop_name = (TextView)view.findViewById(R.id.shop_name);
            viewHolder.shop_order_status = (TextView)view.findViewById(R.id.shop_order_status);
            viewHolder.shop_image = (ImageView)view.findViewById(R.id.shop_image);
            viewHolder.tv_order_money = (TextView)view.findViewById(R.id.tv_order_money);
            viewHolder.tv_order_time = (TextView)view.findViewById(R.id.tv_order_time);
            viewHolder.tv_order_youhui = (TextView)view.findViewById(R.id.tv_order_youhui);
            // The else branch reads this tag back, so a recycled row must have been inflated by
            // this method.
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)view.getTag();
        }
        // Every field is rebound on each call because a recycled row still shows the previous
        // bean's values.
        AccountBean bean = lists.get(position);
        viewHolder.shop_name.setText(bean.getShopName());
        viewHolder.shop_order_status.setText(bean.getOrderStatus());
        // Money gets a "¥" prefix with no formatting, so a money of 12.5 shows as "¥12.5".
        viewHolder.tv_order_money.setText("¥" + bean.getMoney());
        viewHolder.tv_order_time.setText(bean.getCreateDate());
        viewHolder.tv_order_youhui.setText(bean.getDiscount());
        // An image starting with "http" loads as given, and any other value, e.g. "/img/a.png",
        // gets HttpApi.urls in front. getImage must not be null, since startsWith is called on it.
        Picasso.with(context).load(bean.getImage().startsWith("http") ? bean.getImage() : HttpApi.urls + bean.getImage())
                .placeholder(R.mipmap.ic_launcher).into(viewHolder.shop_image);

        return view;
    }
    /**
     * Holds the row's child views, found once per inflated row.
     */
    private class ViewHolder{
        private TextView shop_name,shop_order_status,tv_order_money,tv_order_time,tv_order_youhui;
        private ImageView shop_image;
    }
}
