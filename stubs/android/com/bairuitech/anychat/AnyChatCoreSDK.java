/*
 * Stand-in for the AnyChat SDK (no registry serves it). The AnyChat video server is not rebuilt:
 * this in-process stand-in connects at once, logs users in under the names they give, lets them
 * enter rooms, lists the users in a room, and relays text messages and enter/leave events between
 * the users of this process, answering on the main thread as the SDK does. Camera, microphone and
 * video calls do nothing visible. No licence or app GUID is checked.
 * One session is kept per screen; a screen that opens after the one that logged in has finished
 * (or been destroyed) carries on that screen's session, as the SDK's single client does.
 */
package com.bairuitech.anychat;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnyChatCoreSDK {
    public static AnyChatCameraHelper mCameraHelper = new AnyChatCameraHelper();

    private static final List<AnyChatCoreSDK> sessions = new ArrayList<AnyChatCoreSDK>();
    private static final Map<Integer, Integer> intOptions = new HashMap<Integer, Integer>();
    private static final Map<Integer, String> names = new HashMap<Integer, String>();
    private static Context process;
    private static int nextUserId = 1001;

    public AnyChatSensorHelper mSensorHelper = new AnyChatSensorHelper();
    public AnyChatVideoHelper mVideoHelper = new AnyChatVideoHelper();

    private final Handler main = new Handler(Looper.getMainLooper());
    private Context owner;
    private AnyChatBaseEvent baseEvent;
    private AnyChatTextMsgEvent textMsgEvent;
    private int userId = -1;
    private String userName;
    private int roomId = -1;

    private AnyChatCoreSDK(Context owner) {
        this.owner = owner;
    }

    public static synchronized AnyChatCoreSDK getInstance(Context context) {
        if (process != context.getApplicationContext()) {
            // A new application instance is a new process: no session of the old one is left.
            process = context.getApplicationContext();
            sessions.clear();
            intOptions.clear();
            names.clear();
        }
        for (AnyChatCoreSDK session : sessions) {
            if (session.owner == context) {
                return session;
            }
        }
        for (AnyChatCoreSDK session : sessions) {
            if (session.owner instanceof Activity
                    && (((Activity) session.owner).isFinishing() || ((Activity) session.owner).isDestroyed())) {
                session.owner = context;
                return session;
            }
        }
        AnyChatCoreSDK session = new AnyChatCoreSDK(context);
        sessions.add(session);
        return session;
    }

    public void InitSDK(int osVersion, int flags) {
    }

    public void SetBaseEvent(AnyChatBaseEvent event) {
        baseEvent = event;
    }

    public void SetVideoCallEvent(AnyChatVideoCallEvent event) {
    }

    public void SetRecordSnapShotEvent(AnyChatRecordEvent event) {
    }

    public void SetTextMessageEvent(AnyChatTextMsgEvent event) {
        textMsgEvent = event;
    }

    public static synchronized void SetSDKOptionInt(int option, int value) {
        intOptions.put(option, value);
    }

    public static void SetSDKOptionString(int option, String value) {
    }

    /** 83: video display driver (5 = Java), 95: capture driver (3 = Java); others as set, else 0. */
    public static synchronized int GetSDKOptionInt(int option) {
        if (intOptions.containsKey(option)) {
            return intOptions.get(option);
        }
        if (option == 83) {
            return 5;
        }
        if (option == 95) {
            return 3;
        }
        return 0;
    }

    public int Connect(String server, int port) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (baseEvent != null) {
                    baseEvent.OnAnyChatConnectMessage(true);
                }
            }
        });
        return 0;
    }

    public int Login(String name, String password) {
        synchronized (AnyChatCoreSDK.class) {
            if (userId == -1) {
                userId = nextUserId++;
            }
            userName = name;
            names.put(userId, name);
        }
        final int id = userId;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (baseEvent != null) {
                    baseEvent.OnAnyChatLoginMessage(id, 0);
                }
            }
        });
        return 0;
    }

    public int EnterRoom(final int room, String password) {
        final int error;
        final List<AnyChatCoreSDK> others;
        synchronized (AnyChatCoreSDK.class) {
            error = userId == -1 ? 1 : 0;
            if (error == 0) {
                roomId = room;
            }
            others = inRoom();
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (baseEvent != null) {
                    baseEvent.OnAnyChatEnterRoomMessage(room, error);
                    if (error == 0) {
                        baseEvent.OnAnyChatOnlineUserMessage(others.size() + 1, room);
                    }
                }
            }
        });
        if (error == 0) {
            tell(others, true);
        }
        return error;
    }

    public int LeaveRoom(int room) {
        List<AnyChatCoreSDK> others;
        synchronized (AnyChatCoreSDK.class) {
            if (roomId == -1) {
                return 0;
            }
            others = inRoom();
            roomId = -1;
        }
        tell(others, false);
        return 0;
    }

    public int Logout() {
        LeaveRoom(-1);
        synchronized (AnyChatCoreSDK.class) {
            userId = -1;
            userName = null;
        }
        return 0;
    }

    public int Release() {
        Logout();
        synchronized (AnyChatCoreSDK.class) {
            sessions.remove(this);
            baseEvent = null;
            textMsgEvent = null;
        }
        return 0;
    }

    /** The other users in this user's room. */
    public int[] GetOnlineUser() {
        synchronized (AnyChatCoreSDK.class) {
            List<AnyChatCoreSDK> others = inRoom();
            int[] ids = new int[others.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = others.get(i).userId;
            }
            return ids;
        }
    }

    /** The login name of a user (-1 or one's own id: oneself); "" for an unknown user. */
    public String GetUserName(int id) {
        synchronized (AnyChatCoreSDK.class) {
            if (id == -1 || id == userId) {
                return userName == null ? "" : userName;
            }
            return names.containsKey(id) ? names.get(id) : "";
        }
    }

    /** Sends to one user of the room, or to all the others when toUser is -1. */
    public int SendTextMessage(final int toUser, final int secret, final String message) {
        final int from = userId;
        List<AnyChatCoreSDK> others;
        synchronized (AnyChatCoreSDK.class) {
            others = inRoom();
        }
        for (final AnyChatCoreSDK other : others) {
            if (toUser == -1 || other.userId == toUser) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (other.textMsgEvent != null) {
                            other.textMsgEvent.OnAnyChatTextMessage(from, toUser, secret != 0, message);
                        }
                    }
                });
            }
        }
        return 0;
    }

    public int UserCameraControl(int user, int open) {
        return 0;
    }

    public int UserSpeakControl(int user, int open) {
        return 0;
    }

    public String[] EnumVideoCapture() {
        return new String[0];
    }

    public int SelectVideoCapture(String device) {
        return 0;
    }

    private List<AnyChatCoreSDK> inRoom() {
        List<AnyChatCoreSDK> others = new ArrayList<AnyChatCoreSDK>();
        if (roomId == -1) {
            return others;
        }
        for (AnyChatCoreSDK session : sessions) {
            if (session != this && session.roomId == roomId && session.userId != -1) {
                others.add(session);
            }
        }
        return others;
    }

    private void tell(List<AnyChatCoreSDK> others, final boolean enter) {
        final int id = userId;
        for (final AnyChatCoreSDK other : others) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (other.baseEvent != null) {
                        other.baseEvent.OnAnyChatUserAtRoomMessage(id, enter);
                    }
                }
            });
        }
    }
}
