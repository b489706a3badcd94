/*
 * Wraps View.postOnAnimation, which needs API 16, so action runs on the next animation frame.
 */
package zenronex.qidiantong.cn.chatting.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable action) {
        view.postOnAnimation(action);
    }
}
