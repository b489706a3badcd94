/*
 * Lists coupons in two sections, each opened by a header row: usable coupons from continue_lists
 * first, then expired ones from old_lists. Rows are not stored items but positions worked out from
 * the two list sizes. getView decides for each position whether it is a header, a usable coupon or
 * an expired coupon. One inflated layout serves all three by toggling which of its parts are
 * visible.
 */
package zenronex.qidiantong.cn.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.bean.CardBeans;

import java.util.List;

public class CardAdapter extends BaseAdapter {
    private Context context;
    private List<CardBeans> continue_lists;//可使用优惠卷
    private List<CardBeans> old_lists;//不可使用优惠卷

    public CardAdapter(Context context, List<CardBeans> continue_lists, List<CardBeans> old_lists) {
        this.context = context;
        this.old_lists = old_lists;
        this.continue_lists = continue_lists;
    }

    @Override
    public int getCount() {
        // Two extra rows hold the section headers, so 3 usable and 2 expired coupons give 7 rows,
        // and two empty lists still give 2 header rows.
        return old_lists.size() + continue_lists.size() + 1 + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder;
        View view;
        // Rows are recycled, and the holder kept as the view's tag saves repeated lookups. Each
        // branch below must therefore reset every visibility and colour it depends on.
        if (convertView == null) {
            viewholder = new ViewHolder();
            view = View.inflate(context, R.layout.item_cardlist, null);
            viewholder.tv_content = (TextView) view.findViewById(R.id.tv_content);//优惠说明
            viewholder.tv_code = (TextView) view.findViewById(R.id.tv_code);//优惠卡号
            viewholder.tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);//开始时间
            viewholder.tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);//结束时间
            viewholder.tv_status = (TextView) view.findViewById(R.id.tv_status);
            viewholder.ll_time = (LinearLayout) view.findViewById(R.id.ll_time);
            viewholder.ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
            viewholder.ll_layout = (LinearLayout) view.findViewById(R.id.ll_layout);
            view.setTag(viewholder);
        } else {
            view = convertView;
            viewholder = (ViewHolder) view.getTag();
        }

        // Position 0 is always the usable-section header, so its coupon block is hidden.
        if (position == 0) {
            viewholder.tv_status.setVisibility(View.VISIBLE);
            viewholder.tv_status.setText("正在进行");
            viewholder.ll_layout.setVisibility(View.GONE);
        } else if (position == continue_lists.size() + 1) {
            // Position continue_lists.size() + 1 is the expired-section header; with 3 usable
            // coupons that is position 4.
            viewholder.tv_status.setVisibility(View.VISIBLE);
            viewholder.tv_status.setText("已过期");
            viewholder.ll_layout.setVisibility(View.GONE);
        } else {
            viewholder.tv_status.setVisibility(View.GONE);
            viewholder.ll_layout.setVisibility(View.VISIBLE);
            CardBeans bean;
            // Positions 1 to continue_lists.size() are usable coupons at index position - 1, so
            // position 1 maps to index 0.
            if (position < (continue_lists.size() + 1)) {
                bean = continue_lists.get(position - 1);
                // A row recycled from an expired coupon gets the usable background back.
                viewholder.ll_time.setBackgroundColor(context.getResources().getColor(R.color.kechengback_over));
                viewholder.ll_content.setBackgroundColor(context.getResources().getColor(R.color.kechengback_over));
            } else {
                // Expired entries start two rows after the last usable one; with 3 usable coupons,
                // position 5 gives index 5 - 4 - 1 = 0.
                bean = old_lists.get(position - (continue_lists.size() + 1) - 1);
                viewholder.ll_time.setBackgroundColor(Color.GRAY);
                viewholder.ll_content.setBackgroundColor(Color.GRAY);
            }
            viewholder.tv_content.setText(bean.getContent());
            viewholder.tv_code.setText(bean.getCard_coupon_id());
            // Only the first ten characters of each time are shown; a shorter value makes
            // substring throw StringIndexOutOfBoundsException.
            viewholder.tv_start_time.setText(bean.getTime_start().substring(0, 10));
            viewholder.tv_end_time.setText(bean.getTime_end().substring(0, 10));
        }
        return view;
    }

    private class ViewHolder {
        private TextView tv_content;//优惠说明
        private TextView tv_code;//优惠卡号
        private TextView tv_start_time;//开始时间
        private TextView tv_end_time;//结束时间
        private TextView tv_status;
        private LinearLayout ll_time;
        private LinearLayout ll_content;
        private LinearLayout ll_layout;

    }
}
