/*
 * Lists the store's promotions, grouped by month, in an expandable list for one of two flag values
 * chosen by two radio buttons. Each tab tap posts a new request through MineCall, builds a new
 * adapter from the answer and expands every month group. The activity handles all four clickable
 * views through one switch. The coupon button opens CuXiaoCardActivity.
 */
package zenronex.qidiantong.cn.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.adapter.CuXiaoAdapter;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.application.ServerCall;

/**
 * 促销活动：本店的促销按月列出，进行中（flag 0）与已结束（flag 1）两栏；右上角进入优惠券页。
 */
public class CuXiaoActivity extends Activity implements View.OnClickListener {
    private ExpandableListView elv_cuxiao;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_cuxiao);
        preferences = getSharedPreferences("myuser_info", MODE_PRIVATE);
        elv_cuxiao = (ExpandableListView) findViewById(R.id.elv_cuxiao);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_cuxiao_card).setOnClickListener(this);
        findViewById(R.id.rd_cuxiao_going).setOnClickListener(this);
        findViewById(R.id.rd_cuxiao_over).setOnClickListener(this);
        // Loads the in-progress promotions (flag 0) straight away, without waiting for a tab tap.
        requiredata(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_cuxiao_card:
                startActivity(new Intent(this, CuXiaoCardActivity.class));
                break;
            case R.id.rd_cuxiao_going:
                // Tapping the tab that is already selected still sends a new request and rebuilds
                // the list.
                requiredata(0);
                break;
            case R.id.rd_cuxiao_over:
                requiredata(1);
                break;
        }
    }

    /** 请求促销列表：data 为按月分组的数组 [{month, coupons:[...]}]。 */
    private void requiredata(final int flag) {
        Map<String, String> map = new HashMap<String, String>();
        // Reads the preference key "merchantids"; when the key is not stored, an empty string is
        // sent.
        map.put("merchantId", preferences.getString("merchantids", ""));
        map.put("flag", String.valueOf(flag));
        MineCall.post(this, HttpApi.cuxiao_list, map, new ServerCall.OnAnswer() {
            @Override
            public void onAnswer(JSONObject jb) throws JSONException {
                // getJSONArray needs data to be a real array; a string or missing value throws
                // JSONException out of onAnswer.
                JSONArray months = jb.getJSONArray("data");
                // The flag the request was made with is handed to the adapter together with the
                // month groups.
                elv_cuxiao.setAdapter(new CuXiaoAdapter(CuXiaoActivity.this, months, flag));
                // Groups are expanded after setAdapter so they apply to the adapter now in place;
                // with zero months the loop does nothing.
                for (int i = 0; i < months.length(); i++) {
                    elv_cuxiao.expandGroup(i);
                }
            }
        });
    }
}
