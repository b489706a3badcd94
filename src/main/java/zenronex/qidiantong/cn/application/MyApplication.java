/*
 * Keeps app-wide state on the Application object. onCreate stores a static reference to it and
 * starts the push and IM clients once per process, so getInstance returns null before that.
 * Activities registered through addActivity are finished together by exit(). A Volley request
 * queue and a Gson instance are built on first use and then shared.
 */
package zenronex.qidiantong.cn.application;

import android.app.Activity;
import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

public class MyApplication extends Application {

    private static MyApplication instance;
    /**
     * Filled by addActivity and emptied only by exit().
     */
    private List<Activity> activityList = new LinkedList<Activity>();
    private RequestQueue mQueue;
    private Gson gson;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        JPushInterface.init(this);
        JMessageClient.init(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }

    public RequestQueue getRequestQueue() {
        if (mQueue == null) {
            // Uses a disk cache in the app cache directory and an HttpURLConnection stack. start()
            // launches the dispatcher threads; without it, queued requests would never run.
            mQueue = new RequestQueue(new DiskBasedCache(getCacheDir()), new BasicNetwork(new HurlStack()));
            mQueue.start();
        }
        return mQueue;
    }

    public Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}
