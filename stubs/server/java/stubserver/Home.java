/* Backend stand-in (see StubServer): the home tab's 7-day chart and pending-order count. */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

class Home {

    static void register() {
        StubServer.route("/api/home/line_data", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return StubServer.ok(lines(p.get("storeId")));
            }
        });
        StubServer.route("/api/order/no_accept", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return noAccept(p);
            }
        });
    }

    /** Two series keyed "1" (today) .. "7" (six days ago); a merchant-level account gets its stores summed. */
    private static JSONArray lines(String storeId) {
        JSONObject stores = StubServer.data("home").getJSONObject("lines");
        JSONArray answer = new JSONArray();
        for (int series = 0; series < 2; series++) {
            JSONObject days = new JSONObject(true);
            for (int day = 0; day < 7; day++) {
                double sum = 0;
                for (String store : stores.keySet()) {
                    if (storeId == null || storeId.isEmpty() || storeId.equals(store)) {
                        sum += stores.getJSONArray(store).getJSONArray(series).getDoubleValue(day);
                    }
                }
                JSONArray value = new JSONArray();
                value.add(sum);
                days.put(String.valueOf(day + 1), value);
            }
            answer.add(days);
        }
        return answer;
    }

    /** Orders of the store waiting to be accepted (status 0 or 1) ("" when none) and the merchant's coins. */
    private static JSONObject noAccept(Map<String, String> p) {
        JSONObject user = Accounts.find("users", "id", p.get("merchantUserId"));
        JSONObject merchant = user == null ? null : Accounts.find("merchants", "id", user.getString("merchantId"));
        int pending = 0;
        for (Object o : StubServer.data("orders").getJSONArray("orders")) {
            JSONObject order = (JSONObject) o;
            if (order.getString("storeId").equals(p.get("storeId")) && order.getString("status").matches("[01]")) {
                pending++;
            }
        }
        JSONObject data = new JSONObject();
        data.put("order", pending == 0 ? "" : String.valueOf(pending));
        data.put("tong", merchant == null ? 0 : merchant.getIntValue("tong"));
        return StubServer.ok(data);
    }
}
