/*
 * Shows a monthly data screen. onCreateView and onHiddenChanged set basemonth to the current year
 * and month, then post three form requests through the application's shared Volley queue, each
 * carrying the access token from the myuser_info preferences. The yingye response fills the top
 * totals and two progress bars. The tongbi response is kept in chartData and drives the pie chart,
 * the total labels and the line chart, while the activity response shows or hides the activity row
 * and sets activity_url. The date dialog replaces wheelMain with a fresh picker, and its confirm
 * listener rewrites basemonth and repeats the two data requests, while the toggle view redraws the
 * line chart from the cached chartData with no new request.
 */
package zenronex.qidiantong.cn.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.google.gson.Gson;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.activity.AssetUpgradeActivity;
import zenronex.qidiantong.cn.activity.HuoDongActivity;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.bean.CuXiaoBean;
import zenronex.qidiantong.cn.datepick.ScreenInfo;
import zenronex.qidiantong.cn.datepick.UIProvider;
import zenronex.qidiantong.cn.datepick.WheelMain;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * * 数据+页面对应的Fragment
 */
public class DataFragment extends Fragment implements View.OnClickListener {
    private PieChart mChart;
    private LinearLayout ll_tu_zhexian, ll_tu_circle, ll_activity;
    private TextView tv_asset_upgrade, tv_asset_tongbi, tv_event, tv_asset_money_number,
            tv_date, tv_month_asset, tv_change_data, tv_asset_mention, tv_asset_money;
    private JSONArray jsonZhexian = new JSONArray();
    private ImageView iv_date;
    private LineChart chart_data;
    /**
     * Latest data object from the tongbi response, read by getPieData under categorys, by
     * makeLineData under coins and by makeLineData1 under revenue. It starts empty, so a toggle
     * before the first response gives a line chart with no labels or points, because every lookup
     * throws and is caught.
     */
    private JSONObject chartData = new JSONObject();
    /**
     * Data object of the last yingye response with code 1; its category values and total fill the
     * top area.
     */
    private JSONObject yinyeData = new JSONObject();
    private TextView tv_yingye_number, tv_tangshi_number, tv_waimai_number;
    private ProgressBar prog_tangshi, prog_waimai;
    protected UIProvider provider;
    private int flag = 0;
    public WheelMain wheelMain;
    /**
     * basemonth holds the shown month as four year digits, a slash and two month digits; both data
     * requests send it as baseMonth with the slash turned into a dash, and leave that parameter
     * out when it is empty. activity_url stays empty until an activity response has an item, and
     * it is what the activity row passes on.
     */
    private String basemonth = "", date1 = "", date2 = "", activity_url = "";
    private Gson gson;
    private RequestQueue mQueue;
    /**
     * Opened in onCreate; supplies the accesstoken and merchantid values that every request's
     * getParams reads.
     */
    private SharedPreferences preference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The queue and Gson come from the application object, so all requests here go through its
        // single queue.
        mQueue = ((MyApplication)getActivity().getApplicationContext()).getRequestQueue();
        gson = ((MyApplication)getActivity().getApplicationContext()).getGson();
        preference = getActivity().getSharedPreferences("myuser_info", getActivity().MODE_PRIVATE);
        provider = UIProvider.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters from the container are not applied to
        // the root view.
        View view = inflater.inflate(R.layout.activity_fragment_data, null);
        mChart = view.findViewById(R.id.pie_chart);
        chart_data = view.findViewById(R.id.chart_data);
        tv_asset_upgrade = view.findViewById(R.id.tv_asset_upgrade);
        tv_asset_tongbi = view.findViewById(R.id.tv_asset_tongbi);
        tv_event = view.findViewById(R.id.tv_event);
        tv_asset_money_number = view.findViewById(R.id.tv_asset_money_number);
        tv_date = view.findViewById(R.id.tv_date);
        iv_date = view.findViewById(R.id.iv_date);
        tv_month_asset = view.findViewById(R.id.tv_month_asset);
        tv_change_data = view.findViewById(R.id.tv_change_data);
        tv_asset_mention = view.findViewById(R.id.tv_asset_mention);
        ll_tu_zhexian = view.findViewById(R.id.ll_tu_zhexian);
        ll_tu_circle = view.findViewById(R.id.ll_tu_circle);
        tv_asset_money = view.findViewById(R.id.tv_asset_money);
        tv_yingye_number = view.findViewById(R.id.tv_yingye_number);
        tv_tangshi_number = view.findViewById(R.id.tv_tangshi_number);
        tv_waimai_number = view.findViewById(R.id.tv_waimai_number);
        prog_tangshi = view.findViewById(R.id.prog_tangshi);
        prog_waimai = view.findViewById(R.id.prog_waimai);
        ll_activity = view.findViewById(R.id.ll_activity);
        //选择年份 控件
        /** 找到dialog的布局文件*/
        View timepickerview;
        // This picker view is never shown; the WheelMain built on it only supplies currentDate
        // below, until showDateSelectAlert replaces wheelMain with the dialog's own picker.
        timepickerview = inflater.inflate(R.layout.timepickers, null);
        timepickerview.setBackgroundColor(getActivity().getResources().getColor(R.color.deepblue));
        ScreenInfo screenInfo = new ScreenInfo(getActivity());
        wheelMain = new WheelMain(timepickerview, 0);
        wheelMain.screenheight = screenInfo.getHeight();
        int[] now = provider.getDateArray();
        wheelMain.initDateTimePicker(now[0], now[1], now[2], now[3], now[4]);

        tv_asset_upgrade.setOnClickListener(this);
        iv_date.setOnClickListener(this);
        tv_change_data.setOnClickListener(this);
        ll_activity.setOnClickListener(this);
        /** 获取当前时间*/
        currentDate = wheelMain.getTime();
        // With the pattern yyyy/MM/dd, index 6 is always the second month digit and never a dash,
        // so the else branch runs and the label becomes the first seven characters: four year
        // digits, a slash and the two-digit month.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String nowTime = sdf.format(date);
        if (nowTime.substring(6, 7).equals("-")) {
            tv_date.setText(nowTime.substring(0, 6));
        } else {
            tv_date.setText(nowTime.substring(0, 7));
        }
        // basemonth must be set before the requests below are queued, because their getParams read
        // it to fill baseMonth.
        basemonth = tv_date.getText().toString();
        tv_month_asset.setText(tv_date.getText().toString());
        //最上方营业情况接口
        require_yingye_data();
        require_activity();
        //通币和饼状图接口
        chartData = require_tongbi_data();
        return view;
    }

    //每次切换页面都会走这个方法
    @Override
    public void onHiddenChanged(boolean hidden) {
        // The same refresh runs whether hidden is true or false, and it resets the shown month to
        // the current one, so a month picked in the dialog is replaced whenever visibility
        // changes.
        super.onHiddenChanged(hidden);
        /** 获取当前时间*/
        currentDate = wheelMain.getTime();
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String nowTime = sdf.format(date);
        if (nowTime.substring(6, 7).equals("-")) {
            tv_date.setText(nowTime.substring(0, 6));
        } else {
            tv_date.setText(nowTime.substring(0, 7));
        }
        basemonth = tv_date.getText().toString();
        tv_month_asset.setText(tv_date.getText().toString());
        //最上方营业情况接口
        require_yingye_data();
        //通币和饼状图接口
        chartData = require_tongbi_data();
        require_activity();
    }

    @Override
    public void onClick(View v) {
        // One Intent serves every case; only the branches that call startActivity use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_asset_upgrade://通币升级
                // Passes the tongbi total as displayed, which is the text set from the last tongbi
                // response's total.
                intent.putExtra("tongbi", tv_asset_tongbi.getText().toString());
                intent.setClass(getActivity(), AssetUpgradeActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_activity://活动
                // activity_url is still empty if no activity response with an item has arrived.
                intent.putExtra("url",activity_url);
                intent.setClass(getActivity(), HuoDongActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_date://调用时间选择器的选择
                // startDateListener runs when the dialog's confirm button is pressed.
                showDateSelectAlert(startDateListener);
                break;
            case R.id.tv_change_data://切换表格
                // The label names the view the click switches to. With 切换营业情况 shown, the chart
                // holds coins, so the click draws revenue with flag 1 and flips the label, and the
                // other label does the reverse. Any other text does nothing, and the cached
                // chartData is reused without a new request.
                if (tv_change_data.getText().toString().equals("切换营业情况")) {
                    tv_change_data.setText("切换通币情况");
                    tv_asset_mention.setText("月营业资产情况");
                    graph(chartData, 1);
                } else if (tv_change_data.getText().toString().equals("切换通币情况")) {
                    tv_change_data.setText("切换营业情况");
                    tv_asset_mention.setText("月通币资产情况");
                    graph(chartData, 0);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 折线图的展示
     *
     * @param jsonObject
     * @param flag      0代表数据显示为通币情况 1代表数据显示为营业情况
     */
    private void graph(JSONObject jsonObject, int flag) {
        // Any flag other than 0 or 1 leaves the chart as it is; both series are built from four
        // points.
        if (flag == 0) {
            LineData mLineData = makeLineData(4, jsonObject);
            setChartStyle(chart_data, mLineData, Color.BLACK);
        } else if (flag == 1) {
            LineData mLineData = makeLineData1(4, jsonObject);
            setChartStyle(chart_data, mLineData, Color.BLACK);
        }
    }

    private void showChart(PieChart pieChart, PieData pieData) {
        pieChart.setHoleColorTransparent(true);
        pieChart.setUsePercentValues(false);
        pieChart.setHoleRadius(40);  //半径
        pieChart.setTransparentCircleRadius(44); //半透明圈
        pieChart.setDescription("");
        pieChart.setDrawCenterText(true);  //饼状图中间可以添加文字
        pieChart.setDrawHoleEnabled(true);
        pieChart.setRotationAngle(90); // 初始旋转角度
        pieChart.setRotationEnabled(true); // 可以手动旋转
        // This later call is the one in effect, replacing the false set above.
        pieChart.setUsePercentValues(true);  //显示成百分比
        pieChart.setCenterText("");  //饼状图中间的文字
        //设置数据
        pieChart.setData(pieData);

        // Values are turned off on the single data set after setData, so slice numbers are not
        // drawn; each label from getPieData carries its value text instead.
        pieChart.getData().getDataSet().setDrawValues(false);
        Legend mLegend = pieChart.getLegend();  //设置比例图
        mLegend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART); //最右边显示
        mLegend.setXEntrySpace(2f);
        mLegend.setYEntrySpace(2f);
        // Animates both axes, 1000 ms each.
        pieChart.animateXY(1000, 1000);  //设置动画
    }

    /**
     * 饼状图数据源
     */
    private PieData getPieData(int count, float range) {
        //xValues数组存放每一部分的名字  类别
        ArrayList<String> xValues = new ArrayList<String>();  //xVlues用来表示每个饼块上的内容
        String dataName="";
        try {
            dataName=chartData.getJSONObject("categorys").getJSONArray("name").toString();
            // Each label is the category name, a newline, then its value, for indices 0 to 2. If
            // the categorys lookups throw, the labels added before the throw stay and the three
            // fixed labels below are appended after them.
            xValues.add(chartData.getJSONObject("categorys").getJSONArray("name").get(0).toString()+"\n"+chartData.getJSONObject("categorys").getJSONArray("value").get(0).toString());  //每个饼块上显示的内容
            xValues.add(chartData.getJSONObject("categorys").getJSONArray("name").get(1).toString()+"\n"+chartData.getJSONObject("categorys").getJSONArray("value").get(1).toString());
            xValues.add(chartData.getJSONObject("categorys").getJSONArray("name").get(2).toString()+"\n"+chartData.getJSONObject("categorys").getJSONArray("value").get(2).toString());
        } catch (JSONException e) {
            e.printStackTrace();
            xValues.add("微信粉丝");  //每个饼块上显示的内容
            xValues.add("充值会员");
            xValues.add("堂食+外卖");
        }

        // yValues数组存放每一部分的值，值为0的部分不添加
        ArrayList<Entry> yValues = new ArrayList<Entry>();  //yValues用来表示封装每个饼块的实际数据
        try {
            // Only the first zero among the three values, checked in order 0, 1, 2, is dropped,
            // together with its label, so the two kept values at x-indices 0 and 1 pair with
            // their own labels.
            if(Float.parseFloat(chartData.getJSONObject("categorys").getJSONArray("value").get(0).toString())==0){
                float quarterly1=Float.parseFloat(chartData.getJSONObject("categorys").getJSONArray("value").get(1).toString());
                float quarterly2=Float.parseFloat(chartData.getJSONObject("categorys").getJSONArray("value").get(2).toString());

                yValues.add(new Entry(quarterly1, 0));
                yValues.add(new Entry(quarterly2, 1));
                xValues.remove(0);
            }else if(Float.parseFloat(chartData.getJSONObject("categorys").getJSONArray("value").get(1).toString())==0){
                float quarterly1=Float.parseFloat(chartData.getJSONObject("categorys").getJSONArray("value").get(0).toString());
                float quarterly2=Float.parseFloat(chartData.getJSONObject("categorys").getJSONArray("value").get(2).toString());

                yValues.add(new Entry(quarterly1, 0));
                yValues.add(new Entry(quarterly2, 1));
                xValues.remove(1);
            }else if(Float.parseFloat(chartData.getJSONObject("categorys").getJSONArray("value").get(2).toString())==0){
                float quarterly1=Float.parseFloat(chartData.getJSONObject("categorys").getJSONArray("value").get(0).toString());
                float quarterly2=Float.parseFloat(chartData.getJSONObject("categorys").getJSONArray("value").get(1).toString());

                yValues.add(new Entry(quarterly1, 0));
                yValues.add(new Entry(quarterly2, 1));
                xValues.remove(2);
            }else{
                float quarterly1=Float.parseFloat(chartData.getJSONObject("categorys").getJSONArray("value").get(0).toString());
                float quarterly2=Float.parseFloat(chartData.getJSONObject("categorys").getJSONArray("value").get(1).toString());
                float quarterly3=Float.parseFloat(chartData.getJSONObject("categorys").getJSONArray("value").get(2).toString());


                yValues.add(new Entry(quarterly1, 0));
                yValues.add(new Entry(quarterly2, 1));
                yValues.add(new Entry(quarterly3, 2));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //y轴的集合

        PieDataSet pieDataSet = new PieDataSet(yValues, "");  //显示在比例图上

        pieDataSet.setSliceSpace(0f); //设置个饼状图之间的距离

        //中间的颜色 可以设置多种
        ArrayList<Integer> colors = new ArrayList<Integer>();

        // 饼图颜色

        colors.add(Color.rgb(27, 145, 255));
        colors.add(Color.rgb(252, 177, 15));
        colors.add(Color.rgb(18, 186, 45));

        // The three colors go to the slices in entry order, so after a zero is dropped the two
        // remaining slices take the first two colors.
        pieDataSet.setColors(colors);
        // 选中态多出的长度
        float px = 5 * (getResources().getDisplayMetrics().densityDpi / 160f);
        // The shift is 5 dp converted to pixels through densityDpi / 160: at 320 dpi it is 10 px
        // and at 480 dpi it is 15 px.
        pieDataSet.setSelectionShift(px);

        // Labels and entries pair by index, which is why the zero branches above remove the
        // matching label.
        PieData pieData = new PieData(xValues, pieDataSet);

        pieData.setValueTextColor(getResources().getColor(R.color.white));
        return pieData;


    }


    /**
     * 图表的展示
     */
    private void setChartStyle(LineChart mLineChart, LineData lineData, int color) {
        // These first lines style the chart_data field directly, while the rest use mLineChart;
        // graph always passes chart_data, so both refer to the same chart.
        chart_data.getAxisRight().setEnabled(false);//隐藏右边轴
        chart_data.getAxisLeft().setEnabled(false);
        chart_data.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart_data.getXAxis().setGridColor(getResources().getColor(R.color.transparent));

        chart_data.getAxisLeft().setDrawGridLines(false);//y轴上
        chart_data.getAxisRight().setDrawGridLines(false);//y轴上
        chart_data.getXAxis().setDrawGridLines(false);//x轴上

        /** 设置是否绘制图表边框的线 */
        mLineChart.setDrawBorders(false);

        /** 获得此图表的x轴（下方的x轴描述），设置x轴显示位置 */
        XAxis xAis = mLineChart.getXAxis();
        // Avoiding clipping keeps the first and last of the four x labels inside the chart width.
        xAis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAis.setTextSize(10f);
        xAis.setAvoidFirstLastClipping(true);

        /**
         * 设置y轴上刻度的数量,false 表示显示的lable的数量是由绘图区域的大小以及网格线的间距决定的
         */
        mLineChart.getAxisLeft().setLabelCount(6, true);

        /** 设置此图表是否显示右边的轴线 */
        mLineChart.getAxisRight().setEnabled(false);

        /** 设置描述文字 */
        mLineChart.setDescription("");

        /**
         * 设置描述文字的位置
         */
        mLineChart.setDescriptionPosition(0f, 0f);

        /** 设置没有数据时的提示 */
        mLineChart.setNoDataTextDescription("网络连接失败，没有获取到数据");

        /** 设置是否网格背景 是否显示横纵线交叉重合重色，避免数据点没有显示出来的问题 */
        mLineChart.setDrawGridBackground(false);
        mLineChart.setGridBackgroundColor(Color.CYAN);

        /** 设置触控相关的东西 */
        mLineChart.setTouchEnabled(false);
        // With touch off, the chart is display-only; drag, scale and pinch zoom are also off.
        mLineChart.setDragEnabled(false);
        mLineChart.setScaleEnabled(false);
        mLineChart.setPinchZoom(false);

        /** 设置背景 */
        mLineChart.setBackgroundColor(Color.WHITE);
        /** 给图表设置数据 */
        mLineChart.setData(lineData);

        mLineChart.getLegend().setEnabled(false);
        Legend mLegend = mLineChart.getLegend();

        /** 设置比例块位置 */
        mLegend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);

        /** 设置显示比例块形状，默认有方形、圆形、线 */
        mLegend.setForm(Legend.LegendForm.CIRCLE);
        /** 设置比例块大小 */
        mLegend.setFormSize(15f);
        /** 设置比例块字体颜色 */
        mLegend.setTextColor(Color.BLUE);

        /** 设置沿x轴动画，y轴的不要 */
        mLineChart.animateX(2000);
    }

    /**
     * 通币情况数据添加
     */
    private LineData makeLineData(int count, JSONObject jsonObject) {
        // Builds the coins series: four x labels from coins.name and, for each index below count,
        // an entry from coins.value at that same x index.
        ArrayList<String> x = new ArrayList<String>();
        try {
            JSONObject names = jsonObject.getJSONObject("coins");
            x.add(names.getJSONArray("name").get(0).toString());
            x.add(names.getJSONArray("name").get(1).toString());
            x.add(names.getJSONArray("name").get(2).toString());
            x.add(names.getJSONArray("name").get(3).toString());
        } catch (JSONException e) {
            // A missing coins object or a name array shorter than four stops label filling at the
            // first failure, and labels already added are kept.
            e.printStackTrace();
        }

        // y轴的数据
        ArrayList<Entry> y = new ArrayList<Entry>();
        // Each index is parsed on its own; a missing or non-numeric value is logged and skipped,
        // leaving a gap at that x index. Example: a value array of 3 and 5 gives entries 3 at 0
        // and 5 at 1, and indices 2 and 3 are skipped.
        for (int i = 0; i < count; i++) {
            try {
                String data = jsonObject.getJSONObject("coins").getJSONArray("value").get(i).toString();
                float val = Float.parseFloat(data);
                Entry entry = new Entry(val, i);
                y.add(entry);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // y轴数据集
        LineDataSet mLineDataSet = new LineDataSet(y, "line 0ne");

        // 用y轴的集合来设置参数
        mLineDataSet.setLineWidth(1.0f); // 线宽
        mLineDataSet.setCircleSize(3.0f);// 显示的圆形大小
        mLineDataSet.setColor(Color.RED);// 显示颜色
        mLineDataSet.setCircleColor(Color.GREEN);// 圆形的颜色
        mLineDataSet.setDrawHighlightIndicators(true); // 显示高亮的线
        mLineDataSet.setHighLightColor(Color.CYAN); // 高亮的线颜色
        mLineDataSet.setValueTextSize(10f); // 节点的字体大小
        mLineDataSet.setCircleColorHole(Color.YELLOW); // 内圆的颜色

        // LineData takes the labels and a list that holds the single data set.
        ArrayList<LineDataSet> mLineDataSets = new ArrayList<LineDataSet>();
        mLineDataSets.add(mLineDataSet);

        LineData mLineData = new LineData(x, mLineDataSets);

        return mLineData;
    }

    /**
     * 营业情况数据添加
     */
    private LineData makeLineData1(int count, JSONObject jsonObject) {
        // Same steps as makeLineData but reads the revenue object, so the two series share styling
        // and differ only in their source key.
        ArrayList<String> x = new ArrayList<String>();
        try {
            JSONObject names = jsonObject.getJSONObject("revenue");
            x.add(names.getJSONArray("name").get(0).toString());
            x.add(names.getJSONArray("name").get(1).toString());
            x.add(names.getJSONArray("name").get(2).toString());
            x.add(names.getJSONArray("name").get(3).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // y轴的数据
        ArrayList<Entry> y = new ArrayList<Entry>();
        // count is 4 when called from graph; indices beyond the value array are logged and
        // skipped.
        for (int i = 0; i < count; i++) {
            try {
                String data = jsonObject.getJSONObject("revenue").getJSONArray("value").get(i).toString();
                float val = Float.parseFloat(data);
                Entry entry = new Entry(val, i);
                y.add(entry);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // y轴数据集
        LineDataSet mLineDataSet = new LineDataSet(y, "line 0ne");

        // 用y轴的集合来设置参数
        mLineDataSet.setLineWidth(1.0f); // 线宽
        mLineDataSet.setCircleSize(3.0f);// 显示的圆形大小
        mLineDataSet.setColor(Color.RED);// 显示颜色
        mLineDataSet.setCircleColor(Color.GREEN);// 圆形的颜色
        mLineDataSet.setDrawHighlightIndicators(true); // 显示高亮的线
        mLineDataSet.setHighLightColor(Color.CYAN); // 高亮的线颜色
        mLineDataSet.setValueTextSize(10f); // 节点的字体大小
        mLineDataSet.setCircleColorHole(Color.YELLOW); // 内圆的颜色

        ArrayList<LineDataSet> mLineDataSets = new ArrayList<LineDataSet>();
        mLineDataSets.add(mLineDataSet);

        LineData mLineData = new LineData(x, mLineDataSets);

        return mLineData;
    }


    /**
     * 营业情况数据请求
     */
    private void require_yingye_data() {
        // 创建StringRequest对象
        StringRequest request = new StringRequest(Request.Method.POST, HttpApi.shop_yingyee_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        CuXiaoBean bean = new CuXiaoBean();
                        try {
                            JSONObject jb = new JSONObject(response);
                            // Code 0 shows the server's message, code 1 fills the views, and any
                            // other code leaves them as they are.
                            if (jb.getString("code").toString().equals("0")) {
                                Toast.makeText(getActivity(), jb.getString("message").toString(), Toast.LENGTH_LONG).show();
                            } else if (jb.getString("code").toString().equals("1")) {
                                yinyeData = jb.getJSONObject("data");
                                // Progress values are truncated to int, so 42.7 sets 42, while the
                                // number labels show the raw value strings. A JSONException part
                                // way through leaves the views set before it updated.
                                prog_tangshi.setProgress((int) Double.parseDouble(yinyeData.getJSONObject("category").getJSONArray("value").getString(0)));
                                prog_waimai.setProgress((int) Double.parseDouble(yinyeData.getJSONObject("category").getJSONArray("value").getString(1)));
                                tv_tangshi_number.setText(yinyeData.getJSONObject("category").getJSONArray("value").get(0).toString());
                                tv_waimai_number.setText(yinyeData.getJSONObject("category").getJSONArray("value").get(1).toString());
                                tv_yingye_number.setText(yinyeData.getString("total"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors show the Volley error text.
                Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> pars = new HashMap<String, String>();
                // Declares the form content type for the POST body built from getParams.
                pars.put("Content-Type", "application/x-www-form-urlencoded");
                return pars;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();//map即为请求参数集合
                // The token is read from preferences when Volley asks for the parameters, with an
                // empty string when the key is absent.
                map.put("accessToken", preference.getString("accesstoken", ""));
                if (!basemonth.equals("")) {
                    // Turns four year digits, slash, two month digits into four year digits, dash,
                    // two month digits for the server.
                    map.put("baseMonth", basemonth.replace("/", "-"));
                }

                return map;
            }
        };

        // 设置Tag标签
        request.setTag("volleypost");
        // 将请求添加到队列中
        mQueue.add(request);
    }

    /**
     * 月通币数据请求
     */
    private JSONObject require_tongbi_data() {
        // 创建StringRequest对象
        StringRequest request = new StringRequest(Request.Method.POST, HttpApi.shop_tongbi_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        CuXiaoBean bean = new CuXiaoBean();
                        try {
                            JSONObject jb = new JSONObject(response);
                            if (jb.getString("code").toString().equals("0")) {
                                Toast.makeText(getActivity(), jb.getString("message").toString(), Toast.LENGTH_LONG).show();
                            } else if (jb.getString("code").toString().equals("1")) {
                                // The data replaces chartData before the charts are built, because
                                // getPieData and graph read the field rather than the response.
                                chartData = jb.getJSONObject("data");
                                PieData mPieData = getPieData(3, 100);
                                showChart(mChart, mPieData);
                                // yesterday fills the money number, and total fills both the
                                // tongbi label and the money label.
                                tv_asset_money_number.setText(chartData.getString("yesterday"));
                                tv_asset_tongbi.setText(chartData.getString("total"));
                                tv_asset_money.setText(chartData.getString("total"));
                                // The line chart is redrawn for whichever series the toggle label
                                // shows, so a refresh keeps the current view.
                                if (tv_change_data.getText().toString().equals("切换营业情况")) {
                                    graph(chartData, 0);
                                } else if (tv_change_data.getText().toString().equals("切换通币情况")) {
                                    graph(chartData, 1);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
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
                Map<String, String> map = new HashMap<String, String>();//map即为请求参数集合
                map.put("accessToken", preference.getString("accesstoken", ""));
                if (!basemonth.equals("")) {
                    map.put("baseMonth", basemonth.replace("/", "-"));
                }
                return map;
            }
        };

        // 设置Tag标签
        request.setTag("volleypost");
        // 将请求添加到队列中
        mQueue.add(request);


        // chartData is returned as it is now, before the queued request answers; callers assign it
        // back to the same field, which leaves it unchanged until the listener replaces it.
        return chartData;
    }

    /**
     * 活动数据请求
     */
    private void require_activity() {
        // 创建StringRequest对象
        StringRequest request = new StringRequest(Request.Method.POST, HttpApi.huodong_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        CuXiaoBean bean = new CuXiaoBean();
                        try {
                            JSONObject jb = new JSONObject(response);
                            if (jb.getString("code").toString().equals("0")) {
                                Toast.makeText(getActivity(), jb.getString("message").toString(), Toast.LENGTH_LONG).show();
                            } else if (jb.getString("code").toString().equals("1")) {
                                // An empty data array hides the activity row, and activity_url
                                // then keeps whatever it held before.
                                if(jb.getJSONArray("data").length()==0){
                                    ll_activity.setVisibility(View.GONE);
                                }else{
                                    ll_activity.setVisibility(View.VISIBLE);
                                    // Only the first item is read, matching the page size of one
                                    // sent below.
                                    tv_event.setText(jb.getJSONArray("data").getJSONObject(0).getString("content"));
                                    // The detail link joins HttpApi.urls, the activity detail path
                                    // and the item's id.
                                    activity_url=HttpApi.urls+"/api/store/activity/details?id="+jb.getJSONArray("data").getJSONObject(0).getString("id");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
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
                Map<String, String> map = new HashMap<String, String>();//map即为请求参数集合
                map.put("accessToken", preference.getString("accesstoken", ""));
                // Unlike the two data requests, this one also sends merchantId, asks for page 1
                // with a single item, and sends no baseMonth.
                map.put("merchantId", preference.getString("merchantid", ""));
                map.put("pageIndex", "1");
                map.put("pageSize", "1");
                return map;
            }
        };

        // 设置Tag标签
        request.setTag("volleypost");
        // 将请求添加到队列中
        mQueue.add(request);


    }

    /**
     * Last time string read from the wheel; set on view creation, on each visibility change and on
     * dialog confirm.
     */
    protected String currentDate;
    /**
     * The dialog most recently built by showDateSelectAlert.
     */
    private AlertDialog timedialg;

    //选择时间
    /** 选择月份按钮的确认回调*/
    private DialogInterface.OnClickListener startDateListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // With no wheel, confirming does nothing.
            if (wheelMain == null) {
            } else {
                /** 点击确定之后得到时间 */
                currentDate = wheelMain.getTime();
                // A dash at index 6 means a four-digit year, a dash and a one-digit month, so six
                // characters are taken; otherwise seven are taken, which fits a two-digit month.
                if (currentDate.substring(6, 7).equals("-")) {
                    tv_date.setText(currentDate.substring(0, 6));
                } else {
                    tv_date.setText(currentDate.substring(0, 7));
                }
                tv_month_asset.setText(tv_date.getText().toString());
                // basemonth is updated before both requests so that their getParams send the
                // picked month.
                basemonth = tv_date.getText().toString();
                //最上方营业情况接口
                require_yingye_data();
                //通币和饼状图接口
                chartData = require_tongbi_data();
                /** 字符串转化为时间戳 2,转化字符串格式为我们要转化的格式*/
                String startSt = currentDate + ":00";
                // startSt adds seconds to the wheel's string and is parsed with the yyyy-MM-dd
                // HH:mm:ss pattern; StrToDate returns null when the string does not match. date1
                // then gets the parsed time formatted again in that pattern.
                Long startlong = new Long(StrToDate(startSt).getTime());
                DateFormat start = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                date1 = start.format(startlong);
            }
        }
    };

    /**
     * 弹出日期时间选择器
     */
    protected void showDateSelectAlert(DialogInterface.OnClickListener listener) {
        View timepickerview;
        timepickerview = createDateSelectAlert();
        // A new picker view is made for each dialog, and createDateSelectAlert also replaces
        // wheelMain, so the confirm listener reads the wheel of this dialog.
        timedialg = new AlertDialog.Builder(getActivity(),
                AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setView(timepickerview)
                .setPositiveButton("确定", listener).create();
        // The dialog sits at the bottom of the window and offers only a confirm button, so closing
        // it any other way leaves the month unchanged.
        timedialg.getWindow().setGravity(Gravity.BOTTOM);
        timedialg.show();
    }

    /** 创建出日期选择器的视图 */
    protected View createDateSelectAlert() {
        int[] ints;
        int year;
        int month;
        int day;
        int hour;
        int min;

        // The five ints go to initDateTimePicker in order as year, month, day, hour and minute, so
        // the wheel starts at the provider's values.
        ints = provider.getDateArray();
        year = ints[0];
        month = ints[1];
        day = ints[2];
        hour = ints[3];
        min = ints[4];

        /** 找到dialog的布局文件*/
        View timepickerview = LayoutInflater.from(getActivity()).inflate(
                R.layout.timepickers, null);
        timepickerview.setBackgroundColor(getActivity().getResources().getColor(R.color.deepblue));
        ScreenInfo screenInfo = new ScreenInfo(getActivity());
        wheelMain = new WheelMain(timepickerview, 0);
        wheelMain.screenheight = screenInfo.getHeight();

        /** 初始化控件*/
        wheelMain.initDateTimePicker(year, month, day, hour, min);
        return timepickerview;
    }

    public static String DateToStr(java.util.Date date) {
        // A new SimpleDateFormat is made on each call, so calls share no formatter.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    /**
     * Parses with the yyyy-MM-dd HH:mm:ss pattern; on ParseException the trace is printed and null
     * is returned.
     */
    public static java.util.Date StrToDate(String str) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        java.util.Date date = null;
        try {
            date = format.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
}
