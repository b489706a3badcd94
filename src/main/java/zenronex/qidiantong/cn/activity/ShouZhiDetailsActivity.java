/*
 * Shows a paged, pull-to-refresh list of bill entries for the merchant stored in preferences. Each
 * load posts a form request through the shared Volley queue with a merchant filter, the access
 * token and the current page. A successful answer appends its rows to one accumulated JSONArray
 * and rebuilds the list adapter from it. Pull-down replaces that array and restarts at page 1,
 * pull-up advances the page, and failed or refused loads step the page back. The array's identity
 * also marks which requests are current, so answers to requests made before a pull-down reset are
 * ignored.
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
import zenronex.qidiantong.cn.adapter.ShouZhiDetailsAdapter;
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

public class ShouZhiDetailsActivity extends Activity {
    private RequestQueue mQueue;
    private ImageView iv_back;
    private PullToRefreshListView lv_shouzhi_details;
    private SharedPreferences preferences;
    /**
     * Page sent as pageIndex, starting at 1. It is raised before a pull-up request and lowered
     * again when that request fails or is refused, so it tracks the last page actually loaded.
     */
    private int page= 1;
    /**
     * Every row received since the last pull-down. It is replaced rather than cleared on reset,
     * because each response compares itself against the instance that was current when its request
     * was built.
     */
    private JSONArray jsonArrays = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_shouzhi_details);
        mQueue = ((MyApplication) getApplicationContext()).getRequestQueue();
        // Holds the merchantid and accesstoken values that getParams sends; a missing key sends an
        // empty string.
        preferences = getSharedPreferences("myuser_info",MODE_PRIVATE);
        initView();
        initPulllist();
        require_shouzhi_data();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        lv_shouzhi_details = (PullToRefreshListView) findViewById(R.id.lv_shouzhi_details);


        iv_back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void initPulllist() {
        // BOTH enables pull-down and pull-up. Below, (true, false) targets the header labels and
        // (false, true) targets the footer labels.
        lv_shouzhi_details.setMode(PullToRefreshBase.Mode.BOTH);
        lv_shouzhi_details.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");
        lv_shouzhi_details.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
        lv_shouzhi_details.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");
        lv_shouzhi_details.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        lv_shouzhi_details.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        lv_shouzhi_details.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
        lv_shouzhi_details.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reset both before requesting. getParams reads page when the queue sends the
                // request; an answer to a request sent before this reset is dropped.
                jsonArrays = new JSONArray();
                page = 1;
                require_shouzhi_data();

                // Hides the spinner after a fixed 500 ms, whether or not the request has answered
                // yet.
                lv_shouzhi_details.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lv_shouzhi_details.onRefreshComplete();
                    }
                }, 500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Raised before queuing so that getParams sends the next page; for example, after
                // page 2 is shown, this sends pageIndex 3.
                page++;
                require_shouzhi_data();
                lv_shouzhi_details.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lv_shouzhi_details.onRefreshComplete();
                    }
                }, 500);
            }
        });
        lv_shouzhi_details.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            Intent intent = new Intent();
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    private JSONArray require_shouzhi_data(){
        // Records which accumulator this request belongs to; a pull-down in between makes the
        // request stale.
        final JSONArray sent = jsonArrays;
        StringRequest request = new StringRequest(Request.Method.POST, HttpApi.user_bill_details_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (sent != jsonArrays) return;
                Log.i("bill", "post请求成功" +response);
                try {
                    JSONObject jb = new JSONObject(response);
                    // Code "0" means the server refused the load: an expired-token message opens
                    // the login screen, and any other message is shown as a toast. A code other
                    // than "0" or "1" changes neither the list nor the page.
                    if(jb.getString("code").toString().equals("0")){
                        if(jb.getString("message").toString().equals("accessToken已过期")) {
                            Intent intent = new Intent(ShouZhiDetailsActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }else{
                            Toast.makeText(ShouZhiDetailsActivity.this,jb.getString("message").toString(),Toast.LENGTH_SHORT).show();
                        }
                        // Undoes the page bump so the next pull-up asks for the same page again.
                        // For example, if page 3 is refused, page drops back to 2 and the retry
                        // sends 3.
                        page--;
                    }else if(jb.getString("code").toString().equals("1")){
                        // data must be a JSON array. Anything else throws JSONException, which is
                        // logged, the list stays unchanged and the page counter steps back.
                        String dataJson = jb.get("data").toString();
                        JSONArray jsonArray = new JSONArray(dataJson);
                        for(int i=0;i<jsonArray.length();i++){
                            // Appends rather than replaces, so each new page is added below the
                            // earlier ones.
                            jsonArrays.put(jsonArray.get(i));
                        }
                        // A new adapter over the whole accumulated array is set after every
                        // successful page.
                        ShouZhiDetailsAdapter adapter = new ShouZhiDetailsAdapter(jsonArrays,ShouZhiDetailsActivity.this);
                        lv_shouzhi_details.setAdapter(adapter);

                    }
                } catch (JSONException e) {
                    page--;
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A stale failure must not touch page, because the pull-down has already set it to
                // 1 for the newer request.
                if (sent == jsonArrays) page--;
                Toast.makeText(ShouZhiDetailsActivity.this, volleyError.toString(),Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> pars = new HashMap<String, String>();
                // Matches the form encoding that Volley uses for the body built from getParams.
                pars.put("Content-Type", "application/x-www-form-urlencoded");
                return pars;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // The filter is a one-element list that fastjson serializes to a JSON array
                // string. It restricts bills to those whose merchantUser equals the stored
                // merchant id.
                List<CriterionBean> criterlist = new ArrayList<>();
                CriterionBean criterionBean = new CriterionBean();
                criterionBean.setName("merchantUser");
                criterionBean.setOp("=");
                criterionBean.setValue(preferences.getString("merchantid",""));
                criterlist.add(criterionBean);
                String jsonString = JSON.toJSONString(criterlist);
                map.put("criterion",jsonString);
                map.put("accessToken",preferences.getString("accesstoken",""));
                map.put("pageIndex",String.valueOf(page));
                return map;
            }
        };
        request.setTag("volleypost");
        mQueue.add(request);
        // Returns the accumulator as it is now, before this request answers; the new rows arrive
        // later in onResponse.
        return jsonArrays;
    }
}
