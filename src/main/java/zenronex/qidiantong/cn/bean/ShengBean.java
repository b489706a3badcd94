package zenronex.qidiantong.cn.bean;

/**
 * A province of the location list (data.array of location_url), read by Gson.
 */
public class ShengBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
