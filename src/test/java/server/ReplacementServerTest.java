package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/** The account flow against the replacement server, over HTTP through a proxy as the app does. */
public class ReplacementServerTest {

    private static ReplacementServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = new ReplacementServer().start(0);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** posts the form (key, value, ...) to the api host through the server as proxy */
    private static JsonObject post(String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=')
                    .append(URLEncoder.encode(kv[i + 1], "UTF-8").replace("+", "%20"));
        }
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.getPort()));
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/indexAes.php").openConnection(proxy);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(out);
        }
        return JsonParser.parseString(out.toString("UTF-8")).getAsJsonObject();
    }

    private static String status(JsonObject reply) {
        return reply.get("status").getAsString();
    }

    @Test
    public void registerLoginAndResetPassword() throws Exception {
        String mobile = "13912345678";
        assertEquals("2", status(post("act", "sedmsg", "mobile", "12345", "type", "1")));
        JsonObject code = post("act", "sedmsg", "mobile", mobile, "type", "1");
        assertEquals("1", status(code));
        assertEquals(6, code.get("info").getAsString().length());
        assertEquals("1", status(post("act", "yhzhuce", "mobile", mobile, "password", "abc123", "utype", "3",
                "district_cn", "北京市", "referer", "", "source_from", "2")));
        assertEquals("3", status(post("act", "sedmsg", "mobile", mobile, "type", "1")));

        JsonObject login = post("act", "login", "email", mobile, "pwd", State.md5("abc123"));
        assertEquals("1", status(login));
        JsonObject user = login.getAsJsonObject("info");
        assertEquals(mobile, user.get("telephone").getAsString());
        assertEquals("3", user.get("utype").getAsString());
        assertEquals("北京市", user.get("district_cn").getAsString());
        assertEquals("1", status(post("act", "login", "email", mobile, "pwd", "abc123")));
        assertEquals("0", status(post("act", "login", "email", mobile, "pwd", "wrong")));

        String reset = post("act", "sedmsg", "mobile", mobile, "type", "2").get("info").getAsString();
        assertEquals("0", status(post("act", "user_pwd", "mobile", mobile, "code", "x" + reset, "pwd", "new 456", "pwd_n", "new 456")));
        assertEquals("1", status(post("act", "user_pwd", "mobile", mobile, "code", reset, "pwd", "new 456", "pwd_n", "new 456")));
        assertEquals("1", status(post("act", "login", "email", mobile, "pwd", State.md5("new 456"))));
        assertEquals("0", status(post("act", "login", "email", mobile, "pwd", State.md5("abc123"))));
    }
}
