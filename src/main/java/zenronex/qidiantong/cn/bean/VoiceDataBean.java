package zenronex.qidiantong.cn.bean;

/**
 * One lead of the voice-notification data (data.array of voiceurl / geted_voiceurl), read by Gson.
 */
public class VoiceDataBean {
    private String id;
    private String name;
    private String phone;
    private String desc;
    private String cost;
    private String address;
    private String createTime;
}
