package appcatalog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the app-catalog web service behind https://appcatalog.example/ws/, a small HTTPS
 * server on this machine with a key made for appcatalog.example when it starts. The app's URLs stay
 * as written: the JVM's proxy settings (https.proxyHost, https.proxyPort; see {@link #useAsProxy()})
 * send them through a CONNECT proxy here, and the JVM trusts the key. It records the token posts to
 * service/storeGCM/..., answers service/app_link/main_1/ID and service/app_link/exit_1/ID from
 * catalog.json for the id asked (an id that it doesn't hold gets an empty answer), and serves
 * images/FILE from its images folder.
 */
public class CatalogServer {

    private static final Pattern APP_LINK = Pattern.compile("/ws/service/app_link/(main_1|exit_1)/([^/]+)");
    private static final byte[] END_OF_HEAD = "\r\n\r\n".getBytes(StandardCharsets.US_ASCII);

    private final HttpsServer server;
    private final ServerSocket proxy;
    private final SSLContext tls;
    private final File dir;
    private final List<Map<String, String>> tokenPosts = new CopyOnWriteArrayList<>();
    private final List<String> appListRequests = new CopyOnWriteArrayList<>();

    /** Serves from dir, which holds catalog.json and images/, on free ports of 127.0.0.1. */
    public CatalogServer(File dir) throws IOException {
        this.dir = dir;
        tls = tls();
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        server.start();
        proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::accept, "catalog proxy");
        accept.setDaemon(true);
        accept.start();
    }

    /** Points the JVM's HTTPS proxy settings at this server, and has HTTPS trust its key. */
    public CatalogServer useAsProxy() {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        return this;
    }

    /** The form fields of each token post received, in order. */
    public List<Map<String, String>> tokenPosts() {
        return tokenPosts;
    }

    /** The path of each app-list request received, in order. */
    public List<String> appListRequests() {
        return appListRequests;
    }

    public void stop() throws IOException {
        server.stop(0);
        proxy.close();
    }

    /** A key and certificate for appcatalog.example, made by the JDK's keytool, as both key and trust. */
    private static SSLContext tls() throws IOException {
        File store = File.createTempFile("catalog", ".p12");
        store.delete();
        store.deleteOnExit();
        char[] password = "catalog".toCharArray();
        try {
            Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-alias", "catalog", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                    "-dname", "CN=appcatalog.example", "-ext", "SAN=dns:appcatalog.example",
                    "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", new String(password))
                    .redirectErrorStream(true).start();
            keytool.getInputStream().transferTo(OutputStream.nullOutputStream());
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, password);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(keys);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
            return context;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    private void accept() {
        try {
            while (true) {
                Socket client = proxy.accept();
                new Thread(() -> tunnel(client), "catalog tunnel").start();
            }
        } catch (IOException closed) {
            // stop() closed the proxy
        }
    }

    /** Answers one CONNECT, whichever host it names, with a tunnel to the HTTPS server. */
    private void tunnel(Socket client) {
        try (Socket from = client; Socket to = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            InputStream in = from.getInputStream();
            byte[] head = new byte[END_OF_HEAD.length];
            for (int c; !Arrays.equals(head, END_OF_HEAD) && (c = in.read()) != -1; ) {
                System.arraycopy(head, 1, head, 0, head.length - 1);
                head[head.length - 1] = (byte) c;
            }
            from.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread up = new Thread(() -> pipe(in, to), "catalog tunnel");
            up.start();
            pipe(to.getInputStream(), from);
            up.join();
        } catch (IOException | InterruptedException e) {
            // either side closed
        }
    }

    private static void pipe(InputStream in, Socket to) {
        try {
            in.transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // either side closed
        }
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
                appListRequests.add(path);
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

    /** {ac_link, privacy_link, data:[...]} for the list asked of the app id; an unknown id gets "". */
    private String appList(String list, String appId) throws IOException, JSONException {
        JSONObject catalog = new JSONObject(new String(Files.readAllBytes(new File(dir, "catalog.json").toPath()), StandardCharsets.UTF_8));
        JSONObject app = catalog.getJSONObject("apps").optJSONObject(appId);
        if (app == null) {
            return "";
        }
        JSONArray data = app.optJSONArray(list);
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
