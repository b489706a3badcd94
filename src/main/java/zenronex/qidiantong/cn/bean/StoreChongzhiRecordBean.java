/*
 * Recharge record parsed from JSON, with the member held as a nested UserBean object rather than
 * flat fields. The consumption record reuses UserBean, so renaming its fields changes how both
 * records parse. All values stay strings.
 */
package zenronex.qidiantong.cn.bean;

/**
 * 门店充值记录：会员、时间、充值方式、金额、操作人、是否已结算（由 Gson 解析）。
 */
public class StoreChongzhiRecordBean {
    private UserBean user;
    private String updateDate;
    private String rechargetype;
    private String amount;
    private String consoleName;
    private String clean;

    public UserBean getUser() {
        return user;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getRechargetype() {
        return rechargetype;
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

    /** 记录所属的会员：头像与昵称。 */
    public static class UserBean {
        private String headImage;
        private String nickname;

        public String getHeadImage() {
            return headImage;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
