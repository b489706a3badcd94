/*
 * The top WebView first loads the page named by the "url" extra. Below it, the store's activities
 * are fetched once through MineCall (page 1, 20 items) and listed with ActivityAdapter. Tapping a
 * row builds a details URL from that row's id and loads it into the same WebView. The answer array
 * is kept in jsonArray so the click handler can find ids by position.
 */
package zenronex.qidiantong.cn.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.adapter.ActivityAdapter;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.application.ServerCall;

/**
 * 门店活动：上方显示数据页传来的活动页面（extra "url"），下方列出门店的全部活动，点一项显示它的页面。
 */
public class HuoDongActivity extends Activity {
    private SharedPreferences preferences;
    private ImageView iv_back;
    private WebView wv_huodong;
    private ListView lv_huodong;
    /**
     * Starts empty rather than null and is replaced as a whole by the answer.
     */
    private JSONArray jsonArray = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_huodong);
        preferences = getSharedPreferences("myuser_info", MODE_PRIVATE);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        wv_huodong = (WebView) findViewById(R.id.wv_huodong);
        lv_huodong = (ListView) findViewById(R.id.lv_huodong);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //链接在本页面内打开
        wv_huodong.setWebViewClient(new WebViewClient());
        wv_huodong.loadUrl(getIntent().getStringExtra("url"));
        lv_huodong.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The row position is the array index because the adapter is built from this
                    // same array; for example, the third row loads urls +
                    // "/api/store/activity/details?id=" + jsonArray[2].id.
                    wv_huodong.loadUrl(HttpApi.urls + "/api/store/activity/details?id=" + jsonArray.getJSONObject(position).getString("id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        require_huodong();
    }

    /**
     * 门店活动列表请求
     */
    private void require_huodong() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("merchantId", preferences.getString("merchantid", ""));
        // Only the first 20 activities are requested; later pages are never asked for.
        map.put("pageIndex", "1");
        map.put("pageSize", "20");
        MineCall.post(this, HttpApi.huodong_url, map, new ServerCall.OnAnswer() {
            @Override
            public void onAnswer(JSONObject jb) throws JSONException {
                // Stored before the adapter is set, so the click handler reads the same array the
                // list displays.
                jsonArray = jb.getJSONArray("data");
                lv_huodong.setAdapter(new ActivityAdapter(jsonArray, HuoDongActivity.this));
            }
        });
    }
}
