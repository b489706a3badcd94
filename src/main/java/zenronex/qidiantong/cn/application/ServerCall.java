/*
 * Sends a Volley form POST whose answer is a JSON object with a string code and message. Any code
 * other than "1" is treated as failure. Such an answer goes to the login screen when its message
 * reports an expired accessToken; otherwise the message is toasted. Transport errors are toasted
 * from the error listener. The request joins the queue shared through MyApplication.
 */
package zenronex.qidiantong.cn.application;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import zenronex.qidiantong.cn.activity.LoginActivity;

/**
 * 按本应用的方式向服务器提交表单：code 为 "1" 时把应答交给调用者；code 为 "0" 时提示 message，
 * accessToken 过期则回到登录页；网络错误时提示错误本身。
 */
public class ServerCall {

    /**
     * Called only for code "1". A JSONException thrown here is caught in post and only printed, so
     * the user sees nothing.
     */
    public interface OnAnswer {
        void onAnswer(JSONObject answer) throws JSONException;
    }

    public static void post(final Context activity, String url, final Map<String, String> params, final OnAnswer onAnswer) {
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A body that is not JSON, or lacks code (or message when code is not "1"),
                    // lands in the catch below with no toast.
                    JSONObject jb = new JSONObject(response);
                    if (jb.getString("code").equals("1")) {
                        onAnswer.onAnswer(jb);
                    } else if (jb.getString("message").equals("accessToken已过期")) {
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                    } else {
                        Toast.makeText(activity, jb.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(activity, volleyError.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley reads this when it builds the body, so the map is form-encoded as it
                // stands at send time.
                return params;
            }
        };
        // Every request gets the same tag, so cancelling by it drops all pending posts. The cast
        // below requires the app's Application class to be MyApplication.
        request.setTag("volleypost");
        ((MyApplication) activity.getApplicationContext()).getRequestQueue().add(request);
    }
}
