package zenronex.qidiantong.cn.bean;

/**
 * One row of the conversation list: the other user's avatar and nickname, the last message and
 * whether it has been read (0 unread, 1 read).
 */
public class ConversationListBean {
    private String headimgurl;
    private String nickname;
    private String lastMessageContent;
    private int messageRead;

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLastMessageContent() {
        return lastMessageContent;
    }

    public void setLastMessageContent(String lastMessageContent) {
        this.lastMessageContent = lastMessageContent;
    }

    public int getMessageRead() {
        return messageRead;
    }

    public void setMessageRead(int messageRead) {
        this.messageRead = messageRead;
    }
}
