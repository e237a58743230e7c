/*
 * Drives the home tab and the screens it opens under Robolectric against the replacement server.
 * home() registers and logs in a personal user, sets that user's certification state on the
 * server, then waits until the dashboard total shows. Tests change server.state between
 * pull-to-refresh calls and wait for the change to appear. They reach private fields of screens,
 * pull views and JPushInterface through the reflective field() helper. Dialogs, popups and started
 * screens are read through Robolectric shadows, and await() or started() stands in for waiting on
 * background replies.
 */
package com.zennotro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zennotro.activity.InformationCenterActivity;
import com.zennotro.activity.LatelyActivityActivity;
import com.zennotro.activity.MainActivity;
import com.zennotro.activity.MyWebActivity;
import com.zennotro.activity.OrderInfoActivity;
import com.zennotro.activity.PersonalPerfectInfoActivity;
import com.zennotro.activity.SystemInfoActivity;
import com.zennotro.activity.WebviewActivity;
import com.zennotro.entity.ClientLoanEntity;
import com.zennotro.entity.OrderInfoEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import server.State;

/** The home tab (首页) and the screens it opens, against the replacement server. */
public class HomeTest extends AppTest {

    /**
     * The account every test registers. me() looks it up again on each call.
     */
    private static final String MOBILE = "13912345678";

    private State.User me() {
        // Returns the server's live record, so changing its fields changes what the server sends
        // on the next request.
        return server.state.userByMobile(MOBILE);
    }

    /** logs in, certification state as an approval would set it, storage granted; the home tab */
    private MainActivity home(String isEffect) throws Exception {
        // Storage is granted before any screen starts, so permission checks made while
        // MainActivity loads already pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        loginNewUser(MOBILE, "3");
        // Set after registration but before MainActivity launches, so the first home load already
        // sees it. Tests use "0" for not certified, "5" for under review and "1" for approved.
        me().is_effect = isEffect;
        MainActivity main = launch(MainActivity.class);
        // The total fills only when the home reply is handled, so a non-empty total marks the
        // dashboard as loaded.
        await(() -> text(main, R.id.tv_fragment_first_total).length() > 0);
        return main;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) {
        // Walks up from the runtime class until some class declares the name. If no class does, c
        // becomes null past Object and getDeclaredField throws NullPointerException.
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // declared higher up
            } catch (IllegalAccessException e) {
                // An access failure becomes an AssertionError, so the test fails instead of going
                // on with a missing value.
                throw new AssertionError(e);
            }
        }
    }

    private static Fragment first(MainActivity main) {
        // Takes the first fragment the manager holds as the home tab's fragment.
        return main.getSupportFragmentManager().getFragments().get(0);
    }

    /** a pull down (refresh) or up (next page), as the pull-to-refresh view reports it */
    private static void pull(PullToRefreshBase<?> view, boolean up) {
        // Calls the listener the view keeps privately, so no touch gesture has to be faked.
        PullToRefreshBase.OnRefreshListener2 l = field(view, "mOnRefreshListener2");
        if (up) l.onPullUpToRefresh(view); else l.onPullDownToRefresh(view);
    }

    private static ListView list(android.app.Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    private static List<OrderInfoEntity> rows(ListView list) {
        android.widget.Adapter a = list.getAdapter();
        // A list with header or footer views wraps its adapter. Unwrapping makes item 0 the first
        // data row instead of a header.
        if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        List<OrderInfoEntity> out = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) out.add((OrderInfoEntity) a.getItem(i));
        return out;
    }

    private static List<String> dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        // With no dialog yet the list is empty, so a contains() check inside await() simply
        // retries.
        return d == null ? new ArrayList<>() : texts(d.getWindow().getDecorView());
    }

    /** 领取 in the VIP popup the home tab shows */
    private static void claimInPopup() {
        // The VIP offer is a PopupWindow, not a Dialog, so it is found through the application
        // shadow.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lingqu).performClick();
    }

    /** the dialog's positive button */
    private static void tapOk() {
        // The button id comes from the commonbase library's resources, which its alert dialogs
        // use.
        ShadowDialog.getLatestDialog().findViewById(com.zalvidex.commonbase.R.id.cb_btn_alert_pos).performClick();
    }

    private static void refresh(MainActivity main) {
        // A pull down on the home scroll view reloads the whole dashboard.
        pull(main.findViewById(R.id.sv_fragment_homepage), false);
    }

    @Test
    public void dashboardShowsTotalTickerBannersRecentDemandsAndRefreshes() throws Exception {
        MainActivity main = home("0");
        State st = server.state;
        // The total is the count of every customer on the server, not only those of the user's
        // city.
        assertEquals(String.valueOf(st.customers.size()), text(main, R.id.tv_fragment_first_total));
        // The ticker joins the two fields of the first row with two spaces.
        assertEquals(st.rowdata_list.get(0).get(0) + "  " + st.rowdata_list.get(0).get(1), text(main, R.id.avst));
        assertEquals(st.ad_arr.size(), ((ViewPager) main.findViewById(R.id.vp_homepage)).getAdapter().getCount());
        // One dot is expected for each ad, the same count as the pager's pages.
        assertEquals(st.ad_arr.size(), ((ViewGroup) main.findViewById(R.id.ll_homepage_dots)).getChildCount());
        ListView recent = main.findViewById(R.id.lv_fragment_first);
        // the newest demand of the user's city first
        State.Customer newest = st.customers.stream().filter(c -> "北京市".equals(c.district_cn))
                .max(java.util.Comparator.comparing(c -> c.addtime)).get();
        assertEquals(newest.fullname, ((ClientLoanEntity) recent.getAdapter().getItem(0)).fullname);
        // The share_ref preference holds the server's ref object as JSON, so its url is compared
        // after parsing.
        assertEquals(st.ref.get("url"), new JSONObject(PreferenceUtils.getString("share_ref", null)).getString("url"));
        // the version check found nothing newer: no dialog
        await(() -> field(first(main), "fileName") != null);
        // fileName is set only once the version check has replied, so this null means no update
        // was offered rather than not yet asked.
        assertNull(ShadowDialog.getLatestDialog());

        State.Customer other = st.customers.stream().filter(c -> "北京市".equals(c.district_cn) && c != newest).findFirst().get();
        // Giving another Beijing customer the current time makes it the newest, so after the
        // refresh it must lead the recent list.
        other.addtime = State.now();
        st.rowdata_list.add(0, Arrays.asList("钱经理", "抢到天津市企业经营贷客户"));
        refresh(main);
        // The ticker is awaited because its new first row proves the refresh reply was handled
        // before the list is checked.
        await(() -> text(main, R.id.avst).startsWith("钱经理"));
        assertEquals(other.fullname, ((ClientLoanEntity) recent.getAdapter().getItem(0)).fullname);
    }

    @Test
    public void bannerOpensItsPageOrTheInvitePage() throws Exception {
        MainActivity main = home("0");
        ViewPager pager = main.findViewById(R.id.vp_homepage);
        List<ImageView> pages = field(first(main), "mPicViewsList");
        List<Intent> opened = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            // Each page is made current and the looper is run before its click, so the click lands
            // on the page being shown.
            pager.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
            pages.get(i).performClick();
            // started() waits for each click's intent, so opened holds one intent per page in page
            // order.
            opened.add(started(main));
        }
        assertEquals(WebviewActivity.class.getName(), opened.get(0).getComponent().getClassName());
        WebviewActivity web = launch(WebviewActivity.class, opened.get(0));
        // The first ad's page loads the ad's img_url in the web view.
        assertEquals(server.state.ad_arr.get(0).img_url, shadowOf((WebView) web.findViewById(R.id.act_webview)).getLastLoadedUrl());
        // share "0": the invite page, whose address comes from user_ref_mdk
        assertEquals(MyWebActivity.class.getName(), opened.get(1).getComponent().getClassName());
        MyWebActivity invite = launch(MyWebActivity.class, opened.get(1));
        WebView inviteWeb = invite.findViewById(R.id.act_project_detail_webview_web);
        // The invite address comes back from a request, so the test waits for the load instead of
        // checking at once.
        await(() -> server.state.user_ref.get("url").equals(shadowOf(inviteWeb).getLastLoadedUrl()));
    }

    @Test
    public void certifiedUserClaimsTheFreeVipDay() throws Exception {
        MainActivity main = home("1");
        View claim = main.findViewById(R.id.btn_lingqu);
        // A certified user who has not claimed yet sees the claim button.
        assertEquals(View.VISIBLE, claim.getVisibility());
        claim.performClick();
        claimInPopup();
        await(() -> dialogTexts().contains("恭喜您"));
        assertTrue(State.isVip(me()));
        tapOk();
        // Confirming the success dialog switches to tab 1.
        assertEquals(1, ((FragmentTabHost) main.findViewById(R.id.th_mytabhost)).getCurrentTab());
        // claimed: the next load hides the button
        ((FragmentTabHost) main.findViewById(R.id.th_mytabhost)).setCurrentTab(0);
        refresh(main);
        // The button is hidden only after the next home load, so the test waits for it.
        await(() -> claim.getVisibility() == View.GONE);
    }

    @Test
    public void freeVipDayFollowsCertificationAndIsGrantedOnce() throws Exception {
        MainActivity main = home("0");
        // not certified: the popup shows by itself, and claiming asks for certification
        claimInPopup();
        assertTrue(dialogTexts().contains("真抱歉"));
        tapOk();
        // Confirming the refusal opens the certification screen.
        assertEquals(PersonalPerfectInfoActivity.class.getName(), started(main).getComponent().getClassName());
        // under review
        me().is_effect = "5";
        refresh(main);
        // The refresh shows nothing visible here, so the test waits on the fragment's loaded
        // is_effect.
        await(() -> "5".equals(field(field(first(main), "dataEntity"), "is_effect")));
        main.findViewById(R.id.btn_lingqu).performClick();
        claimInPopup();
        assertTrue(dialogTexts().contains("您的身份信息正在审核中，待审核通过后即可领取VIP特权！"));
        // An empty vip_end shows that no VIP time was granted while under review.
        assertEquals("", me().vip_end);
        // approved: granted once; a second claim is refused and changes nothing
        me().is_effect = "1";
        refresh(main);
        await(() -> "1".equals(field(field(first(main), "dataEntity"), "is_effect")));
        for (int i = 0; i < 2; i++) {
            main.findViewById(R.id.btn_lingqu).performClick();
            claimInPopup();
            // The latest dialog right after a claim is its loading dialog, and its closing marks
            // the reply.
            Dialog loading = ShadowDialog.getLatestDialog();
            await(() -> !loading.isShowing());
            if (i == 0) assertTrue(dialogTexts().contains("恭喜您"));
            else assertSame(loading, ShadowDialog.getLatestDialog());
        }
        // One log entry after two claims shows that the server granted the day once.
        assertEquals(1, server.state.vip_log.size());
    }

    @Test
    public void bellOpensMessagesAndAMessageOpensItsPage() throws Exception {
        MainActivity main = home("0");
        // Adding points creates the user's own message, which becomes the newest one.
        server.state.addPoints(me(), 50, "充值");
        main.findViewById(R.id.iv_fragment_first_information_center).performClick();
        InformationCenterActivity center = launch(InformationCenterActivity.class, started(main));
        // Item 1 of the information center opens the system messages.
        shadowOf((ListView) center.findViewById(R.id.lv_information_center)).performItemClick(1);
        SystemInfoActivity messages = launch(SystemInfoActivity.class, started(center));
        ListView list = list(messages, R.id.lv_daikuanzixun);
        await(() -> rows(list).size() > 0);
        // the user's own event first (the newest), and the messages for everyone
        assertEquals("充值，积分+50", rows(list).get(0).log_value);
        State.Message withPage = server.state.messages.get(1);
        int at = 0;
        while (!withPage.log_value.equals(rows(list).get(at).log_value)) at++;
        // Position at + 1 skips the list's header row, which rows() left out.
        list.performItemClick(null, at + 1, 0);
        Intent page = started(messages);
        assertEquals(withPage.log_url, page.getStringExtra(WebviewActivity.EXTRA_URL));
        assertEquals(withPage.log_value, page.getStringExtra(WebviewActivity.EXTRA_TITLE));
    }

    @Test
    public void noticesComeTenAPageUntilAllLoadedAndNoneSaysSo() throws Exception {
        loginNewUser(MOBILE, "3");
        // Nine notices are added to the three the server already has.
        for (int i = 1; i <= 9; i++) {
            State.Message m = new State.Message();
            m.log_adddate = "2026-10-0" + i;
            m.log_addtime = "10:00";
            m.log_value = "公告" + i;
            server.state.notices.add(m);
        } // 12 in all
        // Status "1" asks this screen for notices.
        SystemInfoActivity notices = launch(SystemInfoActivity.class, new Intent().putExtra("status", "1"));
        PullToRefreshListView view = notices.findViewById(R.id.lv_daikuanzixun);
        // The first load brings one page of 10.
        await(() -> rows(view.getRefreshableView()).size() == 10);
        assertEquals(server.state.notices.get(0).log_value, rows(view.getRefreshableView()).get(0).log_value);
        pull(view, true);
        // One pull up brings the last two rows, which makes 12.
        await(() -> rows(view.getRefreshableView()).size() == 12);
        assertEquals("公告1", rows(view.getRefreshableView()).get(11).log_value);
        pull(view, true);
        // The toast is checked straight after the pull, with no wait.
        assertEquals("公告已全部加载", toast());
        // the older message screen loads every page at once
        OrderInfoActivity old = launch(OrderInfoActivity.class, new Intent().putExtra(InformationCenterActivity.TO_SECOND, 0));
        ListView oldList = list(old, R.id.lv_orider_info);
        await(() -> rows(oldList).size() == 12);
        server.state.notices.clear();
        launch(SystemInfoActivity.class, new Intent().putExtra("status", "1"));
        // With no notices at all, the screen says so with a toast.
        await(() -> "暂无消息".equals(toast()));
    }

    @Test
    public void latestActivityOpensItsPage() throws Exception {
        MainActivity main = home("0");
        main.findViewById(R.id.tv_fragment_first_product).performClick();
        LatelyActivityActivity acts = launch(LatelyActivityActivity.class, started(main));
        ListView list = list(acts, R.id.lv_lately_activity);
        // The adapter counts header rows too, so a count above the number of activities means all
        // rows are present.
        await(() -> list.getAdapter().getCount() > server.state.activities.size());
        // Position 1 is the first activity, just after the header.
        list.performItemClick(null, 1, 0);
        assertEquals(server.state.activities.get(0).img_url, started(acts).getStringExtra(WebviewActivity.EXTRA_URL));
    }

    @Test
    public void anExpiredActivityDoesNotOpen() throws Exception {
        loginNewUser(MOBILE, "3");
        // deadline today: still open; deadline yesterday: expired
        server.state.activities.get(1).deadline = State.now().substring(0, 10);
        LatelyActivityActivity acts = launch(LatelyActivityActivity.class);
        ListView list = list(acts, R.id.lv_lately_activity);
        await(() -> list.getAdapter().getCount() > server.state.activities.size());
        // Position 3 is activities.get(2), which the server state treats as expired.
        list.performItemClick(null, 3, 0);
        assertEquals("此活动已过期", toast());
        assertNull(shadowOf(acts).getNextStartedActivity());
        list.performItemClick(null, 2, 0);
        assertEquals(server.state.activities.get(1).img_url, started(acts).getStringExtra(WebviewActivity.EXTRA_URL));
        // The server also refuses details for the expired activity, not only the list screen.
        assertTrue(post("act", "ac_info", "uid", me().uid, "id", server.state.activities.get(2).id).contains("此活动已过期"));
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        // Raising the server's versionCode to 2 makes the home tab's check offer an update.
        server.state.version.put("versionCode", "2");
        MainActivity main = home("0");
        await(() -> dialogTexts().contains("更新内容"));
        assertTrue(dialogTexts().contains(server.state.version.get("android_upgrade")));
        // Confirming starts the download, and the apk is then handed to the installer.
        tapOk();
        Intent install = started(main);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content URI from FileProvider, not a file path.
        assertEquals("content", install.getData().getScheme());
        // The bytes read through that URI must equal the apk the server serves.
        assertArrayEquals(server.files.get("app-release.apk"), main.getContentResolver().openInputStream(install.getData()).readAllBytes());
    }

    @Test
    public void homeRegistersTheUidAsPushAlias() throws Exception {
        home("0");
        // The preference flag turns true once the alias has been registered, and it is awaited
        // before the alias is read.
        await(() -> PreferenceUtils.getBool("com.zennotro.SET_JIGUANG_ALIAS_STATE", false));
        // The alias that JPushInterface holds must be the user's uid.
        assertEquals(me().uid, field(new JPushInterface(), "alias"));
    }
}
