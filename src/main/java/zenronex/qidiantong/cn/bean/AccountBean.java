package zenronex.qidiantong.cn.bean;

/**
 * One of my orders, as the server sends it (read with Gson): shop, status, image, money,
 * discount and time.
 */
public class AccountBean {
    private String shopName;
    private String orderStatus;
    private String image;
    private String money;
    private String discount;
    private String createDate;

    public String getShopName() {
        return shopName;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getImage() {
        return image;
    }

    public String getMoney() {
        return money;
    }

    public String getDiscount() {
        return discount;
    }

    public String getCreateDate() {
        return createDate;
    }
}
