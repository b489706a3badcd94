/*
 * Shows a paged list of orders from the order service, filtered by a status string that follows
 * the checked tab and by the text in the search box. Tab clicks, searches, search-text edits,
 * detail-screen results and adapter callbacks set page and status, detach the adapter, empty
 * orderlists and call requiredata. requiredata posts a page request and, when the answer arrives,
 * appends its rows to orderlists and rebuilds the adapter. Pull-down starts a new list through
 * first_requiredata, and pull-up raises page and appends. Each list request passes through track,
 * so a first-page request cancels those still pending.
 */
package zenronex.qidiantong.cn.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import zenronex.qidiantong.cn.adapter.OrderCancelAdapter;
import zenronex.qidiantong.cn.adapter.OrderManageAdapter;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.bean.OrderBean;
import zenronex.qidiantong.cn.interfaces.Orderconfirmlistener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity passes itself to both list adapters through setcallback, and click() and
 * cancelclick() are its Orderconfirmlistener callbacks. All list state lives in page, status and
 * orderlists, which every reload path reads and rewrites on the main thread.
 */
public class OrderManageActivity extends Activity implements View.OnClickListener, Orderconfirmlistener
{
    /**
     * rd_order_manage and rd_order_cancel_manage pick which radio group onClick shows. The next
     * four buttons are the order sub-tabs and the last three are the refund sub-tabs. Their
     * checked state, not a separate field, tells the response handlers and the row-click handler
     * which adapter and detail screen to use.
     */
    private RadioButton rd_order_manage, rd_order_cancel_manage, rd_daijieshou,
            rd_jinxingzhong, rd_yiwancheng, rd_quanbu, rd_refund_apply, rd_refunding, rd_refunded;
    private ImageView iv_back;
    private Button btn_search;
    private EditText et_search;
    /**
     * onClick makes one of these two groups visible and hides the other, following the top-level
     * button that was clicked.
     */
    private RadioGroup rg_order_manage, rg_cancel_order_manage;
    /**
     * ll_order_numbers holds the count and sum row. Only the rd_quanbu click makes it visible, and
     * the other sub-tab clicks hide it. ll_order_content receives the no-data image in
     * first_requiredata when the server answers with the no-orders message.
     */
    private LinearLayout ll_order_content, ll_order_numbers;
    /**
     * tv_order_counts and tv_order_moneys are filled by requiredata from the answer's "count" and
     * "sum" keys, and only while rd_quanbu is checked.
     */
    private TextView tv_baojian_setting, tv_order_moneys, tv_order_counts;
    /**
     * The comma-separated status codes are sent as the "status" parameter. The starting value
     * "0,1" matches the rd_daijieshou tab used for the first load. The other tabs use "2"
     * (rd_jinxingzhong), "3" (rd_yiwancheng), "0,1,2,3,7" (rd_quanbu), "4" (rd_refund_apply), "6"
     * (rd_refunding) and "5" (rd_refunded).
     */
    private String status = "0,1";
    /**
     * The 1-based page index is sent as "pageindex". Pull-up increments it, and every reset sets
     * it back to 1. track compares it with 1 to decide whether to cancel pending requests, and
     * setSelection uses it to jump to the newest page.
     */
    private int page = 1;
    /**
     * The queue and the Gson instance both come from the application object, so requests and
     * parsing share them with the rest of the app.
     */
    private RequestQueue mQueue;
    private Gson gson;
    private SharedPreferences preferences;
    /**
     * A pull-to-refresh wrapper. getRefreshableView() returns the inner ListView, which is used
     * for setSelection.
     */
    private PullToRefreshListView lv_order;
    /**
     * Backing list for the current adapter, and the list the row-click handler indexes. Resets
     * clear and refill this same object in place. Only pull-down replaces it, with the list
     * first_requiredata returns, and later appends then go into that new list.
     */
    private List<OrderBean> orderlists = new ArrayList<>();
    /**
     * The list requests sent since the rows were last reset to the first page; see track().
     */
    private final List<Request<String>> listRequests = new ArrayList<>();
    /**
     * Request codes for the detail screens and also the values expected in the "result" extra they
     * return. YITUIKUAN and TUIKUANZHONG are never used as request codes, only as result values,
     * and cancelclick also compares its argument with TUIKUANZHONG (16).
     */
    private static final int JINXINGZHONG = 10, DAIJIESHOU = 11, YIWANCHENG = 12,
            QUANBU = 13, TUIKUAN_SHENQING = 14, YITUIKUAN = 15, TUIKUANZHONG = 16;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // requestWindowFeature must run before setContentView adds content. Android throws
        // AndroidRuntimeException if a window feature is requested after that.
        super.onCreate(savedInstanceState);
        //去除标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_order_manage);
        // The queue and Gson are fetched before initView and the first request, because
        // requiredata queues on mQueue and its response handler parses with gson.
        mQueue = ((MyApplication) getApplicationContext()).getRequestQueue();
        gson = ((MyApplication) getApplicationContext()).getGson();
        // This preferences file supplies "tokenId" and "adminid", which getParams sends as token
        // and userid, with "" when a key is absent.
        preferences = getSharedPreferences("myuser_info", MODE_PRIVATE);
        // initView must come first: listview configures lv_order, and the request's getParams and
        // response handler read et_search and the radio buttons, so all of these must already be
        // looked up.
        initView();
        listview();
        // The first load uses page 1 and status "0,1". requiredata returns the same orderlists
        // object, so this assignment keeps the field unchanged, and the rows are appended later
        // when the answer arrives.
        orderlists = requiredata();
    }

    /**
     * Looks up every view used by the activity, then routes clicks on the back icon, search
     * button, settings text and all radio buttons to onClick.
     */
    private void initView()
    {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rd_order_manage = (RadioButton) findViewById(R.id.rd_order_manage);
        rd_order_cancel_manage = (RadioButton) findViewById(R.id.rd_order_cancel_manage);
        et_search = (EditText) findViewById(R.id.et_search);
        btn_search = (Button) findViewById(R.id.btn_search);
        rg_order_manage = (RadioGroup) findViewById(R.id.rg_order_manage);
        rd_daijieshou = (RadioButton) findViewById(R.id.rd_daijieshou);
        rd_jinxingzhong = (RadioButton) findViewById(R.id.rd_jinxingzhong);
        rd_yiwancheng = (RadioButton) findViewById(R.id.rd_yiwancheng);
        rd_quanbu = (RadioButton) findViewById(R.id.rd_quanbu);
        ll_order_content = (LinearLayout) findViewById(R.id.ll_order_content);
        rg_cancel_order_manage = (RadioGroup) findViewById(R.id.rg_cancel_order_manage);
        rd_refund_apply = (RadioButton) findViewById(R.id.rd_refund_apply);
        rd_refunding = (RadioButton) findViewById(R.id.rd_refunding);
        rd_refunded = (RadioButton) findViewById(R.id.rd_refunded);
        lv_order = (PullToRefreshListView) findViewById(R.id.lv_order);
        tv_baojian_setting = (TextView) findViewById(R.id.tv_baojian_setting);
        ll_order_numbers = (LinearLayout) findViewById(R.id.ll_order_numbers);
        tv_order_moneys = (TextView) findViewById(R.id.tv_order_moneys);
        tv_order_counts = (TextView) findViewById(R.id.tv_order_counts);
        iv_back.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        rd_order_manage.setOnClickListener(this);
        rd_order_cancel_manage.setOnClickListener(this);
        tv_baojian_setting.setOnClickListener(this);
        rd_daijieshou.setOnClickListener(this);
        rd_jinxingzhong.setOnClickListener(this);
        rd_yiwancheng.setOnClickListener(this);
        rd_quanbu.setOnClickListener(this);
        rd_refunded.setOnClickListener(this);
        rd_refunding.setOnClickListener(this);
        rd_refund_apply.setOnClickListener(this);
        // Every edit of the search box, even one typed character, reloads the first page. Because
        // page is 1, track cancels the request of the previous keystroke if it is still pending.
        // For example, typing two characters quickly sends two requests, and only the second one's
        // rows land.
        et_search.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

                // Each branch detaches the adapter, empties the list and reloads the first page
                // with the status of the checked tab.
                page = 1;
                // The top-level tab is checked first, then its sub-tab. If no branch matches, only
                // page is reset and nothing is requested. Unlike the tab clicks, these branches
                // leave the visibility of the totals row unchanged.
                if (rd_order_manage.isChecked())
                {
                    if (rd_daijieshou.isChecked())
                    {
                        status = "0,1";
                        lv_order.setAdapter(null);
                        orderlists.clear();
                        orderlists = requiredata();
                    } else if (rd_jinxingzhong.isChecked())
                    {
                        status = "2";
                        lv_order.setAdapter(null);
                        orderlists.clear();
                        orderlists = requiredata();
                    } else if (rd_yiwancheng.isChecked())
                    {
                        status = "3";
                        lv_order.setAdapter(null);
                        orderlists.clear();
                        orderlists = requiredata();
                    } else if (rd_quanbu.isChecked())
                    {
                        status = "0,1,2,3,7";
                        lv_order.setAdapter(null);
                        orderlists.clear();
                        orderlists = requiredata();
                    }
                } else if (rd_refund_apply.isChecked())
                {
                    lv_order.setAdapter(null);
                    status = "4";
                    orderlists.clear();
                    orderlists = requiredata();
                } else if (rd_refunding.isChecked())
                {
                    lv_order.setAdapter(null);
                    status = "6";
                    orderlists.clear();
                    orderlists = requiredata();
                } else if (rd_refunded.isChecked())
                {
                    lv_order.setAdapter(null);
                    status = "5";
                    orderlists.clear();
                    orderlists = requiredata();
                }
            }
        });
    }

    /**
     * Nothing reloads on resume. Returning from a detail screen refreshes the list only through
     * onActivityResult.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onClick(View v)
    {
        // Each tab case resets page to 1 and sets its status string, then runs the same detach,
        // clear and reload sequence before requesting the first page.
        switch (v.getId())
        {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_baojian_setting:
                // The settings screen is started without a request code, so coming back from it
                // does not reach onActivityResult and does not reload the list.
                Intent intent = new Intent();
                intent.setClass(this, BaojianSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.rd_order_manage:
                // The response handlers can leave the no-data image as the list background after
                // an empty answer. Setting white here clears it before the next load.
                lv_order.setBackgroundColor(getResources().getColor(R.color.white));
                page = 1;
                rg_cancel_order_manage.setVisibility(View.GONE);
                rg_order_manage.setVisibility(View.VISIBLE);
                // The adapter is detached before clear(). If the adapter counts from this list, a
                // ListView that still held it after the list shrank without notifyDataSetChanged
                // would raise IllegalStateException on its next layout.
                lv_order.setAdapter(null);
                // setChecked does not call the button's OnClickListener, so the rd_daijieshou case
                // does not run. Its status "0,1" is set directly here instead. The totals row
                // keeps its current visibility.
                rd_daijieshou.setChecked(true);
                status = "0,1";
                orderlists.clear();
                orderlists = requiredata();
                break;
            case R.id.rd_order_cancel_manage:
                lv_order.setBackgroundColor(getResources().getColor(R.color.white));
                page = 1;
                rg_order_manage.setVisibility(View.GONE);
                rg_cancel_order_manage.setVisibility(View.VISIBLE);
                lv_order.setAdapter(null);
                // Switching to the refund group always starts on rd_refund_apply with status "4",
                // whichever refund sub-tab was checked before.
                rd_refund_apply.setChecked(true);
                status = "4";
                orderlists.clear();
                orderlists = requiredata();
                break;
            // Search reloads the first page with the current status, replacing the rows shown.
            case R.id.btn_search:
                page = 1;
                lv_order.setAdapter(null);
                orderlists.clear();
                // The request sends the current status and whatever text et_search holds when
                // getParams runs.
                orderlists = requiredata();
                break;
            case R.id.rd_daijieshou:
                //顯示筆數、總金額隐藏
                ll_order_numbers.setVisibility(View.GONE);
                lv_order.setBackgroundColor(getResources().getColor(R.color.white));
                page = 1;
                status = "0,1";
                lv_order.setAdapter(null);
                orderlists.clear();
                orderlists = requiredata();
                break;
            case R.id.rd_jinxingzhong:
                //顯示筆數、總金額隐藏
                ll_order_numbers.setVisibility(View.GONE);
                lv_order.setBackgroundColor(getResources().getColor(R.color.white));
                page = 1;
                status = "2";
                lv_order.setAdapter(null);
                orderlists.clear();
                orderlists = requiredata();
                break;
            case R.id.rd_yiwancheng:
                //顯示筆數、總金額隐藏
                ll_order_numbers.setVisibility(View.GONE);
                lv_order.setBackgroundColor(getResources().getColor(R.color.white));
                page = 1;
                status = "3";
                lv_order.setAdapter(null);
                orderlists.clear();
                orderlists = requiredata();
                break;
            case R.id.rd_quanbu:
                //顯示筆數、總金額
                ll_order_numbers.setVisibility(View.VISIBLE);
                lv_order.setBackgroundColor(getResources().getColor(R.color.white));
                page = 1;
                status = "0,1,2,3,7";
                lv_order.setAdapter(null);
                orderlists.clear();
                orderlists = requiredata();
                break;
            case R.id.rd_refund_apply:
                //顯示筆數、總金額隐藏
                ll_order_numbers.setVisibility(View.GONE);
                lv_order.setBackgroundColor(getResources().getColor(R.color.white));
                page = 1;
                lv_order.setAdapter(null);
                status = "4";
                orderlists.clear();
                orderlists = requiredata();
                break;
            case R.id.rd_refunding:
                //顯示筆數、總金額隐藏
                ll_order_numbers.setVisibility(View.GONE);
                lv_order.setBackgroundColor(getResources().getColor(R.color.white));
                page = 1;
                lv_order.setAdapter(null);
                status = "6";
                orderlists.clear();
                orderlists = requiredata();
                break;
            case R.id.rd_refunded:
                //顯示筆數、總金額隐藏
                ll_order_numbers.setVisibility(View.GONE);
                lv_order.setBackgroundColor(getResources().getColor(R.color.white));
                page = 1;
                lv_order.setAdapter(null);
                status = "5";
                orderlists.clear();
                orderlists = requiredata();
                break;
        }
    }

    /**
     * Sets up both pull directions and the row-click handler of lv_order. It runs once, from
     * onCreate.
     */
    private void listview()
    {
        // Mode.BOTH enables both the header pull-down, which reloads, and the footer pull-up,
        // which loads the next page.
        lv_order.setMode(PullToRefreshBase.Mode.BOTH);
        // getLoadingLayoutProxy(true, false) addresses only the header layout, so these three
        // labels apply to pull-down.
        lv_order.getLoadingLayoutProxy(true, false)
                .setLastUpdatedLabel("下拉刷新");
        lv_order.getLoadingLayoutProxy(true, false)
                .setRefreshingLabel("正在刷新");
        lv_order.getLoadingLayoutProxy(true, false)
                .setReleaseLabel("放开以刷新");
        // getLoadingLayoutProxy(false, true) addresses only the footer layout, so these labels
        // apply to pull-up.
        lv_order.getLoadingLayoutProxy(false, true)
                .setLastUpdatedLabel("上拉加载");
        lv_order.getLoadingLayoutProxy(false, true)
                .setRefreshingLabel("正在加载...");
        lv_order.getLoadingLayoutProxy(false, true)
                .setReleaseLabel("放开以加载");
        // OnRefreshListener2 gives a separate callback for each direction, which lets pull-down
        // reset and pull-up append.
        lv_order.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                //下拉刷新
                page = 1;
                // Pull-down builds a fresh list. This replaces the shared orderlists object, so
                // later appends from requiredata() go into this new list. The old adapter is
                // detached first, as the other resets do, so no row of the old list stays shown.
                lv_order.setAdapter(null);
                orderlists = first_requiredata();
                // The spinner is closed after a fixed 500 ms, independent of the request, so it
                // can close before the rows arrive or long after they did.
                lv_order.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        lv_order.onRefreshComplete();
                    }
                }, 500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                //上拉加载
                page++;
                // page was raised just above, so track keeps the earlier requests, and the answer
                // appends to orderlists. For example, with pages 1 and 2 loaded (20 rows), this
                // asks for pageindex 3, appends up to 10 rows and then selects position 21.
                orderlists = requiredata();
                lv_order.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        lv_order.onRefreshComplete();
                    }
                }, 500);
            }
        });
        // Opens the detail screen of the clicked row. Which screen opens, and which request code
        // is used, depends on the checked tabs.
        lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            // A single Intent is created with the listener and reused on every click. putExtras
            // merges, so each click overwrites "orderid", and the target class and flags are set
            // again each time.
            Intent intent = new Intent();

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (rd_order_manage.isChecked())
                {
                    Bundle bundle = new Bundle();
                    // The code takes position - 1 as the row index, treating the first position of
                    // the inner list as the header row. For example, clicking position 3 opens
                    // orderlists.get(2).
                    bundle.putString("orderid", orderlists.get(position - 1).getOrderId());
                    intent.putExtras(bundle);
                    intent.setClass(OrderManageActivity.this, OrderDetailsActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the detail screen in
                    // this task instead of stacking a second one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The request code records which sub-tab was checked. onActivityResult reloads
                    // that tab when the detail screen returns RESULT_OK with no extras.
                    if (rd_jinxingzhong.isChecked())
                    {
                        startActivityForResult(intent, JINXINGZHONG);
                    } else if (rd_daijieshou.isChecked())
                    {
                        startActivityForResult(intent, DAIJIESHOU);
                    } else if (rd_yiwancheng.isChecked())
                    {
                        startActivityForResult(intent, YIWANCHENG);
                    } else if (rd_quanbu.isChecked())
                    {
                        startActivityForResult(intent, QUANBU);
                    }
                } else if (rd_order_cancel_manage.isChecked())
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderid", orderlists.get(position - 1).getOrderId());
                    intent.putExtras(bundle);
                    //防止多个同一界面叠加
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(OrderManageActivity.this, OrderCancelDetailsActivity.class);
                    if (rd_refund_apply.isChecked())
                    {
                        startActivityForResult(intent, TUIKUAN_SHENQING);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code handles the same set of "result" values and reloads a tab from its first
        // page. A result other than RESULT_OK leaves the list as it is.
        switch (requestCode)
        {
            case JINXINGZHONG:
                if (resultCode == RESULT_OK)
                {
                    page = 1;
                    // The detail screen's "result" extra is a string holding one of the
                    // request-code constants, for example "15" for YITUIKUAN. Integer.parseInt
                    // turns it into the switch key. A missing or non-numeric value throws
                    // NumberFormatException, which is not caught here.
                    Bundle bundle = data.getExtras();
                    if (bundle != null)
                    {
                        // setChecked does not run the buttons' click listeners, so each case sets
                        // status and reloads by itself. A number that matches no case reloads
                        // nothing, even though page was already set to 1.
                        switch (Integer.parseInt(bundle.getString("result")))
                        {
                            case JINXINGZHONG:
                                rd_jinxingzhong.setChecked(true);
                                status = "2";
                                lv_order.setAdapter(null);
                                orderlists.clear();
                                orderlists = requiredata();
                                break;
                            case DAIJIESHOU:
                                rd_daijieshou.setChecked(true);
                                status = "0,1";
                                lv_order.setAdapter(null);
                                orderlists.clear();
                                orderlists = requiredata();
                                break;
                            case YIWANCHENG:
                                rd_yiwancheng.setChecked(true);
                                status = "3";
                                lv_order.setAdapter(null);
                                orderlists.clear();
                                orderlists = requiredata();
                                break;
                            case QUANBU:
                                rd_quanbu.setChecked(true);
                                status = "0,1,2,3,7";
                                lv_order.setAdapter(null);
                                orderlists.clear();
                                orderlists = requiredata();
                                break;
                            // The refund results also move the top-level selection:
                            // rd_order_cancel_manage is checked and the refund group is shown in
                            // place of the order group.
                            case TUIKUAN_SHENQING:
                                rd_order_cancel_manage.setChecked(true);
                                rg_cancel_order_manage.setVisibility(View.VISIBLE);
                                rg_order_manage.setVisibility(View.GONE);
                                rd_refund_apply.setChecked(true);
                                status = "4";
                                lv_order.setAdapter(null);
                                orderlists.clear();
                                orderlists = requiredata();
                                break;
                            // YITUIKUAN maps to rd_refunded with status "5", and TUIKUANZHONG maps
                            // to rd_refunding with status "6".
                            case YITUIKUAN:
                                rd_order_cancel_manage.setChecked(true);
                                rg_cancel_order_manage.setVisibility(View.VISIBLE);
                                rg_order_manage.setVisibility(View.GONE);
                                rd_refunded.setChecked(true);
                                status = "5";
                                lv_order.setAdapter(null);
                                orderlists.clear();
                                orderlists = requiredata();
                                break;
                            case TUIKUANZHONG:
                                rd_order_cancel_manage.setChecked(true);
                                rg_cancel_order_manage.setVisibility(View.VISIBLE);
                                rg_order_manage.setVisibility(View.GONE);
                                rd_refunding.setChecked(true);
                                status = "6";
                                lv_order.setAdapter(null);
                                orderlists.clear();
                                orderlists = requiredata();
                                break;
                        }
                    } else
                    {
                        //重置控件
                        rd_jinxingzhong.setChecked(true);
                        // With no extras, the tab that opened the detail screen is reloaded. Here
                        // that is rd_jinxingzhong with status "2".
                        status = "2";
                        lv_order.setAdapter(null);
                        orderlists.clear();
                        orderlists = requiredata();
                    }
                }
                break;
            // Handles results for screens opened from the rd_daijieshou tab. The result values map
            // to tabs exactly as in the case above.
            case DAIJIESHOU:
                if (resultCode == RESULT_OK)
                {
                    page = 1;
                    Bundle bundle = data.getExtras();
                    if (bundle != null)
                    {
                        switch (Integer.parseInt(bundle.getString("result")))
                        {
                            case JINXINGZHONG:
                                rd_jinxingzhong.setChecked(true);
                                status = "2";
                                lv_order.setAdapter(null);
                                orderlists.clear();
                                orderlists = requiredata();
                                break;
                            case DAIJIESHOU:
                                rd_daijieshou.setChecked(true);
                                status = "0,1";
                                lv_order.setAdapter(null);
                                orderlists.clear();
                                orderlists = requiredata();
                                break;
                            case YIWANCHENG:
                                rd_yiwancheng.setChecked(true);
                                status = "3";
                                lv_order.setAdapter(null);
                                orderlists.clear();
                                orderlists = requiredata();
                                break;
                            case QUANBU:
                                rd_quanbu.setChecked(true);
                                status = "0,1,2,3,7";
                                lv_order.setAdapter(null);
                                orderlists.clear();
                                orderlists = requiredata();
                                break;
                            case TUIKUAN_SHENQING:
                                rd_order_cancel_manage.setChecked(true);
                                rg_cancel_order_manage.setVisibility(View.VISIBLE);
                                rg_order_manage.setVisibility(View.GONE);
                                rd_refund_apply.setChecked(true);
                                status = "4";
                                lv_order.setAdapter(null);
                                orderlists.clear();
                                orderlists = requiredata();
                                break;
                            case YITUIKUAN:
                                rd_order_cancel_manage.setChecked(true);
                                rg_cancel_order_manage.setVisibility(View.VISIBLE);
                                rg_order_manage.setVisibility(View.GONE);
                                rd_refunded.setChecked(true);
                                status = "5";
                                lv_order.setAdapter(null);
                                orderlists.clear();
                                orderlists = requiredata();
                                break;
                            case TUIKUANZHONG:
                                rd_order_cancel_manage.setChecked(true);
                                rg_cancel_order_manage.setVisibility(View.VISIBLE);
                                rg_order_manage.setVisibility(View.GONE);
                                rd_refunding.setChecked(true);
                                status = "6";
                                lv_order.setAdapter(null);
                                orderlists.clear();
                                orderlists = requiredata();
                                break;
                        }
                    } else
                    {
                        //重置控件
                        rd_daijieshou.setChecked(true);
                        // With no extras, rd_daijieshou is checked again and its "0,1" status
                        // reloaded.
                        status = "0,1";
                        lv_order.setAdapter(null);
                        orderlists.clear();
                        orderlists = requiredata();
                    }
                }
                break;
            // Handles results for screens opened from the rd_yiwancheng tab, with the same
            // result-to-tab mapping.
            case YIWANCHENG:
                if (resultCode == RESULT_OK)
                {
                    page = 1;
                    Bundle bundle = data.getExtras();
                    if (bundle != null)
                    {
                        switch (Integer.parseInt(bundle.getString("result")))
                        {
                            case JINXINGZHONG:
                                rd_jinxingzhong.setChecked(true);
                                status = "2";
                                lv_order.setAdapter(null);
                                orderlists.clear();
                                orderlists = requiredata();
                                break;
                            case DAIJIESHOU:
                                rd_daijieshou.setChecked(true);
                                status = "0,1";
                                lv_order.setAdapter(null);
                                orderlists.clear();
                                orderlists = requiredata();
                                break;
                            case YIWANCHENG:
                                rd_yiwancheng.setChecked(true);
                                status = "3";
                                lv_order.setAdapter(null);
                                orderlists.clear();
                                orderlists = requiredata();
                                break;
                            case QUANBU:
                                rd_quanbu.setChecked(true);
                                status = "0,1,2,3,7";
                                lv_order.setAdapter(null);
                                orderlists.clear();
                                orderlists = requiredata();
                                break;
                            case TUIKUAN_SHENQING:
                                rd_order_cancel_manage.setChecked(true);
                                rg_cancel_order_manage.setVisibility(View.VISIBLE);
                                rg_order_manage.setVisibility(View.GONE);
                                rd_refund_apply.setChecked(true);
                                status = "4";
                                lv_order.setAdapter(null);
                                orderlists.clear();
                                orderlists = requiredata();
                                break;
                            case YITUIKUAN:
                                rd_order_cancel_manage.setChecked(true);
                                rg_cancel_order_manage.setVisibility(View.VISIBLE);
                                rg_order_manage.setVisibility(View.GONE);
                                rd_refunded.setChecked(true);
                                status = "5";
                                lv_order.setAdapter(null);
                                orderlists.clear();
                                orderlists = requiredata();
                                break;
                            case TUIKUANZHONG:
                                rd_order_cancel_manage.setChecked(true);
                                rg_cancel_order_manage.setVisibility(View.VISIBLE);
                                rg_order_manage.setVisibility(View.GONE);
                                rd_refunding.setChecked(true);
                                status = "6";
                                lv_order.setAdapter(null);
                                orderlists.clear();
                                orderlists = requiredata();
                                break;
                        }
                    } else
                    {
                        //重置控件
                        rd_yiwancheng.setChecked(true);
                        // With no extras, the rd_yiwancheng tab is reloaded with status "3".
                        status = "3";
                        lv_order.setAdapter(null);
                        orderlists.clear();
                        orderlists = requiredata();
                    }
                }
                break;
            // Handles results for screens opened from the rd_quanbu tab, with the same
            // result-to-tab mapping.
            case QUANBU:
                if (resultCode == RESULT_OK)
                {
                    page = 1;
                    Bundle bundle = data.getExtras();
                    if (bundle != null)
                    {
                        switch (Integer.parseInt(bundle.getString("result")))
                        {
                            case JINXINGZHONG:
                                rd_jinxingzhong.setChecked(true);
                                status = "2";
                                lv_order.setAdapter(null);
                                orderlists.clear();
                                orderlists = requiredata();
                                break;
                            case DAIJIESHOU:
                                rd_daijieshou.setChecked(true);
                                status = "0,1";
                                lv_order.setAdapter(null);
                                orderlists.clear();
                                orderlists = requiredata();
                                break;
                            case YIWANCHENG:
                                rd_yiwancheng.setChecked(true);
                                status = "3";
                                lv_order.setAdapter(null);
                                orderlists.clear();
                                orderlists = requiredata();
                                break;
                            case QUANBU:
                                rd_quanbu.setChecked(true);
                                status = "0,1,2,3,7";
                                lv_order.setAdapter(null);
                                orderlists.clear();
                                orderlists = requiredata();
                                break;
                            case TUIKUAN_SHENQING:
                                rd_order_cancel_manage.setChecked(true);
                                rg_cancel_order_manage.setVisibility(View.VISIBLE);
                                rg_order_manage.setVisibility(View.GONE);
                                rd_refund_apply.setChecked(true);
                                status = "4";
                                lv_order.setAdapter(null);
                                orderlists.clear();
                                orderlists = requiredata();
                                break;
                            case YITUIKUAN:
                                rd_order_cancel_manage.setChecked(true);
                                rg_cancel_order_manage.setVisibility(View.VISIBLE);
                                rg_order_manage.setVisibility(View.GONE);
                                rd_refunded.setChecked(true);
                                status = "5";
                                lv_order.setAdapter(null);
                                orderlists.clear();
                                orderlists = requiredata();
                                break;
                            case TUIKUANZHONG:
                                rd_order_cancel_manage.setChecked(true);
                                rg_cancel_order_manage.setVisibility(View.VISIBLE);
                                rg_order_manage.setVisibility(View.GONE);
                                rd_refunding.setChecked(true);
                                status = "6";
                                lv_order.setAdapter(null);
                                orderlists.clear();
                                orderlists = requiredata();
                                break;
                        }
                    } else
                    {
                        //重置控件
                        rd_quanbu.setChecked(true);
                        // With no extras, the rd_quanbu tab is reloaded with its full status list
                        // "0,1,2,3,7".
                        status = "0,1,2,3,7";
                        lv_order.setAdapter(null);
                        orderlists.clear();
                        orderlists = requiredata();
                    }
                }
                break;
            // Handles results for screens opened from the rd_refund_apply tab, which the row-click
            // handler starts only while the refund group is checked.
            case TUIKUAN_SHENQING:
                if (resultCode == RESULT_OK)
                {
                    page = 1;
                    Bundle bundle = data.getExtras();
                    if (bundle != null)
                    {
                        switch (Integer.parseInt(bundle.getString("result")))
                        {
                            case JINXINGZHONG:
                                // Only this result moves back to the order group here: it rechecks
                                // rd_order_manage, swaps which group is visible, and then selects
                                // rd_jinxingzhong.
                                rd_order_manage.setChecked(true);
                                rg_cancel_order_manage.setVisibility(View.GONE);
                                rg_order_manage.setVisibility(View.VISIBLE);
                                rd_jinxingzhong.setChecked(true);
                                status = "2";
                                lv_order.setAdapter(null);
                                orderlists.clear();
                                orderlists = requiredata();
                                break;
                            case DAIJIESHOU:
                                // These three order results check their sub-tab and set its
                                // status, but leave the top-level button and the group visibility
                                // as they are.
                                rd_daijieshou.setChecked(true);
                                status = "0,1";
                                lv_order.setAdapter(null);
                                orderlists.clear();
                                orderlists = requiredata();
                                break;
                            case YIWANCHENG:
                                rd_yiwancheng.setChecked(true);
                                status = "3";
                                lv_order.setAdapter(null);
                                orderlists.clear();
                                orderlists = requiredata();
                                break;
                            case QUANBU:
                                rd_quanbu.setChecked(true);
                                status = "0,1,2,3,7";
                                lv_order.setAdapter(null);
                                orderlists.clear();
                                orderlists = requiredata();
                                break;
                            case TUIKUAN_SHENQING:
                                rd_order_cancel_manage.setChecked(true);
                                rg_cancel_order_manage.setVisibility(View.VISIBLE);
                                rg_order_manage.setVisibility(View.GONE);
                                rd_refund_apply.setChecked(true);
                                status = "4";
                                lv_order.setAdapter(null);
                                orderlists.clear();
                                orderlists = requiredata();
                                break;
                            case YITUIKUAN:
                                rd_order_cancel_manage.setChecked(true);
                                rg_cancel_order_manage.setVisibility(View.VISIBLE);
                                rg_order_manage.setVisibility(View.GONE);
                                rd_refunded.setChecked(true);
                                status = "5";
                                lv_order.setAdapter(null);
                                orderlists.clear();
                                orderlists = requiredata();
                                break;
                            case TUIKUANZHONG:
                                rd_order_cancel_manage.setChecked(true);
                                rg_cancel_order_manage.setVisibility(View.VISIBLE);
                                rg_order_manage.setVisibility(View.GONE);
                                rd_refunding.setChecked(true);
                                status = "6";
                                lv_order.setAdapter(null);
                                orderlists.clear();
                                orderlists = requiredata();
                                break;
                        }
                    } else
                    {
                        //重置控件
                        rd_order_cancel_manage.setChecked(true);
                        rd_refund_apply.setChecked(true);
                        // With no extras, the refund group and rd_refund_apply are checked and
                        // status "4" is reloaded. The visibility of the two groups is not changed.
                        status = "4";
                        lv_order.setAdapter(null);
                        orderlists.clear();
                        orderlists = requiredata();
                    }
                }
                break;
        }
    }

    /**
     * Queues a first-page request and returns a new, empty list right away. The response listener
     * fills that same list when the answer arrives. The pull-down caller stores it in orderlists,
     * so the adapter built here and the appends made by later requiredata calls all share one list
     * object.
     */
    private List<OrderBean> first_requiredata()
    {
        // Captured by the listener, this list receives only this request's rows.
        final List<OrderBean> orderlist = new ArrayList<>();
        StringRequest request = new StringRequest(Request.Method.POST, HttpApi.order_url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        OrderBean bean = new OrderBean();
                        Log.i("aa", "post请求成功" + response);
                        try
                        {
                            // 第一层:外层
                            JSONObject jb = new JSONObject(response);
                            // The answer's "code" is "0" for a failure carrying a "message", and
                            // "1" for success carrying a "data" array. Any other code is ignored,
                            // and the list stays empty with no adapter set.
                            if (jb.getString("code").toString().equals("0"))
                            {
                                // Only the no-orders message shows the empty image, and it goes on
                                // ll_order_content, not on lv_order. Any other message is shown as
                                // a toast.
                                if (jb.getString("message").equals("未查到订单"))
                                {
                                    // View.setBackground was added in API 16 (JELLY_BEAN), so
                                    // older devices skip the image.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                    {
                                        ll_order_content.setBackground(getResources().getDrawable(R.mipmap.list_nodata));
                                    }
                                } else
                                {
                                    Toast.makeText(OrderManageActivity.this, jb.getString("message").toString(), Toast.LENGTH_SHORT).show();
                                }

                            } else if (jb.getString("code").toString().equals("1"))
                            {
                                //得到data中的toString()值，再次解析
                                String str = jb.get("data").toString();
                                // The "data" value is turned back into text and parsed with Gson's
                                // JsonParser, so each element can be mapped to OrderBean by the
                                // shared gson. It must be a JSON array for getAsJsonArray to
                                // succeed.
                                JsonParser parser = new JsonParser();
                                JsonArray Jarray = parser.parse(str).getAsJsonArray();

                                for (JsonElement obj : Jarray)
                                {
                                    bean = gson.fromJson(obj, OrderBean.class);
                                    orderlist.add(bean);
                                }
                                // An empty array shows the no-data image on lv_order on API 16 and
                                // above, and a white background otherwise. One or more rows always
                                // gives white, which clears an image left by an earlier empty
                                // answer.
                                if (orderlist.size() == 0)
                                {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                    {
                                        lv_order.setBackground(getResources().getDrawable(R.mipmap.list_nodata));
                                    } else
                                    {
                                        lv_order.setBackgroundColor(getResources().getColor(R.color.white));
                                    }
                                } else
                                {
                                    lv_order.setBackgroundColor(getResources().getColor(R.color.white));
                                }
                                // The adapter type follows the top-level tab that is checked when
                                // the answer arrives, not when the request was sent. If neither
                                // button is checked, the rows stay in the list but no adapter is
                                // set.
                                if (rd_order_cancel_manage.isChecked())
                                {
                                    OrderCancelAdapter adapter = new OrderCancelAdapter(OrderManageActivity.this, orderlist);
                                    adapter.notifyDataSetChanged();
                                    //给适配器添加接口
                                    adapter.setcallback(OrderManageActivity.this);
                                    lv_order.setAdapter(adapter);
                                    // 跳到page*10-9的位置
                                    lv_order.getRefreshableView()
                                            .setSelection(page * 10 - 9);
                                } else if (rd_order_manage.isChecked())
                                {
                                    OrderManageAdapter adapter = new OrderManageAdapter(OrderManageActivity.this, orderlist);
                                    adapter.notifyDataSetChanged();
                                    //给适配器添加接口
                                    adapter.setcallback(OrderManageActivity.this);
                                    lv_order.setAdapter(adapter);
                                    // 跳到page*10-9的位置
                                    lv_order.getRefreshableView()
                                            .setSelection(page * 10 - 9);
                                }
                            }

                        } catch (JSONException e)
                        {
                            // A missing "code", "message" or "data" key lands here. The stack
                            // trace is printed, and the list keeps whatever rows it had.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
                Log.i("aa", "post请求失败" + volleyError.toString());
                Toast.makeText(OrderManageActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> pars = new HashMap<>();
                pars.put("Content-Type", "application/x-www-form-urlencoded");
                return pars;
            }

            // Volley calls getParams when it builds the request body on its network thread. So
            // status, page and the search text are read at send time, not when the request was
            // queued.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> map = new HashMap<>();
                // The token and user id come from the saved login values, with an empty string
                // when they are absent.
                map.put("token", preferences.getString("tokenId", ""));
                map.put("userid", preferences.getString("adminid", ""));
                map.put("status", status);
                map.put("searchkeys", et_search.getText().toString());
                map.put("pageindex", String.valueOf(page));
                // The page size of 10 is the same 10 that the setSelection formula assumes per
                // page.
                map.put("pagesize", String.valueOf(10));
                return map;
            }
        };
        // Both request builders give their requests this same tag.
        request.setTag("volleypost");
        // track sees the current page. For page 1 it cancels the earlier list requests before this
        // one joins the queue.
        track(request);
        mQueue.add(request);
        return orderlist;
    }

    /**
     * Keeps the list request being sent. One for the first page replaces the rows, so it first
     * cancels the list requests still out: no answer of an earlier tab, keyword or page then adds
     * its rows to the new list.
     */
    private void track(Request<String> request)
    {
        // Only a first-page request replaces the rows, so only it cancels. For example, after
        // loading page 1 and pulling up to pages 2 and 3, three requests are tracked, and a tab
        // click at page 1 cancels all three and keeps just the new one.
        if (page == 1)
        {
            for (Request<String> earlier : listRequests)
            {
                // Volley does not deliver the response of a cancelled request. A request whose
                // answer was already delivered is not affected.
                earlier.cancel();
            }
            listRequests.clear();
        }
        // Pull-up requests keep accumulating here until the next first-page request clears the
        // list.
        listRequests.add(request);
    }


    /**
     * Sends the same request as first_requiredata, but appends the rows to the shared orderlists
     * and returns that object. Callers that clear orderlists first get a fresh list; callers that
     * don't, such as pull-up, get the new rows appended.
     */
    private List<OrderBean> requiredata()
    {
        // Holds only this page's rows until they are copied into orderlists.
        final List<OrderBean> orderlist = new ArrayList<>();
        StringRequest request = new StringRequest(Request.Method.POST, HttpApi.order_url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        OrderBean bean = new OrderBean();
                        Log.i("aa", "post请求成功" + response);
                        try
                        {
                            // 第一层:外层
                            JSONObject jb = new JSONObject(response);
                            // The same response contract as first_requiredata. Here, though, the
                            // no-orders answer sets the image on lv_order, or a white background
                            // below API 16, and the rows already shown are left untouched.
                            if (jb.getString("code").toString().equals("0"))
                            {
                                if (jb.getString("message").equals("未查到订单"))
                                {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                    {
                                        lv_order.setBackground(getResources().getDrawable(R.mipmap.list_nodata));
                                    } else
                                    {
                                        lv_order.setBackgroundColor(getResources().getColor(R.color.white));
                                    }
                                } else
                                {
                                    Toast.makeText(OrderManageActivity.this, jb.getString("message").toString(), Toast.LENGTH_SHORT).show();
                                }

                            } else if (jb.getString("code").toString().equals("1"))
                            {
                                //得到data中的toString()值，再次解析
                                String str = jb.get("data").toString();
                                // The "data" array is parsed by Gson and each element is mapped to
                                // an OrderBean.
                                JsonParser parser = new JsonParser();
                                JsonArray Jarray = parser.parse(str).getAsJsonArray();

                                for (JsonElement obj : Jarray)
                                {
                                    bean = gson.fromJson(obj, OrderBean.class);
                                    orderlist.add(bean);
                                }

                                // 不用重新申请集合，刷新
                                orderlists.addAll(orderlist);
                                // orderlists is read when the answer arrives, so the rows go into
                                // whatever list the field holds at that moment. After a pull-down,
                                // that is the list first_requiredata returned.
                                if (rd_order_cancel_manage.isChecked())
                                {
                                    // A new adapter is built over the whole list on every page,
                                    // and the view jumps to the first row of the newest page. For
                                    // example, page 2 gives position 11: the header plus the ten
                                    // rows of page 1.
                                    OrderCancelAdapter adapter = new OrderCancelAdapter(OrderManageActivity.this, orderlists);
                                    //给适配器添加接口
                                    adapter.setcallback(OrderManageActivity.this);
                                    lv_order.setAdapter(adapter);
                                    // 跳到page*10-9的位置
                                    lv_order.getRefreshableView()
                                            .setSelection(page * 10 - 9);
                                    // notifyDataSetChanged runs after setAdapter, on the adapter
                                    // that is now attached.
                                    adapter.notifyDataSetChanged();
                                } else if (rd_order_manage.isChecked())
                                {
                                    OrderManageAdapter adapter = new OrderManageAdapter(OrderManageActivity.this, orderlists);
                                    //给适配器添加接口
                                    adapter.setcallback(OrderManageActivity.this);
                                    lv_order.setAdapter(adapter);
                                    // 跳到page*10-9的位置
                                    lv_order.getRefreshableView()
                                            .setSelection(page * 10 - 9);
                                    adapter.notifyDataSetChanged();
                                }
                                // The totals are shown only for rd_quanbu, taken from the answer's
                                // top-level "count" and "sum". If either key is missing,
                                // JSONException is thrown after the rows are already displayed.
                                if (rd_quanbu.isChecked())
                                {
                                    tv_order_counts.setText("总笔数：" + jb.getString("count") + "笔");
                                    tv_order_moneys.setText("总金额：" + jb.getString("sum") + "元");
                                }
                            }

                        } catch (JSONException e)
                        {
                            // A missing key is only printed. Rows appended before the failure stay
                            // in orderlists.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {
                // The log text comes from the request_failer string resource, followed by the
                // Volley error.
                Log.i("aa", getString(R.string.request_failer) + volleyError.toString());
                Toast.makeText(OrderManageActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> pars = new HashMap<>();
                pars.put("Content-Type", "application/x-www-form-urlencoded");
                return pars;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> map = new HashMap<>();
                map.put("token", preferences.getString("tokenId", ""));
                map.put("userid", preferences.getString("adminid", ""));
                map.put("status", status);
                map.put("searchkeys", et_search.getText().toString());
                map.put("pageindex", String.valueOf(page));
                map.put("pagesize", String.valueOf(10));
                return map;
            }
        };
        // Tagged the same way as the first-page requests.
        request.setTag("volleypost");
        // A request from a reset at page 1 cancels the pending ones here. A pull-up request at
        // page 2 or higher is only added.
        track(request);
        mQueue.add(request);
        // Returns the field itself, which is still without this page's rows because they are added
        // only when the answer arrives. Callers assign it back to orderlists, which keeps the same
        // object.
        return orderlists;
    }

    @Override
    public void click()
    {
        // setChecked does not run rd_jinxingzhong's click listener, so status and the reload are
        // done explicitly below.
        rd_jinxingzhong.setChecked(true);
        page = 1;
        status = "2";
        lv_order.setAdapter(null);
        orderlists.clear();
        orderlists = requiredata();
        Toast.makeText(OrderManageActivity.this,"订单已被确认",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void cancelclick(int code)
    {
        if (code == TUIKUANZHONG)
        {
            rd_order_cancel_manage.setChecked(true);
            rd_refunded.setChecked(true);
            page = 1;
            status = "5";
            lv_order.setAdapter(null);
            orderlists.clear();
            orderlists = requiredata();
        }
    }
}
