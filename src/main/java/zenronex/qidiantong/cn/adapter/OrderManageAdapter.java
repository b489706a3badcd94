package zenronex.qidiantong.cn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.OrderCall;
import zenronex.qidiantong.cn.application.ServerCall;
import zenronex.qidiantong.cn.bean.OrderBean;
import zenronex.qidiantong.cn.interfaces.Orderconfirmlistener;

/**
 * Order rows of the order management tabs. A pending order (status 0 or 1) has a button that
 * accepts it: the order goes to status 2 (进行中) and the screen is told through click().
 * OrderCancelAdapter shows the same rows with its own layout, button and status (see actionStatus).
 */
public class OrderManageAdapter extends BaseAdapter {
    /** The name of each order status 0..7. */
    public static final String[] STATUS_NAMES = {"未付款", "已付款", "进行中", "已完成", "退款申请", "已退款", "退款中", "已取消"};
    private Context context;
    private List<OrderBean> lists;
    private Orderconfirmlistener callback;
    private int layout, actionButton;

    public OrderManageAdapter(Context context, List<OrderBean> lists) {
        this(context, lists, R.layout.item_order_manage, R.id.btn_accept_order);
    }

    /** Rows of the layout; actionButton is the row's button that changes the order's status. */
    protected OrderManageAdapter(Context context, List<OrderBean> lists, int layout, int actionButton) {
        this.context = context;
        this.lists = lists;
        this.layout = layout;
        this.actionButton = actionButton;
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
            convertView = View.inflate(context, layout, null);
            viewholder.tv_order_code = (TextView) convertView.findViewById(R.id.tv_order_code);
            viewholder.tv_order_state = (TextView) convertView.findViewById(R.id.tv_order_state);
            viewholder.tv_order_customer = (TextView) convertView.findViewById(R.id.tv_order_customer);
            viewholder.tv_order_price = (TextView) convertView.findViewById(R.id.tv_order_price);
            viewholder.btn_action = (Button) convertView.findViewById(actionButton);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        final OrderBean bean = lists.get(position);
        viewholder.tv_order_code.setText(bean.getOrderCode() + "  " + bean.getOrderTime());
        viewholder.tv_order_state.setText(statusName(bean.getStatus()));
        viewholder.tv_order_customer.setText(bean.getUserName() + " " + bean.getUserTel());
        viewholder.tv_order_price.setText("¥" + bean.getTotalPrice());
        bindMore(convertView, bean);
        final String newstatus = actionStatus(bean.getStatus());
        if (newstatus != null) {
            viewholder.btn_action.setVisibility(View.VISIBLE);
            viewholder.btn_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeStatus(context, bean.getOrderId(), bean.getStatus(), newstatus, new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                actionDone(callback);
                            }
                        }
                    });
                }
            });
        } else {
            viewholder.btn_action.setVisibility(View.GONE);
        }
        return convertView;
    }

    /** The status the row's button moves an order of this status to, or null for no button: 接单 (2). */
    protected String actionStatus(String status) {
        return "0".equals(status) || "1".equals(status) ? "2" : null;
    }

    /** Tells the screen that the row's button changed the order. */
    protected void actionDone(Orderconfirmlistener callback) {
        callback.click();
    }

    /** Fills what a row shows besides code, status, customer and price. */
    protected void bindMore(View row, OrderBean bean) {
    }

    public static String statusName(String status) {
        try {
            return STATUS_NAMES[Integer.parseInt(status)];
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * Posts a new status for the order (with the status the screen shows as "orderstatus"); on
     * code "1" runs done, on code "0" toasts the message.
     */
    public static void changeStatus(Context context, String orderid, String orderstatus, String status, final Runnable done) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("status", status);
        map.put("orderid", orderid);
        map.put("orderstatus", orderstatus);
        OrderCall.post(context, HttpApi.modify_order_status_url, map, new ServerCall.OnAnswer() {
            @Override
            public void onAnswer(JSONObject answer) {
                done.run();
            }
        });
    }

    private class ViewHolder {
        private TextView tv_order_code, tv_order_state, tv_order_customer, tv_order_price;
        private Button btn_action;
    }
}
