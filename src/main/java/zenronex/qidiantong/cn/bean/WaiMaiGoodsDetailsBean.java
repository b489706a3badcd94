/*
 * Mutable serializable record of one goods_detail_id variant: taste, code, guige, unit, out_price,
 * seckill_price and seckill_num, all Strings with plain getters and setters.
 */
package zenronex.qidiantong.cn.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the stream version id is computed from the class shape, and
 * changing the fields makes earlier serialized copies unreadable.
 */
public class WaiMaiGoodsDetailsBean implements Serializable{

    private String goods_detail_id;
    private String taste;
    private String code;
    private String guige;
    private String unit;
    private String out_price;
    /**
     * seckill_price and seckill_num are Strings kept apart from out_price; nothing here chooses
     * between the prices, so the caller decides which applies and parses it.
     */
    private String seckill_price;
    private String seckill_num;


    public String getGoods_detail_id() {
        return goods_detail_id;
    }

    public void setGoods_detail_id(String goods_detail_id) {
        this.goods_detail_id = goods_detail_id;
    }

    public String getTaste() {
        return taste;
    }

    public void setTaste(String taste) {
        this.taste = taste;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getGuige() {
        return guige;
    }

    public void setGuige(String guige) {
        this.guige = guige;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getOut_price() {
        return out_price;
    }

    public void setOut_price(String out_price) {
        this.out_price = out_price;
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
}
