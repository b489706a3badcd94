/*
 * Loads the bound bank cards from the server once, when the screen is created, and shows them
 * through BankItemAdapter. The request goes through MineCall with an empty parameter map. The
 * answer's "data" is parsed as a JSON array, and an empty array puts a no-data image behind the
 * list. The back arrow only finishes.
 */
package zenronex.qidiantong.cn.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.adapter.BankItemAdapter;
import zenronex.qidiantong.cn.application.HttpApi;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.application.ServerCall;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 我的银行卡
 */
public class BankListsActivity extends Activity {
    private ImageView iv_back;
    private ListView lv_bank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_bank_lists);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        lv_bank = (ListView) findViewById(R.id.lv_bank);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs after the views are bound because the answer callback writes to lv_bank.
        require_bank_data();
    }

    // 获取绑定的银行卡
    private void require_bank_data() {
        MineCall.post(this, HttpApi.bank_list_url, new HashMap<String, String>(), new ServerCall.OnAnswer() {
            @Override
            public void onAnswer(JSONObject jb) throws JSONException {
                // getString followed by re-parsing accepts data whether the server sends a real
                // JSON array or a string holding one; a missing key throws JSONException out of
                // onAnswer.
                JSONArray jsonArray = new JSONArray(jb.getString("data"));
                if (jsonArray.length() == 0) {
                    // The adapter is still set below, so the list stays empty over this image; the
                    // image is never cleared because the request runs only once per screen.
                    lv_bank.setBackgroundResource(R.mipmap.list_nodata);
                }
                lv_bank.setAdapter(new BankItemAdapter(jsonArray, BankListsActivity.this));
            }
        });
    }
}
