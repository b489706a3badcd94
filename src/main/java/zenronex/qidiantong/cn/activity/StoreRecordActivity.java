/*
 * Shows a business's chongzhi or xiaofei records, chosen by two radio buttons, in a
 * pull-to-refresh list that is filled ten rows per page by form POST requests. onCreate only wires
 * up the views. onResume, a tab click and a pull-down each start a first-page load, which returns
 * a fresh list that the caller stores in that tab's field. A pull-up raises the shared page
 * counter and appends to the stored list. Each response is applied only if its list is still in
 * the field and its tab is still checked, so replacing the field makes older answers stale. Both
 * tabs share page, the list view and the two settlement-sum labels.
 */
package zenronex.qidiantong.cn.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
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
import zenronex.qidiantong.cn.adapter.StoreChongzhiRecordAdapter;
import zenronex.qidiantong.cn.adapter.StoreXiaofeiRecordAdapter;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.bean.StoreChongzhiRecordBean;
import zenronex.qidiantong.cn.bean.StoreXiaofeiRecordBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家交易记录
 */
public class StoreRecordActivity extends Activity implements View.OnClickListener {
    /**
     * Taken from the application and used to turn each element of the data array into a bean.
     */
    private Gson gson;
    private ImageView iv_back;
    /**
     * Shared queue from the application. Volley runs requests off the main thread but delivers
     * listeners on it, so the listeners can read and replace the fields and views without locking.
     */
    private RequestQueue mQueue;
    private RadioButton rd_chongzhi;
    private RadioButton rd_xiaofei;
    /**
     * One-based page index shared by both tabs and read by getParams when a body is built. Each
     * first-load path sets it to 1, a pull-up raises it, and code "0" or a request error lowers it
     * again.
     */
    private int page = 1;
    private PullToRefreshListView lv_store_record;
    private TextView tv_yijiesuan;
    private TextView tv_weijiesuan;
    /**
     * Read once in onCreate from "businesssid", or empty if that key is absent. Unlike storeIds,
     * it is not re-read for each request.
     */
    private String bid;
    private SharedPreferences preferences;

    /**
     * Each field's list object also serves as a marker. Listeners compare the list they started
     * with against the field, so assigning a new list makes pending answers stale. Clearing the
     * list in place does not.
     */
    private List<StoreChongzhiRecordBean> storechongzhiists = new ArrayList<>();
    private List<StoreXiaofeiRecordBean> storexiaofeilists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //请求无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Registers the activity with the application.
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_store_record);
        mQueue = ((MyApplication) getApplicationContext()).getRequestQueue();
        gson = ((MyApplication) getApplicationContext()).getGson();
        preferences = getSharedPreferences("myuser_info", MODE_PRIVATE);
        // Fixed for this activity's life, so later changes to the preference are not seen here.
        bid = preferences.getString("businesssid", "");
        //查找控件
        initView();
        //初始化listView
        initListView();

    }

    /**
     * Must run before initListView and onResume, since both use the fields set here.
     */
    private void initView() {
        //查找控件
        iv_back = ((ImageView) findViewById(R.id.iv_back));
        rd_chongzhi = (RadioButton) findViewById(R.id.rd_chongzhi);
        rd_xiaofei = (RadioButton) findViewById(R.id.rd_xiaofei);
        tv_yijiesuan = ((TextView) findViewById(R.id.tv_yijiesuan));
        tv_weijiesuan = ((TextView) findViewById(R.id.tv_weijiesuan));
        lv_store_record = ((PullToRefreshListView) findViewById(R.id.lv_store_record));
        //设置监听
        iv_back.setOnClickListener(this);
        rd_chongzhi.setOnClickListener(this);
        rd_xiaofei.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the foreground restarts from page 1 and loads the list of the checked
        // radio button.
        page=1;
        // If xiaofei is not checked, chongzhi is requested, but its answer is applied only while
        // rd_chongzhi is checked.
        if (rd_xiaofei.isChecked()) {
            // The fresh list must be stored in the field, or the listener's identity check drops
            // the answer. The adapter is not cleared here, so old rows stay until the response
            // sets a new adapter.
            storexiaofeilists = first_require_xiaofei();
        } else {
            storechongzhiists = first_require_chongzhi();
        }
    }

    private void initListView() {
        //改变上下拉刷新模式
        lv_store_record.setMode(PullToRefreshBase.Mode.BOTH);
        //默认为pulldownstartlabel，可以修改
        lv_store_record.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");
        lv_store_record.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
        lv_store_record.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");
        //只要上拉底部有一个就可以了
        lv_store_record.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        lv_store_record.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        lv_store_record.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");

        //设置监听
        lv_store_record.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            //下啦刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Both lists are cleared, even though only the checked one is reloaded. As on a
                // tab switch, the adapter is cleared too, since it may show one of them.
                page = 1;
                //清空list集合
                storechongzhiists.clear();
                storexiaofeilists.clear();
                // Empties the view at once, since the cleared lists may still back the current
                // adapter.
                lv_store_record.setAdapter(null);
                if (rd_chongzhi.isChecked()) {
                    storechongzhiists = first_require_chongzhi();
                } else if (rd_xiaofei.isChecked()) {
                    storexiaofeilists = first_require_xiaofei();
                }

                // Ends the indicator after a fixed 500 ms whether or not the answer has come. The
                // rows appear whenever the listener runs.
                lv_store_record.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lv_store_record.onRefreshComplete();
                    }
                }, 500);
            }

            //上拉加载
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page is raised before the request is queued. getParams reads it when Volley
                // builds the body, so the new value is sent. If the request fails, the listener
                // steps it back.
                page++;
                // With neither button checked, page is still raised but no request is sent.
                if (rd_chongzhi.isChecked()) {
                    //从网络上获取记录条目数据
                    storechongzhiists = require_chongzhi();
                } else if (rd_xiaofei.isChecked()) {
                    //从网络上获取记录条目数据
                    storexiaofeilists = require_xiaofei();
                }
                lv_store_record.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lv_store_record.onRefreshComplete();
                    }
                }, 500);

            }
        });
        //条目监听

        lv_store_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            Intent intent = new Intent();

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Clicking a button that is already checked also reloads that tab from page 1. The other
        // tab's list is left as it is.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rd_chongzhi:
                //重置listView
                storechongzhiists.clear();
                page = 1;
                lv_store_record.setAdapter(null);
                storechongzhiists = first_require_chongzhi();
                break;
            case R.id.rd_xiaofei:
                //重置listView
                storexiaofeilists.clear();
                page = 1;
                lv_store_record.setAdapter(null);
                storexiaofeilists = first_require_xiaofei();
                break;
        }
    }

    /**
     * 从网络上获取数据并显示
     */
    //post请求
    private List<StoreChongzhiRecordBean> require_chongzhi() {
        // Collects only this response's rows, which are then appended to the field's list.
        final List<StoreChongzhiRecordBean> storerecordlist = new ArrayList<>();
        // The field as it stood at send time. The answer is appended only if the field still holds
        // this same object.
        final List<StoreChongzhiRecordBean> sent = storechongzhiists;
        StringRequest request = new StringRequest(Request.Method.POST, HttpApi.chongzhi_record_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An answer for a list that a reset has replaced since, or for the other radio
                // button, is dropped.
                if (sent != storechongzhiists || !rd_chongzhi.isChecked()) return;
                StoreChongzhiRecordBean mybean = new StoreChongzhiRecordBean();
                Log.i("aa", "post请求成功" + response);
                try {
                    JSONObject jb = new JSONObject(response);
                    // On code "0", page is lowered so the next pull-up asks for the same page
                    // again. For example, a request for page 3 answered with "0" leaves page at 2.
                    // Codes other than "0" and "1" change nothing.
                    if (jb.getString("code").toString().equals("0")) {
                        page--;
                        Toast.makeText(StoreRecordActivity.this, jb.getString("msg").toString(), Toast.LENGTH_LONG).show();
                    } else if (jb.getString("code").toString().equals("1")) {
                        String str = jb.get("data").toString();
                        tv_yijiesuan.setText("已结算：" + jb.getString("yijiesuansum"));
                        tv_weijiesuan.setText("未结算：" + jb.getString("weijiesuansum"));
                        JsonParser parser = new JsonParser();  //创建JSON解析器
                        JsonArray Jarray = parser.parse(str).getAsJsonArray();
                        for (JsonElement obj : Jarray) {
                            StoreChongzhiRecordBean bean = gson.fromJson(obj, StoreChongzhiRecordBean.class);
                            storerecordlist.add(bean);
                        }
                        // The rows are added to the shared list, and a new adapter is built over
                        // the whole grown list each time.
                        storechongzhiists.addAll(storerecordlist);
                        StoreChongzhiRecordAdapter adapter = new StoreChongzhiRecordAdapter(storechongzhiists, StoreRecordActivity.this);
                        lv_store_record.setAdapter(adapter);
                        // Uses page as it is when the answer arrives: page 2 gives position 11 and
                        // page 3 gives 21.
                        lv_store_record.getRefreshableView().setSelection(page * 10 - 9);
                        adapter.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("aa", "post请求失败" + volleyError.toString());
                // Steps page back only under the same guard. After a reset, page belongs to the
                // new load and is left alone.
                if (sent == storechongzhiists && rd_chongzhi.isChecked()) page--;
                Toast.makeText(StoreRecordActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            //重写头部信息方法
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> pars = new HashMap<String, String>();
                pars.put("Content-Type", "application/x-www-form-urlencoded");
                return pars;
            }

            //请求参数
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("bid", bid);
                // storeId is read from preferences on every request, and is empty if the key is
                // absent.
                map.put("storeId", preferences.getString("storeIds", ""));
                map.put("pageSize", String.valueOf(10));
                map.put("pageIndex", String.valueOf(page));
                return map;
            }
        };
        //为请求设置标签
        request.setTag("volleypost");
        //请求添加入队列
        mQueue.add(request);
        // Returns the field itself, so the caller's assignment keeps the same list and answers
        // pending for it stay valid.
        return storechongzhiists;
    }

    /**
     * 从网络上加载数据并显示（首次加载，直接显示）
     */
    private List<StoreChongzhiRecordBean> first_require_chongzhi() {
        // Fresh list that is returned at once and becomes the field at the caller. The listener
        // fills it later.
        final List<StoreChongzhiRecordBean> storerecordlist = new ArrayList<>();
        StringRequest request = new StringRequest(Request.Method.POST, HttpApi.chongzhi_record_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dropped when a later reset or the other radio button has taken the list's place.
                if (storerecordlist != storechongzhiists || !rd_chongzhi.isChecked()) return;
                StoreChongzhiRecordBean mybean = new StoreChongzhiRecordBean();
                Log.i("aa", "post请求成功" + response);
                try {
                    JSONObject jb = new JSONObject(response);
                    // page is not changed here, because a first load already sent page 1.
                    if (jb.getString("code").toString().equals("0")) {
                        Toast.makeText(StoreRecordActivity.this, jb.getString("msg").toString(), Toast.LENGTH_LONG).show();
                    } else if (jb.getString("code").toString().equals("1")) {
                        String str = jb.get("data").toString();
                        tv_yijiesuan.setText("已结算：" + jb.getString("yijiesuansum"));
                        tv_weijiesuan.setText("未结算：" + jb.getString("weijiesuansum"));
                        JsonParser parser = new JsonParser();  //创建JSON解析器
                        JsonArray Jarray = parser.parse(str).getAsJsonArray();
                        for (JsonElement obj : Jarray) {
                            StoreChongzhiRecordBean bean = gson.fromJson(obj, StoreChongzhiRecordBean.class);
                            storerecordlist.add(bean);
                        }
                        // The adapter wraps the returned list, which is the field as long as the
                        // guard passed.
                        StoreChongzhiRecordAdapter adapter = new StoreChongzhiRecordAdapter(storerecordlist, StoreRecordActivity.this);
                        lv_store_record.setAdapter(adapter);
                        // page is normally 1 here, giving 1*10-9 = 1. It is higher only if a
                        // pull-up raised page while this request was pending.
                        lv_store_record.getRefreshableView().setSelection(page * 10 - 9);
                        adapter.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("aa", "post请求失败" + volleyError.toString());
                // No page change, since this path never raised it.
                Toast.makeText(StoreRecordActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            //重写头部信息方法
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> pars = new HashMap<String, String>();
                pars.put("Content-Type", "application/x-www-form-urlencoded");
                return pars;
            }

            //请求参数
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("bid", bid);
                map.put("storeId", preferences.getString("storeIds", ""));
                map.put("pageSize", String.valueOf(10));
                map.put("pageIndex", String.valueOf(page));
                return map;
            }
        };
        //为请求设置标签
        request.setTag("volleypost");
        //请求添加入队列
        mQueue.add(request);
        return storerecordlist;
    }

    /**
     * 从网络上加载数据并显示（消费列表）
     */
    private List<StoreXiaofeiRecordBean> first_require_xiaofei() {
        // Same pattern as the chongzhi first load. The returned list must be stored in
        // storexiaofeilists for the answer to be applied.
        final List<StoreXiaofeiRecordBean> storerexiaofeilist = new ArrayList<>();
        StringRequest request = new StringRequest(Request.Method.POST, HttpApi.xiaofei_record_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Drops the answer once a later reset has replaced the list or the chongzhi button
                // is checked.
                if (storerexiaofeilist != storexiaofeilists || !rd_xiaofei.isChecked()) return;
                StoreXiaofeiRecordBean mybean = new StoreXiaofeiRecordBean();
                Log.i("aa", "post请求成功" + response);
                try {
                    JSONObject jb = new JSONObject(response);
                    if (jb.getString("code").toString().equals("0")) {
                        Toast.makeText(StoreRecordActivity.this, jb.getString("msg").toString(), Toast.LENGTH_LONG).show();
                    } else if (jb.getString("code").toString().equals("1")) {
                        String str = jb.get("data").toString();
                        tv_yijiesuan.setText("已结算：" + jb.getString("yijiesuansum"));
                        tv_weijiesuan.setText("未结算：" + jb.getString("weijiesuansum"));
                        JsonParser parser = new JsonParser();  //创建JSON解析器
                        JsonArray Jarray = parser.parse(str).getAsJsonArray();
                        for (JsonElement obj : Jarray) {
                            StoreXiaofeiRecordBean bean = gson.fromJson(obj, StoreXiaofeiRecordBean.class);
                            storerexiaofeilist.add(bean);
                        }
                        // Shows only the first page. Later pages are appended to this same list
                        // through the field.
                        StoreXiaofeiRecordAdapter adapter = new StoreXiaofeiRecordAdapter(storerexiaofeilist, StoreRecordActivity.this);
                        lv_store_record.setAdapter(adapter);
                        // Gives position 1 for page 1, as in the chongzhi first load.
                        lv_store_record.getRefreshableView().setSelection(page * 10 - 9);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("aa", "post请求失败" + volleyError.toString());
                // Shows the same fixed text for every VolleyError. The error details go only to
                // the log.
                Toast.makeText(StoreRecordActivity.this, "网络请求超时", Toast.LENGTH_LONG).show();
            }
        }) {
            //重写头部信息方法
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> pars = new HashMap<String, String>();
                pars.put("Content-Type", "application/x-www-form-urlencoded");
                return pars;
            }

            //请求参数
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("bid", bid);
                map.put("storeId", preferences.getString("storeIds", ""));
                map.put("pageSize", String.valueOf(10));
                map.put("pageIndex", String.valueOf(page));
                return map;
            }
        };
        //为请求设置标签
        request.setTag("volleypost");
        //请求添加入队列
        mQueue.add(request);
        return storerexiaofeilist;

    }

    /**
     * 从网络上获取数据并显示（消费列表）
     */
    private List<StoreXiaofeiRecordBean> require_xiaofei() {
        // Holds only this page's rows before they are appended to the field's list.
        final List<StoreXiaofeiRecordBean> store_xiaofeirecordlist = new ArrayList<>();
        // The field at send time. The answer is applied only while the field still holds this
        // object and xiaofei is checked.
        final List<StoreXiaofeiRecordBean> sent = storexiaofeilists;
        StringRequest request = new StringRequest(Request.Method.POST, HttpApi.xiaofei_record_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (sent != storexiaofeilists || !rd_xiaofei.isChecked()) return;
                StoreXiaofeiRecordBean mybean = new StoreXiaofeiRecordBean();
                Log.i("aa", "post请求成功" + response);
                try {
                    JSONObject jb = new JSONObject(response);
                    if (jb.getString("code").toString().equals("0")) {
                        // Steps page back so the next pull-up requests the same page. On a
                        // JSONException, page keeps its raised value.
                        page--;
                        Toast.makeText(StoreRecordActivity.this, jb.getString("msg").toString(), Toast.LENGTH_LONG).show();
                    } else if (jb.getString("code").toString().equals("1")) {
                        String str = jb.get("data").toString();
                        tv_yijiesuan.setText("已结算：" + jb.getString("yijiesuansum"));
                        tv_weijiesuan.setText("未结算：" + jb.getString("weijiesuansum"));
                        JsonParser parser = new JsonParser();  //创建JSON解析器
                        JsonArray Jarray = parser.parse(str).getAsJsonArray();
                        for (JsonElement obj : Jarray) {
                            StoreXiaofeiRecordBean bean = gson.fromJson(obj, StoreXiaofeiRecordBean.class);
                            store_xiaofeirecordlist.add(bean);
                        }
                        // Appends to the shared list and wraps the whole list in a new adapter.
                        storexiaofeilists.addAll(store_xiaofeirecordlist);
                        StoreXiaofeiRecordAdapter adapter1 = new StoreXiaofeiRecordAdapter(storexiaofeilists, StoreRecordActivity.this);
                        lv_store_record.setAdapter(adapter1);
                        // page 2 gives position 11 and page 4 gives 31, counted from page as it is
                        // when the answer arrives.
                        lv_store_record.getRefreshableView().setSelection(page * 10 - 9);
                        adapter1.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("aa", "post请求失败" + volleyError.toString());
                // Steps page back only if no reset or tab switch has happened since the request
                // was sent.
                if (sent == storexiaofeilists && rd_xiaofei.isChecked()) page--;
                Toast.makeText(StoreRecordActivity.this, "网络请求超时", Toast.LENGTH_LONG).show();
            }
        }) {
            //重写头部信息方法
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> pars = new HashMap<String, String>();
                pars.put("Content-Type", "application/x-www-form-urlencoded");
                return pars;
            }

            //请求参数
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("bid", bid);
                map.put("storeId", preferences.getString("storeIds", ""));
                map.put("pageSize", String.valueOf(10));
                map.put("pageIndex", String.valueOf(page));
                return map;
            }
        };
        //为请求设置标签
        request.setTag("volleypost");
        //请求添加入队列
        mQueue.add(request);
        // Returns the field, so storing the result keeps the same list object.
        return storexiaofeilists;
    }

}
