/*
 * Pairs a goods_detail_id with a goods_num, both Strings, through plain getters and setters; the
 * count is not parsed, so non-numeric text is kept as is.
 */
package zenronex.qidiantong.cn.bean;

public class CheckWaiMaiOrderBean {
    private String goods_detail_id;
    private String goods_num;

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
}
