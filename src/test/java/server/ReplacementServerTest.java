package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zennotro.AppTest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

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

    private static JsonObject post(String... kv) throws Exception {
        return JsonParser.parseString(AppTest.post(server.getPort(), kv)).getAsJsonObject();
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
