/*
 * Mutable record of one goods item: gid, name, category_ids, picture, description, out_price,
 * status, store_ids and gold, each a String with a plain getter and setter.
 */
package zenronex.qidiantong.cn.bean;

public class WaiMaiGoodsBean {

    private String gid;
    private String goods_name;
    /**
     * category_ids and store_ids are each a single String that this class never splits or checks,
     * so any format for several ids is the caller's to keep.
     */
    private String category_ids;
    private String goods_pic;
    private String description;
    private String out_price;
    /**
     * status, out_price and gold are text too, so reading them as numbers or flags needs parsing
     * by the caller, who must handle null when a value was never set.
     */
    private String status;
    private String store_ids;
    private String gold;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getCategory_ids() {
        return category_ids;
    }

    public void setCategory_ids(String category_ids) {
        this.category_ids = category_ids;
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

    public String getOut_price() {
        return out_price;
    }

    public void setOut_price(String out_price) {
        this.out_price = out_price;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStore_ids() {
        return store_ids;
    }

    public void setStore_ids(String store_ids) {
        this.store_ids = store_ids;
    }

    public String getGold() {
        return gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }
}
