/* Backend stand-in (see StubServer): the data tab (month revenue, coins and their chart series) and the stores' activities. */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class DataTab {

    private static final String[] WEEKS = {"第1周", "第2周", "第3周", "第4周"};

    static void register() {
        StubServer.route("/api/data/revenue", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return revenue(p);
            }
        });
        StubServer.route("/api/data/coins", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return coins(p);
            }
        });
        StubServer.route("/api/store/activity/list", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return activities(p);
            }
        });
        StubServer.route("/api/store/activity/details", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return page(p.get("id"));
            }
        });
    }

    static JSONObject db() {
        return StubServer.data("datatab");
    }

    /** The stores the user sees: his own store, or every store of his merchant when he has none. */
    private static List<String> stores(JSONObject user) {
        List<String> ids = new ArrayList<String>();
        if (!user.getString("storeId").isEmpty()) {
            ids.add(user.getString("storeId"));
            return ids;
        }
        JSONArray stores = Accounts.db().getJSONArray("stores");
        for (int i = 0; i < stores.size(); i++) {
            if (!user.getString("merchantId").isEmpty() && user.getString("merchantId").equals(stores.getJSONObject(i).getString("merchantId"))) {
                ids.add(stores.getJSONObject(i).getString("id"));
            }
        }
        return ids;
    }

    /** How many months before the current one baseMonth ("yyyy-MM" or "yyyy-M"; absent = current) lies. */
    private static int monthsAgo(String baseMonth) {
        Calendar now = Calendar.getInstance();
        if (baseMonth == null || baseMonth.isEmpty()) {
            return 0;
        }
        String[] parts = baseMonth.split("-");
        return now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1
                - Integer.parseInt(parts[0].trim()) * 12 - Integer.parseInt(parts[1].trim());
    }

    /** The figures of the user's stores for the asked month (absent = current). */
    private static List<JSONObject> months(JSONObject user, String baseMonth) {
        List<String> stores = stores(user);
        int ago = monthsAgo(baseMonth);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        JSONArray months = db().getJSONArray("months");
        for (int i = 0; i < months.size(); i++) {
            JSONObject m = months.getJSONObject(i);
            if (stores.contains(m.getString("storeId")) && m.getIntValue("monthsAgo") == ago) {
                rows.add(m);
            }
        }
        return rows;
    }

    /** Week by week sums of the given fields over the user's stores in the asked month. */
    private static BigDecimal[] weekly(JSONObject user, String baseMonth, String... fields) {
        BigDecimal[] sums = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
        for (JSONObject m : months(user, baseMonth)) {
            for (String field : fields) {
                for (int w = 0; w < 4; w++) {
                    sums[w] = sums[w].add(new BigDecimal(m.getJSONArray(field).getString(w)));
                }
            }
        }
        return sums;
    }

    private static BigDecimal sum(BigDecimal[] values) {
        BigDecimal total = BigDecimal.ZERO;
        for (BigDecimal v : values) {
            total = total.add(v);
        }
        return total;
    }

    private static String text(BigDecimal value) {
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }

    private static JSONObject series(String[] names, BigDecimal[] values) {
        JSONArray name = new JSONArray();
        JSONArray value = new JSONArray();
        for (int i = 0; i < names.length; i++) {
            name.add(names[i]);
            value.add(text(values[i]));
        }
        JSONObject json = new JSONObject(true);
        json.put("name", name);
        json.put("value", value);
        return json;
    }

    /** The month's revenue: dine-in and take-away as per cent of the month's total, and the total. */
    private static JSONObject revenue(Map<String, String> p) {
        JSONObject user = Accounts.user(p);
        if (user == null) {
            return Accounts.expired();
        }
        BigDecimal tangshi = sum(weekly(user, p.get("baseMonth"), "tangshi"));
        BigDecimal waimai = sum(weekly(user, p.get("baseMonth"), "waimai"));
        BigDecimal total = tangshi.add(waimai);
        BigDecimal[] shares = {BigDecimal.ZERO, BigDecimal.ZERO};
        if (total.signum() != 0) {
            shares[0] = tangshi.multiply(BigDecimal.valueOf(100)).divide(total, 1, RoundingMode.HALF_UP);
            shares[1] = BigDecimal.valueOf(100).subtract(shares[0]);
        }
        JSONObject data = new JSONObject(true);
        data.put("category", series(new String[]{"堂食", "外卖"}, shares));
        data.put("total", text(total));
        return StubServer.ok(data);
    }

    /** The month's coins: by source (pie), week by week (line), revenue week by week, yesterday's and the month's total. */
    private static JSONObject coins(Map<String, String> p) {
        JSONObject user = Accounts.user(p);
        if (user == null) {
            return Accounts.expired();
        }
        String month = p.get("baseMonth");
        BigDecimal[] sources = {sum(weekly(user, month, "wechat")), sum(weekly(user, month, "member")), sum(weekly(user, month, "dine"))};
        BigDecimal yesterday = BigDecimal.ZERO;
        for (JSONObject m : months(user, null)) {
            yesterday = yesterday.add(new BigDecimal(m.getString("yesterday")));
        }
        JSONObject data = new JSONObject(true);
        data.put("categorys", series(new String[]{"微信粉丝", "充值会员", "堂食+外卖"}, sources));
        data.put("yesterday", text(yesterday));
        data.put("total", text(sum(sources)));
        data.put("coins", series(WEEKS, weekly(user, month, "wechat", "member", "dine")));
        data.put("revenue", series(WEEKS, weekly(user, month, "tangshi", "waimai")));
        return StubServer.ok(data);
    }

    /** The activities of the user's stores, newest first, paged. */
    private static JSONObject activities(Map<String, String> p) {
        JSONObject user = Accounts.user(p);
        if (user == null) {
            return Accounts.expired();
        }
        List<String> stores = stores(user);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        JSONArray all = db().getJSONArray("activities");
        for (int i = 0; i < all.size(); i++) {
            if (stores.contains(all.getJSONObject(i).getString("storeId"))) {
                rows.add(all.getJSONObject(i));
            }
        }
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.getString("time").compareTo(a.getString("time"));
            }
        });
        int size = p.containsKey("pageSize") ? Integer.parseInt(p.get("pageSize")) : 10;
        int index = p.containsKey("pageIndex") ? Integer.parseInt(p.get("pageIndex")) : 1;
        JSONArray page = new JSONArray();
        for (int i = (index - 1) * size; i < Math.min(rows.size(), index * size); i++) {
            page.add(rows.get(i));
        }
        return StubServer.ok(page);
    }

    /** The activity's page: a small HTML page built from that activity and its store. */
    private static String page(String id) {
        JSONObject activity = null;
        JSONArray all = db().getJSONArray("activities");
        for (int i = 0; i < all.size(); i++) {
            if (all.getJSONObject(i).getString("id").equals(id)) {
                activity = all.getJSONObject(i);
            }
        }
        if (activity == null) {
            return "<html><head><meta charset=\"utf-8\"><title>活动</title></head><body><p>活动不存在</p></body></html>";
        }
        JSONObject store = Accounts.find("stores", "id", activity.getString("storeId"));
        return "<html><head><meta charset=\"utf-8\"><title>" + escape(activity.getString("title")) + "</title></head><body>"
                + "<h2>" + escape(activity.getString("title")) + "</h2>"
                + "<p>" + escape(store == null ? "" : store.getString("name")) + " " + escape(activity.getString("time")) + "</p>"
                + (activity.getString("image").isEmpty() ? "" : "<img src=\"" + escape(activity.getString("image")) + "\" width=\"100%\">")
                + "<p>" + escape(activity.getString("content")) + "</p></body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
