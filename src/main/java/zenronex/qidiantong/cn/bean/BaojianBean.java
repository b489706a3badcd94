package zenronex.qidiantong.cn.bean;

/**
 * A private room of the store (data of baojian_list_url), read by Gson.
 */
public class BaojianBean {
    private String name;
    private String content;
    private String price;
    private boolean open;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getPrice() {
        return price;
    }

    public boolean isOpen() {
        return open;
    }
}
