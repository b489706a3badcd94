/* Backend stand-in (see StubServer): accounts, login, registration and certification. */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;

class Accounts {

    static void register() {
        StubServer.route("/api/user/login", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                return login(p);
            }
        });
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
