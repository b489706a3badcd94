package zenronex.qidiantong.cn.interfaces;

/**
 * A list row asks its screen to delete the item at this position.
 */
public interface DeleteCallBack {
    void delete(int position);
}
