package zenronex.qidiantong.cn.bean;

/**
 * Mutable record of one online user: id, name, lecturer flag, the two SV indexes, speak status and
 * apply time, ordered by user id.
 */
public class OnLineUserBean implements Comparable<OnLineUserBean>{
    private int userId;
    private String userName;
    private boolean isLecturer;
    private int userCurSVIndex;
    private int bindSVIndex;
    private int userSpeakStatus;
    private long userApplyTime;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isLecturer() {
        return isLecturer;
    }

    public void setLecturer(boolean lecturer) {
        isLecturer = lecturer;
    }

    public int getUserCurSVIndex() {
        return userCurSVIndex;
    }

    public void setUserCurSVIndex(int userCurSVIndex) {
        this.userCurSVIndex = userCurSVIndex;
    }

    public int getBindSVIndex() {
        return bindSVIndex;
    }

    public void setBindSVIndex(int bindSVIndex) {
        this.bindSVIndex = bindSVIndex;
    }

    public int getUserSpeakStatus() {
        return userSpeakStatus;
    }

    public void setUserSpeakStatus(int userSpeakStatus) {
        this.userSpeakStatus = userSpeakStatus;
    }

    public long getUserApplyTime() {
        return userApplyTime;
    }

    public void setUserApplyTime(long userApplyTime) {
        this.userApplyTime = userApplyTime;
    }

    /**
     * Orders by userId descending: this with id 7 against another with id 3 gives -1, so 7 sorts
     * first, and equal ids give 0. As equals is inherited from Object, a TreeSet or TreeMap treats
     * two beans with the same userId as one entry and holds only one of them, although equals says
     * they differ.
     */
    @Override
    public int compareTo(OnLineUserBean another) {
        if (this.getUserId()>another.getUserId()){
            return -1;
        }
        return this.getUserId()==another.getUserId() ? 0 : 1;
    }
}
