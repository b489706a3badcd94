package zenronex.qidiantong.cn.adapter;

import android.content.Context;
import android.view.View;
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
public class OrderCancelAdapter extends OrderManageAdapter {
    private static final int TUIKUANZHONG = 16;

    public OrderCancelAdapter(Context context, List<OrderBean> lists) {
        super(context, lists, R.layout.item_order_cancel, R.id.btn_refund_done);
    }

    @Override
    protected String actionStatus(String status) {
        return "6".equals(status) ? "5" : null;
    }

    @Override
    protected void actionDone(Orderconfirmlistener callback) {
        callback.cancelclick(TUIKUANZHONG);
    }

    @Override
    protected void bindMore(View row, OrderBean bean) {
        ((TextView) row.findViewById(R.id.tv_refund_reason)).setText("退款原因：" + bean.getRefundReason());
    }
}
