/*
 * Walks the account screens end to end: register, log in, reset and change the password, and exit.
 * It types into fields, clicks views, and checks toasts, started intents, stored preferences and
 * the server's State. `logIn` returns null when MainActivity opened, otherwise the toast shown.
 * `smsCode` waits for the button's countdown and then reads the code straight from server state,
 * so no real SMS is involved. `account` creates users by posting to the server directly, bypassing
 * the app, so login and validation can be tested against an existing number.
 */
package com.zennotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvidex.commonbase.utils.MD5;
import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zennotro.activity.CityListActivity;
import com.zennotro.activity.ForgetPasswordActivity;
import com.zennotro.activity.LoginActivity;
import com.zennotro.activity.MainActivity;
import com.zennotro.activity.MySettingActivity;
import com.zennotro.activity.RegisterActivity;
import com.zennotro.activity.WebviewActivity;
import com.zennotro.myself.ModifyPwdActivity;
import com.zennotro.view.MyPerGrideView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.State;

/** Register, log in, reset and change the password, and leave, from LoginActivity on. */
public class AccountTest extends AppTest {

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling after the click runs the handler and anything it posted; replies from the network
        // still need await.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_widget_title_bar_middle)).getText().toString();
    }

    /** an account made on the server by another client */
    private void account(String mobile, String password) throws Exception {
        // Same order as the app: an SMS request for the number, then the registration. No code
        // travels with the registration post.
        post("act", "sedmsg", "mobile", mobile, "type", "1");
        post("act", "yhzhuce", "mobile", mobile, "password", password, "utype", "3", "district_cn", "北京市",
                "referer", "", "source_from", "2");
    }

    /** logs in through LoginActivity; null when it opened MainActivity, else the toast it showed */
    private String logIn(String mobile, String password) {
        LoginActivity login = launch(LoginActivity.class);
        // Reset so a toast from an earlier step is not taken as this attempt's answer.
        ShadowToast.reset();
        type(login, R.id.et_log_in_phone, mobile);
        type(login, R.id.et_log_in_pwd, password);
        click(login, R.id.btn_login);
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent, so the array keeps the one found inside the
        // lambda. The wait ends on either a started screen or a toast.
        await(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null || toast() != null);
        if (next[0] == null) {
            return toast();
        }
        // A successful login must start MainActivity specifically.
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        return null;
    }

    /** asks for the SMS code on a screen and waits for the countdown it starts */
    private String smsCode(Activity screen, int button, String mobile) {
        click(screen, button);
        // The button's own text switches to a countdown beginning with 已发送 once the send
        // succeeded; only then does the server hold a code for the number.
        await(() -> ((TextView) screen.findViewById(button)).getText().toString().startsWith("已发送"));
        return server.state.codes.get(mobile);
    }

    private RegisterActivity register() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.tv_login_register);
        // RegisterActivity is built from the very intent LoginActivity started, so it gets
        // whatever extras the app passes.
        return launch(RegisterActivity.class, started(login));
    }

    @Test
    public void registerThenLogIn() throws Exception {
        RegisterActivity reg = register();
        // the city from the list ads_district fills
        click(reg, R.id.relativeLayout3);
        Intent pick = started(reg);
        CityListActivity cities = launch(CityListActivity.class, pick);
        ListView groups = cities.findViewById(R.id.gv_city_list);
        await(() -> groups.getAdapter() != null);
        // getView(1, …) builds the second group's row; clicking cell 0 of its inner grid picks a
        // city, which the later assertion shows to be 成都市.
        MyPerGrideView grid = groups.getAdapter().getView(1, null, groups).findViewById(R.id.gv_item_citylist_value);
        grid.performItemClick(null, 0, 0);
        assertTrue(cities.isFinishing());
        // Picking a city only finishes CityListActivity; the result reaches RegisterActivity once
        // handBack replays the lifecycle and delivers it.
        handBack(reg, cities);
        assertEquals("成都市", ((TextView) reg.findViewById(R.id.tv_city)).getText().toString());
        // the agreement link
        click(reg, R.id.tv_regist_agreement);
        Intent agreement = started(reg);
        WebviewActivity page = launch(WebviewActivity.class, agreement);
        // The web view must load exactly the URL passed in the intent extra.
        assertEquals(agreement.getStringExtra(WebviewActivity.EXTRA_URL),
                shadowOf((WebView) page.findViewById(R.id.act_webview)).getLastLoadedUrl());
        assertEquals("协议", title(page));

        type(reg, R.id.et_regist_phone, "13912345678");
        type(reg, R.id.et_regist_yanzhengma, smsCode(reg, R.id.tv_regist_huoquyanzhengma, "13912345678"));
        type(reg, R.id.et_regist_pwd, "secret1");
        type(reg, R.id.et_regist_querenmima, "secret1");
        // The institution radio button is checked; the server record below shows utype "1".
        click(reg, R.id.rb_regist_mechanism);
        click(reg, R.id.cb_regist_agree);
        click(reg, R.id.bt_regist_submit);
        assertEquals(MainActivity.class.getName(), started(reg).getComponent().getClassName());
        State.User u = server.state.userByMobile("13912345678");
        assertEquals("1", u.utype);
        assertEquals("成都市", u.district_cn);
        // After registering, the app stores the server's uid and the MD5 of the password, not the
        // plain text.
        assertEquals(u.uid, PreferenceUtils.getString("uid", null));
        assertEquals(MD5.getMD5("secret1"), PreferenceUtils.getString("password", null));

        // uid is removed so that its reappearance proves the login wrote it again, together with
        // utype.
        PreferenceUtils.remove("uid");
        assertNull(logIn("13912345678", "secret1"));
        assertEquals(u.uid, PreferenceUtils.getString("uid", null));
        assertEquals("1", PreferenceUtils.getString("utype", null));
    }

    @Test
    public void wrongThenRightPassword() throws Exception {
        account("13912345678", "secret1");
        assertEquals("用户名或密码错误", logIn("13912345678", "secret2"));
        // telephone is stored only after a successful login; a rejected one leaves it unset.
        assertNull(PreferenceUtils.getString("telephone", null));
        assertNull(logIn("13912345678", "secret1"));
        assertEquals("13912345678", PreferenceUtils.getString("telephone", null));
    }

    @Test
    public void resetThenLogInWithTheNewPassword() throws Exception {
        account("13912345678", "secret1");
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.tv_wangjimima);
        ForgetPasswordActivity reset = launch(ForgetPasswordActivity.class, started(login));
        assertEquals("找回密码", title(reset));
        type(reset, R.id.et_phonenum, "13912345678");
        type(reset, R.id.et_yanzhengma, smsCode(reset, R.id.button4, "13912345678"));
        type(reset, R.id.et_mima, "secret2");
        type(reset, R.id.et_chongfumima, "secret2");
        click(reset, R.id.btn_commit);
        // A successful reset returns to LoginActivity with a 修改成功 toast, after which only the new
        // password works.
        assertEquals(LoginActivity.class.getName(), started(reset).getComponent().getClassName());
        assertEquals("修改成功", toast());
        assertEquals("用户名或密码错误", logIn("13912345678", "secret1"));
        assertNull(logIn("13912345678", "secret2"));

        // the settings open the same screen (same requests) to change the password
        MySettingActivity settings = launch(MySettingActivity.class);
        // Settings opens the same ForgetPasswordActivity class, and it shows the title 修改密码
        // instead of 找回密码.
        click(settings, R.id.rl_my_setting_pwd);
        assertEquals("修改密码", title(launch(ForgetPasswordActivity.class, started(settings))));
        // the older change screen is in the build
        assertEquals("修改密码", title(launch(ModifyPwdActivity.class)));
    }

    @Test
    public void leave() throws Exception {
        // A stored telephone is set first, as after a login, before MainActivity is opened.
        PreferenceUtils.putString("telephone", "13912345678");
        MainActivity main = launch(MainActivity.class);
        main.onBackPressed();
        // The first back press only shows a toast.
        assertTrue(toast().startsWith("再按一次退出"));
        assertFalse(main.isFinishing());
        // Real time is slept because the 2.1 s wait must pass on the clock the screen reads. The
        // next press then counts as a first press again, and only a press right after it exits.
        Thread.sleep(2100); // the screen reads the wall clock
        ShadowToast.reset();
        main.onBackPressed();
        assertTrue(toast().startsWith("再按一次退出"));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        LoginActivity login = launch(LoginActivity.class);
        RegisterActivity above = launch(RegisterActivity.class);
        // Back on LoginActivity finishes not only itself but also the RegisterActivity launched
        // after it.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(login.isFinishing());
        assertTrue(above.isFinishing());
    }

    @Test
    public void loginChecksItsFields() throws Exception {
        account("13912345678", "secret1");
        // Empty fields are rejected with a toast, and no screen is started.
        assertEquals("请输入手机号", logIn("", "secret1"));
        assertEquals("请输入密码", logIn("13912345678", ""));
    }

    @Test
    public void registerChecks() throws Exception {
        // A second number is registered so the "already registered" check has one to hit.
        account("13900000000", "secret1");
        RegisterActivity reg = register();
        type(reg, R.id.et_regist_phone, "13912345678");
        type(reg, R.id.et_regist_pwd, "secret1");
        type(reg, R.id.et_regist_querenmima, "secret1");
        click(reg, R.id.rb_regist_personal);
        click(reg, R.id.cb_regist_agree);
        click(reg, R.id.bt_regist_submit);
        // With phone, passwords, type and agreement filled but no city, the city check is the one
        // reported.
        assertEquals("请选择城市", toast());
        ((TextView) reg.findViewById(R.id.tv_city)).setText("北京市");
        // a malformed number, a number already registered
        type(reg, R.id.et_regist_phone, "1391234");
        // A seven-digit number is rejected on the SMS button itself.
        click(reg, R.id.tv_regist_huoquyanzhengma);
        await(() -> "手机号格式有误,请重新输入".equals(toast()));
        type(reg, R.id.et_regist_phone, "13900000000");
        click(reg, R.id.tv_regist_huoquyanzhengma);
        await(() -> "该手机号已注册,请重新输入或登录".equals(toast()));
        // a wrong SMS code
        type(reg, R.id.et_regist_phone, "13912345678");
        String code = smsCode(reg, R.id.tv_regist_huoquyanzhengma, "13912345678");
        // Any code other than the real one; 111111 stands in when the real code happens to be
        // 000000.
        type(reg, R.id.et_regist_yanzhengma, code.equals("000000") ? "111111" : "000000");
        click(reg, R.id.bt_regist_submit);
        assertEquals("验证码输入错误,请确认", toast());
        type(reg, R.id.et_regist_yanzhengma, code);
        type(reg, R.id.et_regist_querenmima, "secret2");
        click(reg, R.id.bt_regist_submit);
        assertEquals("两次密码不一致,请重新输入", toast());
        // None of the failed submits started a screen, and no user was created on the server.
        assertNull(shadowOf(reg).getNextStartedActivity());
        assertNull(server.state.userByMobile("13912345678"));
    }

    @Test
    public void resetChecks() throws Exception {
        account("13912345678", "secret1");
        // Launched directly with the title extra the login path would pass.
        ForgetPasswordActivity reset = launch(ForgetPasswordActivity.class, new Intent().putExtra("title", "找回密码"));
        type(reset, R.id.et_phonenum, "13912345678");
        String code = smsCode(reset, R.id.button4, "13912345678");
        type(reset, R.id.et_yanzhengma, code.equals("000000") ? "111111" : "000000");
        type(reset, R.id.et_mima, "secret2");
        type(reset, R.id.et_chongfumima, "secret2");
        click(reset, R.id.btn_commit);
        assertEquals("验证码输入错误,请确认", toast());
        type(reset, R.id.et_yanzhengma, code);
        type(reset, R.id.et_chongfumima, "secret3");
        click(reset, R.id.btn_commit);
        assertEquals("两次密码不一致,请重新输入", toast());
        assertNull(shadowOf(reset).getNextStartedActivity());
        // The failed attempts left the server's stored password as the account was made.
        assertEquals("secret1", server.state.userByMobile("13912345678").password);
    }
}
