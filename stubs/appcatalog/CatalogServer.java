package appcatalog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app-catalog web service behind http://appcatalog.example/ws/, a small HTTP
 * server on this machine. The app's URLs stay as written: the JVM's proxy settings
 * (http.proxyHost, http.proxyPort; see {@link #useAsProxy()}) send them here. It records the token
 * posts to service/storeGCM/..., answers service/app_link/main_1/ID and service/app_link/exit_1/ID
 * from catalog.json for the id asked, and serves images/FILE from its images folder.
 */
public class CatalogServer {

    private static final Pattern APP_LINK = Pattern.compile("/ws/service/app_link/(main_1|exit_1)/([^/]+)");

    private final HttpServer server;
    private final File dir;
    private final List<Map<String, String>> tokenPosts = new CopyOnWriteArrayList<>();

    /** Serves from dir, which holds catalog.json and images/, on a free port of 127.0.0.1. */
    public CatalogServer(File dir) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Points the JVM's HTTP proxy settings at this server. */
    public CatalogServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return this;
    }

    /** The form fields of each token post received, in order. */
    public List<Map<String, String>> tokenPosts() {
        return tokenPosts;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher appLink = APP_LINK.matcher(path);
        File image = new File(dir, "images/" + new File(path).getName());
        try {
            if (path.startsWith("/ws/service/storeGCM/") && "POST".equals(exchange.getRequestMethod())) {
                tokenPosts.add(form(exchange.getRequestBody()));
                reply(exchange, 200, "application/json", "{\"status\":1}".getBytes(StandardCharsets.UTF_8));
            } else if (appLink.matches()) {
                reply(exchange, 200, "application/json", appList(appLink.group(1), appLink.group(2)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/ws/images/") && image.isFile()) {
                reply(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
            } else {
                reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            reply(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** {ac_link, privacy_link, data:[...]} for the list asked of the app id; an unknown id gets no apps. */
    private String appList(String list, String appId) throws IOException, JSONException {
        JSONObject catalog = new JSONObject(new String(Files.readAllBytes(new File(dir, "catalog.json").toPath()), StandardCharsets.UTF_8));
        JSONObject app = catalog.getJSONObject("apps").optJSONObject(appId);
        JSONArray data = app == null ? null : app.optJSONArray(list);
        return new JSONObject()
                .put("ac_link", catalog.getString("ac_link"))
                .put("privacy_link", catalog.getString("privacy_link"))
                .put("data", data == null ? new JSONArray() : data)
                .toString();
    }

    private static Map<String, String> form(InputStream body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = body.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> fields = new HashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                fields.put(decode(kv[0]), decode(kv[1]));
            }
        }
        return fields;
    }

    private static String decode(String s) throws UnsupportedEncodingException {
        return URLDecoder.decode(s, "UTF-8");
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
