package zenronex.qidiantong.cn.bean;

/**
 * A range condition of a list query (name, op "between", value, value2), sent serialised by fastjson.
 */
public class CriterionsBean extends CriterionBean {
    private String value2;

    public String getValue2() {
        return value2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }
}
