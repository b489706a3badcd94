/*
 * Stand-in for the app's backend (the real one can't be had): a small HTTP server on this
 * machine that answers the paths of application.HttpApi as form POSTs. Its data is the plain
 * files in stubs/server/data, read at start and held in memory; reads filter and page that
 * data, writes change it. Each area of the app registers its paths in its own class.
 * Start: mvn -q compile exec:java -Dexec.mainClass=stubserver.StubServer
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class StubServer {

    /** Answers one path: a JSONObject is sent as JSON, a String as an HTML page. */
    public interface Handler {
        Object handle(Map<String, String> params);
    }

    static final Map<String, Handler> routes = new HashMap<String, Handler>();
    private static final Map<String, JSONObject> data = new HashMap<String, JSONObject>();
    private static HttpServer server;

    static {
        Accounts.register();
        Home.register();
        DataTab.register();
        Leads.register();
        Members.register();
        Orders.register();
        School.register();
        Promotions.register();
        Mine.register();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server listening on " + base());
    }

    /** The base address, the same setting that application.HttpApi reads. */
    public static String base() {
        return System.getProperty("qidiantong.server", "http://127.0.0.1:18080");
    }

    /** Starts the server on the base address, unless one already answers there. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        URI uri = URI.create(base());
        try {
            server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        } catch (BindException e) {
            return;
        }
        server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    /** Reads the data files afresh in the server that answers on the base address. */
    public static void reset() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(base() + "/stub/reset").openConnection();
        connection.getResponseCode();
        connection.disconnect();
    }

    static void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The data file stubs/server/data/NAME.json, as held in memory. */
    static synchronized JSONObject data(String name) {
        JSONObject json = data.get(name);
        if (json == null) {
            File file = new File(System.getProperty("qidiantong.data", "stubs/server/data"), name + ".json");
            try {
                json = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("no data file " + file, e);
            }
            data.put(name, json);
        }
        return json;
    }

    static JSONObject ok(Object payload) {
        JSONObject json = new JSONObject(true);
        json.put("code", "1");
        json.put("message", "成功");
        json.put("msg", "成功");
        json.put("data", payload);
        return json;
    }

    static JSONObject fail(String message) {
        JSONObject json = new JSONObject(true);
        json.put("code", "0");
        json.put("message", message);
        json.put("msg", message);
        json.put("data", "");
        return json;
    }

    private static synchronized void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type;
        if (path.equals("/stub/reset")) {
            data.clear();
            body = "reset".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        } else if (routes.containsKey(path)) {
            Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
            params.putAll(params(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            Object result = routes.get(path).handle(params);
            if (result instanceof String) {
                body = ((String) result).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                body = JSON.toJSONString(result, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            }
        } else if (path.startsWith("/api/")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        } else {
            body = placeholderImage();
            type = "image/png";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> params(String form) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] placeholderImage() throws IOException {
        return Files.readAllBytes(new File("src/main/res/mipmap/ic_launcher.png").toPath());
    }
}
