package zenronex.qidiantong.cn.bean;

/**
 * Declares no fields or methods, so every instance carries no state.
 */
public class AccountBean {
}
