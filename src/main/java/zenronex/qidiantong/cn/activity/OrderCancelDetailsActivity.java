/*
 * Loads one order's refund details from the server, shows them, and lets the user accept or refuse
 * the refund. onCreate reads the order id, initView binds the views and click handling, and
 * requiredata posts to the order-detail endpoint; its callback fills the screen and stores the
 * order status, payment way and customer phone in fields. The two buttons then post to the
 * modify-status endpoint with a target status of 5 or 2 and pass along the stored status. On a
 * code "1" reply they return a result code to the calling activity and finish.
 */
package zenronex.qidiantong.cn.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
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
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.adapter.OrderGoodsAdapter;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.bean.OrderBean;
import zenronex.qidiantong.cn.bean.OrderDetailBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One screen per order. Every network callback writes to this instance's views and fields, and
 * Volley delivers responses on the main thread.
 */
public class OrderCancelDetailsActivity extends Activity implements OnClickListener{

    /**
     * Result codes sent back to the caller in the "result" extra as decimal strings; this screen
     * itself sends only JINXINGZHONG, YITUIKUAN and TUIKUANZHONG.
     */
    private static final int JINXINGZHONG = 10;
    private static final int DAIJIESHOU = 11;
    private static final int YIWANCHENG = 12;
    private static final int QUANBU = 13;
    private static final int TUIKUAN_SHENQING = 14;
    private static final int YITUIKUAN = 15;
    private static final int TUIKUANZHONG = 16;
    private int page = 1;
	private ImageView iv_back;
	private ImageView iv_mobile;
	private TextView  tv_order_statues;
	private TextView  tv_order_time;
	private TextView  tv_order_number;
	private TextView  tv_pay_type;
	private TextView  tv_customer;
	private TextView  tv_address;
	private TextView  tv_youhui;
	private TextView  tv_order_goods_number;
	private ListView  lv_order_goods;
	private Button btn_confirm_order;
	private Button btn_cancel_order;
	private TextView tv_cancel_order_reason;
    private RequestQueue mQueue;
	private Gson gson;
	private String orderid;
	/**
	 * Starts empty, so tapping the phone icon before the detail has loaded fails the mobile-number
	 * check and shows the toast.
	 */
	private String tel = "";
	private SharedPreferences preferences;
	private String paymentWayCode = "";
	private String status = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this); 
		setContentView(R.layout.activity_order_cancel_details);
		// The starting Intent must carry "orderid", because every request posts it as the order
		// key.
		orderid = getIntent().getStringExtra("orderid");
		mQueue = ((MyApplication) getApplicationContext()).getRequestQueue();
		gson = ((MyApplication)getApplicationContext()).getGson();
		// The queue, Gson and preferences must be set before requiredata runs, since its request
		// parameters and callback read them.
		preferences = getSharedPreferences("myuser_info", MODE_PRIVATE);
		initView();
		requiredata();
	}
	/**
	 * Binds the views and makes this activity the click listener for all four clickable views;
	 * onClick tells them apart by view id.
	 */
	private void initView() {
		iv_back = (ImageView)findViewById(R.id.iv_back);
		iv_mobile = (ImageView)findViewById(R.id.iv_mobile);
		tv_order_statues = (TextView)findViewById(R.id.tv_order_statues);
		tv_order_time = (TextView)findViewById(R.id.tv_order_time);
		tv_order_number = (TextView)findViewById(R.id.tv_order_number);
		tv_pay_type = (TextView)findViewById(R.id.tv_pay_type);
		tv_customer = (TextView)findViewById(R.id.tv_customer);
		tv_address = (TextView)findViewById(R.id.tv_address);
		tv_order_goods_number = (TextView)findViewById(R.id.tv_order_goods_number);
		tv_youhui = (TextView)findViewById(R.id.tv_youhui);
		lv_order_goods = (ListView)findViewById(R.id.lv_order_goods);
		btn_confirm_order = (Button)findViewById(R.id.btn_confirm_order);
		btn_cancel_order = (Button)findViewById(R.id.btn_cancel_order);
		tv_cancel_order_reason = (TextView)findViewById(R.id.tv_cancel_order_reason);
		iv_back.setOnClickListener(this);
		btn_cancel_order.setOnClickListener(this);
		btn_confirm_order.setOnClickListener(this);
		iv_mobile.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
        // Dispatch is by id only. The confirm button runs cancel_order, which requests status 5,
        // and the cancel button runs confirm_send, which requests status 2.
        switch(v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_mobile:
                // Only an 11-digit number that matches isMobileNO opens the dialer. ACTION_DIAL
                // only pre-fills the number and needs no call permission.
                if(isMobileNO(tel)){
                    // 用intent启动拨打电话
                    Uri telUri = Uri.parse("tel:"+ tel);
                    Intent intent = new Intent(Intent.ACTION_DIAL,telUri);
                    startActivity(intent);
                }else{
                    Toast.makeText(OrderCancelDetailsActivity.this, "手机号码异常，请联系客服给予解决", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_confirm_order:
        	cancel_order();// 同意退款生成退货单
		    break;
            case R.id.btn_cancel_order:
            confirm_send();//不同意退款，订单生成配货单
            break;
           }
    }
	/**
	 * 验证手机号是否合法
	 */
	public boolean isMobileNO(String mobiles) {
		  // Surrounding spaces are trimmed before matching, so a padded number still passes.
		  String s = mobiles.trim();
		  // The number must have exactly 11 digits and start with 13, 14, 15, 17 or 18. For
		  // example, an 11-digit number starting with 15 matches, but one starting with 16, or one
		  // with only 10 digits, does not.
		  Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(18[0-9])|(17[0-9]))\\d{8}$"); 
		  Matcher m = p.matcher(s); return m.matches(); 
	}

    /**
     * 同意退款，订单为退货单
     */
    private void cancel_order() {
        List<OrderBean> orders = new ArrayList<OrderBean>();
        // Posts the accept-refund change. Nothing changes on screen until the server replies; only
        // a code "1" reply closes the screen.
        StringRequest request = new StringRequest(Request.Method.POST,
                HttpApi.modify_order_status_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
				OrderBean orderbean = new OrderBean();
                Log.i("aa", "post请求成功" + response);
                try {
                    JSONObject jb = new JSONObject(response);
                    // Code "0" shows the server's message and keeps the screen open so the user
                    // can retry. Any code other than "0" or "1" is silently ignored.
                    if (jb.getString("code").toString().equals("0")) {
                        Toast.makeText(OrderCancelDetailsActivity.this, jb.getString("message").toString(), Toast.LENGTH_SHORT).show();
                    } else if (jb.getString("code").toString().equals("1")) {
						Intent resultIntent = new Intent();
						Bundle bundle = new Bundle();
						// The result code depends on the payment way, not the order status:
						// paymentWayCode holds paymentWay, so paymentWay "3" (余额支付) returns YITUIKUAN
						// (15) and any other way returns TUIKUANZHONG (16).
						bundle.putString("result",paymentWayCode.equals("3")?String.valueOf(YITUIKUAN):String.valueOf(TUIKUANZHONG));
						resultIntent.putExtras(bundle);
						// The result is delivered to the caller's onActivityResult only if the
						// caller started this screen with startActivityForResult.
						OrderCancelDetailsActivity.this.setResult(RESULT_OK, resultIntent);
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
                Toast.makeText(OrderCancelDetailsActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            // Volley puts these headers on the request. The body is still built from getParams
            // below.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> pars = new HashMap<String, String>();
                pars.put("Content-Type", "application/x-www-form-urlencoded");
                return pars;
            }


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The token and user id come from the "myuser_info" preferences and default to
                // empty strings when the user is not logged in. The server then decides how to
                // reply.
                Map<String, String> map = new HashMap<String, String>();
                map.put("token",preferences.getString("tokenId",""));
                map.put("userid",preferences.getString("adminid",""));
                // Target status 5 accepts the refund; orderstatus reports the status last read
                // from the detail response.
                map.put("status","5");
                map.put("orderid",orderid);
                map.put("orderstatus",status);
                return map;
            }
        };
        // The shared tag lets the queue cancel all three kinds of request here together with
        // cancelAll("volleypost").
        request.setTag("volleypost");
        mQueue.add(request);
    }
	/**
	 * 不同意退款，订单为配货单
	 */
	private void confirm_send() {
		// Same request flow as cancel_order, but it asks for status 2. On success it always
		// returns JINXINGZHONG, whatever the payment way.
		StringRequest request = new StringRequest(Request.Method.POST,
				HttpApi.modify_order_status_url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				OrderBean orderbean = new OrderBean();
				Log.i("aa", "post请求成功" + response);
				try {
					JSONObject jb = new JSONObject(response);
					if (jb.getString("code").toString().equals("0")) {
						Toast.makeText(OrderCancelDetailsActivity.this, jb.getString("message").toString(), Toast.LENGTH_SHORT).show();
					} else if (jb.getString("code").toString().equals("1")) {
						Intent resultIntent = new Intent();
						Bundle bundle = new Bundle();
						// Returns 10 as the string "10", so the caller must parse the extra before
						// comparing it with its int codes.
						bundle.putString("result",String.valueOf(JINXINGZHONG));
						resultIntent.putExtras(bundle);
						OrderCancelDetailsActivity.this.setResult(RESULT_OK, resultIntent);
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
				Toast.makeText(OrderCancelDetailsActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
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
				map.put("token",preferences.getString("tokenId",""));
				map.put("userid",preferences.getString("adminid",""));
				map.put("status","2");
				map.put("orderid",orderid);
				map.put("orderstatus",status);
				return map;
			}
		};
		request.setTag("volleypost");
		mQueue.add(request);
	}

	/**
	 * Fetches the order detail by orderid and fills every field. A code "0" reply only toasts the
	 * message, and a JSONException is only logged, so the views keep their layout defaults.
	 */
	private void requiredata() {
		// Final so the anonymous listener can fill it. The same list is later handed to the
		// adapter.
		final List<OrderDetailBean> orderlist = new ArrayList<OrderDetailBean>();
		StringRequest request = new StringRequest(Request.Method.POST,
				HttpApi.order_detail_url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				OrderDetailBean order_detail_bean = new OrderDetailBean();
				Log.i("aa", "post请求成功" + response);
				try {
					JSONObject jb = new JSONObject(response);
					if (jb.getString("code").toString().equals("0")) {
						Toast.makeText(OrderCancelDetailsActivity.this, jb.getString("message").toString(), Toast.LENGTH_SHORT).show();
					} else if (jb.getString("code").toString().equals("1")) {
						// "data" is read as an object whose "orderDetail" member is a JSON array
						// of goods lines. Each element is mapped to an OrderDetailBean by Gson.
						JSONObject jsonObject = new JSONObject(jb.get("data").toString());
						JsonParser parser = new JsonParser();
						JsonArray Jarray = parser.parse(jsonObject.get("orderDetail").toString()).getAsJsonArray();// 获得JsonArray对象
						//Gson解析
						for (JsonElement obj : Jarray) {
							OrderDetailBean bean = gson.fromJson(obj, OrderDetailBean.class);
							orderlist.add(bean);
						}
						// Only status 4 (refund requested) shows the two action buttons. For
						// statuses 5 and 6 both are hidden, and any other status leaves the label
						// and button visibility as the layout set them.
						if (jsonObject.get("status").toString().equals("4")) {
							tv_order_statues.setText("退款申请");
							btn_confirm_order.setVisibility(View.VISIBLE);
							btn_cancel_order.setVisibility(View.VISIBLE);
						} else if (jsonObject.get("status").toString().equals("5")) {
							tv_order_statues.setText("已退款");
							btn_confirm_order.setVisibility(View.GONE);
							btn_cancel_order.setVisibility(View.GONE);
						} else if (jsonObject.get("status").toString().equals("6")) {
							tv_order_statues.setText("退款中");
							btn_confirm_order.setVisibility(View.GONE);
							btn_cancel_order.setVisibility(View.GONE);
						}
						// org.json get throws JSONException when a key is missing. The catch then
						// stops filling the screen, and every later field stays unfilled.
						tv_order_time.setText(jsonObject.get("orderTime").toString());
						tv_order_number.setText(jsonObject.get("orderCode").toString());
						// The activity and coupon values are joined with no separator. For
						// example, "满减" plus "5" displays as "满减5".
						tv_youhui.setText(jsonObject.get("activity").toString() + jsonObject.get("coupon").toString());

						String paymentway = "";
						// Unknown paymentWay codes leave paymentway empty, so the pay-type line
						// reads, for example, "在线付款()".
						if (jsonObject.get("paymentWay").toString().equals("0")) {
							paymentway = "现金支付";
						} else if (jsonObject.get("paymentWay").toString().equals("1")) {
							paymentway = "微信支付";
						} else if (jsonObject.get("paymentWay").toString().equals("2")) {
							paymentway = "支付宝支付";
						} else if (jsonObject.get("paymentWay").toString().equals("3")) {
							paymentway = "余额支付";
						}
						// status and paymentWayCode are only set after a code "1" detail response, so
						// both refund actions send an empty orderstatus until the detail has
						// loaded.
						status = jsonObject.get("status").toString();
						// paymentWayCode is filled from paymentWay, which is the value cancel_order
						// checks.
						paymentWayCode = jsonObject.get("paymentWay").toString();
						// The pay-type text combines paymentType (when to pay) with the
						// payment-way label. For example, paymentType "2" with paymentWay "1"
						// gives "到货付款(微信支付)". An unknown paymentType leaves the label untouched.
						if (jsonObject.get("paymentType").toString().equals("0")) {
							tv_pay_type.setText("在线付款(" + paymentway + ")");
						} else if (jsonObject.get("paymentType").toString().equals("1")) {
							tv_pay_type.setText("食堂即时付款(" + paymentway + ")");
						} else if (jsonObject.get("paymentType").toString().equals("2")) {
							tv_pay_type.setText("到货付款(" + paymentway + ")");
						}

						tv_cancel_order_reason.setText(jsonObject.get("refundReason").toString());
						tv_customer.setText(jsonObject.get("userName").toString() + jsonObject.get("userTel").toString());
						// Saved for the dial button; it is checked against isMobileNO only when
						// tapped.
						tel = jsonObject.get("userTel").toString();
						tv_address.setText(jsonObject.get("address").toString());
						// The count is the number of orderDetail entries, not the sum of item
						// quantities. For example, two entries with totalPrice 30 show
						// "共2件商品，共30元".
						tv_order_goods_number.setText("共" + String.valueOf(orderlist.size()) + "件商品，共" + jsonObject.get("totalPrice").toString() + "元");
						OrderGoodsAdapter adapter = new OrderGoodsAdapter(OrderCancelDetailsActivity.this, orderlist);
						lv_order_goods.setAdapter(adapter);
						// Must run after setAdapter, because fixListViewHeight returns early when
						// the ListView has no adapter.
						fixListViewHeight(lv_order_goods);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.i("aa", "post请求失败" + volleyError.toString());
				Toast.makeText(OrderCancelDetailsActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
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
				map.put("token",preferences.getString("tokenId",""));
				map.put("userid",preferences.getString("adminid",""));
				map.put("orderid",orderid);
				return map;
			}
		};
		request.setTag("volleypost");
		mQueue.add(request);

	}
    /**
     * Sets the ListView's height to the full height of all its rows so that it does not scroll on
     * its own inside its parent. It measures each row, sums the heights, and adds one divider
     * between each pair of adjacent rows.
     */
    public void fixListViewHeight(ListView listView) {
        // 如果没有设置数据适配器，则ListView没有子项，返回。
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // getView is called with a null convertView, so a new view is created for every row just
        // to measure it.
        for (int index = 0, len = listAdapter.getCount(); index < len; index++) {
            View listViewItem = listAdapter.getView(index, null, listView);
            // 计算子项View 的宽高
            listViewItem.measure(0, 0);
            // 计算所有子项的高度和
            totalHeight += listViewItem.getMeasuredHeight();
        }
        // For example, three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px. Because
        // the measure specs are 0 (UNSPECIFIED), rows report their natural height, so rows whose
        // height depends on the available width may be measured short.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // listView.getDividerHeight()获取子项间分隔符的高度
        // params.height设置ListView完全显示需要的高度
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
