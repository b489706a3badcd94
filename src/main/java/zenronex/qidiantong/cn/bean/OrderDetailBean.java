package zenronex.qidiantong.cn.bean;

/**
 * One goods row of an order (filled by Gson from the order detail's "orderDetail").
 */
public class OrderDetailBean {
    private String goodsName;
    private String goodsNum;
    private String goodsPrice;

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }
}
