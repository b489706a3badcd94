/*
 * Mutable record of one order_detail_id line with goods_detail_id, count, out_price and if_gift,
 * all Strings set and read through plain accessors.
 */
package zenronex.qidiantong.cn.bean;

public class WaiMaiAcceptOrderBean {
    private String order_detail_id;
    private String goods_detail_id;
    private String goods_num;
    private String out_price;
    /**
     * A String here but an int in SendOrderDetailBean, so copying between them needs a parse or a
     * String conversion, and a null here has no int form.
     */
    private String if_gift;

    public String getOrder_detail_id() {
        return order_detail_id;
    }

    public void setOrder_detail_id(String order_detail_id) {
        this.order_detail_id = order_detail_id;
    }

    public String getGoods_detail_id() {
        return goods_detail_id;
    }

    public void setGoods_detail_id(String goods_detail_id) {
        this.goods_detail_id = goods_detail_id;
    }

    public String getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(String goods_num) {
        this.goods_num = goods_num;
    }

    public String getOut_price() {
        return out_price;
    }

    public void setOut_price(String out_price) {
        this.out_price = out_price;
    }

    public String getIf_gift() {
        return if_gift;
    }

    public void setIf_gift(String if_gift) {
        this.if_gift = if_gift;
    }
}
