/*
 * Pairs a postman_id with a postman_name, both Strings stored as given through plain getters and
 * setters, with no checks.
 */
package zenronex.qidiantong.cn.bean;

public class PostManBean {

    private String postman_id;
    private String postman_name;

    public String getPostman_id() {
        return postman_id;
    }

    public void setPostman_id(String postman_id) {
        this.postman_id = postman_id;
    }

    public String getPostman_name() {
        return postman_name;
    }

    public void setPostman_name(String postman_name) {
        this.postman_name = postman_name;
    }
}
