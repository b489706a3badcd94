/*
 * Feeds a ListView with one row per StoreXiaofeiRecordBean, reusing the item_store_record layout.
 * Each row shows the member's avatar and nickname, a line built from the date, type and amount,
 * and the settlement state. A further detail line depends on the record type. getView inflates the
 * layout and caches its child views in a ViewHolder tag only for a fresh row, then rebinds from
 * the bean at that position. The record type string decides whether the detail line holds the
 * first ordered product's name or the operator name.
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
import zenronex.qidiantong.cn.bean.StoreXiaofeiRecordBean;

import java.util.List;

public class StoreXiaofeiRecordAdapter extends  BaseAdapter{

    private Context context;
    /**
     * The rows are indexed directly, and each bean needs a non-null user, updateDate, clean and
     * type, because getView dereferences all of them.
     */
    private List<StoreXiaofeiRecordBean> lists;

    public StoreXiaofeiRecordAdapter(List<StoreXiaofeiRecordBean>lists, Context context) {
        this.context=context;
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
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder = null;
        // A fresh row is inflated once, and its child views are cached in the holder set as the
        // tag.
        if (convertView == null) {
            viewholder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_store_record, null);
            viewholder.iv_head_image=  (ImageView) convertView.findViewById(R.id.iv_head_image);
            viewholder.tv_huiyuan_name=(TextView) convertView.findViewById(R.id.tv_huiyuan_name);
            viewholder.tv_chongzhi_content=(TextView) convertView.findViewById(R.id.tv_chongzhi_content);
            viewholder.tv_state=(TextView) convertView.findViewById(R.id.tv_state);
            viewholder.tv_order_state=(TextView) convertView.findViewById(R.id.tv_order_state);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        // An empty or missing head image shows the layout's default; a recycled row's pending
        // load is cancelled so the previous member's picture does not arrive in it.
        if(lists.get(position).getUser().getHeadImage()!=null && !lists.get(position).getUser().getHeadImage().isEmpty()){
            Picasso.with(context)
                    .load(lists.get(position).getUser().getHeadImage())
                    .into(viewholder.iv_head_image);
        }else{
            Picasso.with(context).cancelRequest(viewholder.iv_head_image);
            viewholder.iv_head_image.setImageResource(R.mipmap.ic_launcher);
        }
        viewholder.tv_huiyuan_name.setText(lists.get(position).getUser().getNickname());
        // The date is cut to its first 10 characters, then one space, then the type and amount
        // joined with no separator. An updateDate shorter than 10 characters makes substring
        // throw.
        viewholder.tv_chongzhi_content.setText(lists.get(position).getUpdateDate().substring(0,10)+" "+
                lists.get(position).getType()+lists.get(position).getAmount());
        // "false" and "true" pick the two labels; any other value keeps whatever the recycled row
        // last showed.
        if(lists.get(position).getClean().equals("false")){
            viewholder.tv_order_state.setText("未结算");
        }else if(lists.get(position).getClean().equals("true")){
            viewholder.tv_order_state.setText("已结算");
        }
        // For the literal 商城消费, the detail line is the first orderDetail entry's product name, so
        // that list must have at least one element. For 门店消费 it is the operator line. Any other
        // type leaves the previous text.
        if(lists.get(position).getType().equals("商城消费")){
            viewholder.tv_state.setText(lists.get(position).getOrderDetail().get(0).getProductName());
        }else if(lists.get(position).getType().equals("门店消费")){
            viewholder.tv_state.setText("操作人："+lists.get(position).getConsoleName());
        }
        return convertView;
    }

    /**
     * Caches the child views of one inflated row; it is stored as that row's tag.
     */
    private class ViewHolder {
        private ImageView iv_head_image;
        private TextView tv_state,tv_huiyuan_name,tv_chongzhi_content,tv_order_state;
    }
}
