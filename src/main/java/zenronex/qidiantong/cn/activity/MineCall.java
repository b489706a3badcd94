/*
 * Adds the stored login token to the caller's parameter map and forwards the request to
 * ServerCall.post, so the screens that use it never read preferences themselves.
 */
package zenronex.qidiantong.cn.activity;

import android.content.Context;

import java.util.Map;

import zenronex.qidiantong.cn.application.ServerCall;

/**
 * “我的”里的页面（报名、订单、银行卡、意见反馈）向服务器提交：带上登录的 accessToken，经 ServerCall 提交。
 */
public class MineCall {

    public static void post(Context context, String url, Map<String, String> params, ServerCall.OnAnswer onAnswer) {
        // This writes into the caller's own map. If no token is stored, the request carries an
        // empty string.
        params.put("accessToken", context.getSharedPreferences("myuser_info", Context.MODE_PRIVATE).getString("accesstoken", ""));
        ServerCall.post(context, url, params, onAnswer);
    }
}
