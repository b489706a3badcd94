package zenronex.qidiantong.cn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.bean.OrderBean;
import zenronex.qidiantong.cn.interfaces.Orderconfirmlistener;

/**
 * Order rows of the refund tabs, with the customer's refund reason. A refunding order (status 6)
 * has a button that marks the money as paid back: the order goes to status 5 (已退款) and the
 * screen is told through cancelclick(16), the code of the refunding tab.
 */
public class OrderCancelAdapter extends BaseAdapter {
    private static final int TUIKUANZHONG = 16;
    private Context context;
    private List<OrderBean> lists;
    private Orderconfirmlistener callback;

    public OrderCancelAdapter(Context context, List<OrderBean> lists) {
        this.context = context;
        this.lists = lists;
    }

    public void setcallback(Orderconfirmlistener callback) {
        this.callback = callback;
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
        ViewHolder viewholder;
        if (convertView == null) {
            viewholder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_order_cancel, null);
            viewholder.tv_order_code = (TextView) convertView.findViewById(R.id.tv_order_code);
            viewholder.tv_order_state = (TextView) convertView.findViewById(R.id.tv_order_state);
            viewholder.tv_order_customer = (TextView) convertView.findViewById(R.id.tv_order_customer);
            viewholder.tv_order_price = (TextView) convertView.findViewById(R.id.tv_order_price);
            viewholder.tv_refund_reason = (TextView) convertView.findViewById(R.id.tv_refund_reason);
            viewholder.btn_refund_done = (Button) convertView.findViewById(R.id.btn_refund_done);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        final OrderBean bean = lists.get(position);
        viewholder.tv_order_code.setText(bean.getOrderCode() + "  " + bean.getOrderTime());
        viewholder.tv_order_state.setText(OrderManageAdapter.statusName(bean.getStatus()));
        viewholder.tv_order_customer.setText(bean.getUserName() + " " + bean.getUserTel());
        viewholder.tv_order_price.setText("¥" + bean.getTotalPrice());
        viewholder.tv_refund_reason.setText("退款原因：" + bean.getRefundReason());
        if ("6".equals(bean.getStatus())) {
            viewholder.btn_refund_done.setVisibility(View.VISIBLE);
            viewholder.btn_refund_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderManageAdapter.changeStatus(context, bean.getOrderId(), bean.getStatus(), "5", new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.cancelclick(TUIKUANZHONG);
                            }
                        }
                    });
                }
            });
        } else {
            viewholder.btn_refund_done.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView tv_order_code, tv_order_state, tv_order_customer, tv_order_price, tv_refund_reason;
        private Button btn_refund_done;
    }
}
