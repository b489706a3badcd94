/*
 * Fetches the store's room list once on creation through OrderCall and shows each room as a
 * BaojianAdapter row. Each element of the answer's data array becomes a BaojianBean through the
 * application's shared Gson instance. The filled list then replaces the adapter, and nothing is
 * cached between visits.
 */
package zenronex.qidiantong.cn.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.adapter.BaojianAdapter;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.application.OrderCall;
import zenronex.qidiantong.cn.application.ServerCall;
import zenronex.qidiantong.cn.bean.BaojianBean;

/**
 * 包间设置: the store's private rooms (baojian), one BaojianAdapter row each.
 */
public class BaojianSettingActivity extends Activity {
    private ListView lv_baojian;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_baojian_setting);
        lv_baojian = (ListView) findViewById(R.id.lv_baojian);
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        requiredata();
    }

    private void requiredata() {
        // The cast requires MyApplication to be the application class; the variable is final so
        // the anonymous callback can capture it.
        final Gson gson = ((MyApplication) getApplicationContext()).getGson();
        OrderCall.post(this, HttpApi.baojian_list_url, new HashMap<String, String>(), new ServerCall.OnAnswer() {
            @Override
            public void onAnswer(JSONObject jb) throws JSONException {
                List<BaojianBean> lists = new ArrayList<BaojianBean>();
                // data is turned into its string form so Gson's JsonParser can read an org.json
                // value; getAsJsonArray throws an unchecked exception if data is not an array, for
                // example an object.
                for (JsonElement obj : new JsonParser().parse(jb.get("data").toString()).getAsJsonArray()) {
                    lists.add(gson.fromJson(obj, BaojianBean.class));
                }
                // An empty data array leaves an empty list with no placeholder image.
                lv_baojian.setAdapter(new BaojianAdapter(BaojianSettingActivity.this, lists));
            }
        });
    }
}
