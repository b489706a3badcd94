/*
 * Shows a paged list of records fetched from a server, filtered by a province and city picked in
 * two spinners and by a start and end time picked in a wheel dialog. On start the province list is
 * requested. Choosing a province requests that province's cities, and choosing a city, picking a
 * time bound or pulling down resets the page to 1, empties the shared jsonArrays and calls
 * getData. Pulling up increments page and appends the next page to the same array. Every request
 * goes through the application's Volley queue, and the answers change the spinners and the list
 * from their callbacks.
 */
package zenronex.qidiantong.cn.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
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
import zenronex.qidiantong.cn.adapter.VoiceDataAdapter;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.bean.CriterionBean;
import zenronex.qidiantong.cn.bean.CriterionsBean;
import zenronex.qidiantong.cn.bean.ShengBean;
import zenronex.qidiantong.cn.bean.ShiBean;
import zenronex.qidiantong.cn.bean.VoiceDataBean;
import zenronex.qidiantong.cn.datepick.ScreenInfo;
import zenronex.qidiantong.cn.datepick.UIProvider;
import zenronex.qidiantong.cn.datepick.WheelMain;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the query state (page, area ids, time bounds, accumulated rows) in fields shared by the
 * listeners and the Volley callbacks.
 */
public class LianSuoActivity extends Activity {

	/**
	 * Each spinner shows a placeholder at position 0, so spinner position n maps to entry n-1 of
	 * shenglist or shilist.
	 */
	private Spinner sp_province, sp_city;
	/**
	 * An empty date1 or date2 means no bound was picked, and getParams then sends before or today
	 * in its place.
	 */
	private String date1 = "";
	private String date2 = "";
	private List<VoiceDataBean> datalist = new ArrayList<VoiceDataBean>();
	private TextView tv_date1, tv_date11, tv_date22, tv_date2, tv_yiling_data;
	/**
	 * "0" stands for no province or city chosen. shengId only holds the empty string until the
	 * province listener first runs, since every branch there assigns a non-empty value.
	 */
	private String shengId = "";
	private String shiiId = "";
	List<String> shiname_list = new ArrayList<String>();
	List<String> shengname_list = new ArrayList<String>();
	private ImageView iv_back;
	private PullToRefreshListView lv_data;
	private List<ShengBean> shenglist = new ArrayList<ShengBean>();
	private List<ShiBean> shilist = new ArrayList<ShiBean>();
	/**
	 * 1-based index sent as pageIndex. It goes back to 1 for every new query and is decremented
	 * when a page fails or brings nothing.
	 */
	private int page = 1;
	private Context context = MyApplication.getInstance();
	private LayoutInflater inflater;
	/**
	 * Rows of all pages loaded so far. Its identity marks the current query, and getData compares
	 * it to drop late answers.
	 */
	private JSONArray jsonArrays = new JSONArray();
	private RequestQueue mQueue;
	private Gson gson;
	private SharedPreferences preferences ;
	private SimpleDateFormat sfDate, sfTime;

	private AlertDialog timedialg;
	/**
	 * Tells the shared date listener which bound to set: 1 for the start, 2 for the end, 0 once
	 * handled.
	 */
	private int flag = 0;
	public WheelMain wheelMain;
	protected UIProvider provider;
	protected String currentDate;
	/**
	 * today and before hold midnight of the current day and of the previous day as yyyy-MM-dd
	 * HH:mm:ss text, the default time window.
	 */
	private String today;
	private String before;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, and mQueue, gson and preferences
		// have to be set before initView, because initView at once queues the province request
		// that uses them.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_liansuo);
		mQueue = ((MyApplication) getApplicationContext()).getRequestQueue();
		gson = ((MyApplication) getApplicationContext()).getGson();
		preferences = getSharedPreferences("myuser_info", MODE_PRIVATE);
		this.provider = UIProvider.getInstance();
		initView();
	}

	/**
	 * Binds the views, computes the default window, wires the listeners and starts loading
	 * provinces. The city and list requests follow from the selection listeners.
	 */
	private void initView() {
		sp_province = (Spinner) findViewById(R.id.sp_province);
		sp_city = (Spinner) findViewById(R.id.sp_city);
		tv_date1 = (TextView) findViewById(R.id.tv_date1);
		tv_date11 = (TextView) findViewById(R.id.tv_date11);
		tv_date22 = (TextView) findViewById(R.id.tv_date22);
		tv_date2 = (TextView) findViewById(R.id.tv_date2);
		tv_yiling_data = (TextView)findViewById(R.id.tv_yiling_data);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		// 返回
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_data = (PullToRefreshListView) findViewById(R.id.lv_data);
		 tv_yiling_data.setOnClickListener(new OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 Intent intent = new Intent();
				 intent.setClass(LianSuoActivity.this,VoiceGetDataActivity.class);
				 startActivity(intent);
			 }
		 });
		// 时间控件
		Date date = new Date();
		sfDate = new SimpleDateFormat("yyyy-MM-dd E", Locale.CHINA);
		sfTime = new SimpleDateFormat("HH:mm", Locale.CHINA);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
		today = df.format(new Date());
		// Keeps the first ten characters, the yyyy-MM-dd part, so that appending the time gives
		// midnight of the current day.
		today = today.substring(0, 10);
		today +=" 00:00:00";
		Date dNow = new Date();  //当前时间
		Date dBefore = new Date();
		Calendar calendar = Calendar.getInstance(); //得到日历
		calendar.setTime(dNow);//把当前时间赋给日历
		// Calendar rolls over month and year, so on the first day of a month this gives the last
		// day of the previous month.
		calendar.add(Calendar.DAY_OF_MONTH, -1);  //设置为前一天
		dBefore = calendar.getTime();   //得到前一天的时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //设置时间格式
	    String defaultStartDate = sdf.format(dBefore);
		before = defaultStartDate.substring(0, 10);
		before +=" 00:00:00";
		// Both time fields open the same picker and listener, and only flag tells them apart.
		tv_date1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = 1;
				showDateSelectAlert(startDateListener);
			}
		});
		tv_date2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				flag = 2;
				showDateSelectAlert(startDateListener);
			}
		});
		// 省市区数据获取
		shenglist = require_province_data();
		sp_province.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String itemAtPosition = (String) sp_province.getItemAtPosition(position);
				// Position 0 is the placeholder, so position 3, for example, reads
				// shenglist.get(2). With no provinces loaded, every choice counts as "0".
				if (shenglist.size() == 0) {
					shengId = "0";
				} else {
					if (position != 0) {
						shengId = String.valueOf(shenglist.get(position - 1).getId());
					} else {
						shengId = "0";
					}
				}
				// Replaces shilist with a new list that is filled when the city answer arrives.
				// That answer also replaces the city spinner's adapter.
				shilist = require_shi_data();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				shengId = "0";
			}
		});
		sp_city.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// A new city starts again at page 1.
				page = 1;
				// With no cities loaded, or with the placeholder chosen, shiiId is "0", and
				// getParams then leaves out the area criterion and queries by time only.
				if (shilist.size() == 0) {
					shiiId = String.valueOf(0);
					jsonArrays = new JSONArray();
					getData();
					shiiId = "0";
				} else {
					if (position != 0) {
						// Same offset as the province spinner: position 2 reads shilist.get(1).
						shiiId = String.valueOf(shilist.get(position - 1).getId());
						jsonArrays = new JSONArray();
						getData();
					} else {
						shiiId = "0";
						jsonArrays = new JSONArray();
						getData();
					}
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		// BOTH enables the pull-down header, used to refresh, and the pull-up footer, used to load
		// more.
		lv_data.setMode(PullToRefreshBase.Mode.BOTH);
		// The (true, false) proxy is the header and the (false, true) proxy is the footer.
		lv_data.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");
		lv_data.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
		lv_data.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");
		lv_data.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
		lv_data.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		lv_data.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
		lv_data.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 刷新
				page = 1;
				jsonArrays = new JSONArray();
				getData();
				// The spinner is closed after 500 ms whether or not the answer has come. The list
				// changes whenever the callback runs.
				lv_data.postDelayed(new Runnable() {
					@Override
					public void run() {
						lv_data.onRefreshComplete();
					}
				}, 500);
			}

			@Override
			public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
				// 加载更多
				page++;
				getData();
				lv_data.postDelayed(new Runnable() {
					@Override
					public void run() {
						lv_data.onRefreshComplete();
					}
				}, 500);
			}
		});
		lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});

	}

	/**
	 * Posts one page query for the current city and time window and appends the returned rows to
	 * jsonArrays.
	 */
	private List<VoiceDataBean> getData() {
		List<VoiceDataBean> datalist = new ArrayList<>();
		// The rows this request is for. A new query replaces jsonArrays, and a late answer for the
		// replaced rows is then dropped.
		final JSONArray sent = jsonArrays;
		StringRequest request = new StringRequest(Request.Method.POST, HttpApi.voiceurl, new Response.Listener<String>() {
			@SuppressLint("LongLogTag")
			@Override
			public void onResponse(String response) {
				if (sent != jsonArrays) return;
				Log.i("voice", "post请求成功" + response);
				JSONObject jb = null;
				try {
					jb = new JSONObject(response);
					// Code "0" carries a message for the user. Code "1" carries rows under
					// data.array. A page that brought no rows is asked for again by the next pull-up.
					if (jb.getString("code").toString().equals("0")) {
						// Undoes the increment so that the next pull-up asks for the same page
						// again. For example, a failed page 3 leaves page at 2, and the next
						// pull-up sends 3 again.
						page--;
						Toast.makeText(LianSuoActivity.this, jb.getString("message"), Toast.LENGTH_LONG).show();
					} else if (jb.getString("code").toString().equals("1")) {
						// data is turned back into text and parsed again, and its array field is
						// read as a string and parsed into the rows.
						JSONObject jsonObject = new JSONObject(jb.get("data").toString());
						JSONArray jsonArray = new JSONArray(jsonObject.getString("array"));
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonArrays.put(jsonArray.get(i));
						}

						// A new adapter over all accumulated rows is set on each answer, so
						// earlier pages stay in the list.
						final VoiceDataAdapter adapter = new VoiceDataAdapter(LianSuoActivity.this, jsonArrays);
						lv_data.setAdapter(adapter);
						ListView lv = lv_data.getRefreshableView();
						// The formula assumes ten rows per page: page 1 gives 1 and page 3 gives
						// 21, about where the newest page starts.
						lv.setSelection((page * 10 - 9));
						adapter.notifyDataSetChanged();
						if (jsonArray.length() == 0) page--;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@SuppressLint("LongLogTag")
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.i("aa", "post请求失败" + volleyError.toString());
				// A failure for an abandoned query leaves page alone, because page already belongs
				// to the newer query.
				if (sent == jsonArrays) page--;
			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> pars = new HashMap<String, String>();
				// The parameters go out as a form-encoded body.
				pars.put("Content-Type", "application/x-www-form-urlencoded");
				return pars;
			}

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<>();
				Log.i("shiId", shiiId);
				Log.i("startdate", date1.equals("") ? before : date1);
				Log.i("enddate", date2.equals("") ? today : date2);
				List<CriterionBean> criterlist = new ArrayList<CriterionBean>();
				CriterionBean criterionBean = new CriterionBean();
				criterionBean.setName("area");
				criterionBean.setOp("=");
				criterionBean.setValue(shiiId);

				CriterionsBean criterionBean1 = new CriterionsBean();
				criterionBean1.setName("createTime");
				criterionBean1.setOp("between");
				// Empty bounds fall back to the default window: from midnight yesterday to
				// midnight today.
				criterionBean1.setValue(date1.equals("") ? before : date1);
				criterionBean1.setValue2(date2.equals("") ? today : date2);
				// Both criteria are turned into JSON with fastjson and then placed by hand inside
				// a JSON array string.
				String jsonstrings = JSON.toJSONString(criterionBean1);
				String jsonString = JSON.toJSONString(criterionBean);
				map.put("accessToken", preferences.getString("accesstoken", ""));
				// With shiiId "0" only the time criterion is sent, as a one-element array.
				// Otherwise the area criterion comes first and the time criterion second.
				map.put("criterion", shiiId.equals("0") ? "[" + jsonstrings + "]" : "[" + jsonString + "," + jsonstrings + "]");
				map.put("pageIndex", String.valueOf(page));
				map.put("loadLevel", "1");
				return map;
			}
		};
		// All three requests here carry this same tag.
		request.setTag("volleypost");
		mQueue.add(request);
		return datalist;
	}

	// 弹出dialog
	public void dialog(final List<VoiceDataBean> dinghuolists, String goods_code, final String position) {
		// parseInt throws NumberFormatException when position is not a decimal integer.
		int pos = Integer.parseInt(position);
		Builder builder = new Builder(this);
		builder.setTitle("录音详情");
		inflater = LayoutInflater.from(this);
		View textEntryView = inflater.inflate(R.layout.item_dialog, null);
		final SeekBar bar = (SeekBar) textEntryView.findViewById(R.id.SoundSeekBar);
		final Button button = (Button) textEntryView.findViewById(R.id.Play);
		final Button button1 = (Button) textEntryView.findViewById(R.id.Pause);
		Button button2 = (Button) textEntryView.findViewById(R.id.Stop);

		// The dialog shows the inflated item_dialog view and one button that only closes it.
		builder.setView(textEntryView);
		builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog alertdialog = builder.create();
		alertdialog.show();
	}

	/**
	 * Requests all provinces and fills the province spinner. The returned list is empty at return
	 * and is filled later by the callback.
	 */
	private List<ShengBean> require_province_data() {
		List<ShengBean> shengList = new ArrayList<ShengBean>();
		final List<String> shengnamelist = new ArrayList<String>();
		final JSONArray jsonArray = new JSONArray();
		StringRequest request = new StringRequest(Request.Method.POST, HttpApi.location_url, new Response.Listener<String>() {
			@SuppressLint("LongLogTag")
			@Override
			public void onResponse(String response) {
				Log.i("province", "post请求成功" + response);
				JSONObject jb = null;
				try {
					jb = new JSONObject(response);
					if (jb.getString("code").toString().equals("0")) {
						// Only this exact message sends the user to the login screen. Any other
						// code "0" message is shown as a toast.
						if (jb.getString("message").toString().equals("accessToken已过期")) {
							// 跳转到登录页
							Intent intent = new Intent(LianSuoActivity.this, LoginActivity.class);
							startActivity(intent);
						} else {
							Toast.makeText(LianSuoActivity.this, jb.getString("message").toString(), Toast.LENGTH_SHORT).show();
						}
					} else if (jb.getString("code").toString().equals("1")) {
						String str = jb.getJSONObject("data").get("array").toString();
						JsonParser parser = new JsonParser();
						JsonArray Jarray = parser.parse(str).getAsJsonArray();
						ShengBean shengbean;
						for (JsonElement obj : Jarray) {
							shengbean = gson.fromJson(obj, ShengBean.class);
							shengList.add(shengbean);
						}
						// The placeholder goes first, so spinner positions are one ahead of
						// shengList indices.
						shengnamelist.add("选择省");
						for (int j = 0, len = shengList.size(); j < len; j++) {
							shengnamelist.add(shengList.get(j).getName());
						}
						if (LianSuoActivity.this != null) {
							ArrayAdapter<String> adaptersheng = new ArrayAdapter<String>(LianSuoActivity.this, android.R.layout.simple_spinner_item, shengnamelist);
							adaptersheng.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							sp_province.setAdapter(adaptersheng);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@SuppressLint("LongLogTag")
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Toast.makeText(LianSuoActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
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
				Map<String, String> map = new HashMap<>();
				List<CriterionBean> criterlist = new ArrayList<CriterionBean>();
				CriterionBean criterionBean2 = new CriterionBean();
				criterionBean2.setName("type");
				criterionBean2.setOp("=");
				// The only criterion is type = 1.
				criterionBean2.setValue("1");
				criterlist.add(criterionBean2);
				String jsonString = JSON.toJSONString(criterlist);
				map.put("accessToken", preferences.getString("accesstoken", ""));
				map.put("criterion", jsonString);
				// A page size of 999 is asked for, so the whole province list comes back in one
				// page.
				map.put("pageSize", "999");
				return map;
			}
		};
		request.setTag("volleypost");
		mQueue.add(request);
		return shengList;
	}

	/**
	 * Requests the cities of shengId and replaces the city spinner's adapter. As with provinces,
	 * the returned list is filled only when the answer arrives.
	 */
	private List<ShiBean> require_shi_data() {
		List<String> shinamelist = new ArrayList<>();
		shinamelist.add("选择市");
		List<ShiBean> shiList = new ArrayList<ShiBean>();
		final JSONArray jsonArray = new JSONArray();
		StringRequest request = new StringRequest(Request.Method.POST, HttpApi.location_url, new Response.Listener<String>() {
			@SuppressLint("LongLogTag")
			@Override
			public void onResponse(String response) {
				Log.i("shi", "post请求成功" + response);
				try {
					JSONObject jb = new JSONObject(response);
					if (jb.getString("code").toString().equals("0")) {
						// On code "0" the spinner is reset to the placeholder alone, through the
						// shared shiname_list field, which is cleared first so earlier entries do
						// not remain.
						shiname_list.clear();
						shiname_list.add("选择市");
						ArrayAdapter<String> adaptershi = new ArrayAdapter<>(LianSuoActivity.this, android.R.layout.simple_spinner_item, shiname_list);
						adaptershi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						sp_city.setAdapter(adaptershi);
					} else {
						// Any code other than "0" is read as data here. A missing data or array
						// field throws JSONException, which is only printed.
						String str = jb.getJSONObject("data").get("array").toString();
						JsonParser parser = new JsonParser();
						JsonArray Jarray = parser.parse(str).getAsJsonArray();
						ArrayAdapter<String> adaptershi;
						ShiBean shibean;
						for (JsonElement obj : Jarray) {
							shibean = gson.fromJson(obj, ShiBean.class);
							shiList.add(shibean);
						}
						// shinamelist already starts with the placeholder, so city names follow it
						// and line up with shilist at offset one.
						for (int j = 0, len = shiList.size(); j < len; j++) {
							shinamelist.add(shiList.get(j).getName());
						}
						if (shinamelist.size() == 0) {
							shinamelist.add("选择市");
							adaptershi = new ArrayAdapter<>(LianSuoActivity.this, android.R.layout.simple_spinner_item, shinamelist);
							adaptershi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							sp_city.setAdapter(adaptershi);
						} else {
							adaptershi = new ArrayAdapter<>(LianSuoActivity.this, android.R.layout.simple_spinner_item, shinamelist);
							adaptershi.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							sp_city.setAdapter(adaptershi);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@SuppressLint("LongLogTag")
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Toast.makeText(LianSuoActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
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
				Map<String, String> map = new HashMap<>();
				List<CriterionBean> criterlist = new ArrayList<CriterionBean>();
				CriterionBean criterionBean1 = new CriterionBean();
				criterionBean1.setName("parent");
				criterionBean1.setOp("=");
				criterionBean1.setValue(shengId);
				CriterionBean criterionBean2 = new CriterionBean();
				criterionBean2.setName("type");
				criterionBean2.setOp("=");
				// The criterion is type = 2. The parent criterion goes before it whenever shengId
				// is not empty.
				criterionBean2.setValue("2");
				// shengId 为空时不加 parent 条件
				if (!shengId.equals("")) {
					criterlist.add(criterionBean1);
				}
				criterlist.add(criterionBean2);
				String jsonString = JSON.toJSONString(criterlist);
				Log.i("shi", jsonString);
				map.put("accessToken", preferences.getString("accesstoken", ""));
				map.put("criterion", jsonString);
				// As with provinces, one page of up to 999 entries is asked for.
				map.put("pageSize", "999");
				return map;
			}

		};
		request.setTag("volleypost");
		mQueue.add(request);
		return shiList;
	}

	/**
	 * Confirms the wheel picker. It parses the picker text with ":00" seconds appended and formats
	 * it again as yyyy-MM-dd HH:mm:ss, the form sent as a createTime bound.
	 */
	private DialogInterface.OnClickListener startDateListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			// wheelMain is null only before any picker has been built.
			if (wheelMain != null) {
				currentDate = wheelMain.getTime();
				Long starttime = new Long(StrToDate(currentDate + ":00").getTime()); // 此处"yyyy-MM-dd HH:mm:ss"

				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// A new bound starts again at page 1.
				page = 1;

				// The bound that flag selects is set and shown, flag goes back to 0, and the list
				// restarts from page 1 with an empty array.
				if (flag == 1) {
					date1 = format.format(starttime);
					tv_date1.setText(date1);
					flag = 0;
					jsonArrays = new JSONArray();
					// Picking a new bound restarts the list from empty.
					getData();
				} else if (flag == 2) {
					date2 = format.format(starttime);
					tv_date2.setText(date2);
					flag = 0;
					jsonArrays = new JSONArray();
					getData();

				}
			}
		}
	};

	/**
	 * Each call builds a fresh picker view, which replaces wheelMain, so the listener reads the
	 * wheel just shown.
	 */
	protected void showDateSelectAlert(DialogInterface.OnClickListener listener) {
		View timepickerview = createDateSelectAlert();
		timedialg = new AlertDialog.Builder(this).setView(timepickerview).setPositiveButton("确定", listener).create();

		// Setting the gravity of the window puts the dialog at the bottom of the screen.
		timedialg.getWindow().setGravity(Gravity.BOTTOM);

		timedialg.show();
	}

	protected View createDateSelectAlert() {
		// The code reads the array as year, month, day, hour and minute at indices 0 to 4.
		int local[] = this.provider.getDateArray();
		int year = local[0];
		int month = local[1];
		int day = local[2];
		int hour = local[3];
		int min = local[4];

		View timepickerview = LayoutInflater.from(this).inflate(R.layout.timepicker, null);

		timepickerview.setBackgroundColor(getResources().getColor(R.color.deepblue));
		ScreenInfo screenInfo = new ScreenInfo(this);
		// The second argument and screenheight are passed to the wheel as they are, before
		// initDateTimePicker sets its starting values.
		wheelMain = new WheelMain(timepickerview, 0);
		wheelMain.screenheight = screenInfo.getHeight();
		wheelMain.initDateTimePicker(year, month, day, hour, min);
		return timepickerview;
	}

	/**
	 * 将日期转换为字符串 yyyy-MM-dd HH:mm:ss
	 */
	public static String DateToStr(Date date) {
		// A new formatter is made on each call, so callers share no formatter state.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(date);
	}

	/**
	 * 将字符串转为时间格式 yyyy-MM-dd HH:mm:ss 得到date
	 */
	public static Date StrToDate(String str) {

		// On text that does not match the pattern, the ParseException is printed and null is
		// returned.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = format.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

}
