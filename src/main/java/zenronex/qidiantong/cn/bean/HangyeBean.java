/*
 * Pairs an id with a hangyename, both Strings held as given through plain getters and setters.
 */
package zenronex.qidiantong.cn.bean;

public class HangyeBean {

    private String hangyename;
    private String id;

    public String getHangyename() {
        return hangyename;
    }

    public void setHangyename(String hangyename) {
        this.hangyename = hangyename;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
