/*
 * Fragment that shows a two-series, seven-day line chart, a pending-order badge with a balance
 * figure, and a set of shortcut tiles that open other screens. Its data comes from form-encoded
 * POST requests queued on the application's shared Volley queue: the line-data response is passed
 * through graph, makeLineData and setChartStyle, and the order response updates the badge views.
 * Both requests are sent on resume and on each visibility change. Most tiles first ask
 * time_contract whether the stored expiration and certification still allow access, and show the
 * renzheng dialog when they do not. The chat tile also reads a flag that login writes.
 */
package zenronex.qidiantong.cn.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.Gson;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.activity.CuXiaoActivity;
import zenronex.qidiantong.cn.activity.GongkaikeActivity;
import zenronex.qidiantong.cn.activity.HuiyuanActivity;
import zenronex.qidiantong.cn.activity.OrderManageActivity;
import zenronex.qidiantong.cn.activity.YiYeHudongYingxiaoActivity;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.bean.CuXiaoBean;
import zenronex.qidiantong.cn.chatting.conversation.ConversationListActivity;
import zenronex.qidiantong.cn.chatting.utils.DialogCreator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShouYeFragments extends Fragment implements View.OnClickListener {
    /**
     * Drawn into only by graph, so a line-data response needs onCreateView to have assigned it.
     */
    private LineChart chart;
    private LinearLayout ll_order, ll_cuxiao, ll_huiyuan, ll_yiye, ll_shangxueyuan, ll_liansuo, ll_graph;
    private RequestQueue mQueue;
    private TextView tv_tongbi, tv_point_number;
    private FrameLayout ll_point;
    /**
     * Returned by each request method right after it queues its request; nothing in this class
     * adds to it.
     */
    private JSONArray jsonArray = new JSONArray();
    /**
     * Holds the return value of requiredata, not the server data, which reaches the chart only
     * through the response callback.
     */
    private JSONArray linedata = new JSONArray();
    private Gson gson;
    /**
     * All request parameters, stored tokens and access checks read this "myuser_info" preferences
     * file.
     */
    private SharedPreferences preference;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The queue and Gson instance are owned by the application object and shared with other
        // screens, not created per fragment.
        mQueue = ((MyApplication) getActivity().getApplicationContext()).getRequestQueue();
        gson = ((MyApplication) getActivity().getApplicationContext()).getGson();
        preference = getActivity().getSharedPreferences("myuser_info", getActivity().MODE_PRIVATE);
        // Sends the first chart request before any view exists, and onResume sends another, so the
        // chart is usually requested twice on first display.
        linedata = requiredata();


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters from the container are not applied to
        // the root view.
        View view = inflater.inflate(R.layout.activity_fragment_shouyes, null);
        chart = (LineChart) view.findViewById(R.id.chart);
        ll_order = (LinearLayout) view.findViewById(R.id.ll_order);
        ll_cuxiao = (LinearLayout) view.findViewById(R.id.ll_cuxiao);
        ll_huiyuan = (LinearLayout) view.findViewById(R.id.ll_huiyuan);
        ll_yiye = (LinearLayout) view.findViewById(R.id.ll_yiye);
        ll_shangxueyuan = (LinearLayout) view.findViewById(R.id.ll_shangxueyuan);
        ll_liansuo = (LinearLayout) view.findViewById(R.id.ll_liansuo);
        ll_graph = (LinearLayout) view.findViewById(R.id.ll_graph);
        tv_tongbi = view.findViewById(R.id.tv_tongbi);
        ll_point = view.findViewById(R.id.ll_point);
        tv_point_number = view.findViewById(R.id.tv_point_number);
        // Shows the last stored balance straight away; requireorder overwrites it when the server
        // reports pending orders.
        tv_tongbi.setText(preference.getString("tong", ""));
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshes both the chart and the order badge each time the fragment comes back to the
        // foreground.
        requiredata();
        requireorder();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The hidden flag is not checked, so both requests are sent when the fragment is hidden as
        // well as when it is shown.
        super.onHiddenChanged(hidden);
        requiredata();
        requireorder();
    }



    private void graph(JSONArray jsonArray) {
        // Always builds exactly seven points per series, matching the seven weekday labels made in
        // makeLineData.
        LineData mLineData = makeLineData(7, jsonArray);
        setChartStyle(chart, mLineData, Color.BLACK);

    }

    /**
     * 设置统计图标的样式
     *
     * @param mLineChart LineChart
     * @param lineData   LineData
     * @param color      int
     */
    private void setChartStyle(LineChart mLineChart, LineData lineData, int color) {
        /** 设置图表是否显示边界 */
        mLineChart.setDrawBorders(false);

        /** X轴显示在底部 */
        XAxis xAis = mLineChart.getXAxis();
        // Only the left Y axis is kept, with six evenly spaced labels; the right axis is disabled
        // below.
        xAis.setPosition(XAxis.XAxisPosition.BOTTOM);

        /** 设置Y轴的刻度数量，第一个参数表示数量，第二个参数表示是否是平均分配，即每两个刻度间的间距是否相等 */
        mLineChart.getAxisLeft().setLabelCount(6, true);
        mLineChart.getAxisRight().setEnabled(false);


        /** 设置表格的说明 */
        mLineChart.setDescription("");
        // The empty description hides the chart's default caption text.
        mLineChart.setDescriptionPosition(0, 0);

        /** 当数据集为空时显示的文本描述 */
        mLineChart.setNoDataTextDescription("如果传给MPAndroidChart的数据为空，那么你将看到这段文字。");


        /** 网格背景 */
        mLineChart.setDrawGridBackground(false);
        // Has no visible effect while the grid background is turned off on the line above.
        mLineChart.setGridBackgroundColor(Color.CYAN);

        /** 设置是否可以触摸 */
        mLineChart.setTouchEnabled(false);

        /** 设置是否可以拖拽 */
        mLineChart.setDragEnabled(false);

        /** 设置是否可以缩放 */
        mLineChart.setScaleEnabled(false);

        /** 设置是否可以双指缩放 */
        mLineChart.setPinchZoom(false);

        /** 设置图表的背景颜色 */
        mLineChart.setBackgroundColor(Color.WHITE);


        /** 设置显示的折线图 */
        mLineChart.setData(lineData);

        //设置是否显示图例
        mLineChart.getLegend().setEnabled(false);


        /** 设置Legend */
        Legend mLegend = mLineChart.getLegend();
        /** 设置Legend的位置处于图表底部 */
        mLegend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        /** 设置Legend的图例以圆形标注 */
        mLegend.setForm(Legend.LegendForm.CIRCLE);
        /** 设置Legend的图例形状的大小 */
        mLegend.setFormSize(15f);
        /**设置Legend的图例的文本颜色 */
        mLegend.setTextColor(Color.BLUE);

        /** 设置动画效果 */
        mLineChart.animateXY(6000, 6000);
    }

    /**
     * 生成一个数据
     *
     * @param count int
     * @return LineData
     */
    private LineData makeLineData(int count, JSONArray jsonArray) {

        // x轴的数据集合
        ArrayList<String> x = new ArrayList<String>();
        // Labels run from oldest to newest: getWeekOfDate(7) names the day six days before today
        // and getWeekOfDate(1) names today. For example, on a Wednesday the labels go 周四 … 周三.
        x.add(getWeekOfDate(7));
        x.add(getWeekOfDate(6));
        x.add(getWeekOfDate(5));
        x.add(getWeekOfDate(4));
        x.add(getWeekOfDate(3));
        x.add(getWeekOfDate(2));
        x.add(getWeekOfDate(1));

        //y轴的第一列数据集合
        ArrayList<Entry> y = new ArrayList<Entry>();
        // Point i goes to X index i-1 and reads key count-i+1, so with count 7, key "7" becomes
        // the leftmost (oldest) point and key "1" becomes today's point at index 6.
        for (int i = 1; i <= count; i++) {
            try {
                Log.i("linedata.length", jsonArray.length() + "");
                // The first object in the data array supplies the first series, and each key holds
                // an array whose first element is the value.
                JSONObject json1 = jsonArray.getJSONObject(0);
                String data = json1.getJSONArray(String.valueOf(count - i + 1)).get(0).toString();
                // A missing key, a short data array or a non-numeric value throws and lands in the
                // catch below, so only that point is dropped and the series may end up with fewer
                // than seven entries.
                float val = Float.parseFloat(data);
                Entry entry = new Entry(val, i - 1);
                y.add(entry);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //y轴的第二列数据集合
        ArrayList<Entry> y1 = new ArrayList<Entry>();
        for (int i = 1; i <= count; i++) {
            try {
                // The second object supplies the second series; if the array has only one object,
                // every iteration fails and this series stays empty.
                JSONObject json1 = jsonArray.getJSONObject(1);
                String data = json1.getJSONArray(String.valueOf(count - i + 1)).get(0).toString();
                float val = Float.parseFloat(data);
                Entry entry = new Entry(val, i - 1);
                y1.add(entry);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // y轴的数据集合1
        LineDataSet mLineDataSet = new LineDataSet(y, "line 0ne");
        // y轴的数据集合2
        LineDataSet mLineDataSet1 = new LineDataSet(y1, "line two");

        //用y轴的集合来设置参数
        // 线宽
        mLineDataSet.setLineWidth(1.0f);
        mLineDataSet1.setLineWidth(1.0f);
        //显示的圆形大小
        mLineDataSet.setCircleSize(3.0f);
        mLineDataSet1.setCircleSize(3.0f);
        // 折线的颜色
        mLineDataSet.setColor(Color.RED);
        mLineDataSet1.setColor(Color.GREEN);
        //圆球的颜色
        mLineDataSet.setCircleColor(Color.GREEN);
        mLineDataSet1.setCircleColor(Color.GREEN);
        mLineDataSet.setDrawHighlightIndicators(true);// 高亮的线
        mLineDataSet1.setDrawHighlightIndicators(true);// 高亮的线
        mLineDataSet.setHighLightColor(Color.CYAN);// 高亮的线的颜色
        mLineDataSet1.setHighLightColor(Color.CYAN);// 高亮的线的颜色

        //设置对应点的Y轴值字体大小
        mLineDataSet.setValueTextSize(10f);
        mLineDataSet1.setValueTextSize(10f);
        //设置空心圆的颜色
        mLineDataSet.setCircleColorHole(Color.YELLOW);

        // y轴的集合
        ArrayList<LineDataSet> mLineDataSets = new ArrayList<LineDataSet>();
        mLineDataSets.add(mLineDataSet);
        mLineDataSets.add(mLineDataSet1);
        // The X labels and both data sets are combined here; entries line up with labels through
        // the index given to each Entry.
        LineData mLineData = new LineData(x, mLineDataSets);
        return mLineData;
    }

    /**
     * Works out the date from the current moment, not from the date argument, which is
     * overwritten. For example, afterDay 3 returns the present clock time three days back.
     */
    public static Date getNextDay(Date date, int afterDay) {
        //创建日历对象
        Calendar calendar = Calendar.getInstance();
        //设置当前日期
        calendar.setTime((new Date()));
        // 日期减去afterDay天
        calendar.add(Calendar.DAY_OF_MONTH, -afterDay);
        //获得afterDay天前的时间
        date = calendar.getTime();
        return date;
    }

    /**
     * DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so DAY_OF_WEEK - afterDay is a zero-based
     * array index counted back afterDay-1 days from today.
     */
    public static String getWeekOfDate(int afterDay) {
        String[] weekDaysName = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar cal = Calendar.getInstance();
        // For afterDay from 1 to 7 the raw value falls between -6 and 6, and adding 7 to negatives
        // keeps the index within 0..6. For example, Tuesday (3) with afterDay 5 gives -2, then 5,
        // which is 周五.
        int w = cal.get(Calendar.DAY_OF_WEEK) - afterDay;
        if (w < 0) {
            w += 7;
        }
        return weekDaysName[w];
    }

    /**
     * Returns a weekday number where 1 is Monday and 7 is Sunday, counted back afterDay days from
     * today.
     */
    public static int dayForWeek(int afterDay) throws Exception {
        Calendar calendar = Calendar.getInstance();
        // Subtracting 1 makes Monday 1 and Sunday 0. The wrap below uses <= so a result of 0
        // becomes 7. For example, Sunday with afterDay 0 gives 0, which becomes 7.
        int w = calendar.get(Calendar.DAY_OF_WEEK) - 1 - afterDay;
        Log.i("day=", "" + w);
        if (w <= 0) {
            w += 7;
        }
        return w;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached here rather than in onCreateView, relying on the view fields
        // already having been assigned. The chart container gets no listener.
        ll_order.setOnClickListener(this);
        ll_cuxiao.setOnClickListener(this);
        ll_huiyuan.setOnClickListener(this);
        ll_yiye.setOnClickListener(this);
        ll_shangxueyuan.setOnClickListener(this);
        ll_liansuo.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_order:
                // Order management needs a stored storeId, so it is checked before the expiration
                // gate; an empty or missing value only shows a toast.
                if (preference.getString("storeId", "").equals("")) {
                    Toast.makeText(getActivity(),"商家用户专属功能",Toast.LENGTH_SHORT).show();

                }else{
                    // time_contract returning true means access is denied, so the contact dialog
                    // appears instead of the order screen.
                    if (time_contract()) {
                        renzheng();
                    } else {
                        intent.setClass(getActivity(), OrderManageActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.ll_cuxiao:
                if (time_contract()) {
                    renzheng();
                } else {
                    intent.setClass(getActivity(), CuXiaoActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_huiyuan:
                if (time_contract()) {
                    renzheng();
                } else {
                    intent.setClass(getActivity(), HuiyuanActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_yiye:
                if (time_contract()) {
                    renzheng();
                } else {
                    intent.setClass(getActivity(), YiYeHudongYingxiaoActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_shangxueyuan:
                // The course tile is never gated; it opens the course screen with the "sike" flag.
                intent.putExtra("course_flag", "sike");
                intent.setClass(getActivity(), GongkaikeActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_liansuo:
                if (time_contract()) {
                    renzheng();
                } else {
                    // Only an exact "false" blocks the chat tile. If login has never stored the
                    // flag, the empty default still lets the token request go ahead.
                    if (preference.getString("jpushflag", "").equals("false")) {
                        Toast.makeText(getActivity(), "极光服务器登录失败，在线咨询功能不可用", Toast.LENGTH_SHORT).show();
                    } else {
                        login_yidi();
                    }

                }
                break;
            default:
                break;
        }

    }

    public void login() {
        // The loading dialog can be cancelled by the user, but the callback below still runs and
        // dismisses it when the login result arrives.
        final Dialog loadingDialog = DialogCreator.createLoadingDialog(getActivity(), getString(R.string.jmui_logging));
        loadingDialog.setCancelable(true);
        loadingDialog.show();
        JMessageClient.login(preference.getString("jpushname", ""), "<jmessage_password>", new BasicCallback() {
            @Override
            public void gotResult(int status, String desc) {
                loadingDialog.dismiss();
                // A status of 0 is treated as a successful login. The stored "true" or "false"
                // flag is what the chat tile in onClick checks later.
                if (status == 0) {
                    Toast.makeText(getActivity(), getString(R.string.jmui_login_success), Toast.LENGTH_SHORT).show();
                    preference.edit().putString("jpushflag", "true").commit();
                } else {
                    Toast.makeText(getActivity(), "极光登录失败，在线客服不可用", Toast.LENGTH_SHORT).show();
                    preference.edit().putString("jpushflag", "false").commit();
                }
            }
        });
    }

    /**
     * Returns true when shortcuts must be blocked. It returns false only when the stored
     * expiration is strictly in the future and certification is not "false".
     */
    private Boolean time_contract() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //设置时间格式
        Date date = null;
        try {
            // A missing or badly formatted value throws ParseException, which is caught and leaves
            // date null. Values must match the pattern exactly, down to seconds.
            date = sdf.parse(preference.getString("expiration", ""));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // 没有有效的到期时间时按已过期处理
        if (date == null) {
            return true;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        long m = calendar.getTimeInMillis();
        // Comparing milliseconds means an expiration equal to the current instant already counts
        // as expired. An empty certification value still passes, because only the literal "false"
        // denies.
        if (m - c.getTimeInMillis() > 0 && !preference.getString("certification", "").equals("false")) {
            return false;
        } else {
            return true;
        }
    }

    private void renzheng() {
        // The body comes from the dialog_mention layout, and the button texts are set in code.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_LIGHT);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_mention, null);
        builder.setView(view);
        builder.setTitle("温馨提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("拨打电话", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4001234567"));
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * 显示在线咨询列表
     */
    private JSONArray login_yidi() {
        // Sends the stored access token to the token endpoint. A successful reply replaces it and
        // opens the conversation list.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, HttpApi.token_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("aa", "post请求成功" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Code "0" means the account is rejected, and only a toast appears. Codes
                    // other than "0" and "1" are ignored.
                    if (jsonObject.getString("code").equals("0")) {
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "账号异常,请重新登录!", Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.getString("code").equals("1")) {
                        // The new token is saved before the activity check, so it is kept even if
                        // the fragment has been detached by the time the reply arrives.
                        preference.edit().putString("accesstoken", jsonObject.getJSONObject("data").getString("accessToken")).commit();
                        if (getActivity() == null) return;
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), ConversationListActivity.class);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures are only logged here; the user sees no message.
                Log.i("aa", "post请求失败" + volleyError.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> pars = new HashMap<>();
                // The Content-Type header matches the way Volley encodes the getParams map into
                // the request body.
                pars.put("Content-Type", "application/x-www-form-urlencoded");
                return pars;
            }


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("accessToken", preference.getString("accesstoken", ""));
                return map;
            }
        };
        // All three requests share this tag, so cancelling by tag on the queue would drop every
        // pending request from this fragment at once.
        stringRequest.setTag("volleypost");
        mQueue.add(stringRequest);
        // Returns right after queuing, so the caller gets the field array and not the server
        // response.
        return jsonArray;
    }

    /**
     * 请求折线图数据
     */
    private JSONArray requiredata() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, HttpApi.line_data_list, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Responses that arrive after the fragment has left its activity are dropped, so
                // the toasts and chart updates below are never run without a context.
                if (getActivity() == null) return;
                CuXiaoBean cuxiaobean = new CuXiaoBean();
                Log.i("aa", "post请求成功" + response);
                try {
                    JSONObject jb = new JSONObject(response);
                    // The server signals failure with code "0" and a message shown to the user,
                    // and success with code "1" and a data array.
                    if (jb.getString("code").toString().equals("0")) {
                        Toast.makeText(getActivity(), jb.getString("message").toString(), Toast.LENGTH_LONG).show();
                    } else if (jb.getString("code").toString().equals("1")) {
                        // The data array is rebuilt from its text into a fresh JSONArray before
                        // charting. It must hold at least two objects for both lines to have
                        // points.
                        JSONArray json = new JSONArray(jb.getJSONArray("data").toString());
                        graph(json);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null) return;
                Log.i("aa", "post请求失败" + volleyError.toString());
                Toast.makeText(getActivity(), volleyError.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> pars = new HashMap<>();
                pars.put("Content-Type", "application/x-www-form-urlencoded");
                return pars;
            }


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // The store id is read from the "storeIds" key, while requireorder reads
                // "storeId", so the two requests can send different values.
                map.put("storeId", preference.getString("storeIds", ""));
                return map;
            }
        };
        stringRequest.setTag("volleypost");
        mQueue.add(stringRequest);
        return jsonArray;
    }

    private JSONArray requireorder() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, HttpApi.order_no_accept, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return;
                CuXiaoBean cuxiaobean = new CuXiaoBean();
                Log.i("order", "post请求成功" + response);
                try {
                    JSONObject jb = new JSONObject(response);
                    if (jb.getString("code").toString().equals("0")) {
                        Toast.makeText(getActivity(), jb.getString("message").toString(), Toast.LENGTH_LONG).show();
                    } else if (jb.getString("code").toString().equals("1")) {
                        JSONObject orderjson = jb.getJSONObject("data");
                        // An empty order value hides the badge. Any other value is shown as the
                        // badge text, and the balance is refreshed in the same branch.
                        if (orderjson.getString("order").equals("")) {
                            ll_point.setVisibility(View.GONE);
                        } else {
                            ll_point.setVisibility(View.VISIBLE);
                            tv_point_number.setText(orderjson.getString("order"));
                            // getInt throws if the value is not numeric. The badge text set just
                            // above stays, and the exception is caught below.
                            tv_tongbi.setText(String.valueOf(orderjson.getInt("tong")));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null) return;
                Log.i("aa", "post请求失败" + volleyError.toString());
                Toast.makeText(getActivity(), volleyError.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> pars = new HashMap<>();
                pars.put("Content-Type", "application/x-www-form-urlencoded");
                return pars;
            }


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // Both parameters fall back to empty strings when the preferences hold no store or
                // user id.
                map.put("storeId", preference.getString("storeId", ""));
                map.put("merchantUserId", preference.getString("userId", ""));
                return map;
            }
        };
        stringRequest.setTag("volleypost");
        mQueue.add(stringRequest);
        return jsonArray;
    }

}
