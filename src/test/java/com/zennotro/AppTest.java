package com.zennotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zennotro.activity.LoginActivity;
import com.zennotro.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.HttpTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import server.ReplacementServer;

/**
 * Runs the app under Robolectric against the replacement server: each test gets a fresh server,
 * and the JVM's proxy setting points the app's URLs at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        server = new ReplacementServer().start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        System.setProperty("http.nonProxyHosts", "");
        // FileProvider keeps the folders of the first test that used it; each test has its own
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** runs the main looper until the condition holds (replies arrive on background threads) */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /**
     * runs the main looper until no request of the app is in flight and every reply has been
     * handled: for a step that must come after a reply that shows nothing, or after the last of
     * several requests for the same thing
     */
    protected static void settle() {
        ThreadPoolExecutor pool;
        try {
            Field f = HttpTask.class.getDeclaredField("HTTP_EXECUTOR");
            f.setAccessible(true);
            pool = ((PriorityExecutor) f.get(null)).getThreadPoolExecutor();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        // quiet at two checks in a row, with the looper run between them
        boolean[] quiet = {false};
        await(() -> {
            boolean now = pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
            boolean done = quiet[0] && now;
            quiet[0] = now;
            return done;
        });
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent());
    }

    /** the screen an activity started, waiting for it */
    protected static Intent started(Activity activity) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * hands the result of a finished screen back to the screen that started it, in the host's order
     * (Android 9+): the caller stops while the screen is up; then onRestart/onStart, the result, onResume
     */
    protected static void handBack(Activity caller, Activity screen) {
        ActivityController<?> c = controller(caller);
        c.pause().stop().restart(); // restart() runs onRestart and onStart
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        c.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the controller that drives a launched activity's lifecycle */
    protected static ActivityController<?> controller(Activity activity) {
        try {
            Field f = ShadowActivity.class.getDeclaredField("controller");
            f.setAccessible(true);
            return (ActivityController<?>) f.get(shadowOf(activity));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** every visible text of a view tree, in order */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** posts an act straight to the server, as another client of the backend would */
    protected String post(String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8").replace("+", "%20"));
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
        return out.toString("UTF-8");
    }

    /**
     * Registers an account on the server (utype "3" personal, "1" institution) and logs in to it
     * through LoginActivity, which stores the preferences the other screens read.
     */
    protected void loginNewUser(String mobile, String utype) throws Exception {
        post("act", "sedmsg", "mobile", mobile, "type", "1");
        post("act", "yhzhuce", "mobile", mobile, "password", "abc123", "utype", utype,
                "district_cn", "北京市", "referer", "", "source_from", "2");
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_log_in_phone, mobile);
        type(login, R.id.et_log_in_pwd, "abc123");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
    }
}
