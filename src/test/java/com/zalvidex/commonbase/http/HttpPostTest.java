/*
 * Drives HttpPost subclasses against an in-process HttpServer on a loopback port. setUp points the
 * JVM HTTP proxy properties at that port, so every plain-HTTP request lands on it. The handler
 * stores the method, Content-Type and body of the latest request in volatile fields and answers
 * with whatever string `reply` holds, so each case sets `reply` before posting. Each overridden
 * callback calls super and then appends a tag to `calls`. `awaitCallback` runs the Robolectric
 * main looper until a tag appears, and the tests then compare `calls` and the captured request.
 */
package com.zalvidex.commonbase.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * HttpPost against a local server: the api.example URL reaches it through the JVM proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpPostTest {

    /**
     * Bound to port 0 so the OS picks a free port; the real port is read back in setUp for the
     * proxy setting.
     */
    private HttpServer server;
    /**
     * Written by the test thread and read by the server's handler thread, hence volatile; it must
     * be set before a request is made.
     */
    private volatile String reply;
    /**
     * Overwritten by every request, so after a run these hold only the last request's values.
     */
    private volatile String method;
    private volatile String contentType;
    private volatile String body;
    /** callbacks in the order they arrived */
    private final List<String> calls = new ArrayList<>();
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        // xUtils must have its application set before any HttpPost is built, so this comes first.
        x.Ext.init(RuntimeEnvironment.getApplication());
        ctx = RuntimeEnvironment.getApplication();
        // A backlog of 0 asks HttpServer for the system default queue length.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            // ISO-8859-1 maps each byte to exactly one char, so the raw bytes survive. The
            // multipart regexes match them, and URLDecoder later decodes the percent escapes as
            // UTF-8.
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            // The length sent must be in bytes, not chars: each CJK character in a reply takes
            // three UTF-8 bytes.
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        useProxy(server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Cleared so later tests in the same JVM do not route through a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("http.nonProxyHosts");
    }

    private static void useProxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        // An empty list exempts no host, so even loopback and local names go through the proxy.
        System.setProperty("http.nonProxyHosts", "");
    }

    /** Runs the main looper until a callback has arrived (at most 10 s). */
    private void awaitCallback() throws InterruptedException {
        // 500 rounds with a 20 ms sleep give roughly the 10 s bound; the loop ends as soon as the
        // first tag lands.
        for (int i = 0; i < 500 && calls.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (calls.isEmpty()) {
                Thread.sleep(20);
            }
        }
        // One more idle so callbacks queued right after the first also run. The unreachable case
        // relies on this to see both "onError false" and "wifi".
        shadowOf(Looper.getMainLooper()).idle();
    }

    private HttpPost<GsonObjModel<List<Map<String, String>>>> post(JSONObject map) {
        // Constructing the object is all it takes to send the request; the test calls nothing else
        // on it. The boolean is false here, whereas the upload test passes true and sees a dialog.
        return new HttpPost<GsonObjModel<List<Map<String, String>>>>(map, ctx, false) {
            @Override
            public void onParseSuccess(GsonObjModel<List<Map<String, String>>> mResponse, String results) {
                super.onParseSuccess(mResponse, results);
                // Reads the first info row, so only a reply whose info list has at least one entry
                // may reach this.
                calls.add("success " + mResponse.info.get(0).get("fullname") + " " + mResponse.total);
            }

            @Override
            public void onParseNullInfo(String result) {
                super.onParseNullInfo(result);
                calls.add("null " + result);
            }

            @Override
            public void onParseError(String results) {
                super.onParseError(results);
                calls.add("error " + results);
            }

            @Override
            public void onErrorWIFI() {
                super.onErrorWIFI();
                calls.add("wifi");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                calls.add("onError " + isOnCallback);
            }
        };
    }

    @Test
    public void repliesReachTheirCallbacks() throws Exception {
        JSONObject map = new JSONObject();
        map.put("act", "dkresumelist_n");
        map.put("district_cn", "北京市");

        // Status "1" with a non-empty info list goes to onParseSuccess, and "total" comes through
        // as the string 3.
        reply = "{\"status\":\"1\",\"show_err\":\"\",\"total\":\"3\",\"info\":[{\"fullname\":\"张三\"}]}";
        post(map);
        awaitCallback();
        // Exactly one callback, so no error path also fired.
        assertEquals("[success 张三 3]", calls.toString());
        assertEquals("POST", method);
        // startsWith, because a charset parameter may follow the media type.
        assertTrue(contentType, contentType.startsWith("application/x-www-form-urlencoded"));
        // The fields arrive form-encoded in the order they were put, with the non-ASCII value
        // percent-escaped as UTF-8.
        assertEquals("act=dkresumelist_n&district_cn=北京市",
                URLDecoder.decode(body, "UTF-8"));

        // info null, or an empty page, goes to onParseNullInfo with the raw body
        for (String info : new String[]{"null", "[]"}) {
            calls.clear();
            // Status "1" with info null or an empty list; the whole reply text is expected back
            // unchanged.
            reply = "{\"status\":\"1\",\"msg\":\"m\",\"info\":" + info + "}";
            post(map);
            awaitCallback();
            assertEquals("[null " + reply + "]", calls.toString());
        }

        // a failure status and a body that does not parse go to onParseError
        for (String bad : new String[]{"{\"status\":\"3\",\"info\":null}", "<html>"}) {
            calls.clear();
            reply = bad;
            post(map);
            awaitCallback();
            assertEquals("[error " + bad + "]", calls.toString());
        }
    }

    @Test
    public void unreachableServerReachesOnErrorAndOnErrorWIFI() throws Exception {
        int closedPort;
        // Reserves a free port and closes it at once, so a connection to it is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        useProxy(closedPort);
        post(new JSONObject().put("act", "login"));
        awaitCallback();
        // onError comes first with isOnCallback false, then onErrorWIFI, in that order.
        assertEquals("[onError false, wifi]", calls.toString());
    }

    @Test
    public void uploadSendsFieldsAndFileAsOneMultipart() throws Exception {
        File file = File.createTempFile("logo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("PNG-BYTES".getBytes(StandardCharsets.ISO_8859_1));
        }
        RequestParams requestParams = new RequestParams("http://api.example/indexAes.php");
        // The params are emptied so the file is the only body parameter before HttpPost adds the
        // map's fields.
        requestParams.clearParams();
        requestParams.addBodyParameter("certificate_img", file);
        JSONObject map = new JSONObject();
        map.put("act", "uc_uploadimg");
        map.put("img_type", "1");
        reply = "{\"status\":\"1\",\"show_err\":\"\",\"info\":{\"certificate_img\":\"http://x/1.png\"}}";

        // A real, set-up Activity is needed because a dialog is shown over it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new HttpPost<GsonObjModel<Map<String, String>>>(map, requestParams, activity, true, 0) {
            @Override
            public void onParseSuccess(GsonObjModel<Map<String, String>> mResponse, String results) {
                super.onParseSuccess(mResponse, results);
                calls.add(mResponse.info.get("certificate_img"));
            }
        };
        // The dialog is already showing before the looper runs, so it is opened during
        // construction.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        awaitCallback();
        assertEquals("[http://x/1.png]", calls.toString());
        // By the time the success callback ran, the dialog had been dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        assertTrue(contentType, contentType.startsWith("multipart/form-data"));
        // (?s) lets .* cross CRLFs. Each part's headers end in a blank line, then the value, then
        // CRLF, so the map fields and the file share one multipart body.
        assertTrue(body, body.matches("(?s).*name=\"act\".*\r\n\r\nuc_uploadimg\r\n.*"));
        assertTrue(body, body.matches("(?s).*name=\"img_type\".*\r\n\r\n1\r\n.*"));
        assertTrue(body, body.matches("(?s).*name=\"certificate_img\"; filename=\"" + file.getName()
                + "\".*\r\n\r\nPNG-BYTES\r\n.*"));
        file.delete();
    }
}
