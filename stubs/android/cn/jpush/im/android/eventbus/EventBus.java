/* Stand-in for the JMessage IM SDK's event bus (no registry serves it): only its log tag is used. */
package cn.jpush.im.android.eventbus;

public class EventBus {
    public static final String TAG = "EventBus";
}
