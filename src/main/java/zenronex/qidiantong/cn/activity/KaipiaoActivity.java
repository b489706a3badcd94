/*
 * Shows a list of invoice records fetched from the server and lets the user filter it by status
 * and application date. onCreate wires the views and the pull-to-refresh list. requiredata then
 * posts the token, user id, page, status and date to the invoice list endpoint and replaces the
 * list adapter with the parsed FapiaoBean entries. The filter panel is a PopupWindow built on
 * demand by getPopupWindow and initPopuptWindow. Its expandable list and date picker write into
 * the shared fields fapiaostatus and currentDate, which the complete button's new request reads.
 * The radio buttons also overwrite fapiaostatus and refetch directly, so the last choice from
 * either control wins.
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
import android.view.Gravity;
import android.view.LayoutInflater;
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
import android.widget.RadioButton;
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
import zenronex.qidiantong.cn.adapter.FapiaoAdapter;
import zenronex.qidiantong.cn.adapter.FapiaoExpandAdapter;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.bean.CuXiaoBean;
import zenronex.qidiantong.cn.bean.FapiaoBean;
import zenronex.qidiantong.cn.datepick.ScreenInfo;
import zenronex.qidiantong.cn.datepick.UIProvider;
import zenronex.qidiantong.cn.datepick.WheelMain;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KaipiaoActivity extends Activity implements View.OnClickListener {
    private ImageView iv_back;
    private EditText et_search;
    private ImageView iv_shaixuan;
    private PullToRefreshListView lv_piao;
    private PopupWindow popupWindow;
    private EditText et_fapiao_type;
    private TextView tv_apply_date;
    private AlertDialog timedialg;
    /**
     * Rebuilt each time the date dialog is created; startDateListener reads the time from
     * whichever instance was made last.
     */
    public WheelMain wheelMain;
    protected UIProvider provider;
    /**
     * Sent as applyDate in every request; stays empty until a date is confirmed in the picker.
     */
    protected String currentDate = "";
    /**
     * Sent as the status parameter. Both the radio buttons and the popup's child rows assign their
     * displayed label here, so the value is always one of those labels or this initial one.
     */
    private String fapiaostatus = "未开票";
    private RadioButton weikaipiao, yikaipiao;
    private RequestQueue mQueue;
    private SharedPreferences preferences;
    private Gson gson;
    private Dialog inputdialog;
    /**
     * Sent as pageindex with a fixed page size of 10; nothing in this class changes it, so every
     * request asks for page 1.
     */
    private int page = 1;

    /**
     * Order matters: the request queue, Gson and preferences must be set before requiredata, whose
     * callbacks and getParams use them. initView must run before intitListview because it looks up
     * lv_piao.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_kaipiao);
        mQueue = ((MyApplication) getApplicationContext()).getRequestQueue();
        gson = ((MyApplication) getApplicationContext()).getGson();
        preferences = getSharedPreferences("myuser_info", MODE_PRIVATE);
        provider = UIProvider.getInstance();
        initView();
        intitListview();
        requiredata();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_shaixuan = (ImageView) findViewById(R.id.iv_shaixuan);
        lv_piao = (PullToRefreshListView) findViewById(R.id.lv_piao);
        weikaipiao = (RadioButton) findViewById(R.id.weikaipiao);
        yikaipiao = (RadioButton) findViewById(R.id.yikaipiao);
        weikaipiao.setOnClickListener(this);
        yikaipiao.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_shaixuan.setOnClickListener(this);
    }

    /**
     * Single dispatcher for the header views and, once the popup is built, for its cancel,
     * complete and date views, which initPopuptWindow registers to this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_shaixuan:
                // getPopupWindow either dismisses an existing popup or builds a new one. The popup
                // is then shown at the bottom of the content layout, offset 200 px to the right to
                // match the width reduced by 200 in initPopuptWindow.
                getPopupWindow();
                popupWindow.showAtLocation((View) findViewById(R.id.ll_fapiao_content), Gravity.BOTTOM, 200, 0);
                break;
            case R.id.btn_cancel:
                popupWindow.dismiss();
                break;
            case R.id.btn_complete:
                popupWindow.dismiss();
                // Refetches with whatever status and date the popup left in the shared fields.
                requiredata();
                break;
            case R.id.weikaipiao:
            case R.id.yikaipiao:
                // The button's visible text is sent to the server unchanged as the status, so the
                // layout text must be a value the request expects.
                fapiaostatus = ((RadioButton) v).getText().toString();
                requiredata();
                break;
            case R.id.tv_apply_date:
                showDateSelectAlert(startDateListener);
                break;

        }
    }

    //弹出dialog
    protected void showDateSelectAlert(
            DialogInterface.OnClickListener listener) {
        View timepickerview = createDateSelectAlert();
        timedialg = new AlertDialog.Builder(this).setView(timepickerview)
                .setPositiveButton("确定", listener).create();
        timedialg.getWindow().setGravity(Gravity.BOTTOM);
        timedialg.show();
    }

    /**
     * Seeds the wheels from provider.getDateArray, read by position as year, month, day, hour and
     * minute at indexes 0 to 4. The wheels are sized with the screen height from ScreenInfo.
     */
    protected View createDateSelectAlert() {
        int[] local = provider.getDateArray();
        int year = local[0];
        int month = local[1];
        int day = local[2];
        int hour = local[3];
        int min = local[4];
        View timepickerview = LayoutInflater.from(this).inflate(
                R.layout.timepicker, null);
        timepickerview.setBackgroundColor(getResources().getColor(
                R.color.deepblue));
        ScreenInfo screenInfo = new ScreenInfo(this);
        wheelMain = new WheelMain(timepickerview, 0);
        wheelMain.screenheight = screenInfo.getHeight();
        wheelMain.initDateTimePicker(year, month, day, hour, min);
        return timepickerview;
    }

    //开始时间监听
    private DialogInterface.OnClickListener startDateListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (wheelMain != null) {
                currentDate = wheelMain.getTime();

                tv_apply_date.setText(currentDate);

            }

        }

    };

    /**
     * Enables both pull directions, each with its own labels. getLoadingLayoutProxy(true, false)
     * addresses the pull-down header and (false, true) the pull-up footer.
     */
    private void intitListview() {
        lv_piao.setMode(PullToRefreshBase.Mode.BOTH);
        //设置PullToRefreshListView下拉刷新和上拉加载时的提示
        lv_piao.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");
        lv_piao.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
        lv_piao.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");
        lv_piao.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        lv_piao.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        lv_piao.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
        lv_piao.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // Both handlers only end the refresh animation after 500 ms. Neither changes page
                // nor issues a request, so the list keeps what the last requiredata call
                // installed.
                lv_piao.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        lv_piao.onRefreshComplete();
                    }
                }, 500);
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                lv_piao.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        lv_piao.onRefreshComplete();
                    }
                }, 500);
            }
        });

        lv_piao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            Intent intent = new Intent();

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });


    }


    /**
     * Parses text in the form year-month-day hour:minute:second. Text in any other form is logged
     * and yields null, so callers must handle a null Date.
     */
    public static Date StrToDate(String str) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    //加载popwindow悬浮窗
    protected void initPopuptWindow() {


        View popupWindow_view = getLayoutInflater().inflate(
                R.layout.pop_kaipiao, null, false);

        popupWindow = new PopupWindow(popupWindow_view, findViewById(R.id.ll_fapiao_content).getWidth() - 200, findViewById(R.id.ll_fapiao_content).getHeight(),
                true);
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        popupWindow.setFocusable(true);
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        popupWindow_view.setFocusableInTouchMode(true);
        popupWindow_view.setFocusable(true);
        // Any touch delivered to the panel's root view dismisses it and clears the field, so the
        // next filter tap in getPopupWindow builds a fresh panel. Returning false leaves the event
        // unconsumed.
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

        Button btn_cancel = (Button) popupWindow_view.findViewById(R.id.btn_cancel);
        Button btn_complete = (Button) popupWindow_view.findViewById(R.id.btn_complete);
        ExpandableListView expand_kaipiao = (ExpandableListView) popupWindow_view.findViewById(R.id.expand_kaipaio);

        tv_apply_date = (TextView) popupWindow_view.findViewById(R.id.tv_apply_date);


        btn_cancel.setOnClickListener(this);
        btn_complete.setOnClickListener(this);
        tv_apply_date.setOnClickListener(this);

        //实例化适配器的组名和项目名
        final String[] names = {"开票状态"};
        // Each row of childnames holds the children of the group at the same index in names. The
        // chosen child string itself becomes fapiaostatus.
        final String[][] childnames = {{"已开票", "未开票", "正在开票"}};
        final FapiaoExpandAdapter adapter = new FapiaoExpandAdapter(this, names, childnames);
        expand_kaipiao.setAdapter(adapter);
        expand_kaipiao.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // For example, group 0 and child 2 give childnames[0][2], the third label. A new
                // adapter built with the selected positions is installed so the list is redrawn
                // with that selection known to the adapter. Returning false leaves default
                // child-click handling in place.
                fapiaostatus = childnames[groupPosition][childPosition];
                FapiaoExpandAdapter adapter=new FapiaoExpandAdapter(KaipiaoActivity.this,names, childnames,groupPosition, childPosition);
                adapter.notifyDataSetChanged();
                expand_kaipiao.setAdapter(adapter);
                return false;
            }
        });


    }

    /**
     * Toggles on the field: an existing popup is dismissed and kept for reuse, and a null one is
     * built. onClick then shows whichever instance the field holds.
     */
    private void getPopupWindow() {


        if (popupWindow != null) {
            popupWindow.dismiss();

        } else {


            initPopuptWindow();
        }
    }

    /**
     * Posts the filter state as form fields. On success it replaces the whole adapter, so each
     * call shows only the returned page rather than appending to the list.
     */
    private void requiredata() {
        StringRequest request = new StringRequest(Request.Method.POST, HttpApi.fapiao_list_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                CuXiaoBean cuxiao = new CuXiaoBean();
                Log.i("aa", "post请求成功" + response);
                try {
                    JSONObject jb = new JSONObject(response);
                    // A result of 0 shows the server's msg and a result of 1 carries the list in
                    // data. Any other value leaves the list unchanged.
                    if (jb.getString("result").toString().equals("0")) {
                        Toast.makeText(KaipiaoActivity.this, jb.getString("msg").toString(), Toast.LENGTH_LONG).show();
                    } else if (jb.getString("result").toString().equals("1")) {
                        // data is turned back into text and parsed with Gson's JsonParser so each
                        // array element can be mapped to a FapiaoBean.
                        String str = jb.get("data").toString();

                        JsonParser parser = new JsonParser();

                        JsonArray Jarray = parser.parse(str).getAsJsonArray();
                        List<FapiaoBean> fapiaolist = new ArrayList<FapiaoBean>();
                        for (JsonElement obj : Jarray) {
                            FapiaoBean bean = gson.fromJson(obj, FapiaoBean.class);
                            fapiaolist.add(bean);
                        }
                        lv_piao.setAdapter(new FapiaoAdapter(KaipiaoActivity.this, fapiaolist));

                    }
                } catch (JSONException e) {
                    // A missing result field or malformed JSON is only logged; the list keeps its
                    // previous adapter.
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("aa", "post请求失败" + volleyError.toString());
                Toast.makeText(KaipiaoActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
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
                // Token and user id come from the saved login preferences and fall back to empty
                // strings when absent.
                map.put("user_token", preferences.getString("tokenId", ""));
                map.put("uid", preferences.getString("userId", ""));
                map.put("pagesize", String.valueOf(10));
                map.put("pageindex", String.valueOf(page));
                map.put("status", fapiaostatus);
                map.put("applyDate", currentDate);
                return map;
            }
        };
        // The tag lets pending requests be cancelled together through the queue's cancelAll.
        request.setTag("volleypost");
        mQueue.add(request);

    }

}
