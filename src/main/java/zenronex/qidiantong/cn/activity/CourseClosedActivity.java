/*
 * Shows a course list that loads ten rows at a time by POST from HttpApi.course_list_url, sending
 * courseStatus 0 and no search key. Pulling down resets page and jsonArrays and reloads from page
 * one; pulling up raises page and fetches the next page. require_collect_data appends each
 * successful page to jsonArrays and rebuilds the adapter over the whole array. A refused or failed
 * request steps page back, and replies meant for a list that a pull-down has replaced are ignored.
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
import zenronex.qidiantong.cn.adapter.CourseClosedAdapter;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseClosedActivity extends Activity {
    private ImageView iv_back;
    private PullToRefreshListView lv_item_collect;
    private SharedPreferences preferences;
    /**
     * Next page to request, starting at 1. It is raised before a pull-up request and lowered again
     * when that page is refused or fails.
     */
    private int page=1;
    private RequestQueue mQueue;
    /**
     * Every row loaded so far, in server order; a pull-down swaps in a fresh array before
     * reloading.
     */
    private JSONArray jsonArrays=new JSONArray();
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_course_colsed);
        mQueue = ((MyApplication) getApplicationContext()).getRequestQueue();
        preferences=getSharedPreferences("myuser_info", Context.MODE_PRIVATE);
        initView();
        initPulllist();
        // initView and initPulllist must run before this first request, because both the request
        // and its reply use lv_item_collect.
        require_collect_data();
    }

    private void initView(){
        iv_back= (ImageView) findViewById(R.id.iv_back);
        lv_item_collect= (PullToRefreshListView) findViewById(R.id.lv_item_course);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initPulllist(){
        lv_item_collect.setMode(PullToRefreshBase.Mode.BOTH);
        lv_item_collect.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");
        lv_item_collect.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
        lv_item_collect.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");

        lv_item_collect.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        lv_item_collect.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        lv_item_collect.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
        lv_item_collect.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Replacing the array also makes any reply still pending for the old list fail the
                // identity check in require_collect_data.
                jsonArrays=new JSONArray();
                page = 1;
                require_collect_data();
                // The spinner stops after a fixed 500 ms, whether or not the reply has come back.
                lv_item_collect.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lv_item_collect.onRefreshComplete();   //停止刷新
                    }
                }, 500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Raised before the request so that getParams sends the next page number.
                page++;
                require_collect_data();
                lv_item_collect.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lv_item_collect.onRefreshComplete();   //停止刷新
                    }
                }, 500);
            }
        });
        lv_item_collect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            Intent intent=new Intent();
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    private void require_collect_data(){
        // The list this request was sent for: an answer that comes after a pull-down has
        // replaced it is dropped.
        final JSONArray sent = jsonArrays;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, HttpApi.course_list_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.i("collect", "post请求成功" + s);
                        if (sent != jsonArrays) return;
                        try {
                            JSONObject jb=new JSONObject(s);
                            if(jb.getString("code").toString().equals("0")){
                                // Code 0 means the page was refused, so the counter returns to the
                                // last page that loaded. An expired-token msg opens LoginActivity,
                                // and any other msg is toasted.
                                page--;
                                if(jb.getString("msg").toString().equals("accessToken已过期")){
                                    Intent intent=new Intent(CourseClosedActivity.this,LoginActivity.class);
                                    startActivity(intent);
                                }else{
                                    Toast.makeText(CourseClosedActivity.this, jb.getString("msg").toString(), Toast.LENGTH_SHORT).show();
                                }
                            }else if(jb.getString("code").toString().equals("1")){
                                // data holds a JSON array as a string; its rows are appended after
                                // those of earlier pages.
                                JSONArray jsonArray=new JSONArray(jb.getString("data"));
                                for(int i=0;i<jsonArray.length();i++){
                                    jsonArrays.put(jsonArray.get(i));
                                }
                                // The empty-list image is set only on API 16 and later, where
                                // View.setBackground exists.
                                if(jsonArrays.length()==0){
                                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
                                        lv_item_collect.setBackground(getResources().getDrawable(R.mipmap.list_nodata));
                                    }
                                }else{
                                    lv_item_collect.setBackgroundColor(getResources().getColor(R.color.white));
                                }
                                // A new adapter is built over the whole accumulated array after
                                // every page.
                                CourseClosedAdapter adapter=new CourseClosedAdapter(jsonArrays,CourseClosedActivity.this);
                                lv_item_collect.setAdapter(adapter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A stale failure leaves page alone so that it cannot undo a pull-down reset.
                if (sent == jsonArrays) page--;
                Toast.makeText(CourseClosedActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> pars = new HashMap<String, String>();
                pars.put("Content-Type", "application/x-www-form-urlencoded");
                return pars;
            }

            // Volley asks for these params when it sends the request, so page is read at that
            // moment; a missing token is sent as an empty string.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("accessToken",preferences.getString("accesstoken",""));
                map.put("pageIndex", String.valueOf(page));
                map.put("pageSize", String.valueOf(10));
                map.put("courseStatus",String.valueOf("0"));
                return map;
            }
        };

        stringRequest.setTag("volleypost");
        mQueue.add(stringRequest);
    }
}
