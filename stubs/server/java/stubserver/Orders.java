/* Backend stand-in (see StubServer): a store's orders (list, detail, status changes, refunds) and its rooms. */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class Orders {

    /** The new status a change may ask for, and the statuses an order may have before it. */
    private static final Map<String, List<String>> FROM = new java.util.HashMap<String, List<String>>();

    static {
        FROM.put("2", Arrays.asList("0", "1", "4")); // accept an order; refuse a refund
        FROM.put("3", Arrays.asList("2"));           // finish an order
        FROM.put("5", Arrays.asList("4", "6"));      // agree to a refund; refund paid back
    }

    static void register() {
        StubServer.route("/api/order/list", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return list(p);
            }
        });
        StubServer.route("/api/order/detail", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return detail(p);
            }
        });
        StubServer.route("/api/order/status", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return status(p);
            }
        });
        StubServer.route("/api/store/rooms", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return rooms(p);
            }
        });
    }

    /** The user of the request's token (the order screens send token and userid, not accessToken). */
    private static JSONObject user(Map<String, String> p) {
        JSONObject user = Accounts.find("users", "token", p.get("token"));
        return user != null && user.getString("adminId").equals(p.get("userid")) ? user : null;
    }

    private static List<JSONObject> storeRows(String table, JSONObject user) {
        JSONArray rows = StubServer.data("orders").getJSONArray(table);
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.getJSONObject(i).getString("storeId").equals(user.getString("storeId"))) {
                out.add(rows.getJSONObject(i));
            }
        }
        return out;
    }

    private static JSONObject order(JSONObject user, String orderid) {
        for (JSONObject order : storeRows("orders", user)) {
            if (order.getString("orderId").equals(orderid)) {
                return order;
            }
        }
        return null;
    }

    private static int number(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** Orders of the user's store with one of the statuses, matching the key, newest first, one page. */
    private static JSONObject list(Map<String, String> p) {
        JSONObject user = user(p);
        if (user == null) {
            return Accounts.expired();
        }
        List<String> statuses = Arrays.asList(String.valueOf(p.get("status")).split(","));
        String key = p.get("searchkeys") == null ? "" : p.get("searchkeys").trim();
        List<JSONObject> found = new ArrayList<JSONObject>();
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject order : storeRows("orders", user)) {
            if (statuses.contains(order.getString("status")) && matches(order, key)) {
                found.add(order);
                sum = sum.add(new BigDecimal(order.getString("totalPrice")));
            }
        }
        if (found.isEmpty()) {
            return StubServer.fail("未查到订单");
        }
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.getString("orderTime").compareTo(a.getString("orderTime"));
            }
        });
        int size = Math.max(1, number(p.get("pagesize"), 10));
        int from = Math.max(0, (number(p.get("pageindex"), 1) - 1) * size);
        JSONObject answer = StubServer.ok(new JSONArray(new ArrayList<Object>(
                found.subList(Math.min(from, found.size()), Math.min(from + size, found.size())))));
        answer.put("count", found.size());
        answer.put("sum", sum.setScale(2).toPlainString());
        return answer;
    }

    private static boolean matches(JSONObject order, String key) {
        if (key.isEmpty() || order.getString("orderCode").contains(key) || order.getString("userName").contains(key)
                || order.getString("userTel").contains(key)) {
            return true;
        }
        JSONArray goods = order.getJSONArray("orderDetail");
        for (int i = 0; i < goods.size(); i++) {
            if (goods.getJSONObject(i).getString("goodsName").contains(key)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject detail(Map<String, String> p) {
        JSONObject user = user(p);
        if (user == null) {
            return Accounts.expired();
        }
        JSONObject order = order(user, p.get("orderid"));
        return order == null ? StubServer.fail("订单不存在") : StubServer.ok(order);
    }

    /**
     * Moves an order to "status" when its present status allows it and is the "orderstatus" the
     * app showed. Agreeing to a refund (5) of an order not paid from the balance (paymentWay 3)
     * leaves it refunding (6) until the money is paid back.
     */
    private static JSONObject status(Map<String, String> p) {
        JSONObject user = user(p);
        if (user == null) {
            return Accounts.expired();
        }
        JSONObject order = order(user, p.get("orderid"));
        if (order == null) {
            return StubServer.fail("订单不存在");
        }
        String now = order.getString("status");
        String wanted = p.get("status");
        String shown = p.get("orderstatus");
        if ((shown != null && !shown.isEmpty() && !shown.equals(now)) || !FROM.containsKey(wanted)
                || !FROM.get(wanted).contains(now)) {
            return StubServer.fail("订单状态已变更，请刷新后重试");
        }
        if (wanted.equals("5") && now.equals("4") && !order.getString("paymentWay").equals("3")) {
            wanted = "6";
        }
        order.put("status", wanted);
        JSONObject data = new JSONObject();
        data.put("orderId", order.getString("orderId"));
        data.put("status", wanted);
        return StubServer.ok(data);
    }

    private static JSONObject rooms(Map<String, String> p) {
        JSONObject user = user(p);
        if (user == null) {
            return Accounts.expired();
        }
        return StubServer.ok(new JSONArray(new ArrayList<Object>(storeRows("rooms", user))));
    }
}
