/*
 * Shows a searchable course list that loads ten rows at a time by POST from
 * HttpApi.course_list_url. Pulling down reloads from page one and pulling up fetches the next
 * page. The search box and both refresh handlers set the shared page counter and jsonArrays, then
 * call require_collect_data. Its response appends rows to jsonArrays and rebuilds the adapter over
 * them. A refused or failed request steps page back, and replies meant for a list that has since
 * been replaced are ignored. Tapping a row opens KeChengIntroduceActivity only while the row's
 * endTime is far enough ahead.
 */
package zenronex.qidiantong.cn.activity;

import android.app.Activity;
import android.content.Context;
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
import android.widget.EditText;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseAllActivity extends Activity {
    private ImageView iv_back;
    private PullToRefreshListView lv_item_collect;
    private EditText et_search_kecheng;
    private SharedPreferences preferences;
    /**
     * Next page to request, starting at 1. Pull-up raises it before sending, and a refused or
     * failed reply lowers it again, so it stays at the last page that actually loaded.
     */
    private int page=1;
    private RequestQueue mQueue;
    /**
     * Rows of every page loaded so far, in server order. The adapter and onItemClick both index
     * into it, and a fresh array replaces it whenever loading restarts from page one.
     */
    private JSONArray jsonArrays=new JSONArray();
    private SimpleDateFormat sdf;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_course_colsed);
        sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mQueue = ((MyApplication) getApplicationContext()).getRequestQueue();
        preferences=getSharedPreferences("myuser_info", Context.MODE_PRIVATE);
        initView();
        // initView must run first, because initPulllist uses the list view it looks up and the
        // first request reads the search box it assigns.
        initPulllist();
        require_collect_data();
    }

    private void initView(){
        iv_back= (ImageView) findViewById(R.id.iv_back);
        et_search_kecheng=(EditText) findViewById(R.id.et_search_kecheng);
        lv_item_collect= (PullToRefreshListView) findViewById(R.id.lv_item_course);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        et_search_kecheng.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so each typed character shows a toast and restarts loading.
                // page goes back to 1 and a new empty array replaces the old one before the
                // request, so replies to earlier searches fail the identity check in
                // require_collect_data.
                Toast.makeText(CourseAllActivity.this, s.toString(), Toast.LENGTH_SHORT).show();
                page=1;
                jsonArrays=new JSONArray();
                require_collect_data();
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
                jsonArrays=new JSONArray();
                page = 1;
                require_collect_data();
                // The spinner stops after a fixed 500 ms, whether or not the response has arrived.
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
            // One Intent is created with the listener and reused on every tap; its class and
            // extras are set again each time.
            Intent intent=new Intent();
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent.setClass(CourseAllActivity.this,KeChengIntroduceActivity.class);
                Bundle bundle=new Bundle();
                try {
                    // Position 0 is the pull-to-refresh header row, so list position 1 maps to
                    // jsonArrays index 0.
                    JSONObject jb=jsonArrays.getJSONObject(position-1);
                    bundle.putString("id",jb.get("id").toString());
                    bundle.putString("courseRegisters",jb.getString("people"));
                    try {
                        // substring keeps the first 19 characters, the length of the sdf pattern,
                        // so anything after the seconds is dropped before parsing.
                        Date date=sdf.parse(jb.get("endTime").toString().substring(0,19));
                        // The millisecond gap is divided by 86400, so the intro opens only when
                        // endTime is at least 86,400 ms ahead. For example, an endTime two minutes
                        // away gives 120000 / 86400 = 1 and opens the intro, while 30 seconds away
                        // gives 0 and shows the course-ended toast.
                        long between=(date.getTime()-new Date().getTime())/(24*3600);
                        if(between>0){
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }else{
                            Toast.makeText(CourseAllActivity.this, "课程已经结束", Toast.LENGTH_SHORT).show();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void require_collect_data(){
        // The list this request was sent for: an answer that comes after a new search or a
        // pull-down has replaced it is dropped.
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
                                // and any other msg is shown as a toast.
                                page--;
                                if(jb.getString("msg").toString().equals("accessToken已过期")){
                                    Intent intent=new Intent(CourseAllActivity.this,LoginActivity.class);
                                    startActivity(intent);
                                }else{
                                    Toast.makeText(CourseAllActivity.this, jb.getString("msg").toString(), Toast.LENGTH_SHORT).show();
                                }
                            }else if(jb.getString("code").toString().equals("1")){
                                // data holds a JSON array as a string; its rows are appended so
                                // that earlier pages stay in place.
                                JSONArray jsonArray=new JSONArray(jb.getString("data"));
                                for(int i=0;i<jsonArray.length();i++){
                                    jsonArrays.put(jsonArray.get(i));
                                }
                                if(jsonArrays.length()==0){
                                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
                                        lv_item_collect.setBackground(getResources().getDrawable(R.mipmap.list_nodata));
                                    }
                                }else{
                                    lv_item_collect.setBackgroundColor(getResources().getColor(R.color.white));
                                }
                                // A new adapter is built over the whole accumulated array after
                                // each page.
                                CourseClosedAdapter adapter=new CourseClosedAdapter(jsonArrays,CourseAllActivity.this);
                                lv_item_collect.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                // Scrolls to the first row of the newest page, shifted by one for
                                // the header: after page 3 loads, (3 - 1) * 10 + 1 = 21.
                                lv_item_collect.getRefreshableView().setSelection((page - 1) * 10 + 1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Only a failure for the current list steps page back, so a stale failure cannot
                // undo the reset done by a pull-down or a search.
                if (sent == jsonArrays) page--;
                Toast.makeText(CourseAllActivity.this, volleyError.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> pars = new HashMap<String, String>();
                pars.put("Content-Type", "application/x-www-form-urlencoded");
                return pars;
            }

            // Volley asks for these params when it sends the request, so page and the search text
            // are read at that moment.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // A missing token is sent as an empty string; the server's expired-token reply is
                // handled in onResponse.
                map.put("accessToken",preferences.getString("accesstoken",""));
                map.put("pageIndex", String.valueOf(page));
                map.put("pageSize", String.valueOf(10));
                // Sends the fixed courseStatus 3 together with the current search text as
                // searchkey.
                map.put("courseStatus","3");
                map.put("searchkey",et_search_kecheng.getText().toString());
                return map;
            }
        };

        stringRequest.setTag("volleypost");
        mQueue.add(stringRequest);
    }
}
