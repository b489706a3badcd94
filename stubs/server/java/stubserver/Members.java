/*
 * Backend stand-in (see StubServer): members and member cards of a business (list, search,
 * filter, look-up by card or phone, recharge and consume), a store's recharge and consume
 * records with settled/unsettled sums, and the merchant's invoices. Data: data/members.json.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

class Members {

    static void register() {
        StubServer.route("/api/vip/list", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return list(p);
            }
        });
        StubServer.route("/api/vip/filter", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return filter(p);
            }
        });
        StubServer.route("/api/vip/info", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return info(p);
            }
        });
        StubServer.route("/api/vip/recharge", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return change(p, true);
            }
        });
        StubServer.route("/api/vip/consume", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return change(p, false);
            }
        });
        StubServer.route("/api/store/recharge/records", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return records(p, "recharges");
            }
        });
        StubServer.route("/api/store/consume/records", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return records(p, "consumes");
            }
        });
        StubServer.route("/api/invoice/list", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return invoices(p);
            }
        });
    }

    private static JSONObject db() {
        return StubServer.data("members");
    }

    private static String get(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null ? "" : value.trim();
    }

    /** The members of business bid, newest first, or null when no user has that business. */
    private static List<JSONObject> membersOf(String bid) {
        if (Accounts.find("users", "businessId", bid) == null) {
            return null;
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        JSONArray all = db().getJSONArray("members");
        for (int i = 0; i < all.size(); i++) {
            if (bid.equals(all.getJSONObject(i).getString("bid"))) {
                rows.add(all.getJSONObject(i));
            }
        }
        newestFirst(rows, "createDate");
        return rows;
    }

    private static void newestFirst(List<JSONObject> rows, final String dateKey) {
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.getString(dateKey).compareTo(a.getString(dateKey));
            }
        });
    }

    /** Rows of page pageIndex (from 1) of pageSize rows. */
    private static JSONArray page(List<?> rows, String pageIndex, String pageSize) {
        int index = pageIndex.isEmpty() ? 1 : Math.max(1, Integer.parseInt(pageIndex));
        int size = pageSize.isEmpty() ? 10 : Math.max(1, Integer.parseInt(pageSize));
        JSONArray out = new JSONArray();
        for (int i = (index - 1) * size; i < rows.size() && i < index * size; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    /** A member as the app shows it: its image as an address and the name of its level. */
    private static JSONObject view(JSONObject member) {
        JSONObject out = new JSONObject(true);
        out.putAll(member);
        out.put("headImage", image(member.getString("headImage")));
        out.put("levelName", db().getJSONObject("levels").getString(member.getString("levelId")));
        return out;
    }

    private static String image(String path) {
        return path == null || path.isEmpty() ? "" : StubServer.base() + path;
    }

    private static JSONArray views(JSONArray rows) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.size(); i++) {
            out.add(view(rows.getJSONObject(i)));
        }
        return out;
    }

    private static JSONObject list(Map<String, String> p) {
        List<JSONObject> all = membersOf(get(p, "bid"));
        if (all == null) {
            return StubServer.fail("商户不存在");
        }
        String keyword = get(p, "keyword");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<JSONObject> found = new ArrayList<JSONObject>();
        int sub = 0;
        for (JSONObject m : all) {
            if (m.getString("wxNickName").contains(keyword) || m.getString("cellphone").contains(keyword)
                    || m.getString("cardNo").contains(keyword)) {
                found.add(m);
            }
            if (m.getString("createDate").startsWith(today)) {
                sub++;
            }
        }
        JSONObject answer = StubServer.ok(views(page(found, get(p, "pageIndex"), get(p, "pageSize"))));
        answer.put("sub", sub);
        answer.put("sum", all.size());
        return answer;
    }

    private static JSONObject filter(Map<String, String> p) {
        List<JSONObject> all = membersOf(get(p, "bid"));
        JSONObject answer;
        if (all == null) {
            answer = StubServer.fail("商户不存在");
        } else {
            String level = get(p, "levelId");
            String date = get(p, "rechrageDate");
            date = date.length() > 10 ? date.substring(0, 10) : date;
            try {
                BigDecimal min = get(p, "minMoney").isEmpty() ? null : new BigDecimal(get(p, "minMoney"));
                BigDecimal max = get(p, "maxMoney").isEmpty() ? null : new BigDecimal(get(p, "maxMoney"));
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject m : all) {
                    BigDecimal balance = m.getBigDecimal("cardBalance");
                    if ((level.isEmpty() || level.equals(m.getString("levelId")))
                            && (date.isEmpty() || m.getString("rechargeDate").startsWith(date))
                            && (min == null || balance.compareTo(min) >= 0) && (max == null || balance.compareTo(max) <= 0)) {
                        found.add(m);
                    }
                }
                answer = StubServer.ok(views(page(found, get(p, "pageIndex"), get(p, "pageSize"))));
            } catch (NumberFormatException e) {
                answer = StubServer.fail("金额格式不正确");
            }
        }
        answer.put("result", answer.getString("code"));
        return answer;
    }

    /** The member of business bid with this card number or phone, or null. */
    private static JSONObject member(String bid, String cardOrPhone) {
        List<JSONObject> all = membersOf(bid);
        if (all != null && !cardOrPhone.isEmpty()) {
            for (JSONObject m : all) {
                if (cardOrPhone.equals(m.getString("cellphone")) || cardOrPhone.equalsIgnoreCase(m.getString("cardNo"))) {
                    return m;
                }
            }
        }
        return null;
    }

    private static JSONObject info(Map<String, String> p) {
        if (get(p, "phone").isEmpty()) {
            return StubServer.fail("请输入会员卡号或手机号");
        }
        JSONObject m = member(get(p, "bid"), get(p, "phone"));
        return m == null ? StubServer.fail("未查到该会员") : StubServer.ok(view(m));
    }

    /** Recharge (adds to the balance) or consume (takes from it); each leaves a store record. */
    private static JSONObject change(Map<String, String> p, boolean recharge) {
        JSONObject m = member(get(p, "bid"), get(p, "phone"));
        if (m == null) {
            return StubServer.fail("未查到该会员");
        }
        BigDecimal money;
        try {
            money = new BigDecimal(get(p, "money")).setScale(2, BigDecimal.ROUND_HALF_UP);
        } catch (NumberFormatException e) {
            money = BigDecimal.ZERO;
        }
        if (money.signum() <= 0) {
            return StubServer.fail(recharge ? "充值金额不能为零" : "消费金额不能为零");
        }
        BigDecimal balance = m.getBigDecimal("cardBalance");
        if (!recharge && balance.compareTo(money) < 0) {
            return StubServer.fail("余额不足");
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        m.put("cardBalance", recharge ? balance.add(money) : balance.subtract(money));
        JSONObject admin = Accounts.find("users", "adminId", get(p, "mId"));
        JSONObject record = new JSONObject(true);
        JSONArray records = db().getJSONArray(recharge ? "recharges" : "consumes");
        record.put("id", (recharge ? "r" : "c") + (records.size() + 1));
        record.put("storeId", get(p, "storeId"));
        record.put("cellphone", m.getString("cellphone"));
        record.put("updateDate", now);
        if (recharge) {
            m.put("rechargeDate", now);
            record.put("rechargetype", "会员卡充值");
        } else {
            record.put("type", "门店消费");
            record.put("orderDetail", new JSONArray());
        }
        record.put("amount", money.toPlainString());
        record.put("consoleName", admin == null ? "" : admin.getString("nickname"));
        record.put("clean", "false");
        records.add(record);
        return StubServer.ok(view(m));
    }

    private static JSONObject records(Map<String, String> p, String table) {
        JSONObject owner = Accounts.find("users", "businessId", get(p, "bid"));
        JSONObject store = Accounts.find("stores", "id", get(p, "storeId"));
        if (owner == null || store == null || !store.getString("merchantId").equals(owner.getString("merchantId"))) {
            return StubServer.fail("门店不存在");
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        BigDecimal settled = BigDecimal.ZERO;
        BigDecimal unsettled = BigDecimal.ZERO;
        JSONArray all = db().getJSONArray(table);
        for (int i = 0; i < all.size(); i++) {
            JSONObject r = all.getJSONObject(i);
            if (store.getString("id").equals(r.getString("storeId"))) {
                JSONObject row = new JSONObject(true);
                row.putAll(r);
                JSONObject m = memberByPhone(r.getString("cellphone"));
                JSONObject user = new JSONObject(true);
                String head = m == null ? "" : image(m.getString("headImage"));
                user.put("headImage", head.isEmpty() ? null : head);
                user.put("nickname", m == null ? r.getString("cellphone") : m.getString("wxNickName"));
                row.put("user", user);
                rows.add(row);
                if ("true".equals(r.getString("clean"))) {
                    settled = settled.add(r.getBigDecimal("amount"));
                } else {
                    unsettled = unsettled.add(r.getBigDecimal("amount"));
                }
            }
        }
        newestFirst(rows, "updateDate");
        JSONObject answer = StubServer.ok(page(rows, get(p, "pageIndex"), get(p, "pageSize")));
        answer.put("yijiesuansum", settled.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        answer.put("weijiesuansum", unsettled.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        return answer;
    }

    private static JSONObject memberByPhone(String phone) {
        JSONArray all = db().getJSONArray("members");
        for (int i = 0; i < all.size(); i++) {
            if (all.getJSONObject(i).getString("cellphone").equals(phone)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject invoices(Map<String, String> p) {
        JSONObject user = Accounts.find("users", "token", get(p, "user_token"));
        JSONObject answer;
        if (user == null || !user.getString("id").equals(get(p, "uid"))) {
            answer = Accounts.expired();
        } else {
            String status = get(p, "status");
            String date = get(p, "applyDate");
            date = date.length() > 10 ? date.substring(0, 10) : date;
            List<JSONObject> rows = new ArrayList<JSONObject>();
            JSONArray all = db().getJSONArray("invoices");
            for (int i = 0; i < all.size(); i++) {
                JSONObject f = all.getJSONObject(i);
                if (f.getString("merchantId").equals(user.getString("merchantId"))
                        && (status.isEmpty() || status.equals(f.getString("status")))
                        && (date.isEmpty() || f.getString("applyDate").startsWith(date))) {
                    rows.add(f);
                }
            }
            newestFirst(rows, "applyDate");
            answer = StubServer.ok(page(rows, get(p, "pageindex"), get(p, "pagesize")));
        }
        answer.put("result", answer.getString("code"));
        return answer;
    }
}
