/*
 * Lists the merchant's collected courses that have ended, in a pull-to-refresh list paged ten rows
 * at a time from a server endpoint. onCreate wires the back button and list, then loads page 1. A
 * pull-down clears the rows and restarts at page 1, while a pull-up advances page.
 * require_collect_data posts the page and appends each current answer to the shared jsonArrays
 * before rebuilding the adapter. A long press switches the adapter to its delete mode, and the
 * adapter reports removals through delete.
 */
package zenronex.qidiantong.cn.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.adapter.CollectClosedAdapter;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.interfaces.DeleteCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 我收藏的但已经结束的课程界面
 */
public class MyCollectCloseActivity extends Activity implements DeleteCallBack {

    /**
     * Holds merchantid, which is read when each page request builds its body.
     */
    private SharedPreferences preferences;
    private RequestQueue mQueue;
    private ImageView iv_back;
    private TextView tv_collect_close;
    private PullToRefreshListView lv_item_collect;
    private CollectClosedAdapter adapter;
    /**
     * The 1-based index of the last requested page. It is lowered again after a failed or empty
     * answer.
     */
    private int page = 1;// 分页设置
    /**
     * Rows loaded so far. Replacing this object is what makes older in-flight answers be ignored.
     */
    private JSONArray jsonArrays = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        // setContentView follows requestWindowFeature, because Android rejects that call after
        // content is added.
        setContentView(R.layout.activity_collect_close);
        // Requests share the application's Volley queue.
        mQueue = ((MyApplication)getApplicationContext()).getRequestQueue();
        preferences = getSharedPreferences("myuser_info", MODE_PRIVATE);
        initView();
        initPulllist();
        // The first page is requested only after the list listeners are in place.
        require_collect_data();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        // This screen has no tap handler for rows and no link to another list, so only back and
        // the list are wired.
        lv_item_collect = (PullToRefreshListView) findViewById(R.id.lv_item_collect);
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initPulllist() {
        // Both pull directions are enabled. (true, false) labels the header and (false, true)
        // labels the footer.
        lv_item_collect.setMode(PullToRefreshBase.Mode.BOTH);
        // 设置下拉头或上拉时状态文字
        lv_item_collect.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");
        lv_item_collect.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
        lv_item_collect.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");
        lv_item_collect.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        lv_item_collect.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        lv_item_collect.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
        lv_item_collect.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新，将下一页设置为1
                jsonArrays = new JSONArray();
                page = 1;
                // jsonArrays is new, so any older request's answer or error is now ignored.
                require_collect_data();
                // 异步任务，执行更新界面，最后停止刷新
                lv_item_collect.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Closes the spinner after a fixed 500 ms, regardless of whether the
                        // request has finished.
                        lv_item_collect.onRefreshComplete();
                    }
                }, 500);
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                page++;
                // For example, from page 1 this asks for page 2, and a failure or empty answer
                // returns page to 1.
                require_collect_data();
                // 异步任务，执行更新界面，最后停止刷新
                lv_item_collect.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lv_item_collect.onRefreshComplete();
                    }
                }, 500);
            }
        });
        lv_item_collect.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A long press shows each row's delete button; loading and delete rebuild without it.
                adapter = new CollectClosedAdapter(jsonArrays, MyCollectCloseActivity.this, 1);
                // This activity is registered so the adapter can call delete after a row is
                // removed.
                adapter.setcallback(MyCollectCloseActivity.this);
                lv_item_collect.setAdapter(adapter);
                // Returning true consumes the long press, so no click follows.
                return true;
            }
        });
    }

    // 向服务器提交数据请求，获取我收藏但已经结束的课程
    private void require_collect_data() {
        // The rows this request is for; after a pull-down has replaced them, its answer is dropped.
        final JSONArray sent = jsonArrays;
        // The body is built from getParams when Volley sends the request, so it uses page as it is
        // then.
        StringRequest stringRequest = new StringRequest(
                // 请求方式，post
                Request.Method.POST,
                HttpApi.my_collect_closed_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Drops answers for rows that a pull-down has since discarded.
                        if (sent != jsonArrays) return;
                        Log.i("collect", "post请求成功" + s);
                        try {
                            JSONObject jb = new JSONObject(s);
                            // Code "0" means the server refused: an expired-token message opens
                            // login, and any other message is toasted. Codes other than "0" and
                            // "1" are not handled.
                            if (jb.getString("code").toString().equals("0")) {
                                if (jb.getString("message").toString().equals("accessToken已过期")) {
                                    Intent intent = new Intent(MyCollectCloseActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(MyCollectCloseActivity.this, jb.getString("message").toString(), Toast.LENGTH_SHORT).show();
                                }
                            } else if (jb.getString("code").toString().equals("1")) {
                                // data carries the page's rows as a JSON array string.
                                JSONArray jsonArray = new JSONArray(jb.getString("data"));
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each response is appended to the rows it was sent for, and
                                    // only a pull-down clears them first.
                                    jsonArrays.put(jsonArray.get(i));
                                }
                                if (jsonArrays.length() == 0) {
                                    // setBackground requires API 16, so the no-data image is
                                    // skipped on older devices.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        lv_item_collect.setBackground(getResources().getDrawable(R.mipmap.list_nodata));
                                    }
                                } else {
                                    lv_item_collect.setBackgroundColor(getResources().getColor(R.color.white));
                                }
                                // Every answer rebuilds the adapter in normal mode 0, which also
                                // ends any long-press delete mode.
                                adapter = new CollectClosedAdapter(jsonArrays, MyCollectCloseActivity.this, 0);
                                adapter.setcallback(MyCollectCloseActivity.this);
                                lv_item_collect.setAdapter(adapter);
                                // Scrolls to the first row of the latest page, past the list
                                // header. Page 2 gives 2*10-9 = 11: ten rows of page one plus the
                                // header at position 0.
                                lv_item_collect.getRefreshableView().setSelection(page * 10 - 9);
                                // A page that brought no rows is asked for again by the next pull-up.
                                if (jsonArray.length() == 0) page--;
                            }
                        } catch (JSONException e1) {
                            // Bad JSON or missing code, message or data keys are only logged.
                            e1.printStackTrace();
                        }
                    }
                },
                // Response.ErrorListener()
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Only a still-current request lowers page. For example, a failed page 3
                        // sets it back to 2, while a failure from before a pull-down leaves the
                        // reset value 1.
                        if (sent == jsonArrays) page--;
                        Toast.makeText(MyCollectCloseActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> pars = new HashMap<String, String>();
                // The parameters are sent as form fields.
                pars.put("Content-Type", "application/x-www-form-urlencoded");
                return pars;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                // Sends an empty string when no merchantid has been stored.
                map.put("merchantUserId", preferences.getString("merchantid", ""));
                map.put("pageIndex", String.valueOf(page));
                // A page size of 10 is what the page*10-9 selection assumes.
                map.put("pageSize", String.valueOf(10));
                return map;
            }

        };
        // A shared tag lets these requests be cancelled together from the queue.
        stringRequest.setTag("volleypost");
        mQueue.add(stringRequest);

    }

    @Override
    public void delete(int position) {
        // The adapter's list after a removal becomes the rows, so later pages append to it. If it
        // is a different object, answers still in flight are dropped.
        jsonArrays = adapter.getlist();
        adapter = new CollectClosedAdapter(jsonArrays, MyCollectCloseActivity.this, 0);
        adapter.setcallback(MyCollectCloseActivity.this);
        adapter.notifyDataSetChanged();
        lv_item_collect.setAdapter(adapter);
    }
}
