/*
 * Stand-in for the JMessage IM SDK (no registry serves it). The IM server is not rebuilt:
 * this in-process stand-in keeps the users registered with it and their passwords, logs one
 * of them in, and answers on the main thread as the SDK does. Codes: 0 ok, 898001 user
 * exists, 801003 unknown user, 801004 wrong password, 871300 not logged in. Text messages sent
 * between its users make the conversations each of them lists.
 */
package cn.jpush.im.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {
    private static final Map<String, String> passwords = new HashMap<String, String>();
    private static final Map<String, UserInfo> users = new HashMap<String, UserInfo>();
    private static UserInfo myInfo;
    /** Each user's conversations, by the other user's name. */
    private static final Map<String, Map<String, Conversation>> conversations = new HashMap<String, Map<String, Conversation>>();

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

    /** The logged-in user's conversations (empty when nobody is logged in). */
    public static synchronized List<Conversation> getConversationList() {
        if (myInfo == null || !conversations.containsKey(myInfo.getUserName())) {
            return new ArrayList<Conversation>();
        }
        return new ArrayList<Conversation>(conversations.get(myInfo.getUserName()).values());
    }

    /** A text message from the logged-in user to a registered user, or null. */
    public static synchronized Message createSingleTextMessage(String userName, String text) {
        if (myInfo == null || !users.containsKey(userName)) {
            return null;
        }
        return new Message(myInfo, userName, text);
    }

    /** Delivers the message: both users' conversations with each other show it. */
    public static synchronized void sendMessage(Message message) {
        long now = System.currentTimeMillis();
        UserInfo from = message.getFromUser();
        conversation(from.getUserName(), users.get(message.getTargetId())).addMessage(message.getText(), now, false);
        conversation(message.getTargetId(), from).addMessage(message.getText(), now, true);
    }

    private static Conversation conversation(String owner, UserInfo other) {
        if (!conversations.containsKey(owner)) {
            conversations.put(owner, new LinkedHashMap<String, Conversation>());
        }
        Map<String, Conversation> own = conversations.get(owner);
        if (!own.containsKey(other.getUserName())) {
            own.put(other.getUserName(), new Conversation(other));
        }
        return own.get(other.getUserName());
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
