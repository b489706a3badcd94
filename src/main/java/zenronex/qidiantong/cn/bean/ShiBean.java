package zenronex.qidiantong.cn.bean;

/**
 * A city of the location list (data.array of location_url), read by Gson.
 */
public class ShiBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
