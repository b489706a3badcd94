package zenronex.qidiantong.cn.bean;

/**
 * Declares no fields or methods; instances hold no state.
 */
public class BaojianBean {
}
