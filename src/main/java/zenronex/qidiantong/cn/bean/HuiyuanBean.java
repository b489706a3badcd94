package zenronex.qidiantong.cn.bean;

/**
 * 会员：一条会员的数据（由 Gson 从会员筛选结果解析）。
 */
public class HuiyuanBean {
}
