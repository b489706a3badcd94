/*
 * Mutable, serializable holder for one active_id record: its type_id, content text, the
 * goods_detail_id_discount, goods_num_discount and goods_price_discount values, and a checked
 * flag. Every field has a plain getter and setter with no checks, so any value, including null
 * text or a negative number, is stored exactly as given and read back unchanged.
 */
package zenronex.qidiantong.cn.bean;

import java.io.Serializable;

public class ActiveBean implements Serializable{


    private int active_id;

    private int type_id;
    private String content;
    private String goods_detail_id_discount;
    private int goods_num_discount;
    /**
     * Held as an int, so it carries whole numbers only; CardBeans keeps its field of the same name
     * as a float.
     */
    private int goods_price_discount;
    /**
     * Starts false and changes only through setChecked; it is the one field read through an
     * is-prefixed getter.
     */
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getActive_id() {
        return active_id;
    }

    public void setActive_id(int active_id) {
        this.active_id = active_id;
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGoods_detail_id_discount() {
        return goods_detail_id_discount;
    }

    public void setGoods_detail_id_discount(String goods_detail_id_discount) {
        this.goods_detail_id_discount = goods_detail_id_discount;
    }

    public int getGoods_num_discount() {
        return goods_num_discount;
    }

    public void setGoods_num_discount(int goods_num_discount) {
        this.goods_num_discount = goods_num_discount;
    }

    public int getGoods_price_discount() {
        return goods_price_discount;
    }

    public void setGoods_price_discount(int goods_price_discount) {
        this.goods_price_discount = goods_price_discount;
    }
}
