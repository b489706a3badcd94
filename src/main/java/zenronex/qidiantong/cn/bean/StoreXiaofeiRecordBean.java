/*
 * Consumption record parsed from JSON. It shares the member type with the recharge record and adds
 * the bought items under orderDetail. The list's element type tells Gson to build StoreOrderBean
 * entries. When the key is absent, getOrderDetail returns null.
 */
package zenronex.qidiantong.cn.bean;

import java.util.List;

/**
 * 门店消费记录：会员、时间、消费类型（门店消费/商城消费）、金额、操作人、是否已结算、商城订单明细（由 Gson 解析）。
 */
public class StoreXiaofeiRecordBean {
    private StoreChongzhiRecordBean.UserBean user;
    private String updateDate;
    private String type;
    private String amount;
    private String consoleName;
    private String clean;
    private List<StoreOrderBean> orderDetail;

    public StoreChongzhiRecordBean.UserBean getUser() {
        return user;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }

    public String getConsoleName() {
        return consoleName;
    }

    public String getClean() {
        return clean;
    }

    public List<StoreOrderBean> getOrderDetail() {
        return orderDetail;
    }
}
