/*
 * Holds the backend endpoint addresses as public static strings, each built by appending a fixed
 * path to the base address in urls. Static fields are initialized in declaration order when the
 * class first loads. So urls is read from the system property before any endpoint is built, and
 * every endpoint string is fixed at that moment. The property therefore has to be set before any
 * code touches HttpApi; reassigning urls later leaves the endpoint strings as they were.
 */
package zenronex.qidiantong.cn.application;

/**
 * Addresses of the backend. The base address is the setting "qidiantong.server"
 * (a system property); it defaults to the backend stand-in on this machine.
 */
public class HttpApi {
    /**
     * System.getProperty returns the second argument when the property is unset. Every path below
     * starts with "/", so a base ending in "/" would yield "//api/..." addresses.
     */
    public static String urls = System.getProperty("qidiantong.server", "http://127.0.0.1:18080");

    /**
     * Paths are grouped by prefix: /api/course for courses, /api/cooperation for cooperation
     * between businesses, /api/order for orders, /api/user for the account, /api/vip for members
     * and /api/store for the shop.
     */
    public static String before_cooperation_apply_url = urls + "/api/cooperation/before_apply";
    public static String card_list = urls + "/api/card/list";
    public static String chongzhi_record_url = urls + "/api/store/recharge/records";
    public static String chongzhi_url = urls + "/api/vip/recharge";
    public static String cooperation_apply_url = urls + "/api/cooperation/apply";
    public static String course_all_comment_list_url = urls + "/api/course/comment/list";
    public static String course_baoming_url = urls + "/api/course/register";
    public static String course_collect_delete_url = urls + "/api/course/collect/delete";
    public static String course_collect_list_url = urls + "/api/course/collect/list";
    public static String course_collect_put_url = urls + "/api/course/collect/put";
    public static String course_details_url = urls + "/api/course/details";
    public static String course_get_url = urls + "/api/course/get";
    /**
     * course_list_url and course_list_url_old differ only by the trailing "/old" segment.
     */
    public static String course_list_url = urls + "/api/course/list";
    public static String course_list_url_old = urls + "/api/course/list/old";
    public static String course_lock_url = urls + "/api/course/lock";
    public static String course_locked_url = urls + "/api/course/locked";
    public static String course_register_list_url = urls + "/api/course/register/list";
    public static String course_update_url = urls + "/api/course/update";
    public static String cuxiao_list = urls + "/api/promotion/list";
    public static String exceptional_url = urls + "/api/course/exceptional";
    /**
     * GetVoiceDataAdapter's class comment names this address as the source of its rows (data.array
     * of the answer), as VoiceDataAdapter's does for voiceurl.
     */
    public static String geted_voiceurl = urls + "/api/voice/obtained";
    public static String hangye_list_url = urls + "/api/industry/list";
    public static String huodong_url = urls + "/api/store/activity/list";
    public static String jpush_url = urls + "/api/user/jpush";
    public static String line_data_list = urls + "/api/home/line_data";
    /**
     * location_url and locations_url differ by one letter in the path, "list" against "lists", so
     * they are easy to swap by mistake.
     */
    public static String location_url = urls + "/api/location/list";
    public static String locations_url = urls + "/api/location/lists";
    public static String loginurl = urls + "/api/user/login";
    /**
     * OrderManageAdapter.changeStatus posts here with the fields status, orderid and orderstatus.
     */
    public static String modify_order_status_url = urls + "/api/order/status";
    public static String my_collect_closed_url = urls + "/api/course/collect/closed";
    public static String my_collect_url = urls + "/api/course/collect/mine";
    public static String my_cooperation_details_url = urls + "/api/cooperation/mine/details";
    public static String order_detail_url = urls + "/api/order/detail";
    public static String order_no_accept = urls + "/api/order/no_accept";
    public static String order_url = urls + "/api/order/list";
    public static String pass_refund_url = urls + "/api/order/refund/pass";
    public static String person_info_url = urls + "/api/user/info";
    public static String question_query = urls + "/api/course/question/query";
    public static String refund_apply_url = urls + "/api/order/refund/apply";
    public static String regisst_url_two = urls + "/api/user/register/merchant";
    public static String shop_list_url = urls + "/api/store/list";
    public static String shop_tongbi_url = urls + "/api/data/coins";
    public static String shop_yingyee_url = urls + "/api/data/revenue";
    public static String token_url = urls + "/api/user/token";
    public static String tongdi_url = urls + "/api/cooperation/local";
    public static String udate_yue_url = urls + "/api/user/balance";
    public static String update_courseregister_url = urls + "/api/course/register/update";
    public static String user_bill_details_url = urls + "/api/user/bills";
    public static String vip_info_url = urls + "/api/vip/info";
    public static String vip_shaixuan_uswer_url = urls + "/api/vip/filter";
    public static String vip_uswer_url = urls + "/api/vip/list";
    public static String voiceurl = urls + "/api/voice/list";
    public static String weixin_share = urls + "/api/course/share";
    public static String xiaofei_record_url = urls + "/api/store/consume/records";
    public static String xiaofei_url = urls + "/api/vip/consume";
    public static String yidi_url = urls + "/api/cooperation/remote";
    public static String yiye_line_data_list = urls + "/api/cooperation/line_data";
    /**
     * regisst_url_one and regisst_url_two share the /api/user/register path, the second adding
     * /merchant.
     */
    public static String regisst_url_one = urls + "/api/user/register";
    public static String get_password_url = urls + "/api/user/password/reset";
    public static String merchant_renzheng_url = urls + "/api/merchant/certification";
    public static String store_renzheng_url = urls + "/api/store/certification";
    public static String fapiao_list_url = urls + "/api/invoice/list";
    public static String baojian_list_url = urls + "/api/store/rooms";
    public static String course_put_url = urls + "/api/course/put";
    /**
     * MyGongkaiKeAdapter posts here with the course id under the key "id".
     */
    public static String course_delete_url = urls + "/api/course/delete";
    public static String question_put_url = urls + "/api/course/question/put";
    public static String course_comment_put_url = urls + "/api/course/comment/put";
    public static String yiye_merchant_details_url = urls + "/api/cooperation/merchant";
    public static String my_cooperation_list_url = urls + "/api/cooperation/mine";
    public static String my_baoming_url = urls + "/api/user/registers";
    public static String my_order_url = urls + "/api/user/orders";
    public static String bank_list_url = urls + "/api/user/banks";
    /**
     * Like every field here it is non-final, so code can overwrite one endpoint at runtime without
     * affecting the others or urls.
     */
    public static String opinion_url = urls + "/api/user/feedback";
}
