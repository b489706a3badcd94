/*
 * Keeps only the product name of a bought item; Gson skips other keys.
 */
package zenronex.qidiantong.cn.bean;

/**
 * 商城订单明细：一条商城消费所买的商品。
 */
public class StoreOrderBean {
    private String productName;

    public String getProductName() {
        return productName;
    }
}
