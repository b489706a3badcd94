package zenronex.qidiantong.cn.interfaces;

/**
 * An exam row tells its screen which option (0 = A .. 3 = D) was picked for the question at this position.
 */
public interface KaoJuanListener {
    void click(int position, int option);
}
