/*
 * Tests for the settings and invite screens reached from the fourth tab of the main screen. Each
 * test logs in a new user through fromMyTab, which switches the tab host, clicks one entry, checks
 * which activity that click started and launches it. The tests then click controls and check
 * toasts, dialogs, started intents, stored preferences and the records in server.state. confirm
 * and shareEverywhere hold the steps for the latest dialog's positive button and for the
 * four-target share popup. splashTarget runs the splash screen to see where a fresh launch now
 * goes.
 */
package com.zennotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalvidex.commonbase.utils.FileUtils;
import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zalvidex.commonbase.utils.SystemUtil;
import com.zennotro.activity.IdeaActivity;
import com.zennotro.activity.LoginActivity;
import com.zennotro.activity.MainActivity;
import com.zennotro.activity.MySettingActivity;
import com.zennotro.activity.MyWebActivity;
import com.zennotro.activity.QQEntryActivity;
import com.zennotro.activity.StartActivity;
import com.zennotro.myself.AboutMaiDaiKeActivity;
import com.zennotro.myself.MyInviteActivity;
import com.zennotro.view.MyWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/** 我的 → 设置 and 邀请好友: feedback, cache, version, sharing, hotline, push, about, log out. */
public class SettingsTest extends AppTest {

    /** logs in, opens 我的 and taps one of its entries; returns the screen it started */
    private <T extends Activity> T fromMyTab(int entry, Class<T> type) throws Exception {
        // This phone number is the one the invite test expects at the end of the share URL, as
        // referer=13900000001.
        loginNewUser("13900000001", "3");
        MainActivity main = launch(MainActivity.class);
        ((FragmentTabHost) main.findViewById(R.id.th_mytabhost)).setCurrentTab(3);
        // Draining the main looper runs the pending tab switch, so the entry's view exists when
        // findViewById looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(entry).performClick();
        Intent next = started(main);
        // The started intent's class is checked before it is launched, so a wrong destination
        // fails here with both class names rather than later.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return launch(type, next);
    }

    private MySettingActivity settings() throws Exception {
        return fromMyTab(R.id.rr_shezhi, MySettingActivity.class);
    }

    /**
     * Clicks the positive button of the most recently shown dialog, then drains the looper so the
     * work that click posts has run before the caller asserts; a dialog must already be showing.
     */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cb_btn_alert_pos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** taps each share target of the activity's share popup; returns what each one showed */
    private static String shareEverywhere(Activity screen, View shareButton) {
        // Each target's toast text is followed by '|', so four targets give four '|'-ended parts
        // in the order of the array.
        StringBuilder shown = new StringBuilder();
        for (int target : new int[]{R.id.ll_weixin_share, R.id.ll_pengyouquan_share, R.id.ll_qq_share, R.id.ll_weibo_share}) {
            // Recorded toasts are cleared so that the text read after this tap comes from this
            // tap.
            ShadowToast.reset();
            // The popup is reopened on every round, because each target must close it.
            shareButton.performClick();
            // The popup is read from the activity's private field mSharePopupWindow.
            PopupWindow popup = ReflectionHelpers.getField(screen, "mSharePopupWindow");
            assertTrue(popup.isShowing());
            popup.getContentView().findViewById(target).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(popup.isShowing());
            shown.append(toast()).append('|');
        }
        return shown.toString();
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneIsRefused() throws Exception {
        MySettingActivity settings = settings();
        settings.findViewById(R.id.rl_my_setting_idea).performClick();
        IdeaActivity idea = launch(IdeaActivity.class, started(settings));
        assertEquals("意见反馈", idea.getTitle().toString());

        // Whitespace-only input counts as empty: it is refused with a toast and the screen stays
        // open.
        type(idea, R.id.et_idea_content, "   ");
        idea.findViewById(R.id.btn_idea_commit).performClick();
        assertEquals("请您输入意见", toast());
        assertFalse(idea.isFinishing());

        // The padded text " 希望增加夜间模式 " must reach the server trimmed, as "希望增加夜间模式", and as its
        // only suggestion.
        type(idea, R.id.et_idea_content, " 希望增加夜间模式 ");
        idea.findViewById(R.id.btn_idea_commit).performClick();
        await(idea::isFinishing);
        assertEquals("发表成功", toast());
        assertEquals(1, server.state.suggestions.size());
        assertEquals("希望增加夜间模式", server.state.suggestions.get(0).feedback);
    }

    @Test
    public void clearingTheCacheEmptiesTheAppFolders() throws Exception {
        MySettingActivity settings = settings();
        // One file goes in the cache folder, one in a nested a/ folder under the files folder, and
        // one in the picture folder.
        File[] made = {new File(settings.getCacheDir(), "page.tmp"), new File(settings.getFilesDir(), "a/b.txt"),
                new File(FileUtils.getPicPath(), "head.jpg")};
        for (File f : made) {
            f.getParentFile().mkdirs();
            // createNewFile must return true, so each file is absent before the test and really
            // made here.
            assertTrue(f.createNewFile());
        }
        settings.findViewById(R.id.rl_my_setting_cache).performClick();
        confirm();
        assertEquals("清除成功", toast());
        for (File f : made) {
            // The path is the assertion message, so a failure names the file that was left.
            assertFalse(f.getPath(), f.exists());
        }
    }

    @Test
    public void versionIsShownAndCheckedAgainstTheServer() throws Exception {
        MySettingActivity settings = settings();
        // The label is "v" followed by the app's version name, so version 1.2 shows as "v1.2".
        assertEquals("v" + SystemUtil.getAppVersion(settings), ((TextView) settings.findViewById(R.id.tv_banben)).getText().toString());

        settings.findViewById(R.id.rl_my_setting_version).performClick();
        // With the server's version unchanged, the check reports that the app is up to date.
        await(() -> "您已是最新版本".equals(toast()));

        // The server's versionCode is set one above the app's, so app code 5 becomes "6" and the
        // server now offers a newer version.
        server.state.version.put("versionCode", String.valueOf(SystemUtil.getAppCode(settings) + 1));
        // The dialog showing before the click is kept, so the wait ends only when a different, new
        // dialog is showing.
        Dialog before = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.rl_my_setting_version).performClick();
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        // The upgrade dialog must show the server's android_upgrade text.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(server.state.version.get("android_upgrade")));
    }

    @Test
    public void sharingTheAppShowsThatNoShareAppIsInstalled() throws Exception {
        MySettingActivity settings = settings();
        // WeChat and Moments both report that WeChat is missing, QQ reports a failed share, and
        // Weibo reports that Sina Weibo is missing.
        assertEquals("请安装微信|请安装微信|分享失败|请安装新浪微博|",
                shareEverywhere(settings, settings.findViewById(R.id.rl_my_setting_fenxiang)));
    }

    @Test
    public void inviteLoadsTheServersPageAndSharesIt() throws Exception {
        MyWebActivity invite = fromMyTab(R.id.rr_yaoqinghaoyou, MyWebActivity.class);
        WebView web = invite.findViewById(R.id.act_project_detail_webview_web);
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The page URL and the share text both come from the server's user_ref record.
        assertEquals(server.state.user_ref.get("url"), shadowOf(web).getLastLoadedUrl());
        assertEquals(server.state.user_ref.get("content"), invite.shareContent);
        assertTrue(invite.shareUrl, invite.shareUrl.endsWith("referer=13900000001"));

        View share = invite.findViewById(R.id.share);
        // The share button stays hidden until the page reports progress 100, which the next line
        // delivers through the web view's chrome client.
        assertEquals(View.GONE, share.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100); // the page has loaded
        assertEquals(View.VISIBLE, share.getVisibility());
    }

    @Test
    public void hotlineOpensTheDialer() throws Exception {
        MySettingActivity settings = settings();
        settings.findViewById(R.id.re_phone).performClick();
        Intent dial = started(settings);
        // The hotline is opened with ACTION_VIEW on a tel: URI.
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    @Test
    public void pushSwitchIsStoredAndShownNextTime() throws Exception {
        MySettingActivity settings = settings();
        ToggleButton push = settings.findViewById(R.id.switch1);
        // Push starts switched on when nothing has been stored.
        assertTrue(push.isChecked());
        push.performClick();
        assertEquals("推送关闭", toast());
        // The default passed is the opposite of the expected value, so the assertion passes only
        // if the click really stored false; the check at 201 does the same for true.
        assertFalse(PreferenceUtils.getBool("com.zennotro.switch_push", true));
        // A fresh settings screen reads the stored value, so the switch shows off.
        assertFalse(((ToggleButton) launch(MySettingActivity.class).findViewById(R.id.switch1)).isChecked());
        push.performClick();
        assertEquals("推送开启", toast());
        assertTrue(PreferenceUtils.getBool("com.zennotro.switch_push", false));
    }

    @Test
    public void aboutOpens() throws Exception {
        MySettingActivity settings = settings();
        settings.findViewById(R.id.rl_my_setting_about).performClick();
        Intent about = started(settings);
        assertEquals(AboutMaiDaiKeActivity.class.getName(), about.getComponent().getClassName());
        assertFalse(launch(AboutMaiDaiKeActivity.class, about).isFinishing());
    }

    /**
     * Builds the splash screen as a launcher start, advances the main looper three seconds so its
     * delayed step runs, and returns the class of the activity it started; it expects one to have
     * been started.
     */
    private static String splashTarget() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), StartActivity.class);
        StartActivity splash = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void logOutClearsTheLoginAndTheNextStartAsksToLogIn() throws Exception {
        MySettingActivity settings = settings();
        // False under the app-code key marks the guide as already seen, so the splash does not
        // route to the guide.
        PreferenceUtils.putBool(SystemUtil.getAppCode(settings) + "", false);
        // The alias flag is set true so the test can see logging out reset it.
        PreferenceUtils.putBool("com.zennotro.SET_JIGUANG_ALIAS_STATE", true);
        // While logged in, a fresh start goes to the main screen.
        assertEquals(MainActivity.class.getName(), splashTarget());

        settings.findViewById(R.id.btn_my_setting_quit_login).performClick();
        confirm();
        assertEquals(LoginActivity.class.getName(), started(settings).getComponent().getClassName());
        // Logging out removes the stored telephone, and with it the next start asks to log in.
        assertNull(PreferenceUtils.getString("telephone", null));
        assertFalse(PreferenceUtils.getBool("com.zennotro.SET_JIGUANG_ALIAS_STATE", true));
        assertEquals(LoginActivity.class.getName(), splashTarget());
    }

    @Test
    public void olderInviteScreensOpen() {
        // This web screen takes its URL and title from intent extras.
        MyWebViewActivity web = launch(MyWebViewActivity.class, new Intent()
                .putExtra(MyWebViewActivity.EXTRA_URL, "http://wap.example/invite").putExtra(MyWebViewActivity.EXTRA_TITLE, "我的邀约"));
        assertEquals("我的邀约", web.getTitle().toString());
        assertEquals("http://wap.example/invite", shadowOf((WebView) web.findViewById(R.id.webview_my_yaoqing)).getLastLoadedUrl());

        MyInviteActivity invite = launch(MyInviteActivity.class);
        assertEquals("我的邀请", invite.getTitle().toString());

        // QQEntryActivity launched with no extras still stays open.
        assertFalse(launch(QQEntryActivity.class).isFinishing());
    }
}
