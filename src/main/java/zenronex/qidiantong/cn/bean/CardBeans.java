/*
 * Mutable serializable record of one card_coupon_id entry: its title, content and type fields, the
 * goods it names on the request and discount sides, amounts, counts, store lists and a time
 * window. Each field has a bare getter and setter, so nothing is validated or derived, and a
 * caller reads back exactly what was last stored. No serialVersionUID is declared, so the stream
 * version id is computed from the class shape, and adding, removing or retyping a field makes
 * earlier serialized copies unreadable.
 */
package zenronex.qidiantong.cn.bean;

import java.io.Serializable;

public class CardBeans implements Serializable {
    /**
     * String fields stay null until set, while int and float fields start at 0, so a numeric
     * getter returns 0 for a value that was never set, and that cannot be told apart from a real
     * zero.
     */
    private String card_coupon_id;
    private String card_type_content;
    /**
     * card_type_flag is a String while flag below is an int; they are separate fields and nothing
     * here links them.
     */
    private String card_type_flag;
    private String card_type_title;
    private String content;
    private int count;
    private int flag;
    /**
     * The request and discount sides each keep goods ids and goods names as single Strings and a
     * goods count as an int; any splitting of one String into several ids happens outside this
     * class.
     */
    private String goods_detail_ids_discount;
    private String goods_detail_ids_request;
    private String goods_detail_names_discount;
    private String goods_detail_names_request;
    private int goods_num_discount;
    private int goods_num_request;
    /**
     * goods_price_discount, money and worth are binary floats, which cannot hold most decimal
     * amounts exactly: 0.1 is stored as about 0.100000001, and ten of them added need not give
     * exactly 1.0, so compare or format them with rounding.
     */
    private float goods_price_discount;
    private String insert_time;
    private float money;
    private int number;
    private int residue;
    private int rewards;
    /**
     * store_ids and store_names are kept as two independent Strings; setting one never updates the
     * other.
     */
    private String store_ids;
    private String store_names;
    /**
     * time_start, time_end and insert_time are raw Strings with no parsing or order check, so an
     * end before the start is stored as is.
     */
    private String time_end;
    private String time_start;
    /**
     * A String here, unlike the int type_id of ActiveBean, so the two cannot be compared without
     * conversion.
     */
    private String type_id;
    private float worth;

    public String getCard_coupon_id() {
        return card_coupon_id;
    }

    public void setCard_coupon_id(String card_coupon_id) {
        this.card_coupon_id = card_coupon_id;
    }

    public String getCard_type_content() {
        return card_type_content;
    }

    public void setCard_type_content(String card_type_content) {
        this.card_type_content = card_type_content;
    }

    public String getCard_type_flag() {
        return card_type_flag;
    }

    public void setCard_type_flag(String card_type_flag) {
        this.card_type_flag = card_type_flag;
    }

    public String getCard_type_title() {
        return card_type_title;
    }

    public void setCard_type_title(String card_type_title) {
        this.card_type_title = card_type_title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getGoods_detail_ids_discount() {
        return goods_detail_ids_discount;
    }

    public void setGoods_detail_ids_discount(String goods_detail_ids_discount) {
        this.goods_detail_ids_discount = goods_detail_ids_discount;
    }

    public String getGoods_detail_ids_request() {
        return goods_detail_ids_request;
    }

    public void setGoods_detail_ids_request(String goods_detail_ids_request) {
        this.goods_detail_ids_request = goods_detail_ids_request;
    }

    public String getGoods_detail_names_discount() {
        return goods_detail_names_discount;
    }

    public void setGoods_detail_names_discount(String goods_detail_names_discount) {
        this.goods_detail_names_discount = goods_detail_names_discount;
    }

    public String getGoods_detail_names_request() {
        return goods_detail_names_request;
    }

    public void setGoods_detail_names_request(String goods_detail_names_request) {
        this.goods_detail_names_request = goods_detail_names_request;
    }

    public int getGoods_num_discount() {
        return goods_num_discount;
    }

    public void setGoods_num_discount(int goods_num_discount) {
        this.goods_num_discount = goods_num_discount;
    }

    public int getGoods_num_request() {
        return goods_num_request;
    }

    public void setGoods_num_request(int goods_num_request) {
        this.goods_num_request = goods_num_request;
    }

    public float getGoods_price_discount() {
        return goods_price_discount;
    }

    public void setGoods_price_discount(float goods_price_discount) {
        this.goods_price_discount = goods_price_discount;
    }

    public String getInsert_time() {
        return insert_time;
    }

    public void setInsert_time(String insert_time) {
        this.insert_time = insert_time;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getResidue() {
        return residue;
    }

    public void setResidue(int residue) {
        this.residue = residue;
    }

    public int getRewards() {
        return rewards;
    }

    public void setRewards(int rewards) {
        this.rewards = rewards;
    }

    public String getStore_ids() {
        return store_ids;
    }

    public void setStore_ids(String store_ids) {
        this.store_ids = store_ids;
    }

    public String getStore_names() {
        return store_names;
    }

    public void setStore_names(String store_names) {
        this.store_names = store_names;
    }

    public String getTime_end() {
        return time_end;
    }

    public void setTime_end(String time_end) {
        this.time_end = time_end;
    }

    public String getTime_start() {
        return time_start;
    }

    public void setTime_start(String time_start) {
        this.time_start = time_start;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public float getWorth() {
        return worth;
    }

    public void setWorth(float worth) {
        this.worth = worth;
    }
}
