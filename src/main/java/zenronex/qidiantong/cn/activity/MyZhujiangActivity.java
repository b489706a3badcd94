/*
 * Shows one lecturer's courses in a pull-to-refresh list, loading them page by page from a
 * form-encoded POST and appending each page's rows to one shared JSONArray. onResume and pull-down
 * reset that array and the page counter before asking for page 1, while pull-up asks for the next
 * page. Each answer is dropped unless the array it was sent for is still the current one, so a
 * reset makes older replies harmless. Taps open a course's intro only while its end time is in the
 * future, and a long press rebuilds the adapter in another mode whose deletions come back through
 * delete.
 */
package zenronex.qidiantong.cn.activity;

import android.app.Activity;
import android.content.Context;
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
import zenronex.qidiantong.cn.adapter.MyGongkaiKeAdapter;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.interfaces.DeleteCallBack;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyZhujiangActivity extends Activity implements View.OnClickListener, DeleteCallBack {
    private ImageView iv_back;
    private TextView tv_start_kechengs;
    private PullToRefreshListView lv_mine_kecheng;
    private SimpleDateFormat sdf;
    private RequestQueue mQueue;
    /**
     * One-based page number sent as pageIndex; pull-up raises it before the request, and a failed
     * or refused request lowers it again.
     */
    private int page = 1;
    /**
     * Rows of every page loaded so far, in arrival order. It is replaced, not cleared, on reset,
     * and that identity is what require_course_data checks to drop stale replies.
     */
    private JSONArray jsonArrays = new JSONArray();
    /**
     * Read once in onCreate, so a change to the stored value shows only when the screen is created
     * again.
     */
    private String lecturer = "";
    private SharedPreferences preferences;
    private MyGongkaiKeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this line
        // must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);//用Activity管理类存储所有activity
        setContentView(R.layout.activity_mine_zhujiang);
        // The pattern is 19 characters long, which is why the item click cuts endTime to its first
        // 19 characters before parsing.
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mQueue = ((MyApplication) getApplicationContext()).getRequestQueue();
        preferences = getSharedPreferences("myuser_info", Context.MODE_PRIVATE);
        lecturer = preferences.getString("lecturer", "");
        initView();
        initPulllist();
    }

    /**
     * 控件加载的方法
     **/
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_start_kechengs = (TextView) findViewById(R.id.tv_start_kechengss);
        lv_mine_kecheng = (PullToRefreshListView) findViewById(R.id.lv_mine_kecheng);

        iv_back.setOnClickListener(this);
        tv_start_kechengs.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A new Intent is built for every click, even the back button, which ignores it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_start_kechengss:
                intent.setClass(MyZhujiangActivity.this, KeChengSettingsActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new array on each resume reloads the list from page 1, for example after returning
        // from the course settings screen, and makes any reply still in flight be dropped.
        jsonArrays = new JSONArray();
        page = 1;
        require_course_data();
    }

    /**
     * 为刷新、项布局添加监听
     **/
    private void initPulllist() {
        // BOTH enables pull-down and pull-up. The two groups of label calls below set the texts
        // for the start (top) and end (bottom) loading layouts.
        lv_mine_kecheng.setMode(PullToRefreshBase.Mode.BOTH);
        lv_mine_kecheng.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");
        lv_mine_kecheng.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
        lv_mine_kecheng.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");

        lv_mine_kecheng.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        lv_mine_kecheng.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        lv_mine_kecheng.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");

        /**
         * 下拉刷新，上拉加载的执行方法
         **/
        lv_mine_kecheng.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                jsonArrays = new JSONArray();
                page = 1;
                require_course_data();
                // The spinner is closed after a fixed 500 ms, whether or not the reply has
                // arrived; the list is filled later, when onResponse runs.
                lv_mine_kecheng.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lv_mine_kecheng.onRefreshComplete();
                    }
                }, 500);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Raised before the request so getParams sends the new number. onResponse or
                // onErrorResponse lowers it again when that page fails.
                page++;
                require_course_data();
                lv_mine_kecheng.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lv_mine_kecheng.onRefreshComplete();
                    }
                }, 500);
            }
        });
        lv_mine_kecheng.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // One Intent is reused for every tap; putExtras merges, so each tap's id and
            // courseRegisters replace the previous ones.
            Intent intent = new Intent();

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                intent.setClass(MyZhujiangActivity.this, KeChengIntroduceActivity.class);
                Bundle bundle = new Bundle();
                JSONObject jb;
                try {
                    // Subtracting 1 maps the list position to the array index, which assumes one
                    // row sits above the first data row.
                    jb = jsonArrays.getJSONObject(position - 1);
                    bundle.putString("id", jb.get("id").toString());
                    bundle.putString("courseRegisters", jb.get("people").toString());
                    Date date;
                    try {
                        // Only the first 19 characters are parsed, so any trailing part of endTime
                        // beyond the date pattern is ignored. If parsing fails, the stack trace is
                        // printed and nothing opens.
                        date = sdf.parse(jb.get("endTime").toString().substring(0, 19));
                        // Integer division means between > 0 only when the end time is at least 86400 ms
                        // after now. Otherwise the course counts as ended and the intro screen is
                        // not opened.
                        long between = (date.getTime() - new Date().getTime()) / 86400;
                        if (between > 0) {
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            Toast.makeText(MyZhujiangActivity.this, "课程已经结束", Toast.LENGTH_SHORT).show();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
        lv_mine_kecheng.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // The adapter is rebuilt over the same array with an extra argument of 1, and this
                // activity is registered for delete callbacks. Returning true consumes the long
                // press, so the item click listener does not also fire.
                adapter = new MyGongkaiKeAdapter(MyZhujiangActivity.this, jsonArrays, 1);
                lv_mine_kecheng.setAdapter(adapter);
                adapter.setcallback(MyZhujiangActivity.this);
                adapter.notifyDataSetChanged();
                return true;
            }
        });

    }

    /**
     * 加载为我讲课适配器的方法
     **/
    private JSONArray require_course_data() {
        // The list this request was sent for: an answer that comes after a pull-down or a return
        // to the screen has replaced it is dropped.
        final JSONArray sent = jsonArrays;
        // Each call queues a fresh request; the method returns the current array object at once,
        // before any reply has filled it.
        StringRequest request = new StringRequest(Request.Method.POST, HttpApi.course_list_url_old,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.i("aa", "post请求成功" + response);
                        // A reply whose array was replaced meanwhile by onResume or pull-down is
                        // ignored, so an old page is never appended to the new list.
                        if (sent != jsonArrays) return;
                        try {

                            JSONObject jb = new JSONObject(response);
                            // A code of 0 means the server refused the request: the page counter
                            // steps back so the next pull-up retries the same page. The
                            // expired-token message sends the user to login, and any other message
                            // is shown in a toast.
                            if (jb.getString("code").toString().equals("0")) {
                                page--;
                                if (jb.getString("message").toString().equals("accessToken已过期")) {
                                    Intent intent = new Intent(MyZhujiangActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(MyZhujiangActivity.this, jb.getString("message").toString(), Toast.LENGTH_SHORT).show();
                                }
                            } else if (jb.getString("code").toString().equals("1")) {
                                String data = jb.get("data").toString();
                                JSONArray jsonArray = new JSONArray(data);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Rows are appended rather than replaced, so page 2 follows
                                    // page 1. After a reset the array starts empty, so page 1
                                    // rebuilds the list from scratch.
                                    jsonArrays.put(jsonArray.get(i));
                                }

                                //列表没有数据的显示
                                if (jsonArrays.length() == 0) {
                                    // View.setBackground exists only from API 16 (JELLY_BEAN), so
                                    // older devices get no empty-list image.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        lv_mine_kecheng.setBackground(getResources().getDrawable(R.mipmap.list_nodata));
                                    }
                                } else {
                                    lv_mine_kecheng.setBackgroundColor(getResources().getColor(R.color.white));
                                }

                                // A new adapter over the whole array is set after each page, in
                                // the default mode, which ends any long-press mode.
                                adapter = new MyGongkaiKeAdapter(MyZhujiangActivity.this, jsonArrays);
                                adapter.setcallback(MyZhujiangActivity.this);
                                lv_mine_kecheng.setAdapter(adapter);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                },


                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // The page number is rolled back only if the request still belongs to the
                        // current list, since a reset has already set page to 1.
                        if (sent == jsonArrays) page--;
                        Toast.makeText(MyZhujiangActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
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
                map.put("accessToken", preferences.getString("accesstoken", ""));
                map.put("pageIndex", String.valueOf(page));
                map.put("lecturerId", lecturer);
                return map;
            }
        };
        // The tag lets requests from this screen be cancelled as a group with
        // RequestQueue.cancelAll.
        request.setTag("volleypost");
        mQueue.add(request);
        return jsonArrays;
    }

    @Override
    public void delete(int position) {
        // The list is taken back from the adapter. If getlist returns a different array object, it
        // becomes the current list and any reply still pending is dropped by the check in
        // require_course_data.
        jsonArrays = adapter.getlist();
        // Building a fresh adapter without the mode argument returns the list to its default
        // display after a deletion.
        adapter = new MyGongkaiKeAdapter(MyZhujiangActivity.this, jsonArrays);
        adapter.setcallback(this);
        adapter.notifyDataSetChanged();
        lv_mine_kecheng.setAdapter(adapter);
    }


}
