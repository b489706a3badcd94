/*
 * Shows a list of FapiaoBean invoice entries, binding each entry's title, apply date, company and
 * amount into a row whose widgets are cached in a ViewHolder tag.
 */
package zenronex.qidiantong.cn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.bean.FapiaoBean;

import java.util.List;

public class FapiaoAdapter extends BaseAdapter {
    private Context context;
    /**
     * Invoice beans in display order; the list size is the row count.
     */
    private List<FapiaoBean> lists;

    //构造方法 lists是发票数据 context是上下文
    public FapiaoAdapter(Context context, List<FapiaoBean> lists) {
        this.context = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean at the position, so click handlers can get the invoice.
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder;
        View view;
        //每个子项
        if (convertView == null) {
            viewholder = new ViewHolder();
            view = View.inflate(context, R.layout.item_fapiao, null);
            //子项控件
            viewholder.tv_fapiao_name = (TextView) view.findViewById(R.id.tv_fapiao_name);//发票标题
            viewholder.tv_fapiao_date = (TextView) view.findViewById(R.id.tv_fapiao_date);//发票时间
            viewholder.tv_fapiao_company = (TextView) view.findViewById(R.id.tv_fapiao_company);//开票单位
            viewholder.tv_fapiao_money = (TextView) view.findViewById(R.id.tv_fapiao_money);//发票金额
            viewholder.btn_confirm_kaipiao = (Button) view.findViewById(R.id.btn_confirm_kaipiao);//开发票按钮
            view.setTag(viewholder);
        } else {
            view = convertView;
            viewholder = (ViewHolder) view.getTag();
        }
        // Every bind overwrites the four text fields from the bean at this position, so a recycled
        // row never shows the values of the previous invoice.
        viewholder.tv_fapiao_name.setText(lists.get(position).getTitle());
        viewholder.tv_fapiao_date.setText(lists.get(position).getApplyDate());
        viewholder.tv_fapiao_company.setText(lists.get(position).getCompany());
        viewholder.tv_fapiao_money.setText(lists.get(position).getMoney());
        return view;
    }

    private class ViewHolder {
        private TextView tv_fapiao_type;//发票类型
        private TextView tv_fapiao_name;//发票名字
        private TextView tv_fapiao_date;//发票日期
        private TextView tv_fapiao_company;//发票公司
        private TextView tv_fapiao_money;//发票价格
        private Button btn_confirm_kaipiao;//开发票
    }
}
