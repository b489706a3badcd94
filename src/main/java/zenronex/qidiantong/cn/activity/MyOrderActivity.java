/*
 * Lists the user's orders. onCreate posts an empty parameter map through MineCall, which adds the
 * token. The answer is turned into AccountBean objects with the application's shared Gson and
 * shown by AccountItemAdapter.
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

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.adapter.AccountItemAdapter;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.application.ServerCall;
import zenronex.qidiantong.cn.bean.AccountBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 我的订单
 */
public class MyOrderActivity extends Activity {
    private Gson gson;
    private ImageView iv_back;
    private ListView lv_my_order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_my_order);
        gson = ((MyApplication) getApplicationContext()).getGson();
        iv_back = (ImageView) findViewById(R.id.iv_back);
        lv_my_order = (ListView) findViewById(R.id.lv_my_order);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        require_order_data();
    }

    // 获取我的订单
    private void require_order_data() {
        // A fresh map is passed because MineCall writes the token into it.
        MineCall.post(this, HttpApi.my_order_url, new HashMap<String, String>(), new ServerCall.OnAnswer() {
            @Override
            public void onAnswer(JSONObject jb) throws JSONException {
                List<AccountBean> list = new ArrayList<>();
                // data arrives as a string holding a JSON array. It is parsed with Gson's
                // JsonParser and each element is mapped to an AccountBean, so a value that is not
                // an array throws from getAsJsonArray.
                for (JsonElement element : new JsonParser().parse(jb.getString("data")).getAsJsonArray()) {
                    list.add(gson.fromJson(element, AccountBean.class));
                }
                // Only the empty case changes the background. The list loads once per creation of
                // the screen, so there is no earlier background to reset.
                if (list.size() == 0) {
                    lv_my_order.setBackgroundResource(R.mipmap.list_nodata);
                }
                lv_my_order.setAdapter(new AccountItemAdapter(list, MyOrderActivity.this));
            }
        });
    }
}
