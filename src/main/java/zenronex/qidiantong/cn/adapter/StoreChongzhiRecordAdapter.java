/*
 * Feeds a ListView with one item_store_record row per StoreChongzhiRecordBean from a list supplied
 * by the caller. Each row shows the member's avatar and nickname, a line built from the record's
 * date, recharge type and amount, the operator name, and a settled or unsettled label. getView
 * inflates the layout only when no recycled view is passed in, and caches the child views in a
 * ViewHolder stored as the view's tag. It then rebinds the fields from the bean at that position.
 * The list is held by reference, so changes to it appear only after the owner calls
 * notifyDataSetChanged.
 */
package zenronex.qidiantong.cn.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.bean.StoreChongzhiRecordBean;
import zenronex.qidiantong.cn.utils.RoundImageView;

import java.util.List;

public class StoreChongzhiRecordAdapter extends BaseAdapter{
    private Context context;
    /**
     * Backing rows that getCount, getItem and getView index directly; every bean must have a
     * non-null user, because getView dereferences getUser() with no check.
     */
    private List<StoreChongzhiRecordBean> lists;

    public StoreChongzhiRecordAdapter(List<StoreChongzhiRecordBean>lists, Context context) {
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
        // The position doubles as the id, so ids shift whenever items are inserted into or removed
        // from the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder = null;
        // A fresh row is inflated once, and its child lookups are cached so that later recycled
        // calls skip findViewById.
        if (convertView == null) {
            viewholder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_store_record, null);
            viewholder.iv_head_image=  (RoundImageView) convertView.findViewById(R.id.iv_head_image);
            viewholder.tv_huiyuan_name=(TextView) convertView.findViewById(R.id.tv_huiyuan_name);
            viewholder.tv_chongzhi_content=(TextView) convertView.findViewById(R.id.tv_chongzhi_content);
            viewholder.tv_state=(TextView) convertView.findViewById(R.id.tv_state);
            viewholder.tv_order_state=(TextView) convertView.findViewById(R.id.tv_order_state);
            convertView.setTag(viewholder);
        } else {
            // A recycled row reuses its holder, so any text not overwritten below still shows the
            // previous record's value.
            viewholder = (ViewHolder) convertView.getTag();
        }
        // With an empty or missing head image no load starts; the row shows the layout's default
        // and a recycled row's pending load is cancelled, so it keeps no previous avatar.
        if(lists.get(position).getUser().getHeadImage()!=null && !lists.get(position).getUser().getHeadImage().isEmpty()){
            Picasso.with(context)
                    .load(lists.get(position).getUser().getHeadImage())
                    .into(viewholder.iv_head_image);
        }else{
            Picasso.with(context).cancelRequest(viewholder.iv_head_image);
            viewholder.iv_head_image.setImageResource(R.mipmap.ic_launcher);
        }
        viewholder.tv_huiyuan_name.setText(lists.get(position).getUser().getNickname());
        // updateDate must have at least 10 characters or substring throws. For a 19-character
        // value, the first 10 are kept, then four spaces, then the recharge type and amount joined
        // with no separator.
        viewholder.tv_chongzhi_content.setText(lists.get(position).getUpdateDate().substring(0,10)+"    "+
                lists.get(position).getRechargetype()+lists.get(position).getAmount());
        Resources resource = context.getResources();
        resource.getColorStateList(R.color.green);
        resource.getColorStateList(R.color.gray);
        viewholder.tv_state.setText("操作人："+lists.get(position).getConsoleName());
        // clean is compared as a string: a null value throws, and any value other than "false" or
        // "true" leaves the label from the row's previous use.
        if(lists.get(position).getClean().equals("false")){
            viewholder.tv_order_state.setText("未结算");
        }else if(lists.get(position).getClean().equals("true")){
            viewholder.tv_order_state.setText("已结算");
        }
        return convertView;
    }

    /**
     * Holds the child views found once per inflated row; it is reached through the row's tag.
     */
    private class ViewHolder {
        private RoundImageView iv_head_image;
        private TextView tv_state,tv_huiyuan_name,tv_chongzhi_content,tv_order_state;
    }
}
