/*
 * Backend stand-in (see StubServer): the "mine" tab. Profile, balance and token refresh read the
 * accounts; bills, course sign-ups, orders, bank cards and feedback are in data/mine.json.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

class Mine {
    private static int refreshes;

    static void register() {
        StubServer.route("/api/user/info", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return info(p);
            }
        });
        StubServer.route("/api/user/balance", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                JSONObject user = Accounts.find("users", "id", p.get("merchantUserId"));
                if (user == null) {
                    return StubServer.fail("用户不存在");
                }
                JSONObject data = new JSONObject();
                data.put("balance", user.getString("balance"));
                return StubServer.ok(data);
            }
        });
        StubServer.route("/api/user/token", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                JSONObject user = Accounts.user(p);
                if (user == null) {
                    return Accounts.expired();
                }
                // A fresh token replaces the old one, which no longer signs in.
                user.put("accessToken", "token-" + user.getString("id") + "-" + (++refreshes));
                JSONObject data = new JSONObject();
                data.put("accessToken", user.getString("accessToken"));
                return StubServer.ok(data);
            }
        });
        StubServer.route("/api/user/bills", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                if (Accounts.user(p) == null) {
                    return Accounts.expired();
                }
                List<JSONObject> rows = newestFirst(matching("bills", JSON.parseArray(p.get("criterion"))));
                return StubServer.ok(page(rows, p));
            }
        });
        StubServer.route("/api/user/registers", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                JSONObject user = Accounts.user(p);
                if (user == null) {
                    return Accounts.expired();
                }
                return StubServer.ok(School.signUps(user, "1".equals(p.get("closed"))));
            }
        });
        StubServer.route("/api/user/orders", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                JSONObject user = Accounts.user(p);
                return user == null ? Accounts.expired() : StubServer.ok(newestFirst(mine(user, "orders")));
            }
        });
        StubServer.route("/api/user/banks", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                JSONObject user = Accounts.user(p);
                return user == null ? Accounts.expired() : StubServer.ok(mine(user, "banks"));
            }
        });
        StubServer.route("/api/user/feedback", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                JSONObject user = Accounts.user(p);
                if (user == null) {
                    return Accounts.expired();
                }
                String content = p.get("content") == null ? "" : p.get("content").trim();
                if (content.isEmpty()) {
                    return StubServer.fail("请输入反馈内容");
                }
                JSONArray feedback = db().getJSONArray("feedback");
                JSONObject row = new JSONObject(true);
                row.put("id", "f" + (feedback.size() + 1));
                row.put("merchantUser", user.getString("id"));
                row.put("content", content);
                row.put("createDate", now());
                feedback.add(row);
                return StubServer.ok(row);
            }
        });
    }

    static JSONObject db() {
        return StubServer.data("mine");
    }

    /** The profile of the token's user: store (or merchant) name, image, role, expiry, phone. */
    private static JSONObject info(Map<String, String> p) {
        JSONObject user = Accounts.user(p);
        if (user == null) {
            return Accounts.expired();
        }
        JSONObject merchant = Accounts.find("merchants", "id", user.getString("merchantId"));
        JSONObject store = Accounts.find("stores", "id", user.getString("storeId"));
        JSONObject owner = store != null ? store : merchant;
        JSONObject row = new JSONObject(true);
        row.put("id", user.getString("id"));
        row.put("name", owner == null ? "" : owner.getString("name"));
        row.put("nickname", user.getString("nickname"));
        row.put("userImage", user.getString("headImage"));
        row.put("role", user.getString("role"));
        row.put("expiration", owner == null ? "" : owner.getString("expiration"));
        row.put("phone", user.getString("username"));
        JSONArray data = new JSONArray();
        data.add(row);
        return StubServer.ok(data);
    }

    /** The rows of a table that belong to the user. */
    private static List<JSONObject> mine(JSONObject user, String table) {
        JSONArray criteria = new JSONArray();
        JSONObject criterion = new JSONObject();
        criterion.put("name", "merchantUser");
        criterion.put("op", "=");
        criterion.put("value", user.getString("id"));
        criteria.add(criterion);
        return matching(table, criteria);
    }

    /** The rows of a table that meet every criterion {name, op "=", value}. */
    private static List<JSONObject> matching(String table, JSONArray criteria) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        JSONArray all = db().getJSONArray(table);
        for (int i = 0; i < all.size(); i++) {
            boolean keep = true;
            for (int j = 0; criteria != null && j < criteria.size(); j++) {
                JSONObject c = criteria.getJSONObject(j);
                keep &= "=".equals(c.getString("op")) && String.valueOf(c.getString("value")).equals(all.getJSONObject(i).getString(c.getString("name")));
            }
            if (keep) {
                rows.add(all.getJSONObject(i));
            }
        }
        return rows;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> rows) {
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.getString("createDate").compareTo(a.getString("createDate"));
            }
        });
        return rows;
    }

    /** Page pageIndex (from 1) of pageSize rows (10 unless sent). */
    private static JSONArray page(List<JSONObject> rows, Map<String, String> p) {
        int index = p.containsKey("pageIndex") ? Integer.parseInt(p.get("pageIndex")) : 1;
        int size = p.containsKey("pageSize") ? Integer.parseInt(p.get("pageSize")) : 10;
        JSONArray page = new JSONArray();
        for (int i = (index - 1) * size; i >= 0 && i < rows.size() && i < index * size; i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
