/*
 * Plain data holder with an id and a type name. Both have setters, so it can be filled by hand as
 * well as by a parser.
 */
package zenronex.qidiantong.cn.bean;

/**
 * 店铺类型：编号和名称（连锁直营、连锁加盟、非连锁直营）。
 */
public class AccountTypeBean {
    private String id;
    private String typename;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }
}
