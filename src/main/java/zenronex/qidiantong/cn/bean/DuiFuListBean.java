/*
 * Mutable record of one goods line: count, goods_detail_id, unit, taste, name, picture, guige,
 * code, out_price and description, each with a plain getter and setter. Only goods_num is numeric;
 * the price and every other value is a String, so any arithmetic needs parsing by the caller, who
 * must handle null and non-numeric text.
 */
package zenronex.qidiantong.cn.bean;

public class DuiFuListBean {

    /**
     * An int, so it is 0 when never set, whereas the String fields are null.
     */
    private int goods_num;
    private String goods_detail_id;
    private String unit_name;
    private String taste;
    private String goods_name;
    private String goods_pic;
    private String guige;
    private String goods_code;
    /**
     * Stored as text, so "10.5" and "10.50" differ under equals even though they are the same
     * price.
     */
    private String out_price;
    private String description;

    public int getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(int goods_num) {
        this.goods_num = goods_num;
    }

    public String getGoods_detail_id() {
        return goods_detail_id;
    }

    public void setGoods_detail_id(String goods_detail_id) {
        this.goods_detail_id = goods_detail_id;
    }

    public String getGoods_code() {
        return goods_code;
    }

    public void setGoods_code(String goods_code) {
        this.goods_code = goods_code;
    }

    public String getTaste() {
        return taste;
    }

    public void setTaste(String taste) {
        this.taste = taste;
    }

    public String getOut_price() {
        return out_price;
    }

    public void setOut_price(String out_price) {
        this.out_price = out_price;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGuige() {
        return guige;
    }

    public void setGuige(String guige) {
        this.guige = guige;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public String getGoods_pic() {
        return goods_pic;
    }

    public void setGoods_pic(String goods_pic) {
        this.goods_pic = goods_pic;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
