package zenronex.qidiantong.cn.interfaces;

/**
 * An order row tells its screen that it changed an order: click() after an order was accepted,
 * cancelclick(code) after a refund row's action, with the code of the tab it happened on.
 */
public interface Orderconfirmlistener {
    void click();

    void cancelclick(int code);
}
