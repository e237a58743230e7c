package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A stand-in for the app's backend server, written from the app's callers (what they send and
 * what they read). One HTTP server on 127.0.0.1; the app reaches it through the JVM proxy settings,
 * so any host and path is accepted and requests are dispatched on the "act" field alone, except
 * GET /files/&lt;name&gt;, which serves uploaded files back.
 * Requests: form-encoded POST, multipart POST (uploads) or GET with a query. Replies:
 * {"status":"1","show_err":"","info":…, extra top-level keys}; status other than "1" is an error.
 * Where the real system waits for a person (approving a certification or a product), this one
 * approves at once; a refund request stays under review (退款审核中).
 * State lives in memory (State), loaded from seed.json; nothing is written to disk.
 */
public class ReplacementServer {

    /** one operation; returns the whole reply, made with ok(...) or fail(...) */
    public interface Act {
        Reply handle(Request r) throws Exception;
    }

    /** the reply object; with() adds a top-level key */
    public static class Reply extends LinkedHashMap<String, Object> {
        public Reply with(String key, Object value) {
            put(key, value);
            return this;
        }
    }

    public static class Upload {
        public String filename;
        public byte[] data;
    }

    public static class Request {
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, Upload> files = new LinkedHashMap<>();
        public ReplacementServer server;
        public State state;

        /** the field, "" if absent */
        public String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        public boolean has(String key) {
            return params.containsKey(key);
        }
    }

    /** base of the URLs of served files; fetched through the proxy, so it reaches this server */
    public static final String FILE_BASE = "http://files.example/files/";

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public final State state;
    public final Map<String, Act> acts = new LinkedHashMap<>();
    /** uploaded files by name */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    private HttpServer http;

    public ReplacementServer(State state) {
        this.state = state;
        // one line per area
        AccountActs.register(this);
        CatalogActs.register(this);
        ProductActs.register(this);
        ProfileActs.register(this);
        HomeActs.register(this);
        PointsActs.register(this);
        FollowActs.register(this);
        OrderActs.register(this);
    }

    public ReplacementServer() throws IOException {
        this(State.loadDefault());
    }

    public void act(String name, Act act) {
        acts.put(name, act);
    }

    public static Reply ok(Object info) {
        Reply r = new Reply();
        r.put("status", "1");
        r.put("show_err", "");
        r.put("info", info);
        return r;
    }

    public static Reply fail(String status, String message) {
        Reply r = new Reply();
        r.put("status", status);
        r.put("show_err", message);
        r.put("info", null);
        return r;
    }

    public static Reply needLogin() {
        return fail("0", "登录信息已失效，请重新登录");
    }

    /** stores an uploaded file and returns its URL */
    public String saveFile(Upload upload) {
        String name = upload.filename == null ? "" : upload.filename;
        int dot = name.lastIndexOf('.');
        name = state.newId() + (dot >= 0 ? name.substring(dot) : ".jpg");
        files.put(name, upload.data);
        return FILE_BASE + name;
    }

    public ReplacementServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        http.start();
        return this;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            // /data/ is the image base the adviser list loads photos from
            if ("GET".equals(ex.getRequestMethod()) && path != null && (path.startsWith("/files/") || path.startsWith("/data/"))) {
                byte[] data;
                synchronized (state) {
                    data = files.get(path.substring(path.indexOf('/', 1) + 1));
                }
                String name = path.toLowerCase();
                ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png"
                        : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg");
                send(ex, data == null ? 404 : 200, data == null ? new byte[0] : data);
                return;
            }
            Request r = parse(ex);
            Reply reply;
            synchronized (state) {
                reply = dispatch(r);
            }
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
            send(ex, 200, GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(ex, 500, new byte[0]);
        }
    }

    private Reply dispatch(Request r) {
        Act act = acts.get(r.get("act"));
        if (act == null) return fail("0", "未知的接口: " + r.get("act"));
        try {
            return act.handle(r);
        } catch (Exception e) {
            e.printStackTrace();
            return fail("0", "服务器错误: " + e);
        }
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private Request parse(HttpExchange ex) throws IOException {
        Request r = new Request();
        r.server = this;
        r.state = state;
        parseForm(ex.getRequestURI().getRawQuery(), r);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (type != null && type.toLowerCase().startsWith("multipart/") && m.find()) {
            parseMultipart(body, m.group(1), r);
        } else if (type != null && type.toLowerCase().startsWith("application/json")) {
            // a JSON object's fields (the payment provider's notice)
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                r.params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), r);
        }
        return r;
    }

    private static void parseForm(String s, Request r) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            r.params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** parts separated by --boundary; headers, blank line, content */
    private static void parseMultipart(byte[] body, String boundary, Request r) {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = s.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (s.startsWith("--", start)) break;
            int next = s.indexOf("\r\n" + delim, start);
            if (next < 0) break;
            int headEnd = s.indexOf("\r\n\r\n", start);
            if (headEnd > 0 && headEnd < next) {
                String head = s.substring(start, headEnd);
                Matcher name = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"").matcher(head);
                Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(head);
                byte[] content = s.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
                if (name.find()) {
                    String field = new String(name.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                    if (file.find()) {
                        Upload u = new Upload();
                        u.filename = new String(file.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                        u.data = content;
                        r.files.put(field, u);
                    } else {
                        r.params.put(field, new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next + 2;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** runs the server on the given port (default 8090) with the default seed, until killed */
    public static void main(String[] args) throws IOException {
        ReplacementServer s = new ReplacementServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("replacement server on 127.0.0.1:" + s.getPort());
    }
}
