/*
 * Shows a paged list of marketing activities, either local (同地) filtered by industry or from other
 * areas (异地) filtered by province, city or county, and opens a detail screen for a tapped entry.
 * At start it queues requests for the local list of industry 0, for the industries (which become
 * radio buttons) and for the provinces, all through the shared Volley queue. Each filter change
 * resets jsonArrays and page before sending a new request, and pull-up raises page and appends the
 * next ten entries. A list response is dropped when the list was reset after its request was
 * created. One location popup serves all three area levels, told apart by clickid.
 */
package zenronex.qidiantong.cn.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.adapter.LocationAdapters;
import zenronex.qidiantong.cn.adapter.YiYeLianmengsAdapter;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.bean.CriterionBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 合作管理 同地 异地 营销活动列表页*/
public class YiYeHudongYingxiaoActivity extends Activity implements View.OnClickListener{
    private ImageView iv_back;
    private TextView tv_my_hudong;
    private ListView lv_paixu;
    private PullToRefreshListView lv_yingxiao;
    /**
     * rd_tongdi and rd_yidi are the two tabs, and whichever is checked decides which list
     * pull-to-refresh reloads. rd_all, rd_province, rd_shi and rd_xian are the area filters of the
     * 异地 tab, and their labels show the chosen names.
     */
    private RadioButton rd_tongdi,rd_yidi, rd_all, rd_province, rd_shi, rd_xian;
    /**
     * rg_fenlei is filled at run time with one button per industry, whose view id is the industry
     * id (0 for 全部). rg_location holds the area buttons and is made visible only by the 异地 tab.
     */
    private RadioGroup rg_fenlei,rg_location;
    /**
     * Row around the industry buttons, shown on the 同地 tab; the location popup also drops down
     * below it.
     */
    private HorizontalScrollView hs_button;
    /**
     * Stored login data. Each request's getParams reads accesstoken and merchantids from here,
     * with an empty string when a key is missing.
     */
    private SharedPreferences preferences;

    /**
     * Recreated over jsonArrays by each successful list response, so it stays null until the first
     * one arrives.
     */
    private YiYeLianmengsAdapter adapter;
    /**
     * Merged entries of every page loaded so far for the current filter. Replacing it with a new
     * array marks pending list responses as stale, because each response compares the array it
     * captured with this field by identity.
     */
    private JSONArray jsonArrays = new JSONArray();
    private PopupWindow popuppaixu, popuplocation,popupWindow;
    /**
     * 1-based page index, sent as pageIndex with pageSize 10. Starting from a reset, page 3 is
     * sent after two pull-ups.
     */
    private int  page = 1;
    //数据
    private String paixuString = "";
    /**
     * Ids picked in the location popup. An empty provinceid leaves the parent condition out of the
     * city query.
     */
    private String provinceid = "",shiid="",xianid="";
    /**
     * Entries offered by the province, city and county popups. Each holds the array a
     * require_*_data call returned, so it starts empty and fills only when that request's response
     * arrives.
     */
    private JSONArray provincejsons = new JSONArray(),shijsons=new JSONArray(),xianjsons=new JSONArray();
    /**
     * Which area button opened the popup: 0 for 全部, 1 province, 2 city, 3 county. The popup's item
     * listener branches on it.
     */
    private String clickid = "0";
    /**
     * Area id sent as areaId when the 异地 list is refreshed or paged. The 异地 tab and the 全部 button
     * set it to 0.
     */
    private String location_id;
    /**
     * Industry id of the checked rg_fenlei button, reused when the 同地 list is refreshed or paged.
     * The 全部 button gives 0.
     */
    private int hangye_id = 0;

    /**
     * Application-wide Volley queue that all requests here are added to.
     */
    private RequestQueue mQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView, because window features can only be requested before
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);//将activity添加到容器进行统一销毁
        setContentView(R.layout.activity_yiye_hudong_yingxiao);

        // Must be set before initView, since initView already queues the first list request.
        mQueue = ((MyApplication) getApplicationContext()).getRequestQueue();

        // Has to exist before any request is sent, because getParams reads the token and merchant
        // id from it.
        preferences = this.getSharedPreferences("myuser_info", Context.MODE_PRIVATE); //实例化SharedPreferences对象
        initView();
        //行业列表
        require_industrydata();
        //获取省信息
        provincejsons = require_province_data();

        // Volley delivers responses on the main thread, so none can arrive before onCreate returns
        // and the listeners here are attached.
        initPulllist();
    }

    /**
     * Binds the views, routes every clickable header and area button to onClick, and queues the
     * default 同地 request for industry 0. That request needs mQueue and preferences to be set
     * already.
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_my_hudong = (TextView) findViewById(R.id.tv_my_hudong);
        rd_tongdi = (RadioButton) findViewById(R.id.rd_tongdi);
        rd_yidi = (RadioButton) findViewById(R.id.rd_yidi);
        rd_all = (RadioButton) findViewById(R.id.rd_all);
        rd_province = (RadioButton) findViewById(R.id.rd_province);
        rd_shi = (RadioButton) findViewById(R.id.rd_shi);
        rd_xian = (RadioButton) findViewById(R.id.rd_xian);
        rg_fenlei = (RadioGroup) findViewById(R.id.rg_fenlei);
        hs_button = (HorizontalScrollView) findViewById(R.id.hs_button);
        rg_location = (RadioGroup) findViewById(R.id.rg_location);
        lv_yingxiao = (PullToRefreshListView) findViewById(R.id.lv_yingxiao);

        iv_back.setOnClickListener(this);
        rd_tongdi.setOnClickListener(this);
        rd_yidi.setOnClickListener(this);
        rd_all.setOnClickListener(this);
        rd_province.setOnClickListener(this);
        rd_shi.setOnClickListener(this);
        rd_xian.setOnClickListener(this);
        tv_my_hudong.setOnClickListener(this);
        //默认请求同地全部行业
        require_tongdi_data(0);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.tv_my_hudong:
                intent.setClass(this,YiYeMyCooperationActivity.class);
                startActivity(intent);
                break;
            case R.id.rd_tongdi:
                // The 同地 tab hides the area row and shows the industry row; the 异地 tab below does
                // the reverse.
                rg_location.setVisibility(View.GONE);
                hs_button.setVisibility(View.VISIBLE);
                // The list and page are reset before any new request, so responses still pending
                // for the old filter are ignored.
                jsonArrays = new JSONArray();
                page = 1;
                // No adapter exists before the first list response, and no "全部" button before the
                // industries have arrived.
                if (adapter != null) adapter.notifyDataSetChanged();
                // The 全部 industry button carries view id 0 once require_industrydata has added it;
                // until then findViewById returns null.
                RadioButton all = (RadioButton) findViewById(0);
                // Checking "全部" when another industry is checked fires the change listener, which
                // requests industry 0 itself.
                if (all != null && !all.isChecked()) {
                    all.setChecked(true);
                } else {
                    // This covers both a missing 全部 button and one already checked, where
                    // setChecked would not fire the change listener.
                    require_tongdi_data(0);
                }
                break;
            case R.id.rd_yidi:
                rg_location.setVisibility(View.VISIBLE);
                hs_button.setVisibility(View.GONE);
                jsonArrays = new JSONArray();
                page = 1;
                // Switching to 异地 starts from area 0 and page 1.
                location_id = "0";
                require_yidi_data("0");
                break;
            case R.id.rd_all:
                // 全部 puts the three area labels back to their prompts and asks for area 0.
                clickid = "0";
                jsonArrays = new JSONArray();
                page = 1;
                rd_province.setText("选择省");
                rd_shi.setText("选择市");
                rd_xian.setText("选择县");
                location_id = "0";
                require_yidi_data("0");
                break;
            case R.id.rd_province:
                clickid = "1";
                // The province array comes from onCreate and is filled in place by its response,
                // so this popup opens even when it is still empty.
                initPopuptWindow(provincejsons);
                break;
            case R.id.rd_shi:
                clickid = "2";
                // An empty city array means no province was picked yet or its cities have not
                // arrived, so only a prompt is shown.
                if (shijsons != null && shijsons.length() == 0) {
                    Toast.makeText(this, "请先选择省信息", Toast.LENGTH_SHORT).show();
                } else {
                    initPopuptWindow(shijsons);
                    // The open popup keeps its own reference to the old array, so the list it
                    // shows stays intact. Until another province is picked, the next tap on the
                    // city button shows the prompt.
                    shijsons = new JSONArray();
                }
                break;
            case R.id.rd_xian:
                clickid = "3";
                // The county array is filled by the response to a city pick and emptied when a new
                // province is picked.
                if (xianjsons != null && xianjsons.length() == 0) {
                    Toast.makeText(this, "请先选择市信息", Toast.LENGTH_SHORT).show();
                } else {
                    initPopuptWindow(xianjsons);
                }
                break;
        }
    }

    //listview 设置
    private void initPulllist() {
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        lv_yingxiao.setMode(PullToRefreshBase.Mode.BOTH);
        // The (true, false) proxy addresses the top loading layout and (false, true) the bottom
        // one.
        lv_yingxiao.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");
        lv_yingxiao.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
        lv_yingxiao.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");
        lv_yingxiao.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        lv_yingxiao.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        lv_yingxiao.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");

        lv_yingxiao.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // Reset first, so the request goes out for page 1 and any response still pending
                // for the old list is dropped.
                jsonArrays = new JSONArray();
                page = 1;
                // The checked tab decides which list is reloaded, using the last industry or area
                // id.
                if(rd_tongdi.isChecked()){
                    require_tongdi_data(hangye_id);
                }else if(rd_yidi.isChecked()){
                    require_yidi_data(location_id);
                }
                // The spinner closes after a fixed 500 ms, whether or not the response has
                // arrived.
                lv_yingxiao.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lv_yingxiao.onRefreshComplete();
                    }
                }, 500);
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                //上拉加载下一页数据
                page++;
                // The increment has to happen before the request is queued, because getParams
                // reads page when the body is built.
                if(rd_tongdi.isChecked()){
                    require_tongdi_data(hangye_id);
                }else if(rd_yidi.isChecked()){
                    require_yidi_data(location_id);
                }
                lv_yingxiao.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lv_yingxiao.onRefreshComplete();

                    }
                }, 500);
            }
        });

        // One Intent is created for this listener and reused; each tap replaces its target class
        // and extras.
        lv_yingxiao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            Intent intent = new Intent();
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent.setClass(YiYeHudongYingxiaoActivity.this,YiYeHudongYingxiaoDetailsActivity.class);
                Bundle bundle = new Bundle();
                try {
                    // List positions are one ahead of jsonArrays, so position 1 opens entry 0, and
                    // the detail screen gets that entry's id as a string. If reading the id
                    // throws, the exception is only printed and the screen starts without an id.
                    bundle.putString("id",jsonArrays.getJSONObject(position-1).get("id").toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    /*
      * 请求同地营销活动列表页数据
      * */
    private JSONArray require_tongdi_data(final int hangyeid) {
        StringRequest sq = new StringRequest(Request.Method.POST, HttpApi.tongdi_url, new Response.Listener<String>() {
            // Captured when the request is created; it identifies the list this page belongs to.
            final JSONArray sent = jsonArrays;
            @Override
            public void onResponse(String s) {
                // The list was reset (another industry, tab or refresh) since this request was sent.
                if (sent != jsonArrays) return;
                Log.i("tongdi", "post请求成功" + s);
                try {
                    JSONObject jb = new JSONObject(s);
                    // code 0 is an error. An expired token opens LoginActivity, and the
                    // same-industry message empties the list and shows that message. Any other
                    // code 0 message is ignored.
                    if (jb.getString("code").toString().equals("0")) {
                        if (jb.getString("message").toString().equals("accessToken已过期")) {
                            Intent intent = new Intent(YiYeHudongYingxiaoActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else if(jb.getString("message").toString().equals("您所选的行业与您公司的行业相同")){
                            jsonArrays = new JSONArray();
                            if (jsonArrays.length() == 0) {
                                // setBackground(Drawable) exists only from API 16 (JELLY_BEAN), so
                                // older devices keep their current background.
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                                    lv_yingxiao.setBackground(getResources().getDrawable(R.mipmap.list_nodata));
                            } else {
                                lv_yingxiao.setBackgroundColor(getResources().getColor(R.color.white));
                            }
                            // A fresh adapter over the empty array replaces the old one, so the
                            // list view shows no rows.
                            adapter = new YiYeLianmengsAdapter(YiYeHudongYingxiaoActivity.this,
                                    jsonArrays);
                            lv_yingxiao.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                            Toast.makeText(YiYeHudongYingxiaoActivity.this, jb.getString("message").toString(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (jb.getString("code").toString().equals("1")) {
                        // code 1 carries the page under data, and its entries are appended. After
                        // pages 1 and 2 of ten entries each, the list holds 20.
                        JSONArray jsonArray = jb.getJSONArray("data");
                        //合并list
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonArrays.put(jsonArray.get(i));
                        }
                        // An empty merged list shows the no-data image; otherwise the background
                        // turns white.
                        if (jsonArrays.length() == 0) {
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                                lv_yingxiao.setBackground(getResources().getDrawable(R.mipmap.list_nodata));
                        } else {
                            lv_yingxiao.setBackgroundColor(getResources().getColor(R.color.white));
                        }
                        // The adapter is recreated over the same merged array after every page.
                        adapter = new YiYeLianmengsAdapter(YiYeHudongYingxiaoActivity.this,
                                jsonArrays);
                        lv_yingxiao.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors only show the Volley error text, and the list is left as it was.
                Toast.makeText(YiYeHudongYingxiaoActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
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
                Map<String,String> map = new HashMap<String, String>();
                // accessToken and merchantId come from the stored login data, with pageSize fixed
                // at 10.
                map.put("accessToken", preferences.getString("accesstoken", ""));
                map.put("pageIndex", String.valueOf(page));
                map.put("pageSize",String.valueOf(10));
                map.put("merchantId", preferences.getString("merchantids", ""));
                map.put("industryId", String.valueOf(hangyeid));

                Log.i("merchantId", preferences.getString("merchantids", ""));
                Log.i("industryId", String.valueOf(hangyeid));
                return map;

            }
        };
        // The shared tag groups this request with the other requests here, so
        // RequestQueue.cancelAll can cancel them together.
        sq.setTag("volleypost");  //设置请求标签并添加到请求队列
        mQueue.add(sq);
        // Returns the list as it stands now; the new entries arrive later through the listener.
        return jsonArrays;
    }


    /*
      * 请求异地营销活动列表页数据
      * */
    private JSONArray require_yidi_data(final String locationid) {
        StringRequest sq = new StringRequest(Request.Method.POST, HttpApi.yidi_url, new Response.Listener<String>() {
            final JSONArray sent = jsonArrays;
            @Override
            public void onResponse(String s) {
                // The list was reset (another area, tab or refresh) since this request was sent.
                if (sent != jsonArrays) return;
                Log.i("yidi", "post请求成功" + s);
                try {
                    JSONObject jb = new JSONObject(s);
                    // Here the special code 0 message is the one for an area equal to the
                    // company's own. Other code 0 messages are ignored.
                    if (jb.getString("code").toString().equals("0")) {
                        if (jb.getString("message").toString().equals("accessToken已过期")) {
                            Intent intent = new Intent(YiYeHudongYingxiaoActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else if(jb.getString("message").toString().equals("您所选的地区与您公司的地区相同")){
                            jsonArrays = new JSONArray();
                            if (jsonArrays.length() == 0) {
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                                    lv_yingxiao.setBackground(getResources().getDrawable(R.mipmap.list_nodata));
                            } else {
                                lv_yingxiao.setBackgroundColor(getResources().getColor(R.color.white));
                            }
                            adapter = new YiYeLianmengsAdapter(YiYeHudongYingxiaoActivity.this,
                                    jsonArrays);
                            lv_yingxiao.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                            Toast.makeText(YiYeHudongYingxiaoActivity.this, jb.getString("message").toString(), Toast.LENGTH_SHORT).show();

                        }
                    } else if (jb.getString("code").toString().equals("1")) {
                        JSONArray jsonArray = jb.getJSONArray("data");
                        //合并list
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonArrays.put(jsonArray.get(i));
                        }
                        if (jsonArrays.length() == 0) {
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                                lv_yingxiao.setBackground(getResources().getDrawable(R.mipmap.list_nodata));
                        } else {
                            lv_yingxiao.setBackgroundColor(getResources().getColor(R.color.white));
                        }

                        adapter = new YiYeLianmengsAdapter(YiYeHudongYingxiaoActivity.this,
                                jsonArrays);
                        lv_yingxiao.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(YiYeHudongYingxiaoActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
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
                Map<String,String> map = new HashMap<String, String>();
                map.put("accessToken", preferences.getString("accesstoken", ""));
                map.put("pageIndex", String.valueOf(page));
                map.put("pageSize",String.valueOf(10));
                map.put("merchantId", preferences.getString("merchantids", ""));
                // locationid is sent as given: 0 from the tab and the 全部 button, otherwise the
                // chosen province, city or county id.
                map.put("areaId", locationid);
                return map;

            }
        };
        sq.setTag("volleypost");  //设置请求标签并添加到请求队列
        mQueue.add(sq);
        return jsonArrays;
    }

    /**
     * Fetches the industries once and turns them into the rg_fenlei buttons, with 全部 first. On
     * code 0 it either opens LoginActivity for an expired token or shows the server message.
     */
    private void require_industrydata() {
        StringRequest sq = new StringRequest(Request.Method.POST, HttpApi.hangye_list_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                    Log.i("hangye", "post请求成功" + s);
                try {
                    JSONObject jb = new JSONObject(s);
                        if(jb.getString("code").toString().equals("0")){
                            if (jb.getString("message").toString().equals("accessToken已过期")) {
                                Intent intent = new Intent(YiYeHudongYingxiaoActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }else{
                                Toast.makeText(YiYeHudongYingxiaoActivity.this, jb.getString("message").toString(), Toast.LENGTH_SHORT).show();
                            }
                        }else if(jb.getString("code").toString().equals("1")){
                            // data and its array field are each parsed from their string form, so
                            // both nested JSON values and JSON-encoded strings are read.
                            JSONObject jsonObject = new JSONObject(jb.get("data").toString());
                            JSONArray jsonArray = new JSONArray(jsonObject.getString("array"));
                            // Buttons are inflated from item_radiobutton so they share one look;
                            // 全部 is added before the industries.
                            RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.item_radiobutton,null);
                            radioButton.setText("全部");
                            // View id 0 lets onClick find this button with findViewById(0), and it
                            // makes hangye_id 0 when the button is checked.
                            radioButton.setId(0);
                            // It is checked before the listener below is registered, so no second
                            // request for industry 0 is sent here.
                            radioButton.setChecked(true);
                            rg_fenlei.addView(radioButton);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                 radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.item_radiobutton,null);
                                 radioButton.setText(jsonArray.getJSONObject(i).getString("name"));
                                 // Each industry's server id becomes its button's view id, which
                                 // the change listener reads back as hangye_id.
                                 radioButton.setId(jsonArray.getJSONObject(i).getInt("id"));
                                 rg_fenlei.addView(radioButton);
                            }

                            // Registered only after all buttons are added. Checking any of them,
                            // including 全部 from onClick, resets the list and requests page 1 for
                            // that industry.
                            rg_fenlei.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(RadioGroup group, int checkedId) {
                                    RadioButton tempButton = ((RadioButton) findViewById(checkedId));
                                    Log.i("text",tempButton.getText().toString());
                                    // hangye_id is stored before the request, so later
                                    // pull-to-refresh and paging stay on this industry.
                                    hangye_id = tempButton.getId();
                                    //请求相应行业的列表
                                    jsonArrays = new JSONArray();
                                    page = 1;
                                    require_tongdi_data(hangye_id);
                                }
                            });
                        }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(YiYeHudongYingxiaoActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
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
                Map<String,String> map = new HashMap<String, String>();
                // Only the access token is sent for the industry list.
                map.put("accessToken", preferences.getString("accesstoken", ""));
                return map;
            }
        };
        sq.setTag("volleypost");  //设置请求标签并添加到请求队列
        mQueue.add(sq);

    }

    //获取省信息
    private JSONArray require_province_data() {
       // final lets the anonymous listener add to it, and it is the same object the caller holds.
       final JSONArray provincejson = new JSONArray();
        StringRequest sq = new StringRequest(Request.Method.POST, HttpApi.locations_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                    Log.i("province", "post请求成功" + s);
                try {
                    JSONObject jb = new JSONObject(s);
                    if (jb.getString("code").toString().equals("0")) {
                        if (jb.getString("message").toString().equals("accessToken已过期")) {
                            Intent intent = new Intent(YiYeHudongYingxiaoActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(YiYeHudongYingxiaoActivity.this, jb.getString("message").toString(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (jb.getString("code").toString().equals("1")) {
                        JSONObject jsonObject = new JSONObject(jb.get("data").toString());
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("array"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                           provincejson.put(jsonArray.get(i));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Any error shows a fixed timeout message instead of the Volley error text.
                Toast.makeText(YiYeHudongYingxiaoActivity.this, "网络连接超时", Toast.LENGTH_LONG).show();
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
                // The filter is a list of criteria serialized with fastjson. Here it has only type
                // = 1, and the page size is 99.
                List<CriterionBean> criterlist = new ArrayList<CriterionBean>();
                CriterionBean criterionBean2 = new CriterionBean();
                criterionBean2.setName("type");
                criterionBean2.setOp("=");
                criterionBean2.setValue("1");

                criterlist.add(criterionBean2);
                String jsonString = JSON.toJSONString(criterlist);
                map.put("criterion", jsonString);
                map.put("pageSize",String.valueOf(99));
                return map;
            }
        };
        sq.setTag("volleypost");  //设置请求标签并添加到请求队列
        mQueue.add(sq);
        return provincejson;
    }

    //获取市信息
    private JSONArray require_shi_data() {
        final JSONArray shijson = new JSONArray();
        StringRequest sq = new StringRequest(Request.Method.POST, HttpApi.locations_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jb = new JSONObject(s);
                    if (jb.getString("code").toString().equals("0")) {
                        if (jb.getString("message").toString().equals("accessToken已过期")) {
                            Intent intent = new Intent(YiYeHudongYingxiaoActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(YiYeHudongYingxiaoActivity.this, jb.getString("message").toString(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (jb.getString("code").toString().equals("1")) {
                        JSONObject jsonObject = new JSONObject(jb.get("data").toString());
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("array"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            shijson.put(jsonArray.get(i));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(YiYeHudongYingxiaoActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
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
                List<CriterionBean> criterlist = new ArrayList<CriterionBean>();

                CriterionBean criterionBean1 = new CriterionBean();
                criterionBean1.setName("parent");
                criterionBean1.setOp("=");
                criterionBean1.setValue(provinceid);

                CriterionBean criterionBean2 = new CriterionBean();
                criterionBean2.setName("type");
                criterionBean2.setOp("=");
                criterionBean2.setValue("2");

                // With an empty provinceid only type = 2 is sent. With provinceid 12, for example,
                // the list holds parent = 12 and then type = 2.
                if (!provinceid.equals("")) {
                    criterlist.add(criterionBean1);
                }
                criterlist.add(criterionBean2);
                String jsonString = JSON.toJSONString(criterlist);
                map.put("criterion", jsonString);
                // loadLevel 1 is sent with the city query, and the county query sends 2.
                map.put("loadLevel", "1");
                map.put("pageSize", String.valueOf(999));
                return map;
            }
        };
        sq.setTag("volleypost");  //设置请求标签并添加到请求队列
        mQueue.add(sq);
        return shijson;
    }

    //获取县信息
    private JSONArray require_xian_data() {
        final JSONArray xianjson = new JSONArray();
        StringRequest sq = new StringRequest(Request.Method.POST, HttpApi.locations_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jb = new JSONObject(s);
                    if (jb.getString("code").toString().equals("0")) {
                        if (jb.getString("message").toString().equals("accessToken已过期")) {
                            Intent intent = new Intent(YiYeHudongYingxiaoActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(YiYeHudongYingxiaoActivity.this, jb.getString("message").toString(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (jb.getString("code").toString().equals("1")) {
                        JSONObject jsonObject = new JSONObject(jb.get("data").toString());
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("array"));
                        Log.i("xian",jsonArray.toString());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            xianjson.put(jsonArray.get(i));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(YiYeHudongYingxiaoActivity.this, "网络连接超时", Toast.LENGTH_LONG).show();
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
                List<CriterionBean> criterlist = new ArrayList<CriterionBean>();

                CriterionBean criterionBean1 = new CriterionBean();
                criterionBean1.setName("parent");
                criterionBean1.setOp("=");
                criterionBean1.setValue(shiid);

                CriterionBean criterionBean2 = new CriterionBean();
                criterionBean2.setName("type");
                criterionBean2.setOp("=");
                criterionBean2.setValue("3");

                // The parent condition is added when provinceid is non-empty.
                if (!provinceid.equals("")) {
                    criterlist.add(criterionBean1);
                }
                criterlist.add(criterionBean2);
                String jsonString = JSON.toJSONString(criterlist);
                map.put("criterion", jsonString);
                map.put("loadLevel", "2");
                map.put("pageSize", String.valueOf(999));
                return map;

            }
        };
        sq.setTag("volleypost");  //设置请求标签并添加到请求队列
        mQueue.add(sq);
        return xianjson;
    }

    /*
     * 接口调用获取城市 popupwindow
     * */
    protected void initPopuptWindow(final JSONArray json) {
        // 获取自定义布局文件pop_paixu.xml的视图
        View popupWindow_view = getLayoutInflater().inflate(R.layout.pop_paixu, null,
                false);

        // 创建PopupWindow实例,宽度与rg_location相同,高度为600
        popupWindow = new PopupWindow(popupWindow_view, rg_location.getWidth(), 600, true);
        // 设置动画效果 ,R.style.AnimationFade 是自定义的style.也可以使用系统自带的
        popupWindow.setAnimationStyle(R.style.AnimationFade);

        // Focusable together with outside-touchable lets a tap outside the popup close it.
        popupWindow.setFocusable(true);
        // 允许点击外部区域使其消失
        popupWindow.setOutsideTouchable(true);
        // Dropping below hs_button and sizing to rg_location's width places the list under the
        // filter rows.
        popupWindow.showAsDropDown(hs_button);
        // 获取popupwindow焦点
        popupWindow_view.setFocusableInTouchMode(true);
        popupWindow_view.setFocusable(true);

        // 设置popupwindow触摸监听
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch reaching the popup's root view closes it and clears the field, which
                // getPopupWindow checks. Returning false lets the touch go on to other handlers.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });

        /**
         * 自定义item
         */
        ListView lv = (ListView) popupWindow_view.findViewById(R.id.lv_paixu);
        // The popup's plain ListView has no header row, so item positions index json directly.
        LocationAdapters adapter = new LocationAdapters(json, YiYeHudongYingxiaoActivity.this);
        lv.setAdapter(adapter);
        // ListView的item点击事件
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // clickid, set by the button that opened this popup, tells which level the picked
                // entry belongs to.
                try {
                    JSONObject jb = json.getJSONObject(position);
                    if (clickid.equals("1")) {
                        provinceid = jb.get("id").toString();
                        rd_province.setText(jb.get("name").toString());

                        // A new province discards any city and county chosen before, so their
                        // labels go back to the prompts and the old city's counties are dropped.
                        rd_shi.setText("选择市");
                        rd_xian.setText("选择县");
                        shiid = "";
                        xianjsons = new JSONArray();
                        //获取相应的市信息
                        shijsons = require_shi_data();
                        popupWindow.dismiss();
                        // The list is reset before the request, so responses still pending for the
                        // previous area are dropped.
                        jsonArrays = new JSONArray();
                        page = 1;
                        //请求相应地区的列表
                        location_id = provinceid;
                        require_yidi_data(provinceid);

                    }else if (clickid.equals("2")) {
                        shiid = jb.get("id").toString();
                        rd_shi.setText(jb.get("name").toString());
                        rd_xian.setText("选择县");
                        // A city pick resets the county label and replaces the county entries with
                        // those of the new city, which arrive asynchronously.
                        xianjsons = require_xian_data();
                        popupWindow.dismiss();
                        jsonArrays = new JSONArray();
                        page = 1;
                        //请求相应地区的列表
                        location_id = shiid;
                        require_yidi_data(shiid);
                    }else if(clickid.equals("3")){
                        // A county has no lower level, so only the 异地 list is reloaded for it.
                        xianid = jb.get("id").toString();
                        rd_xian.setText(jb.get("name").toString());
                        popupWindow.dismiss();
                        jsonArrays = new JSONArray();
                        page = 1;
                        //请求相应地区的列表
                        location_id = xianid;
                        require_yidi_data(xianid);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A non-null popupWindow is only dismissed, with no new popup shown. A new popup is built only
     * when the field is null, which the popup's touch listener sets.
     */
    private void getPopupWindow(JSONArray locationjson) { // 判断是否已经存在，存在就关闭
        if (null != popupWindow) {
            popupWindow.dismiss();
            return;
        } else {
            initPopuptWindow(locationjson);
        }
    }
}
