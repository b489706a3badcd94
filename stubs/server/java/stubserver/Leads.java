/*
 * Backend stand-in (see StubServer): chain-store leads. Provinces and cities (location list with
 * its criterion), the leads of a city and createTime range, paged, and the leads a merchant has
 * obtained. A lead's createTime is its day counted back from today ("daysAgo") with its "time",
 * so the data always holds leads of yesterday and today.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class Leads {

    static void register() {
        StubServer.route("/api/location/list", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                if (Accounts.user(p) == null) {
                    return Accounts.expired();
                }
                return page(filter(db().getJSONArray("locations"), p.get("criterion")), p);
            }
        });
        StubServer.route("/api/voice/list", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                if (Accounts.user(p) == null) {
                    return Accounts.expired();
                }
                return page(filter(leads(), p.get("criterion")), p);
            }
        });
        StubServer.route("/api/voice/obtained", new StubServer.Handler() {
            @Override
            public Object handle(Map<String, String> p) {
                if (Accounts.user(p) == null) {
                    return Accounts.expired();
                }
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject lead : leads()) {
                    JSONArray obtained = db().getJSONObject("obtained").getJSONArray(String.valueOf(p.get("merchant")));
                    if (obtained != null && obtained.contains(lead.getString("id"))) {
                        rows.add(lead);
                    }
                }
                return page(rows, p);
            }
        });
    }

    static JSONObject db() {
        return StubServer.data("leads");
    }

    /** The leads, newest first, each with its createTime of today's calendar. */
    private static List<JSONObject> leads() {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        JSONArray leads = db().getJSONArray("leads");
        for (int i = 0; i < leads.size(); i++) {
            JSONObject lead = leads.getJSONObject(i).clone();
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, -lead.getIntValue("daysAgo"));
            lead.put("createTime", new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " " + lead.getString("time"));
            rows.add(lead);
        }
        rows.sort(new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return b.getString("createTime").compareTo(a.getString("createTime"));
            }
        });
        return rows;
    }

    /** The rows meeting every condition of the criterion: op "=" or "between" (value..value2). */
    private static List<JSONObject> filter(List<?> rows, String criterion) {
        JSONArray conditions = criterion == null || criterion.isEmpty() ? new JSONArray() : JSON.parseArray(criterion);
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object o : rows) {
            JSONObject row = (JSONObject) o;
            boolean keep = true;
            for (int i = 0; i < conditions.size(); i++) {
                JSONObject c = conditions.getJSONObject(i);
                String v = row.getString(c.getString("name"));
                if ("between".equals(c.getString("op"))) {
                    keep &= v != null && v.compareTo(c.getString("value")) >= 0 && v.compareTo(c.getString("value2")) <= 0;
                } else {
                    keep &= c.getString("value").equals(v);
                }
            }
            if (keep) {
                out.add(row);
            }
        }
        return out;
    }

    /** One page (pageIndex from 1, pageSize default 10) as data {array, total}. */
    private static JSONObject page(List<JSONObject> rows, Map<String, String> p) {
        int size = p.containsKey("pageSize") ? Integer.parseInt(p.get("pageSize")) : 10;
        int index = p.containsKey("pageIndex") ? Integer.parseInt(p.get("pageIndex")) : 1;
        int from = Math.min(rows.size(), (index - 1) * size);
        JSONObject data = new JSONObject(true);
        data.put("array", new JSONArray(new ArrayList<Object>(rows.subList(from, Math.min(rows.size(), from + size)))));
        data.put("total", rows.size());
        return StubServer.ok(data);
    }
}
