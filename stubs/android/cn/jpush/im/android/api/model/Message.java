/* Stand-in for the JMessage IM SDK (no registry serves it): a text message from one user to another. */
package cn.jpush.im.android.api.model;

public class Message {
    private final UserInfo from;
    private final String targetId;
    private final String text;

    public Message(UserInfo from, String targetId, String text) {
        this.from = from;
        this.targetId = targetId;
        this.text = text;
    }

    public UserInfo getFromUser() {
        return from;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getText() {
        return text;
    }
}
