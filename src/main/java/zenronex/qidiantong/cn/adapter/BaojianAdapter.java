/*
 * Lists BaojianBean entries in item_baojian rows, showing name, content, price and a switch
 * checked from isOpen. Only the row whose index equals the positions field, fixed at construction,
 * shows the ll_modify panel. Every other row hides it, so a recycled row never keeps a stale
 * panel. The list is held by reference, but positions does not move when entries are inserted or
 * removed before it.
 */
package zenronex.qidiantong.cn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.bean.BaojianBean;

import java.util.List;

public class BaojianAdapter extends BaseAdapter {
    private Context context;
    private List<BaojianBean> lists;
    private int positions;
    /**
     * position picks the one row that shows ll_modify. A value outside 0..size-1 shows it on no
     * row.
     */
    public BaojianAdapter(Context context, List<BaojianBean> lists, int position) {
        this.context = context;
        this.lists = lists;
        this.positions = position;
    }
    /**
     * No row expands, however the list grows later.
     */
    public BaojianAdapter(Context context, List<BaojianBean> lists) {
        this.context = context;
        this.lists = lists;
        // 超出范围的位置，不展开任何一项
        this.positions = -1;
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
        View view;
        ViewHolder viewholder;
        if(convertView == null){
            viewholder = new ViewHolder();
            view = View.inflate(context, R.layout.item_baojian,null);
            viewholder.tv_baojian_name = (TextView)view.findViewById(R.id.tv_baojian_name);
            viewholder.tv_baojian_content = (TextView)view.findViewById(R.id.tv_baojian_content);
            viewholder.tv_baojian_price = (TextView)view.findViewById(R.id.tv_baojian_price);
            viewholder.tv_modify = (TextView)view.findViewById(R.id.tv_modify);
            viewholder.tv_delete = (TextView)view.findViewById(R.id.tv_delete);
            viewholder.switchbutton = (Switch)view.findViewById(R.id.switch_button);
            viewholder.ll_modify = (LinearLayout)view.findViewById(R.id.ll_modify);
            view.setTag(viewholder);
        }else{
            // A recycled row already carries its ViewHolder as the tag, set in the branch above.
            view = convertView;
            viewholder = (ViewHolder)view.getTag();
        }
        BaojianBean bean = lists.get(position);
        viewholder.tv_baojian_name.setText(bean.getName());
        viewholder.tv_baojian_content.setText(bean.getContent());
        viewholder.tv_baojian_price.setText(bean.getPrice());
        // The switch is set on every bind so a recycled row's switch takes this bean's state.
        viewholder.switchbutton.setChecked(bean.isOpen());
        // With positions 2, only row 2 shows the panel, and rows 0, 1, 3 and onward hide it.
        if(position == positions){
            viewholder.ll_modify.setVisibility(View.VISIBLE);
        }else{
            viewholder.ll_modify.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Holds the row's child views, found once per inflated row.
     */
    private class ViewHolder{
        private TextView tv_baojian_name,tv_baojian_content,tv_baojian_price,tv_modify,tv_delete;
        private Switch switchbutton;
        private LinearLayout ll_modify;
    }
}
