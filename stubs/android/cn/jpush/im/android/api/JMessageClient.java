/*
 * Stand-in for the JMessage IM SDK (no registry serves it). The IM server is not rebuilt:
 * this in-process stand-in keeps the users registered with it and their passwords, logs one
 * of them in, and answers on the main thread as the SDK does. Codes: 0 ok, 898001 user
 * exists, 801003 unknown user, 801004 wrong password, 871300 not logged in.
 */
package cn.jpush.im.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {
    private static final Map<String, String> passwords = new HashMap<String, String>();
    private static final Map<String, UserInfo> users = new HashMap<String, UserInfo>();
    private static UserInfo myInfo;

    public static void init(Context context) {
    }

    public static synchronized void register(String userName, String password, BasicCallback callback) {
        if (passwords.containsKey(userName)) {
            answer(callback, 898001, "user exist");
            return;
        }
        passwords.put(userName, password);
        users.put(userName, new UserInfo(userName));
        answer(callback, 0, "Success");
    }

    public static synchronized void login(String userName, String password, BasicCallback callback) {
        if (!passwords.containsKey(userName)) {
            answer(callback, 801003, "user not exist");
        } else if (!passwords.get(userName).equals(password)) {
            answer(callback, 801004, "invalid password");
        } else {
            myInfo = users.get(userName);
            answer(callback, 0, "Success");
        }
    }

    public static synchronized UserInfo getMyInfo() {
        return myInfo;
    }

    public static synchronized void updateMyInfo(UserInfo.Field field, UserInfo info, BasicCallback callback) {
        if (myInfo == null) {
            answer(callback, 871300, "not logged in");
            return;
        }
        myInfo.setNickname(info.getNickname());
        answer(callback, 0, "Success");
    }

    public static synchronized void updateUserAvatar(File avatar, BasicCallback callback) {
        if (myInfo == null) {
            answer(callback, 871300, "not logged in");
            return;
        }
        myInfo.setAvatarFile(avatar);
        answer(callback, 0, "Success");
    }

    private static void answer(final BasicCallback callback, final int status, final String desc) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(status, desc);
            }
        });
    }
}
