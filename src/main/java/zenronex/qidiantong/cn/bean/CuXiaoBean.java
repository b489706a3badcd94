package zenronex.qidiantong.cn.bean;

/**
 * 促销活动：一条促销的数据（由 Gson 从促销列表解析）。
 */
public class CuXiaoBean {
}
