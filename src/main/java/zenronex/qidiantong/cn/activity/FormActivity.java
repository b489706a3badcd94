/*
 * Base for screens that submit one form. Subclasses supply the layout, the URL, a fill step that
 * checks input and writes parameters, and a success handler. On each tap of btn_submit the base
 * clears the shared map and calls fill. Only when fill returns true does it post through
 * ServerCall and pass the answer's data object to onSuccess.
 */
package zenronex.qidiantong.cn.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import zenronex.qidiantong.cn.R;
import zenronex.qidiantong.cn.application.MyApplication;
import zenronex.qidiantong.cn.application.ServerCall;

/**
 * 提交一张表单的页面（注册、找回密码、认证）：检查输入，提交到服务器，成功后交给子类。
 */
public abstract class FormActivity extends Activity implements View.OnClickListener {

    protected SharedPreferences preferences;
    /**
     * Reused for every submission and cleared before each fill, so keys from an earlier tap never
     * carry over.
     */
    private final Map<String, String> params = new HashMap<String, String>();

    protected abstract int layout();

    protected abstract String url();

    /** 检查输入并填写参数；有空项时提示并返回 false。 */
    protected abstract boolean fill(Map<String, String> params);

    /**
     * Gets optJSONObject("data"), which is null when data is missing or is not an object, so
     * implementations must accept null.
     */
    protected abstract void onSuccess(JSONObject data) throws JSONException;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(layout());
        preferences = getSharedPreferences("myuser_info", MODE_PRIVATE);
        // layout() must contain a view with id btn_submit, or findViewById returns null and this
        // line throws.
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    /** 输入框的内容；为空时提示 message 并返回 null。 */
    protected String input(int id, String message) {
        // id must point to an EditText in layout(); after trim, whitespace-only input counts as
        // empty.
        String text = ((EditText) findViewById(id)).getText().toString().trim();
        if (text.equals("")) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            return null;
        }
        return text;
    }

    @Override
    public void onClick(View v) {
        params.clear();
        // When fill returns false it has already shown its own toast, and nothing is posted.
        if (!fill(params)) {
            return;
        }
        ServerCall.post(this, url(), params, new ServerCall.OnAnswer() {
            @Override
            public void onAnswer(JSONObject answer) throws JSONException {
                onSuccess(answer.optJSONObject("data"));
            }
        });
    }
}
