package zenronex.qidiantong.cn.bean;

/**
 * One condition of a list query (name, op, value), sent to the server serialised by fastjson.
 */
public class CriterionBean {
    private String name;
    private String op;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
