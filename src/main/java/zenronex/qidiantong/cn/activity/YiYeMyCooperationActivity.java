/*
 * Lists the merchant's alliances. requiredata posts the stored merchant id through MineCall, keeps
 * the returned array in lists, and shows it through YiYeMyLianmengAdapter. The item click handler
 * reads the same lists by position to pass id and fansNumber to YiYeCooperationDetailsActivity, so
 * both must refer to the array the adapter shows.
 */
package zenronex.qidiantong.cn.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.adapter.YiYeMyLianmengAdapter;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.application.ServerCall;

/**
 * 我的联盟：本商家已申请/已合作的商家；点一行进入联盟详情（id 为合作商家，fansNumber 为合作前粉丝数）。
 */
public class YiYeMyCooperationActivity extends Activity {
    private ListView lv_my_cooperation;
    /**
     * This starts as an empty array, so it is never null before the answer replaces it.
     */
    private JSONArray lists = new JSONArray();
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_yiye_my_cooperation);
        preferences = getSharedPreferences("myuser_info", MODE_PRIVATE);
        lv_my_cooperation = (ListView) findViewById(R.id.lv_my_cooperation);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_my_cooperation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes lists directly, matching the adapter built from that same
                // array. A row missing id or fansNumber throws JSONException, which is only
                // printed, so no screen opens.
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", lists.getJSONObject(position).getString("id"));
                    bundle.putString("fansNumber", lists.getJSONObject(position).getString("fansNumber"));
                    Intent intent = new Intent(YiYeMyCooperationActivity.this, YiYeCooperationDetailsActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        requiredata();
    }

    private void requiredata() {
        Map<String, String> map = new HashMap<String, String>();
        // Reads the "merchantids" preference; if it is absent, an empty merchantId is sent.
        map.put("merchantId", preferences.getString("merchantids", ""));
        MineCall.post(this, HttpApi.my_cooperation_list_url, map, new ServerCall.OnAnswer() {
            @Override
            public void onAnswer(JSONObject jb) throws JSONException {
                // Replaces the array the click handler reads and then builds a new adapter on it,
                // so the rows and the click targets stay aligned.
                lists = jb.getJSONArray("data");
                lv_my_cooperation.setAdapter(new YiYeMyLianmengAdapter(YiYeMyCooperationActivity.this, lists));
                // The empty-state text is visible only when the returned array has no rows.
                findViewById(R.id.tv_my_cooperation_empty).setVisibility(lists.length() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }
}
