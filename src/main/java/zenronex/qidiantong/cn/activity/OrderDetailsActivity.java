/*
 * Loads one order by its id through OrderCall, fills the header fields and the goods list, and
 * keeps the order's status string for the action button. The button handler reads that stored
 * status to choose the next status. modify_status then hands the change to
 * OrderManageAdapter.changeStatus, whose callback returns the target tab to the caller and closes
 * the screen. Until the details answer arrives, status stays empty, so a tap at that point takes
 * the accept branch.
 */
package zenronex.qidiantong.cn.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.adapter.OrderGoodsAdapter;
import zenronex.qidiantong.cn.adapter.OrderManageAdapter;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.application.OrderCall;
import zenronex.qidiantong.cn.application.ServerCall;
import zenronex.qidiantong.cn.bean.OrderDetailBean;

/**
 * One order (extra "orderid") with its goods. A pending order (status 0/1) can be accepted
 * (status 2, result "10" = 进行中), an order in progress finished (status 3, result "12" =
 * 已完成); the result goes back to OrderManageActivity as the "result" extra.
 */
public class OrderDetailsActivity extends Activity implements View.OnClickListener {
    private static final int JINXINGZHONG = 10, YIWANCHENG = 12;
    private ImageView iv_back;
    private TextView tv_order_statues, tv_order_time, tv_order_number, tv_pay_type, tv_customer,
            tv_address, tv_youhui, tv_order_goods_number;
    private ListView lv_order_goods;
    private Button btn_order_action;
    private Gson gson;
    private String orderid;
    /**
     * This starts empty rather than null, so the equals checks in onClick and in the button setup
     * never throw before the data loads.
     */
    private String status = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_order_details);
        orderid = getIntent().getStringExtra("orderid");
        gson = ((MyApplication) getApplicationContext()).getGson();
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_order_statues = (TextView) findViewById(R.id.tv_order_statues);
        tv_order_time = (TextView) findViewById(R.id.tv_order_time);
        tv_order_number = (TextView) findViewById(R.id.tv_order_number);
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
        tv_customer = (TextView) findViewById(R.id.tv_customer);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_youhui = (TextView) findViewById(R.id.tv_youhui);
        tv_order_goods_number = (TextView) findViewById(R.id.tv_order_goods_number);
        lv_order_goods = (ListView) findViewById(R.id.lv_order_goods);
        btn_order_action = (Button) findViewById(R.id.btn_order_action);
        iv_back.setOnClickListener(this);
        btn_order_action.setOnClickListener(this);
        requiredata();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_order_action:
                // Any status other than "2" takes the accept branch. After loading, the button is
                // hidden for every status except 0, 1 and 2, so this branch covers 0, 1, or the
                // empty status before the answer arrives.
                if (status.equals("2")) {
                    modify_status("3", YIWANCHENG);// 完成订单
                } else {
                    modify_status("2", JINXINGZHONG);// 接单
                }
                break;
        }
    }

    private void requiredata() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("orderid", orderid);
        OrderCall.post(this, HttpApi.order_detail_url, map, new ServerCall.OnAnswer() {
            @Override
            public void onAnswer(JSONObject jb) throws JSONException {
                JSONObject data = jb.getJSONObject("data");
                List<OrderDetailBean> orderlist = new ArrayList<OrderDetailBean>();
                // orderDetail is turned back into text with toString and parsed by JsonParser, so
                // each element can be mapped to OrderDetailBean by the shared Gson instance.
                for (JsonElement obj : new JsonParser().parse(data.get("orderDetail").toString()).getAsJsonArray()) {
                    orderlist.add(gson.fromJson(obj, OrderDetailBean.class));
                }
                // This is stored before the views are filled; onClick and modify_status later read
                // it as the current status.
                status = data.getString("status");
                tv_order_statues.setText(OrderManageAdapter.statusName(status));
                tv_order_time.setText(data.getString("orderTime"));
                tv_order_number.setText(data.getString("orderCode"));
                // paymentType and paymentWay are used as indexes into two string-array resources.
                // For example, type 1 and way 0 show element 1 of the first array, followed by
                // element 0 of the second in parentheses. An index outside either array throws
                // ArrayIndexOutOfBoundsException.
                tv_pay_type.setText(getResources().getStringArray(R.array.order_payment_types)[data.getInt("paymentType")]
                        + "(" + getResources().getStringArray(R.array.order_payment_ways)[data.getInt("paymentWay")] + ")");
                // Name and phone are joined directly with no separator between them.
                tv_customer.setText(data.getString("userName") + data.getString("userTel"));
                tv_address.setText(data.getString("address"));
                tv_youhui.setText(data.getString("activity") + data.getString("coupon"));
                // The goods count is the number of detail rows, not a sum of quantities.
                // totalPrice is shown as the text the server sent.
                tv_order_goods_number.setText("共" + orderlist.size() + "件商品，共" + data.getString("totalPrice") + "元");
                lv_order_goods.setAdapter(new OrderGoodsAdapter(OrderDetailsActivity.this, orderlist));
                // Status "2" labels the button for finishing and any other status labels it for
                // accepting, which matches the branch taken in onClick.
                btn_order_action.setText(status.equals("2") ? "完成订单" : "接单");
                // The button is visible only for statuses 0, 1 and 2; for any other status the
                // order cannot be changed from this screen.
                btn_order_action.setVisibility(status.equals("0") || status.equals("1") || status.equals("2") ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Posts the new status; on success returns RESULT_OK with "result" = the tab to show.
     */
    private void modify_status(String newstatus, final int result) {
        // Passes the current status together with the new one. The Runnable is what changeStatus
        // calls when it reports the change as done.
        OrderManageAdapter.changeStatus(this, orderid, status, newstatus, new Runnable() {
            @Override
            public void run() {
                Intent resultIntent = new Intent();
                // The tab code is sent as a string, so YIWANCHENG becomes "12" and the receiver
                // has to read it with getStringExtra.
                resultIntent.putExtra("result", String.valueOf(result));
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });
    }
}
