/*
 * Shows a merchant's member list, filled by Volley POST requests that send the merchant id from
 * shared preferences together with a page index. Typing in the search box, resuming and pulling
 * down each set page to 1 and replace jsonArrays before reloading. Pulling up raises page and
 * appends the next ten rows to the same array, and each answer rebuilds the list adapter over
 * everything collected so far. The filter icon opens a side popup whose member type, recharge date
 * and amount range reach a second endpoint through the huiyuantype, currentDate and et_min/et_max
 * fields. Rows arrive later in the response listeners, after the request methods have already
 * returned their List.
 */
package zenronex.qidiantong.cn.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.adapter.HuiYuanAdapter;
import zenronex.qidiantong.cn.adapter.HuiyuanExpandAdapter;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.bean.HuiyuanBean;
import zenronex.qidiantong.cn.datepick.ScreenInfo;
import zenronex.qidiantong.cn.datepick.UIProvider;
import zenronex.qidiantong.cn.datepick.WheelMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick serves the header buttons and the popup's
 * buttons and date field, told apart by view id.
 */
public class HuiyuanActivity extends Activity implements View.OnClickListener {
	static final int DATE_DIALOG_ID = 0;
	private static final String[] money = {"0--100", "100-200", "200-300", "300-400", "400-500", "其他"};
	private static final String[] huiyuan = {"普通会员", "Vip会员", "其他"};
	private ImageView iv_back;
	private EditText et_search;//搜索
    private TextView tv_xinzeng,tv_leiji,tv_kaipiao;//新增、累计总数、开票
	private PullToRefreshListView lv_huiyuan;//会员列表
	private PopupWindow popupWindow;
	private Dialog inputdialog;
	private EditText et_min,et_max;
	private TextView tv_chongzhi_money;
	private TextView tv_date;
	private int mYear;
	private int mMonth;
	private int mDay;
	public WheelMain wheelMain;
	/**
	 * Sent as pageIndex. It is set back to 1 by every reload and raised by one on each pull-up, so
	 * with pageSize 10, page 3 asks for rows 21 to 30.
	 */
	private int page = 1;
	private String moneys = "";
	/**
	 * Sent as levelId by the filter request; it stays empty until a member type is picked in the
	 * popup.
	 */
	private String huiyuantype = "";
	private SharedPreferences preferences;
	protected UIProvider provider;
	protected String currentDate = "";
	private RequestQueue mQueue;
	private Gson gson;
	/**
	 * Rows collected across pages for the list adapter. Reloads assign a new array instead of
	 * clearing it, so listeners still holding the old one can tell that their answer is out of
	 * date.
	 */
	JSONArray jsonArrays = new JSONArray();
	private List<HuiyuanBean> huiyuanlists = new ArrayList<HuiyuanBean>();
	private String popflag = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, which is called
		// after this.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		//将该Activity添加某管理器中
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_huiyuan);
		// The request queue and Gson come from the application object, so every screen shares
		// them.
		mQueue = ((MyApplication) getApplicationContext()).getRequestQueue();
		gson =  ((MyApplication) getApplicationContext()).getGson();
		// The businesssid entry of this file is sent as bid in every request; when it is missing,
		// an empty string is sent.
		preferences = getSharedPreferences("myuser_info", MODE_PRIVATE);
		provider = UIProvider.getInstance();
        // initView must run first because intitListview works on lv_huiyuan, which initView looks
        // up.
        initView();
		intitListview();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_xinzeng = (TextView) findViewById(R.id.tv_xinzeng);
		tv_leiji = (TextView) findViewById(R.id.tv_leiji);
		tv_kaipiao = (TextView) findViewById(R.id.tv_kaipiao);
	    et_search = (EditText) findViewById(R.id.et_search);

		lv_huiyuan = (PullToRefreshListView) findViewById(R.id.lv_huiyuan);
		
		iv_back.setOnClickListener(this);
		tv_kaipiao.setOnClickListener(this);
		findViewById(R.id.iv_shaixuan).setOnClickListener(this);


		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				page = 1;
				// Reset before the request goes out. Each keystroke starts a new page-1 load using
				// the current text as keyword; the answer of an earlier keyword is then dropped.
				jsonArrays = new JSONArray();
				// The returned list is new and empty, so huiyuanlists holds no rows. The rows only
				// reach jsonArrays when the answer comes back.
				huiyuanlists = first_require_vip_user_data();
			}
		});
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each time the screen returns to the foreground it reloads from page 1, so edits made on
		// other screens show up.
		page = 1;
		jsonArrays = new JSONArray();
		huiyuanlists = first_require_vip_user_data();
		// The refresh indicator is closed after a fixed 500 ms, whether or not the answer has
		// arrived by then.
		lv_huiyuan.postDelayed(new Runnable() {
			@Override
			public void run() {
				lv_huiyuan.onRefreshComplete();
			}
		}, 500);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_kaipiao:
			Intent intent = new Intent();
			intent.setClass(HuiyuanActivity.this, KaipiaoActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_shaixuan:
			getPopupWindow();
			// getPopupWindow either builds the popup or dismisses the existing one, and the popup
			// is then shown against the right edge of the content area.
			popupWindow.showAtLocation((View) findViewById(R.id.ll_huiyuan_content), Gravity.RIGHT, 0, 0);
			break;
		case R.id.btn_cancel:
			popupWindow.dismiss();
			break;
		case R.id.btn_complete:
			popupWindow.dismiss();
			// Only page is reset here. The filter answer builds its adapter from its own rows and
			// leaves jsonArrays as it is.
			page = 1;
			huiyuanlists = require_vip_shaixuan_data();
			break;
		case R.id.tv_date:
			View timepickerview = getLayoutInflater().inflate(R.layout.timepicker, null);
			timepickerview.setBackgroundColor(getResources().getColor(R.color.deepblue));
			// The five values from provider.getDateArray() set the starting position of the
			// wheels.
			int[] local = provider.getDateArray();
			wheelMain = new WheelMain(timepickerview, 0);
			wheelMain.screenheight = new ScreenInfo(this).getHeight();
			wheelMain.initDateTimePicker(local[0], local[1], local[2], local[3], local[4]);
			AlertDialog timedialg = new AlertDialog.Builder(this).setView(timepickerview)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The chosen date is kept in currentDate, which the filter request
							// sends as rechrageDate. The popup's text field only displays it.
							currentDate = wheelMain.getTime();
							tv_date.setText(currentDate);
						}
					}).create();
			timedialg.getWindow().setGravity(Gravity.BOTTOM);
			timedialg.show();
			break;
		// Any other id, including tv_chongzhi_money, which initPopuptWindow registers, ends up
		// here and is ignored.
		default:
			break;
		}
	}

	private void intitListview() {
		// BOTH allows a pull-down from the top and a pull-up from the bottom. The proxy arguments
		// (true, false) label the header, and (false, true) label the footer.
		lv_huiyuan.setMode(PullToRefreshBase.Mode.BOTH);
		lv_huiyuan.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");
		lv_huiyuan.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
		lv_huiyuan.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");
		lv_huiyuan.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
		lv_huiyuan.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		lv_huiyuan.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
		lv_huiyuan.setOnRefreshListener(new PullToRefreshBase
				.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down starts over: a new jsonArrays makes any answer still in flight go
				// stale, and page 1 is fetched again.
				page = 1;
				jsonArrays = new JSONArray();
				first_require_vip_user_data();
				lv_huiyuan.postDelayed(new Runnable() {
					@Override
					public void run() {
						lv_huiyuan.onRefreshComplete();
					}
				},500);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-up keeps the same jsonArrays, so this answer passes the staleness check
				// and its rows are appended after those already shown.
				page++;
				first_require_vip_user_data();
				lv_huiyuan.postDelayed(new Runnable() {
					@Override
					public void run() {
						lv_huiyuan.onRefreshComplete();
					}
				}, 500);

			}
		});
		lv_huiyuan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			Intent intent = new Intent();
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});         
	}

	protected void initPopuptWindow() {
		// 获取自定义布局文件pop_huiyuan.xml的视图
		View popupWindow_view = getLayoutInflater().inflate(R.layout.pop_huiyuan,null, false);
		// 创建PopupWindow实例,宽度600,高度与内容区域相同
		popupWindow = new PopupWindow(popupWindow_view, 600, findViewById(R.id.ll_huiyuan_content).getHeight(), true);
		// 设置动画效果 [R.style.AnimationFade 是自己事先定义好的]
		popupWindow.setAnimationStyle(R.style.AnimationFade);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 设置此参数获得焦点，否则无法点击
		popupWindow_view.setFocusableInTouchMode(true);
		popupWindow_view.setFocusable(true);
		// 自定义view添加触摸事件
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
		// 加载子布局
		Button btn_cancel,btn_complete;//返回、完成
        ExpandableListView expand_huiyuan;
        btn_cancel = (Button) popupWindow_view.findViewById(R.id.btn_cancel);
		btn_complete = (Button) popupWindow_view.findViewById(R.id.btn_complete);

		expand_huiyuan = (ExpandableListView) popupWindow_view.findViewById(R.id.expand_huiyuan);
		// These fields are replaced each time the popup is rebuilt. huiyuantype and currentDate
		// live on the activity and keep their values, but the new views start from the layout.
		tv_date = (TextView) popupWindow_view.findViewById(R.id.tv_date);
		tv_chongzhi_money = (TextView) popupWindow_view.findViewById(R.id.tv_chongzhi_money);
		et_min = (EditText) popupWindow_view.findViewById(R.id.et_min);
		et_max = (EditText) popupWindow_view.findViewById(R.id.et_max);
		
		btn_cancel.setOnClickListener(this);
		btn_complete.setOnClickListener(this);
		tv_date.setOnClickListener(this);
		tv_chongzhi_money.setOnClickListener(this);

        //父布局
        final String[] names = new String[]{
                "会员类型"
        };
        //子布局
        final String[][] childnames = new String[][]{
                {"普通会员","VIP会员"},
        };

        // There is one group, member type, with two children. The adapter created here marks no
        // child as selected.
        HuiyuanExpandAdapter adapter =new HuiyuanExpandAdapter(this,names,childnames);

        expand_huiyuan.setAdapter(adapter);
		expand_huiyuan.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
										int childPosition, long id) {
				// ExpandableListView子项点击，标记选中项
				Toast.makeText(HuiyuanActivity.this,
						childnames[groupPosition][childPosition],
						Toast.LENGTH_SHORT).show();
				// The child position becomes the level id: the first child gives "1" and the
				// second gives "2".
				huiyuantype = String.valueOf(childPosition + 1);
				// A new adapter is made with the chosen group and child and set again, so the list
				// redraws with that child marked.
				HuiyuanExpandAdapter adapter =new HuiyuanExpandAdapter(HuiyuanActivity.this,names,childnames,groupPosition,childPosition);
				adapter.notifyDataSetChanged();
				expand_huiyuan.setAdapter(adapter);

				return false;
			}
		});

	}

	private void getPopupWindow() {
		if (null != popupWindow) {
			popupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
	}


	/**
	 * Loads one page of five rows from the member endpoint. It appends them to jsonArrays but
	 * shows only this page's rows. Unlike first_require_vip_user_data, its answer has no staleness
	 * check.
	 */
	private List<HuiyuanBean> require_vip_user_data() {
		StringRequest request = new StringRequest(Request.Method.POST,
		HttpApi.vip_uswer_url,
		new Response.Listener<String>() {
			final List<HuiyuanBean> huiyuanlist = new ArrayList<HuiyuanBean>();
			@Override
			public void onResponse(String s) {
				HuiyuanBean bean = new HuiyuanBean();
				Log.i("aa","post请求成功"+s);
				try {
					JSONObject jb = new JSONObject(s);
					// A code of "0" shows the server's msg and a code of "1" carries data. Any
					// other code, or a reply that is not JSON, changes nothing; a JSONException is
					// only printed.
					if (jb.getString("code").toString().equals("0")) {
						Toast.makeText(HuiyuanActivity.this, jb.getString("msg").toString(),Toast.LENGTH_LONG).show();
					}else if(jb.getString("code").toString().equals("1")) {
						// 将data转为JSONArray类型
						JSONArray jsonArray = new JSONArray(jb.get("data").toString());
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonArrays.put(jsonArray.get(i));
						}
						// Checked against the accumulated array, so the no-data image appears only
						// when no page has returned rows. setBackground exists from API 16, so
						// older devices keep their current background.
						if(jsonArrays.length()==0){
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								lv_huiyuan.setBackground(getResources().getDrawable(R.mipmap.list_nodata));
							}
						}else {
							lv_huiyuan.setBackgroundColor(getResources().getColor(R.color.white));
						}

						HuiYuanAdapter adapter = new HuiYuanAdapter(HuiyuanActivity.this, jsonArray);
						lv_huiyuan.setAdapter(adapter);
						// 列表定位到刷新之前的最后一个条目
						lv_huiyuan.getRefreshableView().setSelection(page * 5 - 4);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException  e) {
					e.printStackTrace();
				}

			}
		},
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.i("aa","post请求失败"+volleyError.toString());
				Toast.makeText(HuiyuanActivity.this,volleyError.toString(),Toast.LENGTH_LONG).show();
			}
		})
		{
			@Override
			public Map<String,String> getHeaders() throws AuthFailureError {
				Map<String,String> pars=new HashMap<String,String>();
				// The parameters from getParams are sent as a form body with this content type.
				pars.put("Content-Type","application/x-www-form-urlencoded");//请求编码类型
				return pars;
			}
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String> map=new HashMap<String,String>();

				map.put("bid",preferences.getString("businesssid","")); //商户id
				map.put("keyword",et_search.getText().toString());   //搜索关键字
				map.put("pageSize", String.valueOf(5));//当前页显示的数据量
				map.put("pageIndex", String.valueOf(page));//页码
				return map;
			}
		};
		// The tag groups these POSTs so that the queue can cancel them together through cancelAll.
		request.setTag("volleypost");
		mQueue.add(request);

		// This is the field as it stands when the method returns. This method never adds to it.
		return huiyuanlists;
	}

	/**
	 * This is the loader used by search, resume and both pull directions. It asks for ten rows per
	 * page and shows the whole of jsonArrays, together with the new and total counts.
	 */
	private List<HuiyuanBean> first_require_vip_user_data() {
		final List<HuiyuanBean> huiyuanlist = new ArrayList<HuiyuanBean>();
		StringRequest request = new StringRequest(Request.Method.POST,
		HttpApi.vip_uswer_url,
		new Response.Listener<String>() {
			// The rows this answer belongs to; a reload since then replaced jsonArrays.
			final JSONArray sent = jsonArrays;
			@Override
			public void onResponse(String s) {
				if (sent != jsonArrays) {
					return;
				}
				HuiyuanBean bean = new HuiyuanBean();
				Log.i("aa","post请求成功"+s);
				try {
					JSONObject jb = new JSONObject(s);
					if (jb.getString("code").toString().equals("0")) {
						Toast.makeText(HuiyuanActivity.this, jb.getString("msg").toString(),Toast.LENGTH_LONG).show();
					}else if(jb.getString("code").toString().equals("1")) {
						JSONArray jsonArray = new JSONArray(jb.get("data").toString());
						for(int i=0;i<jsonArray.length();i++){
							jsonArrays.put(jsonArray.get(i));
						}
						if(jsonArrays.length()==0){
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								lv_huiyuan.setBackground(getResources().getDrawable(R.mipmap.list_nodata));
							}
						}else {
							lv_huiyuan.setBackgroundColor(getResources().getColor(R.color.white));
						}

						// The adapter is built over the accumulated array and not this page's
						// rows. After a pull-up the list holds every page fetched so far.
						HuiYuanAdapter adapter = new HuiYuanAdapter(HuiyuanActivity.this,jsonArrays);
						lv_huiyuan.setAdapter(adapter);
						// If sub or sum is missing, getInt throws inside the try after the adapter
						// is already set, so the rows update but the counters keep their old text.
						tv_xinzeng.setText("今日新增："+jb.getInt("sub"));
						tv_leiji.setText("累计总数："+jb.getInt("sum"));
					}
				} catch (JSONException  e) {
					e.printStackTrace();
				}

			}
		},
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.i("aa","post请求失败"+volleyError.toString());
				Toast.makeText(HuiyuanActivity.this,volleyError.toString(),Toast.LENGTH_LONG).show();
			}
		})
		{
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String> map=new HashMap<String,String>();

				map.put("bid",preferences.getString("businesssid","")); //商户id
				map.put("keyword",et_search.getText().toString());   //搜索关键字
				map.put("pageSize", String.valueOf(10));//当前页显示的数据量
				map.put("pageIndex", String.valueOf(page));//页码
				return  map;
			}

			@Override
			public Map<String,String> getHeaders() throws AuthFailureError {
				Map<String,String> pars=new HashMap<String,String>();
				pars.put("Content-Type","application/x-www-form-urlencoded");//请求编码类型
				return pars;
			}

		};
		request.setTag("volleypost");
		mQueue.add(request);
		// The returned list is created empty here and is never filled.
		return huiyuanlist;
	}

	/**
	 * Sends the popup's filter values with the current page to the filter endpoint. The answer
	 * replaces the list contents with that page's rows alone and also appends them, as HuiyuanBean
	 * objects, to huiyuanlists.
	 */
	private List<HuiyuanBean> require_vip_shaixuan_data(){
		StringRequest request = new StringRequest(Request.Method.POST,
				HttpApi.vip_shaixuan_uswer_url,
				new Response.Listener<String>() {
					final List<HuiyuanBean> huiyuanlist = new ArrayList<HuiyuanBean>();
					@Override
					public void onResponse(String s) {
						HuiyuanBean bean = new HuiyuanBean();
						Log.i("aa","post请求成功"+s);
						try {
							JSONObject jb = new JSONObject(s);
							if (jb.getString("code").toString().equals("0")) {
								Toast.makeText(HuiyuanActivity.this, jb.getString("msg").toString(),Toast.LENGTH_LONG).show();
							}else if(jb.getString("code").toString().equals("1")) {
								// The data array is read twice: Gson turns each element into a
								// HuiyuanBean, while the adapter gets the same text as an org.json
								// array.
								String str = jb.get("data").toString();
								JsonParser parser = new JsonParser();
								JsonArray Jarray = parser.parse(str).getAsJsonArray();

								for(JsonElement obj : Jarray ){
									bean = gson.fromJson(obj,HuiyuanBean.class);
									huiyuanlist.add(bean);
								}
								huiyuanlists.addAll( huiyuanlist);
								// The adapter gets a new array of this page only, so filter
								// results never mix with the search rows in jsonArrays. With page
								// 1 the selection goes to position 1.
								lv_huiyuan.setAdapter(new HuiYuanAdapter(HuiyuanActivity.this, new JSONArray(str)));
                                // 列表定位到刷新之前的最后一个条目
                                lv_huiyuan.getRefreshableView().setSelection(page * 5 - 4);

							}
						} catch (JSONException  e) {
							e.printStackTrace();
						}

					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.i("aa","post请求失败"+volleyError.toString());
						Toast.makeText(HuiyuanActivity.this,volleyError.toString(),Toast.LENGTH_LONG).show();
					}
				})
		{
			@Override
			public Map<String,String> getHeaders() throws AuthFailureError {
				Map<String,String> pars=new HashMap<String,String>();
				pars.put("Content-Type","application/x-www-form-urlencoded");//请求编码类型
				return pars;
			}
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String> map=new HashMap<String,String>();

				map.put("bid",preferences.getString("businesssid","")); //商户id
				// levelId is the chosen member type (1 普通会员, 2 VIP会员), empty for any. currentDate
				// stays empty until a date is set.
				map.put("levelId",huiyuantype); //会员类型
				map.put("rechrageDate",currentDate);   //充值日期
				// The amount fields are the popup's; left blank, they send empty strings.
				map.put("minMoney",et_min != null ? et_min.getText().toString() :"");   //最小值
				map.put("maxMoney",et_max != null ? et_max.getText().toString() :"");   //最大值
				map.put("pageSize", String.valueOf(10));//当前页显示的数据量
				map.put("pageIndex", String.valueOf(page));//页码
				return map;
			}
		};
		request.setTag("volleypost");
		mQueue.add(request);
		// The list is returned before the answer arrives; beans are appended to it later only if
		// it is still the object held in huiyuanlists.
		return huiyuanlists;
	}


	/**
	 * Like require_vip_shaixuan_data, but it reads the status from "result" instead of "code" and
	 * always sends levelId "1". Its beans stay in the listener's own list, and the screen is not
	 * touched.
	 */
	private List<HuiyuanBean> firstrequire_vip_shaixuan_data(){
		StringRequest request = new StringRequest(Request.Method.POST,
				HttpApi.vip_shaixuan_uswer_url,
				new Response.Listener<String>() {
					final List<HuiyuanBean> huiyuanlist = new ArrayList<HuiyuanBean>();
					@Override
					public void onResponse(String s) {
						HuiyuanBean bean = new HuiyuanBean();
						Log.i("aa","post请求成功"+s);
						try {
							JSONObject jb = new JSONObject(s);
							// A reply without a "result" key throws a JSONException from
							// getString, which is caught and printed.
							if (jb.getString("result").toString().equals("0")) {
								Toast.makeText(HuiyuanActivity.this, jb.getString("msg").toString(),Toast.LENGTH_LONG).show();
							}else if(jb.getString("result").toString().equals("1")) {
								String str = jb.get("data").toString();
								JsonParser parser = new JsonParser();
								JsonArray Jarray = parser.parse(str).getAsJsonArray();

								for(JsonElement obj : Jarray ){
									bean = gson.fromJson(obj,HuiyuanBean.class);
									huiyuanlist.add(bean);
								}

							}
						} catch (JSONException  e) {
							e.printStackTrace();
						}

					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.i("aa","post请求失败"+volleyError.toString());
						Toast.makeText(HuiyuanActivity.this,volleyError.toString(),Toast.LENGTH_LONG).show();
					}
				})
		{
			@Override
			public Map<String,String> getHeaders() throws AuthFailureError {
				Map<String,String> pars=new HashMap<String,String>();
				pars.put("Content-Type","application/x-www-form-urlencoded");//请求编码类型
				return pars;
			}
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String> map=new HashMap<String,String>();

				map.put("bid",preferences.getString("businesssid","")); //商户id
				// The member type is fixed here instead of being taken from huiyuantype.
				map.put("levelId","1"); //会员类型
				map.put("rechrageDate",currentDate);   //充值日期
				map.put("minMoney",et_min != null ? et_min.getText().toString() :"");   //最小值
				map.put("maxMoney",et_max != null ? et_max.getText().toString() :"");   //最大值
				map.put("pageSize", String.valueOf(10));//当前页显示的数据量
				map.put("pageIndex", String.valueOf(page));//页码
				return map;
			}
		};
		request.setTag("volleypost");
		mQueue.add(request);
		return huiyuanlists;
	}

}
