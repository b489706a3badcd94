/*
 * Read-only order record. Its fields are private with getters only, so values come in through
 * reflection-based parsing such as Gson's, and field names must match the JSON keys. Price and
 * status stay strings as received.
 */
package zenronex.qidiantong.cn.bean;

/**
 * One order of the store's order list (filled by Gson from the order list).
 */
public class OrderBean {
    private String orderId;
    private String orderCode;
    private String orderTime;
    private String status;
    private String userName;
    private String userTel;
    private String totalPrice;
    private String refundReason;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getStatus() {
        return status;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserTel() {
        return userTel;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getRefundReason() {
        return refundReason;
    }
}
