/*
 * Mutable serializable record of one order as a flat set of Strings: ids and number, member and
 * contact data, address, timestamps, note, postman, prices, status, store, change record, card and
 * active text, and open_id with weixinname. Every field has a plain getter and setter, so values
 * are stored exactly as given, including null, and nothing checks consistency between them. No
 * serialVersionUID is declared, so the stream version id is computed from the class shape, and any
 * field change makes copies serialized earlier unreadable.
 */
package zenronex.qidiantong.cn.bean;

import java.io.Serializable;

public class WaiMaiOrderBean implements Serializable{

    /**
     * pay_type and order_status are free Strings with no allowed values defined here, so code
     * compares them as text and must cope with null.
     */
    private String pay_type;
    private String order_id;
    private String order_no;
    private String member_name;
    private String cellphone;
    private String address;
    /**
     * insert_time, receive_time and complete_time are unparsed Strings; no order among them is
     * enforced and their format is whatever was stored.
     */
    private String insert_time;
    private String receive_time;
    private String complete_time;
    private String order_note;
    /**
     * postman and postman_phone are plain text here, not a PostManBean, so they are not tied to
     * any postman_id.
     */
    private String postman;
    private String postman_phone;
    /**
     * shif_price, carriage_money and total_price are all text and none is computed from the
     * others, so a total that does not equal a sum of the rest is stored without complaint.
     * BigDecimal keeps cent amounts such as 0.10 exact when parsing them, where float does not.
     */
    private String shif_price;
    private String order_status;
    private String carriage_money;
    private String total_price;
    private String confirm_name;
    private String store_name;
    /**
     * change_uid, change_time and change_cause are separate Strings with no link between them, so
     * setting one leaves the others at their earlier values.
     */
    private String change_uid;
    private String change_time;
    private String change_cause;
    /**
     * card_content and active_content hold text only; no CardBeans or ActiveBean object is
     * referenced.
     */
    private String card_content;
    private String active_content;
    /**
     * open_id and weixinname are independent Strings stored as given.
     */
    private String open_id;
    private String weixinname;

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getInsert_time() {
        return insert_time;
    }

    public void setInsert_time(String insert_time) {
        this.insert_time = insert_time;
    }

    public String getReceive_time() {
        return receive_time;
    }

    public void setReceive_time(String receive_time) {
        this.receive_time = receive_time;
    }

    public String getComplete_time() {
        return complete_time;
    }

    public void setComplete_time(String complete_time) {
        this.complete_time = complete_time;
    }

    public String getOrder_note() {
        return order_note;
    }

    public void setOrder_note(String order_note) {
        this.order_note = order_note;
    }

    public String getPostman() {
        return postman;
    }

    public void setPostman(String postman) {
        this.postman = postman;
    }

    public String getPostman_phone() {
        return postman_phone;
    }

    public void setPostman_phone(String postman_phone) {
        this.postman_phone = postman_phone;
    }

    public String getShif_price() {
        return shif_price;
    }

    public void setShif_price(String shif_price) {
        this.shif_price = shif_price;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getCarriage_money() {
        return carriage_money;
    }

    public void setCarriage_money(String carriage_money) {
        this.carriage_money = carriage_money;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public String getConfirm_name() {
        return confirm_name;
    }

    public void setConfirm_name(String confirm_name) {
        this.confirm_name = confirm_name;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getChange_uid() {
        return change_uid;
    }

    public void setChange_uid(String change_uid) {
        this.change_uid = change_uid;
    }

    public String getChange_time() {
        return change_time;
    }

    public void setChange_time(String change_time) {
        this.change_time = change_time;
    }

    public String getChange_cause() {
        return change_cause;
    }

    public void setChange_cause(String change_cause) {
        this.change_cause = change_cause;
    }

    public String getCard_content() {
        return card_content;
    }

    public void setCard_content(String card_content) {
        this.card_content = card_content;
    }

    public String getActive_content() {
        return active_content;
    }

    public void setActive_content(String active_content) {
        this.active_content = active_content;
    }

    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public String getWeixinname() {
        return weixinname;
    }

    public void setWeixinname(String weixinname) {
        this.weixinname = weixinname;
    }
}
