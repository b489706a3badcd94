/*
 * Changes the caller's params map in place, so token and userid overwrite any entries of the same
 * name. When nothing is stored, both are sent as empty strings.
 */
package zenronex.qidiantong.cn.application;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 订单、包间接口的表单 POST：参数里加上登录用户的 token（tokenId）与 userid（adminid），经 ServerCall 提交。
 */
public class OrderCall {

    public static void post(Context context, String url, Map<String, String> params, ServerCall.OnAnswer onAnswer) {
        SharedPreferences preferences = context.getSharedPreferences("myuser_info", Context.MODE_PRIVATE);
        params.put("token", preferences.getString("tokenId", ""));
        params.put("userid", preferences.getString("adminid", ""));
        ServerCall.post(context, url, params, onAnswer);
    }
}
