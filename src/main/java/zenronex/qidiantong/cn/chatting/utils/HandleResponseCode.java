/*
 * Turns an IM status code into a short toast. Three known codes map to fixed messages about the
 * user name or password. Any other code is shown with its number appended. isCenter moves the
 * toast to the middle of the screen.
 */
package zenronex.qidiantong.cn.chatting.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class HandleResponseCode {

    public static void onHandle(Context context, int status, boolean isCenter) {
        String msg;
        switch (status) {
            case 898001:
                msg = "用户名已存在";
                break;
            case 801003:
                msg = "用户名不存在";
                break;
            case 801004:
                msg = "密码错误";
                break;
            default:
                msg = "即时通讯服务错误：" + status;
                break;
        }
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        if (isCenter) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }
}
