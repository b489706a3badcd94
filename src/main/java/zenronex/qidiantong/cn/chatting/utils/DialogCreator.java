/*
 * Builds a loading dialog in code. A LinearLayout, horizontal by default, with 40-pixel padding
 * holds a spinner and the message side by side. The dialog is returned unshown, so callers call
 * show() and dismiss().
 */
package zenronex.qidiantong.cn.chatting.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DialogCreator {

    public static Dialog createLoadingDialog(Context context, String msg) {
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(msg);
        layout.addView(text);
        Dialog loadingDialog = new Dialog(context);
        loadingDialog.setContentView(layout);
        return loadingDialog;
    }
}
