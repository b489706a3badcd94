/*
 * Shows how the signed-in user's merchant and a partner merchant have done together, with the
 * partner's id taken from the launching intent's "id" extra. onCreate binds the views, then sends
 * two separate POST requests through the application's shared Volley queue. One response fills the
 * title, both logos, the account names, the fan counts before and after, and the exchange text.
 * The other supplies two seven-point series that makeLineData turns into a line chart. Both
 * requests send the user's id from the "merchantids" preference with the partner id, but in
 * opposite parameter slots, and both read a reply "code" of "1" as success and "0" as an error
 * message.
 */
package zenronex.qidiantong.cn.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.squareup.picasso.Picasso;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.bean.CuXiaoBean;
import zenronex.qidiantong.cn.utils.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YiYeCooperationDetailsActivity extends Activity {

	private ImageView iv_back;
	/**
	 * id is the partner merchant id that both requests send; fansNumber is read from the same
	 * extras.
	 */
	private String id="",fansNumber="";
	private LineChart chart;
	private Bundle bundle;
	private TextView tv_hudong_content,tv_title,tv_cooperation_gongzhonghao,tv_cooperation_fans,
			tv_cooperation_fans_currention,tv_app_gongzhonghao,tv_app_fans,tv_app_fans_currention;
	private CircleImageView iv_cooperation_icon,iv_app_icon;
	/**
	 * The "myuser_info" preferences hold the current user's merchant id under "merchantids", which
	 * both getParams methods read, with "" as the fallback.
	 */
	private SharedPreferences preferences;
	private RequestQueue mQueue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_yiye_my_hudong);
		// Both extras are read with getString, so either one is null when the launching intent did
		// not set it.
		bundle = getIntent().getExtras();
		id=bundle.getString("id");
		fansNumber=bundle.getString("fansNumber");
		// The queue comes from the application object, so requests from this screen share it with
		// any other code that uses getRequestQueue.
		mQueue = ((MyApplication) getApplicationContext()).getRequestQueue();
		preferences=getSharedPreferences("myuser_info", Context.MODE_PRIVATE);
		// Views are bound before either request is sent, because both response handlers write
		// straight into these fields.
		initView();
		requiredata();
		require_cooperation_data();
	}

	private void initView() {
		iv_back=(ImageView) findViewById(R.id.iv_back);
		tv_title=(TextView) findViewById(R.id.tv_title);
		chart = (LineChart) findViewById(R.id.chart_lianmeng);
		tv_hudong_content=(TextView) findViewById(R.id.tv_hudong_content);
		iv_cooperation_icon=(CircleImageView) findViewById(R.id.iv_cooperation_icon);
		iv_app_icon=(CircleImageView) findViewById(R.id.iv_app_icon);
		tv_cooperation_gongzhonghao=(TextView) findViewById(R.id.tv_cooperation_gongzhonghao);
		tv_cooperation_fans=(TextView) findViewById(R.id.tv_cooperation_fans);
		tv_cooperation_fans_currention=(TextView) findViewById(R.id.tv_cooperation_fans_currention);
		tv_app_gongzhonghao=(TextView) findViewById(R.id.tv_app_gongzhonghao);
		tv_app_fans=(TextView) findViewById(R.id.tv_app_fans);
		tv_app_fans_currention=(TextView) findViewById(R.id.tv_app_fans_currention);
		
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
	}

	/**
	 * The title and both logos, names and fan-count pairs all come from the first element of the
	 * reply's "data" array, whose "merchantOne" and "merchantTwo" objects hold each side's name
	 * and logo.
	 */
	private void require_cooperation_data() {
		StringRequest request = new StringRequest(
				Request.Method.POST, HttpApi.my_cooperation_details_url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						Log.i("my_lianmeng", "post请求成功" + response);
						try {
							JSONObject jb = new JSONObject(response);
							// "code" "0" is an error: the expired-token message opens
							// LoginActivity on top of this screen without finishing it, and any
							// other message is shown as a toast; codes other than "0" and "1"
							// change nothing.
							if (jb.getString("code").toString().equals("0")) {
								if (jb.getString("message").toString().equals("accessToken已过期")) {
									Intent intent = new Intent(YiYeCooperationDetailsActivity.this, LoginActivity.class);
									
									startActivity(intent);
								} else {
									Toast.makeText(YiYeCooperationDetailsActivity.this,
											jb.getString("message").toString(),
											Toast.LENGTH_SHORT).show();
								}

							} else if (jb.getString("code").toString().equals("1")) {
								// "data" is read as a string and parsed again as an array, and
								// only index 0 is used, so extra elements are ignored. An empty
								// array throws a JSONException, which the catch below logs.
								JSONObject jsonObject=new JSONArray(jb.getString("data")).getJSONObject(0);
								JSONObject jsonOne=jsonObject.getJSONObject("merchantOne");
								JSONObject jsonTwo=jsonObject.getJSONObject("merchantTwo");
								// Only the first 10 characters of cooperationTime are shown; a
								// shorter value is shown whole.
								if (!jsonObject.getString("cooperationTime").equals("")&&!jsonTwo.getString("name").equals("")) {
									tv_title.setText(jsonOne.getString("name")+"于"+jsonObject.getString("cooperationTime").substring(0, Math.min(10, jsonObject.getString("cooperationTime").length()))+	"与"+jsonTwo.getString("name")+"合作");
									
								}else {
									tv_title.setText("");
								}
								// A logo that starts with "http" is loaded as given, and any other
								// value is treated as a relative path and prefixed with
								// HttpApi.urls. An empty logo also takes the prefixed branch. The
								// launcher icon shows while loading and on failure.
								if (!jsonOne.getString("logo").equals("")&&jsonOne.getString("logo").substring(0, 4).equals("http")) {
									Picasso.with(YiYeCooperationDetailsActivity.this)
									.load(jsonOne
											.getString("logo"))
									.placeholder(R.mipmap.ic_launcher)
									.error(R.mipmap.ic_launcher)
									.into(iv_cooperation_icon);
									
								}else {
									Picasso.with(YiYeCooperationDetailsActivity.this)
									.load(HttpApi.urls+jsonOne
											.getString("logo"))
									.placeholder(R.mipmap.ic_launcher)
									.error(R.mipmap.ic_launcher)
									.into(iv_cooperation_icon);
								}
								// This is the same absolute-or-relative choice as for merchantOne,
								// but it tests only the first three characters.
								if (!jsonTwo.getString("logo").equals("")&&jsonTwo.getString("logo").substring(0, 3).equals("htt")) {
									Picasso.with(YiYeCooperationDetailsActivity.this)
									.load(jsonTwo
											.getString("logo"))
									.placeholder(R.mipmap.ic_launcher)
									.error(R.mipmap.ic_launcher)
									.into(iv_app_icon);
								}else {
									Picasso.with(YiYeCooperationDetailsActivity.this)
									.load(HttpApi.urls+jsonTwo
											.getString("logo"))
									.placeholder(R.mipmap.ic_launcher)
									.error(R.mipmap.ic_launcher)
									.into(iv_app_icon);
								}
								

								tv_cooperation_gongzhonghao.setText("公众号："+jsonOne.getString("name"));
								tv_app_gongzhonghao.setText("公众号："+jsonTwo.getString("name"));
								// Fan counts are shown as the raw strings from the reply:
								// "fansNumber" and "fansNumber_cur" belong to merchantOne, and
								// "fansNumber2" and "fansNumber2_cur" belong to merchantTwo.
								tv_cooperation_fans.setText("合作前粉丝数："+jsonObject.getString("fansNumber"));
								tv_cooperation_fans_currention.setText("目前粉丝："+jsonObject.getString("fansNumber_cur"));
								tv_app_fans.setText("合作前粉丝数："+jsonObject.getString("fansNumber2"));
								tv_app_fans_currention.setText("目前粉丝："+jsonObject.getString("fansNumber2_cur"));
								tv_hudong_content.setText(jsonObject.getString("exchange"));
								
								
							}
						} catch (
								JSONException e)

						{
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Network and HTTP failures only show the Volley error text, so the views keep
				// their layout defaults.
				Toast.makeText(YiYeCooperationDetailsActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();

			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> pars = new HashMap<String, String>();
				// The body comes from getParams and is sent form-encoded, which matches this
				// header.
				pars.put("Content-Type",
						"application/x-www-form-urlencoded");

				return pars;
			}

			@Override

			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// This request sends the user's id as merchantOne and the partner as merchantTwo,
				// the reverse of requiredata.
				map.put("merchantOne",preferences.getString("merchantids", ""));
				map.put("merchantTwo", id);
				return map;
			}
		};
		// Both requests share the "volleypost" tag, so a RequestQueue.cancelAll with that tag
		// cancels both.
		request.setTag("volleypost");
		mQueue.add(request);
	}

	/**
	 * The chart always gets seven points per series, matching the seven weekday labels built in
	 * makeLineData.
	 */
	private void graph(JSONArray jsonArray) {
		LineData mLineData = makeLineData(7,jsonArray);
		setChartStyle(chart, mLineData, Color.BLACK);

	}

	private void setChartStyle(LineChart mLineChart, LineData lineData, int color)
	{
		mLineChart.setDrawBorders(false);  //是否在折线图上添加边框

		XAxis xAis = mLineChart.getXAxis();
		xAis.setPosition(XAxis.XAxisPosition.BOTTOM);

		YAxis leftAxis = mLineChart.getAxisLeft();
		// With forced label count true, the left axis draws exactly six evenly spaced labels from
		// its minimum to its maximum.
		leftAxis.setLabelCount(6, true); //设置y坐标轴的个数

		YAxis rightAxis = mLineChart.getAxisRight();
		rightAxis.setEnabled(false); //去除右边坐标轴

		mLineChart.setDescription(""); //这个是设置右下角的描述
		mLineChart.setDescriptionPosition(0,0); //这个是设置描述的位置

		mLineChart.setNoDataTextDescription("如果传给MPAndroidChart的数据为空，那么你将看到这段文字。");

		// enable / disable grid background
		mLineChart.setDrawGridBackground(false); // 是否显示表格颜色
		mLineChart.setGridBackgroundColor(Color.CYAN); // 表格的颜色

		// enable touch gestures
		mLineChart.setTouchEnabled(false); // 设置是否可以触摸

		// enable scaling and dragging
		mLineChart.setDragEnabled(false);// 是否可以拖拽
		mLineChart.setScaleEnabled(false);// 是否可以缩放

		// if disabled, scaling can be done on x- and y-axis separately
		mLineChart.setPinchZoom(false);

		mLineChart.setBackgroundColor(Color.WHITE);// 设置背景

		// add data
		mLineChart.setData(lineData); // 设置数据

		// get the legend (only possible after setting data)
		mLineChart.getLegend().setEnabled(false); // 隐藏比例块

		// The legend is styled after being disabled just above, so these settings show only if it
		// is enabled again.
		Legend mLegend = mLineChart.getLegend(); // 设置比例图标示，就是那个一组y的value的

		// modify the legend ...
		mLegend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
		mLegend.setForm(Legend.LegendForm.CIRCLE);// 样式
		mLegend.setFormSize(15f);// 图例形状大小
		mLegend.setTextColor(Color.BLUE);// 颜色

		// The lines are drawn in along the x axis over 3000 milliseconds.
		mLineChart.animateX(3000);
	}

	private LineData makeLineData(int count, JSONArray jsonArray)
	{

		// Labels run from six days ago to today. For example, on a Tuesday the list is 周三, 周四, 周五,
		// 周六, 周日, 周一, 周二.
		ArrayList<String> x = new ArrayList<>();
		x.add(getWeekOfDate(7));
		x.add(getWeekOfDate(6));
		x.add(getWeekOfDate(5));
		x.add(getWeekOfDate(4));
		x.add(getWeekOfDate(3));
		x.add(getWeekOfDate(2));
		x.add(getWeekOfDate(1));
		// y轴的数据

		ArrayList<Entry> y = new ArrayList<>();
		JSONObject json1;
		// For point i, key count-i+1 is read, so with count 7 the first point (i=1) reads key "7"
		// at x index 0, six days ago, and i=7 reads key "1" at index 6, today. The series comes
		// from element 0 of the array.
		for(int i = 1 ; i <= count ; i++)
		{
			try {
				Log.i("linedata.length",jsonArray.length()+"");
				json1 = jsonArray.getJSONObject(0);
				String data = (json1.getJSONArray(String.valueOf(count-i+1))).get(0).toString();
				float val = Float.parseFloat(data);
				Entry entry = new Entry(val, i-1);
				y.add(entry);
			} catch (Exception e) {
				// A missing key, a non-numeric value or a missing array element only drops that
				// point. The other entries keep their own x indices, so the line skips that day.
				e.printStackTrace();
			}
		}

		// The second series uses the same key-to-day mapping, but reads element 1. An array with
		// one element leaves this series with no entries.
		ArrayList<Entry> y1 = new ArrayList<>();
		for(int i = 1 ; i <= count ; i++)
		{
			try {
				Log.i("linedata.length",jsonArray.length()+"");
				json1 = jsonArray.getJSONObject(1);
				String data = (json1.getJSONArray(String.valueOf(count-i+1))).get(0).toString();
				float val = Float.parseFloat(data);
				Entry entry = new Entry(val, i-1);
				y1.add(entry);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// create a dataset and give it a type
		LineDataSet mLineDataSet = new LineDataSet(y, "line 0ne");// y轴的数据集合
		LineDataSet mLineDataSet1 = new LineDataSet(y1, "line two");// y轴的数据集合

		//用y轴的集合来设置参数
		mLineDataSet.setLineWidth(1.0f); // 线宽
		mLineDataSet1.setLineWidth(1.0f); // 线宽
		mLineDataSet.setCircleSize(3.0f);// 显示的圆形大小
		mLineDataSet1.setCircleSize(3.0f);// 显示的圆形大小
		mLineDataSet.setColor(Color.GREEN);// 显示颜色
		mLineDataSet1.setColor(Color.RED);// 显示颜色
		mLineDataSet.setCircleColor(Color.GREEN);// 圆形的颜色
		mLineDataSet1.setCircleColor(Color.RED);// 圆形的颜色
		mLineDataSet.setDrawHighlightIndicators(true);
		mLineDataSet1.setDrawHighlightIndicators(true);
		mLineDataSet.setHighLightColor(Color.CYAN); // 按下后，十字叉的颜色
		mLineDataSet1.setHighLightColor(Color.CYAN); // 按下后，十字叉的颜色
		mLineDataSet.setValueTextSize(10.0f);// 数据显示的大小
		mLineDataSet1.setValueTextSize(10.0f);// 数据显示的大小
		// Only the first series gets a yellow circle hole.
		mLineDataSet.setCircleColorHole(Color.YELLOW);

		ArrayList<LineDataSet> mLineDataSets = new ArrayList<>();
		mLineDataSets.add(mLineDataSet);
		mLineDataSets.add(mLineDataSet1);

		// The x labels and both datasets are combined, and each Entry's x index picks its label.
		LineData mLineData = new LineData(x, mLineDataSets);
		return mLineData;

	}
	/**
	 * The chart request sends the partner as merchantOne and the user as merchantTwo. On code "1",
	 * the "data" array goes to graph, and on code "0" the message is shown as a toast.
	 */
	private void requiredata() {
		StringRequest request = new StringRequest(
                Request.Method.POST, HttpApi.yiye_line_data_list,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
						CuXiaoBean bean=new CuXiaoBean();
                        Log.i("zhexiantu ", "post请求成功" + response);
                        try {
                            JSONObject jb = new JSONObject(response);
                            if (jb.getString("code").toString().equals("0")) {
                                Toast.makeText(YiYeCooperationDetailsActivity.this, jb.getString("message").toString(), Toast.LENGTH_LONG).show();

                            } else if (jb.getString("code").toString().equals("1")) {
								// The array is rebuilt from its own text before being passed on,
								// and graph expects at least two elements whose keys "1" to "7"
								// hold arrays with the value first.
								JSONArray json=new JSONArray(jb.getJSONArray("data").toString());
								graph(json);

                            }
                        } catch (
                                JSONException e)

                        {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("aa", "post请求失败" + volleyError.toString());
                Toast.makeText(YiYeCooperationDetailsActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> pars = new HashMap<String, String>();
                pars.put("Content-Type",
                        "application/x-www-form-urlencoded");
                return pars;
            }

            @Override

            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
				map.put("merchantOne", id);
				map.put("merchantTwo", preferences.getString("merchantids", ""));
                return map;
            }
        };
        request.setTag("volleypost");
        mQueue.add(request);
	}
	// 返回 i-1 天前是星期几，i=1 即今天
	public static String getWeekOfDate(int i) {
		// The order follows Calendar.DAY_OF_WEEK, where Sunday is 1 and Saturday is 7, so index
		// DAY_OF_WEEK-1 gives today's name.
		String[] weekDays = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
		Calendar cal = Calendar.getInstance();
		// With i from 1 to 7 and DAY_OF_WEEK from 1 to 7, w ranges from -6 to 6. A larger i could
		// take w below -7 and make the index invalid.
		int w = cal.get(Calendar.DAY_OF_WEEK) - i;

		// Negative values wrap into the previous week. For example, on a Monday (2) with i=7, w is
		// -5, which becomes 2, or 周二, the Tuesday six days earlier.
		if (w < 0) {
			w = 7 + w;
		}
		return weekDays[w];
	}
}
