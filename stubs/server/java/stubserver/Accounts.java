/* Backend stand-in (see StubServer): accounts, login, registration and certification. */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;

class Accounts {

    /** Accounts made here get an expiration that has passed, like every account of the data. */
    private static final String EXPIRATION = "2025-12-31 00:00:00";

    static void register() {
        StubServer.route("/api/user/login", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return login(p);
            }
        });
        StubServer.route("/api/user/register", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return createUser(p);
            }
        });
        StubServer.route("/api/user/password/reset", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                JSONObject user = find("users", "username", p.get("phone"));
                if (user == null) {
                    return StubServer.fail("用户不存在");
                }
                user.put("password", p.get("password"));
                return StubServer.ok("");
            }
        });
        StubServer.route("/api/store/list", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return user(p) == null ? expired() : StubServer.ok(merchantsWithStores());
            }
        });
        StubServer.route("/api/industry/list", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                if (user(p) == null) {
                    return expired();
                }
                JSONObject data = new JSONObject();
                data.put("array", db().getJSONArray("industries"));
                return StubServer.ok(data);
            }
        });
        StubServer.route("/api/user/register/merchant", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return registerMerchant(p);
            }
        });
        StubServer.route("/api/user/jpush", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                JSONObject user = user(p);
                if (user == null) {
                    return expired();
                }
                user.put("jpushUsername", p.get("jpushUser"));
                return StubServer.ok("");
            }
        });
        StubServer.route("/api/merchant/certification", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                JSONObject user = user(p);
                return user == null ? expired() : submit(find("merchants", "id", user.getString("merchantId")), p);
            }
        });
        StubServer.route("/api/store/certification", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                JSONObject user = user(p);
                return user == null ? expired() : submit(find("stores", "id", user.getString("storeId")), p);
            }
        });
    }

    /** A certification moves a merchant or store from NEW to SUBMIT. */
    private static JSONObject submit(JSONObject applicant, Map<String, String> p) {
        if (applicant == null || !"NEW".equals(applicant.getString("state"))) {
            return StubServer.fail("认证资料已提交，请勿重复提交");
        }
        applicant.put("state", "SUBMIT");
        applicant.put("legalPerson", p.get("name"));
        applicant.put("licenseNo", p.get("licenseNo"));
        return StubServer.ok("");
    }

    private static JSONObject createUser(Map<String, String> p) {
        if (find("users", "username", p.get("phone")) != null) {
            return StubServer.fail("该手机号已注册");
        }
        JSONArray users = db().getJSONArray("users");
        String id = "u" + (users.size() + 1);
        JSONObject user = new JSONObject(true);
        user.put("id", id);
        user.put("username", p.get("phone"));
        user.put("password", p.get("password"));
        user.put("nickname", p.get("nickname"));
        user.put("accessToken", "token-" + id);
        for (String key : new String[]{"headImage", "lecturerId", "jpushUsername", "merchantId", "storeId", "businessId", "token", "adminId"}) {
            user.put(key, "");
        }
        user.put("balance", "0.00");
        user.put("role", "HEAD");
        user.put("openLecturer", "false");
        user.put("certification", "false");
        users.add(user);
        return StubServer.ok("");
    }

    private static JSONArray merchantsWithStores() {
        JSONArray merchants = new JSONArray();
        for (Object m : db().getJSONArray("merchants")) {
            JSONObject merchant = new JSONObject(true);
            merchant.putAll((JSONObject) m);
            JSONArray stores = new JSONArray();
            for (Object s : db().getJSONArray("stores")) {
                if (merchant.getString("id").equals(((JSONObject) s).getString("merchantId"))) {
                    stores.add(s);
                }
            }
            merchant.put("stores", stores);
            merchants.add(merchant);
        }
        return merchants;
    }

    private static JSONObject registerMerchant(Map<String, String> p) {
        JSONObject user = find("users", "id", p.get("merchantUserId"));
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        boolean newMerchant = !"OLD".equals(p.get("merchantState"));
        JSONObject merchant = newMerchant ? null : find("merchants", "id", p.get("merchantName"));
        if (newMerchant) {
            merchant = new JSONObject(true);
            merchant.put("id", "m" + (db().getJSONArray("merchants").size() + 1));
            merchant.put("name", p.get("merchantName"));
            merchant.put("type", p.get("merchantTpye"));
            merchant.put("tel", p.get("phone"));
            merchant.put("tong", "0");
            merchant.put("state", "NEW");
            merchant.put("expiration", EXPIRATION);
            JSONObject area = new JSONObject();
            area.put("id", p.get("areaId"));
            merchant.put("area", area);
            merchant.put("industry", find("industries", "id", p.get("industryId")));
            db().getJSONArray("merchants").add(merchant);
        }
        JSONObject store = "OLD".equals(p.get("storeState")) ? find("stores", "id", p.get("storeName")) : null;
        if (merchant == null || "OLD".equals(p.get("storeState")) && store == null) {
            return StubServer.fail("商户或门店不存在");
        }
        if (store == null) {
            store = new JSONObject(true);
            store.put("id", "s" + (db().getJSONArray("stores").size() + 1));
            store.put("merchantId", merchant.getString("id"));
            store.put("name", p.get("storeName"));
            store.put("type", p.get("storeType"));
            store.put("state", newMerchant ? "NEW" : "SUBMIT");
            store.put("expiration", EXPIRATION);
            store.put("licenseImg", "");
            store.put("orgCodeImg", "");
            store.put("area", p.get("areaId"));
            store.put("areaName", "");
            store.put("address", p.get("address"));
            db().getJSONArray("stores").add(store);
        }
        user.put("merchantId", merchant.getString("id"));
        user.put("storeId", store.getString("id"));
        user.put("nickname", p.get("nickname"));
        return StubServer.ok(session(user));
    }

    static JSONObject db() {
        return StubServer.data("accounts");
    }

    /** The user whose accessToken the request carries, or null. */
    static JSONObject user(Map<String, String> p) {
        return find("users", "accessToken", p.get("accessToken"));
    }

    /** The answer to a request whose accessToken is unknown. */
    static JSONObject expired() {
        return StubServer.fail("accessToken已过期");
    }

    static JSONObject find(String table, String key, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        JSONArray rows = db().getJSONArray(table);
        for (int i = 0; i < rows.size(); i++) {
            if (value.equals(rows.getJSONObject(i).getString(key))) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject login(Map<String, String> p) {
        JSONObject user = find("users", "username", p.get("username"));
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        String password = Base64.getEncoder().encodeToString(user.getString("password").getBytes(StandardCharsets.UTF_8));
        String expected = hex(digest("SHA-1", p.get("username") + p.get("timestamp") + hex(digest("MD5", password)).toUpperCase()));
        if (!expected.equals(p.get("signature"))) {
            return StubServer.fail("密码错误");
        }
        JSONObject merchant = find("merchants", "id", user.getString("merchantId"));
        if (merchant == null) {
            JSONObject data = new JSONObject();
            data.put("user", user);
            data.put("accessToken", user.getString("accessToken"));
            JSONObject answer = StubServer.ok(data);
            answer.put("code", "2");
            return answer;
        }
        return StubServer.ok(session(user));
    }

    /** What login (code 1) and registration answer for a user with a merchant. */
    static JSONObject session(JSONObject user) {
        JSONObject store = find("stores", "id", user.getString("storeId"));
        if (store == null) {
            store = new JSONObject();
            for (String key : new String[]{"id", "name", "expiration", "licenseImg", "orgCodeImg", "state"}) {
                store.put(key, "");
            }
        }
        JSONObject lecturer = find("lecturers", "id", user.getString("lecturerId"));
        JSONObject u = new JSONObject();
        u.putAll(user);
        u.put("merchant", find("merchants", "id", user.getString("merchantId")));
        u.put("store", store);
        u.put("lecturer", lecturer == null ? new JSONObject() : lecturer);
        JSONObject data = new JSONObject();
        data.put("user", u);
        data.put("storeId", user.getString("storeId"));
        data.put("accessToken", user.getString("accessToken"));
        data.put("businessId", user.getString("businessId"));
        data.put("token", user.getString("token"));
        data.put("adminId", user.getString("adminId"));
        data.put("storeName", store.getString("name"));
        data.put("headImage", user.getString("headImage"));
        return data;
    }

    static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }
}
