/*
 * Stand-in for the JPush push SDK (no registry serves it). Push is a device service:
 * this stand-in only records that the app initialised it and which screen is in front.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static boolean initialised;
    private static Context resumed;

    public static void init(Context context) {
        initialised = true;
    }

    public static void onResume(Context context) {
        resumed = context;
    }

    public static void onPause(Context context) {
        if (resumed == context) {
            resumed = null;
        }
    }
}
