/*
 * Backend stand-in (see StubServer): promotions and coupons, and the cross-business alliance
 * (partner merchants by area and industry, areas, applications, my alliances and their fans).
 * Data: stubs/server/data/promotions.json; a merchant's name, area and industry come from the
 * accounts data when it is one of the accounts' merchants.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

class Promotions {

    static void register() {
        StubServer.route("/api/promotion/list", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return promotionList(p);
            }
        });
        StubServer.route("/api/card/list", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                List<Object> cards = new ArrayList<Object>();
                for (Object c : db().getJSONArray("cards")) {
                    // the coupons of the user the request names by uid
                    if (((JSONObject) c).getString("flag").equals(p.get("flag")) && ((JSONObject) c).getString("uid").equals(p.get("uid"))) {
                        cards.add(c);
                    }
                }
                return withResult(StubServer.ok(page(cards, p.get("pageindex"), p.get("pagesize"))));
            }
        });
        StubServer.route("/api/location/lists", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return locations(p);
            }
        });
        StubServer.route("/api/cooperation/local", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return partners(p, true);
            }
        });
        StubServer.route("/api/cooperation/remote", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return partners(p, false);
            }
        });
        StubServer.route("/api/cooperation/merchant", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return Accounts.user(p) == null ? Accounts.expired() : partnerDetails(p.get("merchantId"));
            }
        });
        StubServer.route("/api/cooperation/before_apply", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                JSONObject me = merchant(p.get("merchantId"));
                if (me == null) {
                    return StubServer.fail("商户不存在");
                }
                JSONArray offers = new JSONArray();
                for (JSONObject promotion : promotionsOf(me.getString("id"), "0")) {
                    JSONObject offer = new JSONObject(true);
                    offer.put("id", promotion.getString("id"));
                    offer.put("coupon", promotion.getString("name"));
                    offers.add(offer);
                }
                JSONObject data = new JSONObject(true);
                data.put("name", me.getString("name"));
                data.put("people", String.valueOf(fans(me, 0)));
                data.put("list", offers);
                return StubServer.ok(data);
            }
        });
        StubServer.route("/api/cooperation/apply", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return apply(p);
            }
        });
        StubServer.route("/api/cooperation/mine", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return Accounts.user(p) == null ? Accounts.expired() : mine(p.get("merchantId"));
            }
        });
        StubServer.route("/api/cooperation/mine/details", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return allianceDetails(p.get("merchantOne"), p.get("merchantTwo"));
            }
        });
        StubServer.route("/api/cooperation/line_data", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                if (alliance(p.get("merchantOne"), p.get("merchantTwo")) == null) {
                    return StubServer.fail("合作不存在");
                }
                JSONArray lines = new JSONArray();
                lines.add(lastSevenDays(merchant(p.get("merchantOne"))));
                lines.add(lastSevenDays(merchant(p.get("merchantTwo"))));
                return StubServer.ok(lines);
            }
        });
    }

    static JSONObject db() {
        return StubServer.data("promotions");
    }

    /** Some callers of the promotion and card lists read result/msg, the others code/message. */
    private static JSONObject withResult(JSONObject answer) {
        answer.put("result", answer.getString("code"));
        return answer;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** One page (from 1) of rows; without a page size, all rows. */
    static List<Object> page(List<Object> rows, String index, String size) {
        if (size == null || size.isEmpty()) {
            return rows;
        }
        int n = Integer.parseInt(size);
        int from = (Math.max(1, index == null || index.isEmpty() ? 1 : Integer.parseInt(index)) - 1) * n;
        return new ArrayList<Object>(rows.subList(Math.min(from, rows.size()), Math.min(from + n, rows.size())));
    }

    // ---- promotions ----

    /** A merchant's promotions: flag "0" those still running, "1" those ended, otherwise all. */
    private static List<JSONObject> promotionsOf(String merchantId, String flag) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        String now = today();
        for (Object o : db().getJSONArray("promotions")) {
            JSONObject promotion = (JSONObject) o;
            boolean running = promotion.getString("endDate").compareTo(now) >= 0;
            if (promotion.getString("merchantId").equals(merchantId)
                    && ("0".equals(flag) ? running : !"1".equals(flag) || !running)) {
                list.add(promotion);
            }
        }
        return list;
    }

    private static JSONObject promotionList(Map<String, String> p) {
        JSONObject user = Accounts.user(p);
        if (user == null) {
            // the invoice screen identifies its user by id and login token instead
            JSONObject byId = Accounts.find("users", "id", p.get("uid"));
            if (byId != null && !byId.getString("token").isEmpty() && byId.getString("token").equals(p.get("user_token"))) {
                user = byId;
            }
        }
        if (user == null) {
            return withResult(Accounts.expired());
        }
        String merchantId = p.containsKey("merchantId") ? p.get("merchantId") : user.getString("merchantId");
        List<JSONObject> promotions = promotionsOf(merchantId, p.get("flag"));
        // newest first, grouped by the month they start in
        promotions.sort((a, b) -> b.getString("startDate").compareTo(a.getString("startDate")));
        List<Object> months = new ArrayList<Object>();
        JSONObject month = null;
        for (JSONObject promotion : promotions) {
            String name = promotion.getString("startDate").substring(0, 4) + "年" + promotion.getString("startDate").substring(5, 7) + "月";
            if (month == null || !month.getString("month").equals(name)) {
                month = new JSONObject(true);
                month.put("month", name);
                month.put("coupons", new JSONArray());
                months.add(month);
            }
            month.getJSONArray("coupons").add(promotion);
        }
        return withResult(StubServer.ok(page(months, p.get("pageindex"), p.get("pagesize"))));
    }

    /** The row of one of this data's tables (locations, merchants) with that id, or null. */
    private static JSONObject row(String table, String id) {
        for (Object o : db().getJSONArray(table)) {
            if (((JSONObject) o).getString("id").equals(id)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    // ---- areas ----

    /** The area and the areas above it, from the county up to the province. */
    private static List<JSONObject> chain(String areaId) {
        List<JSONObject> chain = new ArrayList<JSONObject>();
        for (JSONObject area = row("locations", areaId); area != null; area = row("locations", area.getString("parent"))) {
            chain.add(area);
        }
        return chain;
    }

    private static String cityOf(String areaId) {
        for (JSONObject area : chain(areaId)) {
            if (area.getString("type").equals("2")) {
                return area.getString("id");
            }
        }
        return "";
    }

    private static boolean within(String areaId, String region) {
        for (JSONObject area : chain(areaId)) {
            if (area.getString("id").equals(region)) {
                return true;
            }
        }
        return false;
    }

    /** Areas matching every criterion [{name, op "=", value}], one page. */
    private static JSONObject locations(Map<String, String> p) {
        JSONArray criteria = p.get("criterion") == null ? new JSONArray() : JSON.parseArray(p.get("criterion"));
        List<Object> rows = new ArrayList<Object>();
        for (Object o : db().getJSONArray("locations")) {
            boolean match = true;
            for (Object c : criteria) {
                JSONObject criterion = (JSONObject) c;
                match &= criterion.getString("value").equals(((JSONObject) o).getString(criterion.getString("name")));
            }
            if (match) {
                rows.add(o);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("array", page(rows, p.get("pageIndex"), p.get("pageSize")));
        data.put("total", rows.size());
        return StubServer.ok(data);
    }

    // ---- merchants and alliances ----

    /** A merchant with its name, tong, areaId, industryId, headImage and fans7 (today first). */
    static JSONObject merchant(String id) {
        JSONObject merchant = new JSONObject(true);
        JSONObject account = Accounts.find("merchants", "id", id);
        if (account != null) {
            merchant.put("id", id);
            merchant.put("name", account.getString("name"));
            merchant.put("tong", account.getString("tong"));
            merchant.put("areaId", account.getJSONObject("area") == null ? "" : account.getJSONObject("area").getString("id"));
            merchant.put("industryId", account.getJSONObject("industry") == null ? "" : account.getJSONObject("industry").getString("id"));
            merchant.put("headImage", "");
        }
        JSONObject figures = row("merchants", id);
        if (figures != null) {
            merchant.putAll(figures);
        }
        return merchant.isEmpty() ? null : merchant;
    }

    private static List<JSONObject> allMerchants() {
        List<String> ids = new ArrayList<String>();
        for (Object o : Accounts.db().getJSONArray("merchants")) {
            ids.add(((JSONObject) o).getString("id"));
        }
        for (Object o : db().getJSONArray("merchants")) {
            if (!ids.contains(((JSONObject) o).getString("id"))) {
                ids.add(((JSONObject) o).getString("id"));
            }
        }
        List<JSONObject> merchants = new ArrayList<JSONObject>();
        for (String id : ids) {
            merchants.add(merchant(id));
        }
        return merchants;
    }

    /** Fans `daysAgo` days ago (0 = today); 0 without figures. */
    private static int fans(JSONObject merchant, int daysAgo) {
        JSONArray fans7 = merchant.getJSONArray("fans7");
        return fans7 == null || fans7.size() <= daysAgo ? 0 : fans7.getIntValue(daysAgo);
    }

    /** {"1":[today], "2":[yesterday], ... "7":[six days ago]} */
    private static JSONObject lastSevenDays(JSONObject merchant) {
        JSONObject days = new JSONObject(true);
        for (int k = 1; k <= 7; k++) {
            JSONArray value = new JSONArray();
            value.add(fans(merchant, k - 1));
            days.put(String.valueOf(k), value);
        }
        return days;
    }

    private static String areaName(String areaId) {
        StringBuilder name = new StringBuilder();
        for (JSONObject area : chain(areaId)) {
            name.insert(0, area.getString("name") + " ");
        }
        return name.toString().trim();
    }

    /** Same area: merchants of my city outside my industry; other areas: merchants outside my city. */
    private static JSONObject partners(Map<String, String> p, boolean sameArea) {
        if (Accounts.user(p) == null) {
            return Accounts.expired();
        }
        JSONObject me = merchant(p.get("merchantId"));
        if (me == null) {
            return StubServer.fail("商户不存在");
        }
        String myCity = cityOf(me.getString("areaId"));
        String industry = p.get("industryId");
        String region = p.get("areaId");
        if (sameArea && me.getString("industryId").equals(industry)) {
            return StubServer.fail("您所选的行业与您公司的行业相同");
        }
        JSONObject chosen = sameArea ? null : row("locations", region);
        if (chosen != null && !chosen.getString("type").equals("1") && within(me.getString("areaId"), region)) {
            return StubServer.fail("您所选的地区与您公司的地区相同");
        }
        List<Object> rows = new ArrayList<Object>();
        for (JSONObject m : allMerchants()) {
            if (m.getString("id").equals(me.getString("id"))) {
                continue;
            }
            boolean inMyCity = cityOf(m.getString("areaId")).equals(myCity);
            boolean match = sameArea
                    ? inMyCity && !m.getString("industryId").equals(me.getString("industryId"))
                        && ("0".equals(industry) || m.getString("industryId").equals(industry))
                    : !inMyCity && ("0".equals(region) || within(m.getString("areaId"), region));
            if (match) {
                JSONObject row = new JSONObject(true);
                row.put("id", m.getString("id"));
                row.put("headImage", m.getString("headImage"));
                row.put("name", m.getString("name"));
                row.put("tong", m.getString("tong"));
                rows.add(row);
            }
        }
        return StubServer.ok(page(rows, p.get("pageIndex"), p.get("pageSize")));
    }

    private static JSONObject partnerDetails(String id) {
        JSONObject m = merchant(id);
        if (m == null) {
            return StubServer.fail("商户不存在");
        }
        JSONObject industry = Accounts.find("industries", "id", m.getString("industryId"));
        JSONArray coupons = new JSONArray();
        for (JSONObject promotion : promotionsOf(id, "0")) {
            JSONObject coupon = new JSONObject(true);
            coupon.put("type", promotion.getString("type"));
            coupon.put("desc", promotion.getString("name") + "：" + promotion.getString("desc"));
            coupons.add(coupon);
        }
        JSONArray allies = new JSONArray();
        for (Object o : db().getJSONArray("alliances")) {
            JSONObject alliance = (JSONObject) o;
            String other = partnerOf(alliance, id);
            if (other != null && "AUDIT".equals(alliance.getString("state"))) {
                JSONObject ally = new JSONObject(true);
                ally.put("name", merchant(other).getString("name"));
                ally.put("desc", alliance.getString("exchange"));
                ally.put("headImage", merchant(other).getString("headImage"));
                allies.add(ally);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("id", id);
        data.put("name", m.getString("name"));
        data.put("headImage", m.getString("headImage"));
        data.put("tong", m.getString("tong"));
        data.put("fans", String.valueOf(fans(m, 0)));
        data.put("industry", industry == null ? "" : industry.getString("name"));
        data.put("area", areaName(m.getString("areaId")));
        data.put("coupons", coupons);
        data.put("allies", allies);
        return StubServer.ok(data);
    }

    /** The other merchant of an alliance the merchant is in, or null when he is in neither side. */
    private static String partnerOf(JSONObject alliance, String merchantId) {
        return alliance.getString("merchantOne").equals(merchantId) ? alliance.getString("merchantTwo")
                : alliance.getString("merchantTwo").equals(merchantId) ? alliance.getString("merchantOne") : null;
    }

    /** The alliance of two merchants, whichever applied. */
    private static JSONObject alliance(String one, String two) {
        for (Object o : db().getJSONArray("alliances")) {
            JSONObject a = (JSONObject) o;
            if (two != null && two.equals(partnerOf(a, one))) {
                return a;
            }
        }
        return null;
    }

    private static JSONObject apply(Map<String, String> p) {
        JSONObject one = merchant(p.get("merchantOne"));
        JSONObject two = merchant(p.get("merchantTwo"));
        if (one == null || two == null) {
            return StubServer.fail("商户不存在");
        }
        if (one.getString("id").equals(two.getString("id"))) {
            return StubServer.fail("不能与本店合作");
        }
        if (alliance(one.getString("id"), two.getString("id")) != null) {
            return StubServer.fail("您已申请与该商家合作");
        }
        JSONArray alliances = db().getJSONArray("alliances");
        JSONObject alliance = new JSONObject(true);
        alliance.put("id", "a" + (alliances.size() + 1));
        alliance.put("merchantOne", one.getString("id"));
        alliance.put("merchantTwo", two.getString("id"));
        alliance.put("cooperationTime", today());
        alliance.put("fansNumber", p.get("fansNumber"));
        alliance.put("fansNumber2", String.valueOf(fans(two, 0)));
        for (String key : new String[]{"memberNumber", "exchange", "advantage", "activity"}) {
            alliance.put(key, p.get(key));
        }
        alliance.put("state", "SUBMIT");
        alliances.add(alliance);
        return StubServer.ok("");
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The fans a side had when the alliance began. */
    private static String fansBefore(JSONObject alliance, String merchantId) {
        return alliance.getString(merchantId.equals(alliance.getString("merchantOne")) ? "fansNumber" : "fansNumber2");
    }

    /** My alliances, newest first: the partner (id, name, logo), the time, my fans then and my growth since. */
    private static JSONObject mine(String merchantId) {
        JSONObject me = merchant(merchantId);
        if (me == null) {
            return StubServer.fail("商户不存在");
        }
        List<JSONObject> alliances = new ArrayList<JSONObject>();
        for (Object o : db().getJSONArray("alliances")) {
            JSONObject a = (JSONObject) o;
            if (partnerOf(a, merchantId) != null) {
                alliances.add(a);
            }
        }
        alliances.sort((a, b) -> b.getString("cooperationTime").compareTo(a.getString("cooperationTime")));
        JSONArray rows = new JSONArray();
        for (JSONObject a : alliances) {
            JSONObject partner = merchant(partnerOf(a, merchantId));
            String before = fansBefore(a, merchantId);
            JSONObject row = new JSONObject(true);
            row.put("id", partner.getString("id"));
            row.put("name", partner.getString("name"));
            row.put("logo", partner.getString("headImage"));
            row.put("cooperationTime", a.getString("cooperationTime"));
            row.put("fansNumber", before);
            row.put("addFansNumber", String.valueOf(fans(me, 0) - number(before)));
            row.put("state", a.getString("state"));
            rows.add(row);
        }
        return StubServer.ok(rows);
    }

    private static JSONObject allianceDetails(String one, String two) {
        JSONObject a = alliance(one, two);
        if (a == null) {
            return StubServer.fail("合作不存在");
        }
        JSONObject first = merchant(one);
        JSONObject second = merchant(two);
        JSONObject detail = new JSONObject(true);
        detail.put("cooperationTime", a.getString("cooperationTime"));
        detail.put("merchantOne", nameAndLogo(first));
        detail.put("merchantTwo", nameAndLogo(second));
        detail.put("fansNumber", fansBefore(a, one));
        detail.put("fansNumber_cur", String.valueOf(fans(first, 0)));
        detail.put("fansNumber2", fansBefore(a, two));
        detail.put("fansNumber2_cur", String.valueOf(fans(second, 0)));
        detail.put("exchange", a.getString("exchange"));
        JSONArray data = new JSONArray();
        data.add(detail);
        return StubServer.ok(data);
    }

    private static JSONObject nameAndLogo(JSONObject merchant) {
        JSONObject json = new JSONObject(true);
        json.put("name", merchant.getString("name"));
        json.put("logo", merchant.getString("headImage"));
        return json;
    }
}
