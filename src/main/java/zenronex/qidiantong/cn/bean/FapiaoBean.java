/*
 * Only getters exist and no code in the class assigns the four fields, so they stay null unless
 * filled reflectively, as Gson does.
 */
package zenronex.qidiantong.cn.bean;

/**
 * 发票：抬头、申请日期、开票单位、金额、开票状态（由 Gson 从发票列表解析）。
 */
public class FapiaoBean {
    private String title;
    private String applyDate;
    private String company;
    private String money;

    public String getTitle() {
        return title;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public String getCompany() {
        return company;
    }

    public String getMoney() {
        return money;
    }
}
