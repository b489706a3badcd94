/*
 * Stand-in for the JMessage IM SDK (no registry serves it): a single chat of the logged-in user
 * with one other user, as the IM stand-in keeps it: its last text, date and unread count.
 */
package cn.jpush.im.android.api.model;

import java.io.File;

public class Conversation {
    private final UserInfo target;
    private String latestText = "";
    private long lastMsgDate;
    private int unReadMsgCnt;

    public Conversation(UserInfo target) {
        this.target = target;
    }

    public String getTargetId() {
        return target.getUserName();
    }

    /** The other user's nickname, or the user name when there is none. */
    public String getTitle() {
        return target.getNickname() == null || target.getNickname().isEmpty() ? target.getUserName() : target.getNickname();
    }

    public File getAvatarFile() {
        return target.getAvatarFile();
    }

    public String getLatestText() {
        return latestText;
    }

    public long getLastMsgDate() {
        return lastMsgDate;
    }

    public int getUnReadMsgCnt() {
        return unReadMsgCnt;
    }

    /** Records a message of this chat; a received one counts as unread. */
    public void addMessage(String text, long date, boolean received) {
        latestText = text;
        lastMsgDate = date;
        if (received) {
            unReadMsgCnt++;
        }
    }
}
