package zenronex.qidiantong.cn.bean;

/**
 * Declares no fields or methods; instances carry no state at all.
 */
public class VideoBean {
}
