/* Stand-in for the JMessage IM SDK (no registry serves it): the result callback. */
package cn.jpush.im.api;

public abstract class BasicCallback {
    public abstract void gotResult(int status, String desc);
}
