/*
 * Loads one partner merchant's details by the "id" extra through MineCall and fills a header and
 * two lists from the answer's data object. The same id is sent as merchantId both in the request
 * and to the cooperation-application screen that the apply button opens.
 */
package zenronex.qidiantong.cn.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.adapter.YiYeLianmengAdapter;
import zenronex.qidiantong.cn.adapter.YiYeLianmengDetailsAdapter;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.application.ServerCall;
import zenronex.qidiantong.cn.utils.RoundImageView;

/**
 * 合作商家详情：商家信息、其优惠活动与已合作商家；"申请合作"进入异业合作申请（带 merchantId）。
 */
public class YiYeHudongYingxiaoDetailsActivity extends Activity implements View.OnClickListener {
    private String id = "";
    private RoundImageView iv_partner_icon;
    private TextView tv_partner_name, tv_partner_info, tv_partner_fans;
    private ListView lv_partner_coupons, lv_partner_allies;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_yiye_hudong_yingxiao_details);
        // getExtras() returns null when the intent carries no extras, which throws here, so
        // whoever opens this screen must supply "id".
        id = getIntent().getExtras().getString("id");
        iv_partner_icon = (RoundImageView) findViewById(R.id.iv_partner_icon);
        tv_partner_name = (TextView) findViewById(R.id.tv_partner_name);
        tv_partner_info = (TextView) findViewById(R.id.tv_partner_info);
        tv_partner_fans = (TextView) findViewById(R.id.tv_partner_fans);
        lv_partner_coupons = (ListView) findViewById(R.id.lv_partner_coupons);
        lv_partner_allies = (ListView) findViewById(R.id.lv_partner_allies);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_partner_apply).setOnClickListener(this);
        requiredata();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_partner_apply:
                Intent intent = new Intent(this, YiYeCooperationActivity.class);
                // The apply button works before the details answer arrives, because it needs only
                // the id taken from the intent.
                intent.putExtra("merchantId", id);
                startActivity(intent);
                break;
        }
    }

    private void requiredata() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("merchantId", id);
        MineCall.post(this, HttpApi.yiye_merchant_details_url, map, new ServerCall.OnAnswer() {
            @Override
            public void onAnswer(JSONObject jb) throws JSONException {
                JSONObject data = jb.getJSONObject("data");
                String image = data.getString("headImage");
                // A value starting with "http" is loaded as is; any other value is prefixed with
                // HttpApi.urls, so "/img/a.png" becomes urls + "/img/a.png". Picasso shows the
                // launcher icon while loading and again on failure.
                Picasso.with(YiYeHudongYingxiaoDetailsActivity.this)
                        .load(image.startsWith("http") ? image : HttpApi.urls + image)
                        .placeholder(R.mipmap.ic_launcher)
                        .error(R.mipmap.ic_launcher)
                        .into(iv_partner_icon);
                tv_partner_name.setText(data.getString("name"));
                // Industry and area are joined with a middle dot. fans and tong are read with
                // getString, so numeric values appear in their JSON text form.
                tv_partner_info.setText(data.getString("industry") + " · " + data.getString("area"));
                tv_partner_fans.setText("粉丝数：" + data.getString("fans") + "    通币：" + data.getString("tong"));
                // Both lists come from arrays inside data. A missing coupons or allies key throws
                // JSONException before that adapter is set.
                lv_partner_coupons.setAdapter(new YiYeLianmengDetailsAdapter(YiYeHudongYingxiaoDetailsActivity.this, data.getJSONArray("coupons")));
                lv_partner_allies.setAdapter(new YiYeLianmengAdapter(YiYeHudongYingxiaoDetailsActivity.this, data.getJSONArray("allies")));
            }
        });
    }
}
