/*
 * Mutable record of one message: sender and receiver user ids, content text, receive time and a
 * message type, each with a plain getter and setter and no checks.
 */
package zenronex.qidiantong.cn.bean;

public class MsgInCourseBean {
    private String tv_fromUserId;
    private String tv_toUserId;
    private String tv_msgContent;
    /**
     * A long that is 0 when never set; this class fixes no time unit or epoch for it, so writer
     * and reader must agree on one.
     */
    private long tv_recvTime;
    /**
     * An int code whose values this class gives no meaning; unset it reads as 0.
     */
    private int tv_msgType;

    public String getTv_fromUserId() {
        return tv_fromUserId;
    }

    public void setTv_fromUserId(String tv_fromUserId) {
        this.tv_fromUserId = tv_fromUserId;
    }

    public String getTv_toUserId() {
        return tv_toUserId;
    }

    public void setTv_toUserId(String tv_toUserId) {
        this.tv_toUserId = tv_toUserId;
    }

    public String getTv_msgContent() {
        return tv_msgContent;
    }

    public void setTv_msgContent(String tv_msgContent) {
        this.tv_msgContent = tv_msgContent;
    }

    public long getTv_recvTime() {
        return tv_recvTime;
    }

    public void setTv_recvTime(long tv_recvTime) {
        this.tv_recvTime = tv_recvTime;
    }

    public int getTv_msgType() {
        return tv_msgType;
    }

    public void setTv_msgType(int tv_msgType) {
        this.tv_msgType = tv_msgType;
    }
}
