/*
 * Mutable record of one order line: goods_detail_id, count, last_price, seckill_price and
 * seckill_num as Strings, plus an int if_gift.
 */
package zenronex.qidiantong.cn.bean;

public class SendOrderDetailBean {

    private String goods_detail_id;
    private String goods_num;
    /**
     * Prices stay Strings, so the caller parses them before any arithmetic.
     */
    private String last_price;
    private String seckill_price;
    private String seckill_num;
    /**
     * The only int field, so it is 0 when never set; WaiMaiAcceptOrderBean keeps its if_gift as a
     * String, so values passed between the two need converting.
     */
    private int if_gift;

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

    public String getLast_price() {
        return last_price;
    }

    public void setLast_price(String last_price) {
        this.last_price = last_price;
    }

    public String getSeckill_price() {
        return seckill_price;
    }

    public void setSeckill_price(String seckill_price) {
        this.seckill_price = seckill_price;
    }

    public String getSeckill_num() {
        return seckill_num;
    }

    public void setSeckill_num(String seckill_num) {
        this.seckill_num = seckill_num;
    }

    public int getIf_gift() {
        return if_gift;
    }

    public void setIf_gift(int if_gift) {
        this.if_gift = if_gift;
    }
}
