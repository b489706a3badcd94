/*
 * Lets the merchant apply for a cooperation with another merchant, named by the merchantId intent
 * extra. On creation it posts for the merchant's own details: shop name, fan count and a list of
 * coupon activities, which is kept in active_list. Tapping the activity field opens a bottom
 * dialog listing those coupons, and the chosen one is written back into the field. The apply
 * button checks two inputs and posts the form. Both requests handle code "0" the same way: an
 * expired-token message opens the login screen, and any other message is toasted.
 */
package zenronex.qidiantong.cn.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.adapter.ActiveAdapter;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.utils.RoundImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异业合作
 */
public class YiYeCooperationActivity extends Activity implements View.OnClickListener {
	private RequestQueue mQueue;
	private ImageView iv_back;
	private TextView tv_my_hudong;
	private Button btn_apply_cooperation;
	/**
	 * The partner merchant's id, sent as merchantTwo; the applicant's own id comes from the
	 * preference merchantids instead.
	 */
	private String merchantId = "";
	private SharedPreferences preferences;
	private TextView tv_shop_name;
	private EditText et_gongzhonghao_name;
	private TextView tv_fans_number;
	private EditText et_shop_fan;
	private TextView tv_youhui_info;
	private RoundImageView iv_youhui_icon;
	private TextView tv_huodong_content;
	private Button btn_share_qrcode;
	private TextView tv_cooperation_content;
	private EditText et_cooperation_reason;
	private Button btn_dialog_cancel;
	private Dialog activity_dialog;
	private ListView activity_list;
	/**
	 * Starts empty, so a dialog opened before cooperation_details has answered lists nothing.
	 */
	private JSONArray active_list = new JSONArray();
	private ActiveAdapter active_adapter;
	private LinearLayout ll_youhui_info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_yiye_hudong_cooperation);
		merchantId = getIntent().getStringExtra("merchantId");
		mQueue = ((MyApplication) getApplicationContext()).getRequestQueue();
		preferences = getSharedPreferences("myuser_info", MODE_PRIVATE);
		// Queued before initView assigns the views its listener uses; this works because Volley
		// delivers responses on the main thread, and that can only happen after onCreate has
		// returned.
		cooperation_details();
		initView();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_my_hudong = (TextView) findViewById(R.id.tv_my_hudong);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		et_gongzhonghao_name = (EditText) findViewById(R.id.et_gongzhonghao_name);
		tv_fans_number = (TextView) findViewById(R.id.tv_fans_number);
		et_shop_fan = (EditText) findViewById(R.id.et_shop_fan);
		tv_youhui_info = (TextView) findViewById(R.id.tv_youhui_info);
		ll_youhui_info = (LinearLayout) findViewById(R.id.ll_youhui_info);
		iv_youhui_icon = (RoundImageView) findViewById(R.id.iv_youhui_icon);
		tv_huodong_content = (TextView) findViewById(R.id.tv_huodong_content);
		btn_share_qrcode = (Button) findViewById(R.id.btn_share_qrcode);
		tv_cooperation_content = (TextView) findViewById(R.id.tv_cooperation_content);
		btn_apply_cooperation = (Button) findViewById(R.id.btn_apply_cooperation);
		et_cooperation_reason = (EditText) findViewById(R.id.et_cooperation_reason);
		iv_back.setOnClickListener(this);
		tv_my_hudong.setOnClickListener(this);
		btn_apply_cooperation.setOnClickListener(this);
		btn_share_qrcode.setOnClickListener(this);
		tv_huodong_content.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_my_hudong:
				Intent intent = new Intent();
				intent.setClass(this, YiYeMyCooperationActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_huodong_content:
				// A new dialog is built on each tap, and its list and cancel button are looked up
				// only after show() has inflated its content.
				activity_dialog = new Dialog(this);
				activity_dialog.setContentView(R.layout.dialog_active);
				activity_dialog.setCancelable(true);
				activity_dialog.setCanceledOnTouchOutside(true);
				activity_dialog.show();
				activity_list = (ListView) activity_dialog.findViewById(R.id.lv_haneye);
				btn_dialog_cancel = (Button) activity_dialog.findViewById(R.id.btn_dialog_cancel);
				// With no coupons the list gets no adapter, so getTotalHeightofListView returns 0
				// and the list is never clamped.
				if (active_list != null && active_list.length() > 0) {
					active_adapter = new ActiveAdapter(this, active_list);
					activity_list.setAdapter(active_adapter);
				}

				setDialog(activity_dialog, activity_list);
				/**
				 * 取消
				 */
				btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity_dialog.dismiss();
					}
				});
				activity_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						try {
							activity_dialog.dismiss();
							// The tapped position is used directly as an index into active_list,
							// and only that entry's coupon text is copied into the field.
							tv_huodong_content.setText(active_list.getJSONObject(position).getString("coupon"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				break;
			case R.id.btn_apply_cooperation:
				// Only the member count and the cooperation reason are required; every other value
				// is sent as whatever its view currently shows.
				if (et_shop_fan.getText().toString().equals("")) {
					Toast.makeText(this, "请输入店内会员数", Toast.LENGTH_SHORT).show();
				} else if (et_cooperation_reason.getText().toString().equals("")) {
					Toast.makeText(this, "请输入合作理由", Toast.LENGTH_SHORT).show();
				} else {

					send_lianmeng_data();
				}
				break;
			default:
				break;
		}
	}
	/**
	 * 置DIALOG的属性
	 *
	 * @param dialog
	 * @param listView
	 */
	public void setDialog(Dialog dialog, ListView listView) {
		// Turns the dialog into a full-width bottom sheet with a transparent background. On a
		// 1920-pixel-tall display, a list whose rows add up to more than 960 pixels is cut to 672
		// pixels (35%) and scrolls instead.
		if (dialog != null) {
			Window window = dialog.getWindow();
			window.setWindowAnimations(R.style.take_photo_anim);
			window.setBackgroundDrawableResource(android.R.color.transparent);
			WindowManager.LayoutParams wlp = window.getAttributes();
			Display d = window.getWindowManager().getDefaultDisplay();
			wlp.width = d.getWidth();
			double tempHeight = d.getHeight();
			if (getTotalHeightofListView(listView) > d.getHeight() * 0.5) {
				ViewGroup.LayoutParams params = listView.getLayoutParams();
				params.height = (int) (d.getHeight() * 0.35);
				listView.setLayoutParams(params);
			}
			wlp.gravity = Gravity.BOTTOM;
			if (wlp.gravity == Gravity.BOTTOM) {
				wlp.y = 0;
			}
			window.setAttributes(wlp);
		}
	}

	/**
	 * Measures each row with no size limit and adds up the heights; the sum holds row heights
	 * only, with no dividers or padding. Each row comes from getView with a null convertView, so
	 * every row is inflated afresh.
	 */
	public int getTotalHeightofListView(ListView listView) {

		ListAdapter mAdapter = listView.getAdapter();

		if (mAdapter == null) {
			// pre-condition
			return 0;
		}

		int totalHeight = 0;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View mView = mAdapter.getView(i, null, listView);

			mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
					.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += mView.getMeasuredHeight();
		}
		return totalHeight;
	}


	/**
	 * 发送联盟数据
	 */
	private void send_lianmeng_data() {
		// Posts the application form. A code "1" answer shows a confirmation dialog whose button
		// opens YiYeHudongYingxiaoActivity and closes this screen; any code other than "0" or "1"
		// is ignored.
		StringRequest request = new StringRequest(Request.Method.POST,HttpApi.cooperation_apply_url,new Response.Listener<String>() {
			public void onResponse(String response) {
				Log.i("lianmeng_apply", "post请求成功" + response);
				try {

					JSONObject jb = new JSONObject(response);
					if (jb.getString("code").toString().equals("0")) {
						// The expired-token case is recognised only by an exact match on the
						// message text.
						if(jb.getString("message").toString().equals("accessToken已过期")){
							Intent intent=new Intent(YiYeCooperationActivity.this,LoginActivity.class);
							startActivity(intent);
						}else {
							Toast.makeText(YiYeCooperationActivity.this,
									jb.getString("message").toString(), Toast.LENGTH_SHORT).show();
						}
					} else if (jb.getString("code").toString().equals("1")) {
						new AlertDialog.Builder(YiYeCooperationActivity.this)
								.setTitle("提交成功").setMessage("您好,您的申请已提交,企电通客服会在一个工作日内为您联系商家并审核确认.您可在\"联盟管理\"中\"我的联盟\"中查看.如有任何问题,可拨打企电通客服热线 400-0000-000")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent=new Intent(YiYeCooperationActivity.this,YiYeHudongYingxiaoActivity.class);
										startActivity(intent);
										finish();
									}
								}).show();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Toast.makeText(YiYeCooperationActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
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
				map.put("merchantOne", preferences.getString("merchantids", ""));
				map.put("merchantTwo", merchantId);
				// The fan count is the value cooperation_details wrote into this view, not user
				// input.
				map.put("fansNumber", tv_fans_number.getText().toString());
				map.put("memberNumber", et_shop_fan.getText().toString());
				map.put("exchange", tv_cooperation_content.getText().toString());
				map.put("advantage", et_cooperation_reason.getText().toString());
				// The activity is sent as the field's current text, including the placeholder
				// while no coupon has been picked.
				map.put("activity", tv_huodong_content.getText().toString());
				return map;
			}
		};
		request.setTag("volleypost");
		mQueue.add(request);

	}
	/**
	 * 获取商家合作内容
	 */
	private void cooperation_details() {
		// Fetches the applicant merchant's name, fan count and coupon list; the listener fills the
		// form and toggles the coupon section.
		StringRequest request = new StringRequest(Request.Method.POST, HttpApi.before_cooperation_apply_url, new Response
				.Listener<String>() {
			public void onResponse(String response) {
				Log.i("lianmeng_apply", "post请求成功" + response);
				try {
					JSONObject jb = new JSONObject(response);
					if (jb.getString("code").toString().equals("0")) {
						if(jb.getString("message").toString().equals("accessToken已过期")){
							Intent intent=new Intent(YiYeCooperationActivity.this,LoginActivity.class);
							startActivity(intent);
						}else {
							Toast.makeText(YiYeCooperationActivity.this,
									jb.getString("message").toString(), Toast.LENGTH_SHORT).show();
						}
					} else if (jb.getString("code").toString().equals("1")) {
						// An empty coupon list hides the coupon section and shows 暂无优惠信息;
						// otherwise the section is shown and the activity field is reset to its
						// prompt.
						if (jb.getJSONObject("data").getJSONArray("list").length() == 0) {
							ll_youhui_info.setVisibility(View.GONE);
							tv_youhui_info.setText("暂无优惠信息");
							tv_youhui_info.setClickable(false);
						} else {

							ll_youhui_info.setVisibility(View.VISIBLE);
							tv_huodong_content.setText("请选择优惠活动");
							tv_youhui_info.setClickable(true);
						}
						// Replaced only on a code "1" answer; any other result keeps the previous
						// list, at first the empty one.
						active_list = jb.getJSONObject("data").getJSONArray("list");
						tv_shop_name.setText(jb.getJSONObject("data").getString("name"));
						tv_fans_number.setText(jb.getJSONObject("data").getString("people"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Toast.makeText(YiYeCooperationActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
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
				// Sends the applicant's own id from preferences, not the partner merchantId taken
				// from the intent.
				map.put("merchantId", preferences.getString("merchantids", ""));
				return map;
			}
		};
		request.setTag("volleypost");
		mQueue.add(request);

	}
}
