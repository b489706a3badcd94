package zenronex.qidiantong.cn.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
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
    private RequestQueue mQueue;
    private Gson gson;
    private SharedPreferences preferences;
    private String orderid;
    private String status = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_order_details);
        orderid = getIntent().getStringExtra("orderid");
        mQueue = ((MyApplication) getApplicationContext()).getRequestQueue();
        gson = ((MyApplication) getApplicationContext()).getGson();
        preferences = getSharedPreferences("myuser_info", MODE_PRIVATE);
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
                if (status.equals("2")) {
                    modify_status("3", YIWANCHENG);// 完成订单
                } else {
                    modify_status("2", JINXINGZHONG);// 接单
                }
                break;
        }
    }

    private void requiredata() {
        StringRequest request = new StringRequest(Request.Method.POST,
                HttpApi.order_detail_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("aa", "post请求成功" + response);
                try {
                    JSONObject jb = new JSONObject(response);
                    if (jb.getString("code").equals("0")) {
                        Toast.makeText(OrderDetailsActivity.this, jb.getString("message"), Toast.LENGTH_SHORT).show();
                    } else if (jb.getString("code").equals("1")) {
                        JSONObject data = jb.getJSONObject("data");
                        List<OrderDetailBean> orderlist = new ArrayList<OrderDetailBean>();
                        for (JsonElement obj : new JsonParser().parse(data.get("orderDetail").toString()).getAsJsonArray()) {
                            orderlist.add(gson.fromJson(obj, OrderDetailBean.class));
                        }
                        status = data.getString("status");
                        tv_order_statues.setText(OrderManageAdapter.statusName(status));
                        tv_order_time.setText(data.getString("orderTime"));
                        tv_order_number.setText(data.getString("orderCode"));
                        tv_pay_type.setText(getResources().getStringArray(R.array.order_payment_types)[data.getInt("paymentType")]
                                + "(" + getResources().getStringArray(R.array.order_payment_ways)[data.getInt("paymentWay")] + ")");
                        tv_customer.setText(data.getString("userName") + data.getString("userTel"));
                        tv_address.setText(data.getString("address"));
                        tv_youhui.setText(data.getString("activity") + data.getString("coupon"));
                        tv_order_goods_number.setText("共" + orderlist.size() + "件商品，共" + data.getString("totalPrice") + "元");
                        lv_order_goods.setAdapter(new OrderGoodsAdapter(OrderDetailsActivity.this, orderlist));
                        btn_order_action.setText(status.equals("2") ? "完成订单" : "接单");
                        btn_order_action.setVisibility(status.equals("0") || status.equals("1") || status.equals("2") ? View.VISIBLE : View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("aa", "post请求失败" + volleyError.toString());
                Toast.makeText(OrderDetailsActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> pars = new HashMap<String, String>();
                pars.put("Content-Type", "application/x-www-form-urlencoded");
                return pars;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", preferences.getString("tokenId", ""));
                map.put("userid", preferences.getString("adminid", ""));
                map.put("orderid", orderid);
                return map;
            }
        };
        request.setTag("volleypost");
        mQueue.add(request);
    }

    /**
     * Posts the new status; on success returns RESULT_OK with "result" = the tab to show.
     */
    private void modify_status(final String newstatus, final int result) {
        StringRequest request = new StringRequest(Request.Method.POST,
                HttpApi.modify_order_status_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("aa", "post请求成功" + response);
                try {
                    JSONObject jb = new JSONObject(response);
                    if (jb.getString("code").equals("0")) {
                        Toast.makeText(OrderDetailsActivity.this, jb.getString("message"), Toast.LENGTH_SHORT).show();
                    } else if (jb.getString("code").equals("1")) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("result", String.valueOf(result));
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("aa", "post请求失败" + volleyError.toString());
                Toast.makeText(OrderDetailsActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> pars = new HashMap<String, String>();
                pars.put("Content-Type", "application/x-www-form-urlencoded");
                return pars;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", preferences.getString("tokenId", ""));
                map.put("userid", preferences.getString("adminid", ""));
                map.put("status", newstatus);
                map.put("orderid", orderid);
                map.put("orderstatus", status);
                return map;
            }
        };
        request.setTag("volleypost");
        mQueue.add(request);
    }
}
