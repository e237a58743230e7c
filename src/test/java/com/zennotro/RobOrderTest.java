/*
 * Robolectric tests of the 抢单 tab of MainActivity, run against the in-process server whose state
 * (users, points, collects, subscriptions) the tests both seed and inspect. tab() builds a
 * logged-in MainActivity, switches to the tab and waits for the hall or the subscription page.
 * page(), hall(), rows(), ids() and row() then reach into that screen's pager fragments and the
 * LoanInfoAdapter behind each list. tap() and detail() open order screens, and account() and
 * grab() post straight to the server to set up or probe a state. Each test checks the texts,
 * dialogs and started screens it sees, then the server's stored result.
 */
package com.zennotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zennotro.activity.BuyRechargeMealActivity;
import com.zennotro.activity.CityListActivity;
import com.zennotro.activity.MainActivity;
import com.zennotro.activity.PersonalPerfectInfoActivity;
import com.zennotro.activity.WebviewActivity;
import com.zennotro.adapter.LoanInfoAdapter;
import com.zennotro.clientloan.ClientDetailActivity;
import com.zennotro.clientloan.CustomSelectActivity;
import com.zennotro.clientloan.NewClientDetailActivity;
import com.zennotro.entity.CityListEntity;
import com.zennotro.entity.ClientLoanEntity;
import com.zennotro.fragment.RobSingle.SubscriptionConditionActivity;
import com.zennotro.view.scrollernumber.ScrollerNumberPicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import server.State;

/** The 抢单 tab: the order hall and its filters, client detail, grab, buy-out, collect, call, subscription. */
public class RobOrderTest extends AppTest {

    /**
     * Two separate accounts, so that buy-out tests can act as one user and then look at the same
     * order as another.
     */
    private static final String ME = "13922220001", OTHER = "13922220002";
    /**
     * Controller of the last MainActivity built by tab(); tests cycle its lifecycle to make the
     * subscription page reload.
     */
    private ActivityController<MainActivity> c;
    /**
     * Set by tab() and read by page(), tap() and started(main), so every test calls tab() before
     * touching the tab's views.
     */
    private MainActivity main;

    /**
     * Looked up on every call, so points read after an action show the server's current balance.
     */
    private State.User user(String mobile) {
        return server.state.userByMobile(mobile);
    }

    /** logs in, opens the 抢单 tab on the given page (0 hall, 1 subscription) and waits for its list */
    private PullToRefreshListView tab(String mobile, int page) throws Exception {
        // Clears starts left over from earlier steps, so the next getNextStartedActivity() sees
        // only what this screen starts.
        drain();
        loginNewUser(mobile, "3");
        // setup() takes the activity through create, start and resume, so the tab host and pager
        // exist before the tab is switched.
        c = Robolectric.buildActivity(MainActivity.class).setup();
        main = c.get();
        ((FragmentTabHost) main.findViewById(R.id.th_mytabhost)).setCurrentTab(1);
        // page(0) stays null until the hall fragment has built its view, so nothing below can look
        // up its widgets earlier.
        await(() -> page(0) != null);
        // The subscription page is reached by tapping its header; the hall is ready only once at
        // least one row has arrived.
        if (page == 1) {
            main.findViewById(R.id.tv_fragment_credit_manager_company).performClick();
        } else {
            await(() -> rows(hall()).size() > 0);
        }
        // the tab asks for its first page more than once; a late copy would undo a later page
        settle();
        // The tab's own loading may start screens; they are dropped so that a test's started(main)
        // returns the screen its own click opened.
        drain();
        return page == 0 ? hall() : page(1).findViewById(R.id.lv_fragment_subscription);
    }

    /** forgets the screens started so far (e.g. the permission request of the home tab) */
    private static void drain() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) continue;
    }

    /**
     * getItem(i) is expected to hand back the pager's existing fragment, whose view is null until
     * that page is built; i is 0 for the hall and 1 for subscriptions.
     */
    private View page(int i) {
        ViewPager vp = main.findViewById(R.id.vp_fragment_credit_manager);
        return ((FragmentPagerAdapter) vp.getAdapter()).getItem(i).getView();
    }

    /**
     * The hint overlay is VISIBLE while the user has no usable subscription and GONE once the
     * subscription list shows.
     */
    private int hint() {
        return page(1).findViewById(R.id.fl_fragment_subscription_hint).getVisibility();
    }

    private PullToRefreshListView hall() {
        return page(0).findViewById(R.id.lv_client_loanlist);
    }

    /**
     * Pull-to-refresh adds a header to the ListView, so its adapter is a HeaderViewListAdapter
     * wrapping the app's LoanInfoAdapter.
     */
    private static LoanInfoAdapter adapter(PullToRefreshListView lv) {
        return (LoanInfoAdapter) ((HeaderViewListAdapter) lv.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    /**
     * The adapter's own backing list, not a copy made here, so awaits on it see rows as each page
     * arrives.
     */
    private static List<ClientLoanEntity> rows(PullToRefreshListView lv) {
        return adapter(lv).clientLoanEntityList;
    }

    /**
     * Builds a fresh row view for the order (no convertView) and collects its texts; the id must
     * be in the list, because indexOf gives -1 otherwise.
     */
    private static List<String> row(PullToRefreshListView lv, String id) {
        return texts(adapter(lv).getView(ids(lv).indexOf(id), null, lv));
    }

    private static List<String> ids(PullToRefreshListView lv) {
        List<String> ids = new ArrayList<>();
        for (ClientLoanEntity e : rows(lv)) ids.add(e.id);
        return ids;
    }

    /** taps the row of an order; returns the screen it starts, if any */
    private Intent tap(PullToRefreshListView lv, String id) {
        // The header takes ListView position 0, so adapter index i is clicked at i + 1; for
        // example, the first order is position 1. The result is null when the tap starts no
        // screen, as for a bought-out order.
        lv.getRefreshableView().performItemClick(null, ids(lv).indexOf(id) + 1, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    /** opens an order's detail from the hall */
    private Activity detail(String id) throws Exception {
        // The hall opens either ClientDetailActivity or NewClientDetailActivity depending on the
        // order, so the class is taken from the intent rather than fixed.
        Intent it = tap(hall(), id);
        Activity a = launch(Class.forName(it.getComponent().getClassName()).asSubclass(Activity.class), it);
        // The name text is filled only when the detail request is answered, which marks the screen
        // as loaded.
        await(() -> text(a, R.id.tv_client_order_details_name).length() > 0);
        return a;
    }

    /** the pull gesture: up loads the next page */
    private static void pullUp(PullToRefreshListView lv) throws Exception {
        // The widget's state is private, so it is set through reflection: first the mode is set to
        // pulling from the end, then the state to REFRESHING, and finally the stored
        // OnRefreshListener2 is called directly, the way the gesture would call it.
        Field mode = PullToRefreshBase.class.getDeclaredField("mCurrentMode");
        mode.setAccessible(true);
        mode.set(lv, PullToRefreshBase.Mode.PULL_FROM_END);
        Method state = PullToRefreshBase.class.getDeclaredMethod("setState", PullToRefreshBase.State.class, boolean[].class);
        state.setAccessible(true);
        state.invoke(lv, PullToRefreshBase.State.REFRESHING, new boolean[]{false});
        Field l = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        l.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) l.get(lv)).onPullUpToRefresh(lv);
    }

    /**
     * The city list is grouped: each outer row is a CityListEntity holding a grid of cities. Every
     * group's grid is searched by name, and for each match that group's row view is built and its
     * grid item i is clicked; there is no break, so each match is clicked.
     */
    private static void pickCity(CityListActivity a, String name) {
        ListView lv = a.findViewById(R.id.gv_city_list);
        await(() -> lv.getAdapter() != null);
        for (int g = 0; g < lv.getAdapter().getCount(); g++) {
            List<?> cities = ((CityListEntity) lv.getAdapter().getItem(g)).getList();
            for (int i = 0; i < cities.size(); i++) {
                if (name.equals(((com.zennotro.entity.CityEntity) cities.get(i)).getCategoryname())) {
                    View row = lv.getAdapter().getView(g, null, lv);
                    ((android.widget.AdapterView<?>) row.findViewById(R.id.gv_item_citylist_value)).performItemClick(null, i, i);
                }
            }
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given one; it returns
     * null if there is none, so click() needs the text to be present.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * Decor view of the most recent dialog, which tests search by button or message text.
     */
    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Content of the most recently shown PopupWindow, used for the filter menus and the number
     * pickers.
     */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void click(View root, String text) {
        find(root, text).performClick();
    }

    /**
     * Registers an account; gives it points through the server's state, as a paid package would
     * (buying one through the app is PointsTest's); certifies the account (if asked); claims the
     * free VIP day (if asked).
     */
    private void account(String mobile, int points, boolean certified, boolean vip) throws Exception {
        // Registers with utype 3 in 北京市, the city the hall shows by default (see
        // hallPagesToTheEnd).
        post("act", "yhzhuce", "mobile", mobile, "password", "abc123", "utype", "3", "district_cn", "北京市");
        if (points > 0) {
            // Points are added only when asked, so account(m, 0, ...) leaves the balance at zero
            // for the VIP tests.
            server.state.addPoints(user(mobile), points, "充值");
        }
        if (certified) {
            post("act", "uc_account_save", "uid", user(mobile).uid, "companyname", "顺达金融", "name_shi", "张三",
                    "sfz", "110101199001011234", "district_cn", "北京市");
        }
        if (vip) {
            post("act", "yhvip", "uid", user(mobile).uid);
        }
    }

    /**
     * Posts the grab request directly. As these tests use it, lbtype "1" is a grab and "2" a
     * buy-out.
     */
    private String grab(String mobile, String id, String lbtype) throws Exception {
        return post("act", "dksubpoints", "uid", user(mobile).uid, "utype", "3", "id", id, "lbtype", lbtype);
    }

    @Test
    public void hallPagesToTheEnd() throws Exception {
        PullToRefreshListView lv = tab(ME, 0);
        assertEquals("北京市", text(page(0), R.id.tv_fragment_second_city));
        // The first page holds ten orders, newest first, starting with 1026.
        assertEquals(10, rows(lv).size());
        assertEquals("1026", rows(lv).get(0).id);
        assertTrue(row(lv, "1026").containsAll(List.of("25 积分", "抢单中", "30")));
        pullUp(lv);
        await(() -> rows(lv).size() == 20);
        assertEquals("北京市", rows(lv).get(19).district_cn);
        // The third pull finds nothing more, and the list reports through a toast that all orders
        // are loaded.
        pullUp(lv);
        await(() -> "列表已全部加载".equals(toast()));
    }

    @Test
    public void cityFilter() throws Exception {
        tab(ME, 0);
        page(0).findViewById(R.id.ll_fragment_second_city).performClick();
        Intent request = started(main);
        // The hall's request intent is passed on, so that handBack can deliver the picked city to
        // main as that request's result.
        CityListActivity cities = launch(CityListActivity.class, request);
        pickCity(cities, "广州市");
        handBack(main, cities);
        // Of the orders, only 1003 is in 广州市.
        await(() -> ids(hall()).equals(List.of("1003")));
        assertEquals("广州市", text(page(0), R.id.tv_fragment_second_city));
    }

    @Test
    public void loanTypeFilter() throws Exception {
        tab(ME, 0);
        page(0).findViewById(R.id.ll_fragment_second_style).performClick();
        click(popup(), "车辆抵押贷");
        // Only these four orders are car-mortgage loans, listed in descending id.
        await(() -> ids(hall()).equals(List.of("1024", "1023", "1022", "1021")));
        assertEquals("车辆抵押贷", text(page(0), R.id.tv_fragment_second_style));
    }

    /** the custom filter screen: its checks, then a choice */
    private CustomSelectActivity custom(Intent request) {
        // The pager's adapter is set once the screen has built its pages, so personal() and
        // friends are safe to call after this wait.
        CustomSelectActivity cs = launch(CustomSelectActivity.class, request);
        await(() -> ((ViewPager) cs.findViewById(R.id.viewpager_my_log)).getAdapter() != null);
        return cs;
    }

    /** the first page, personal loans */
    private static View personal(FragmentActivity a) {
        // Fragment 0 of the manager is the personal-loan page and fragment 1 the company page, as
        // added by the pager.
        return a.getSupportFragmentManager().getFragments().get(0).getView();
    }

    /** the amount range picker: digit and unit (0 万, 1 十万, ...) of each side */
    private static void amount(View form, int left, int leftUnit, int right, int rightUnit) {
        form.findViewById(R.id.ll_fragment_daikuanedu).performClick();
        View picker = popup();
        int[] wheels = {R.id.jine_picker_left_num, R.id.jine_picker_left_unit, R.id.jine_picker_right_num, R.id.jine_picker_right_unit};
        int[] values = {left, leftUnit, right, rightUnit};
        for (int i = 0; i < 4; i++) ((ScrollerNumberPicker) picker.findViewById(wheels[i])).setDefault(values[i]);
        picker.findViewById(R.id.tv_jine_popupwindow_complete).performClick();
    }

    /**
     * Opens the dialog of one form row and taps the option with exactly this text.
     */
    private void choose(View form, int row, String option) {
        form.findViewById(row).performClick();
        click(dialog(), option);
    }

    @Test
    public void customFilter() throws Exception {
        tab(ME, 0);
        page(0).findViewById(R.id.ll_fragment_second_zidingyi).performClick();
        Intent request = started(main);
        CustomSelectActivity cs = custom(request);
        View form = personal(cs);
        choose(form, R.id.ll_fragment_yueshouru, "20000元以上");
        amount(form, 1, 1, 2, 1);
        assertEquals("1十万~2十万", text(form, R.id.tv_fragment_edu));
        form.findViewById(R.id.btn_fragment_personal_commit).performClick();
        handBack(main, cs);
        // Only 1001 has both an income above 20000 and an amount between 1十万 and 2十万.
        await(() -> ids(hall()).equals(List.of("1001")));
    }

    @Test
    public void companyFilter() throws Exception {
        tab(ME, 0);
        page(0).findViewById(R.id.ll_fragment_second_zidingyi).performClick();
        // the screen is re-created, as on a rotation, before the choice
        CustomSelectActivity cs = (CustomSelectActivity) controller(custom(started(main))).recreate().get();
        // The re-created screen builds its pager again, so it is awaited a second time before use.
        await(() -> ((ViewPager) cs.findViewById(R.id.viewpager_my_log)).getAdapter() != null);
        // Switches to the company page, whose form is fragment 1.
        cs.findViewById(R.id.tv_fragment_second_dingxiang).performClick();
        View form = cs.getSupportFragmentManager().getFragments().get(1).getView();
        choose(form, R.id.ll_fragment_jingyingnianxian, "3-5年");
        choose(form, R.id.ll_fragment_nianyingyee, "500-1000万");
        form.findViewById(R.id.ll_fragment_daikuanqixian).performClick();
        // Wheel positions 11 and 13 show as "12个月~3年", as the assertion below checks.
        View picker = popup();
        ((ScrollerNumberPicker) picker.findViewById(R.id.qixian_picker_left)).setDefault(11);
        ((ScrollerNumberPicker) picker.findViewById(R.id.qixian_picker_right)).setDefault(13);
        picker.findViewById(R.id.tv_qixian_popupwindow_complete).performClick();
        assertEquals("12个月~3年", text(form, R.id.tv_fragment_qixian));
        form.findViewById(R.id.btn_fragment_company_commit).performClick();
        handBack(main, cs);
        await(() -> ids(hall()).contains("1016"));
        // The server stores the two company choices as the codes worktime 143 and income 153, and
        // every listed order must carry both.
        for (String id : ids(hall())) {
            assertEquals("143 153", server.state.customer(id).worktime + " " + server.state.customer(id).income);
        }
    }

    @Test
    public void filterChecksAndAFilterThatMatchesNothing() throws Exception {
        tab(ME, 0);
        page(0).findViewById(R.id.ll_fragment_second_zidingyi).performClick();
        Intent request = started(main);
        CustomSelectActivity cs = custom(request);
        View form = personal(cs);
        // Committing with nothing chosen is refused before any screen change.
        form.findViewById(R.id.btn_fragment_personal_commit).performClick();
        assertEquals("请至少选择一项", toast());
        amount(form, 5, 0, 3, 0);
        assertEquals("左边的值不能大于右边的值", toast());
        choose(form, R.id.ll_fragment_yueshouru, "20000元以上");
        // Income above 20000 with no social security matches no order, so the hall shows its empty
        // text.
        choose(form, R.id.ll_fragment_shebao, "无社保");
        form.findViewById(R.id.btn_fragment_personal_commit).performClick();
        handBack(main, cs);
        await(() -> texts(page(0)).contains("没有抢单信息"));
        assertTrue(rows(hall()).isEmpty());
    }

    @Test
    public void detailHidesThePhone() throws Exception {
        tab(ME, 0);
        // Order 1007 uses the old detail screen, whose phone row stays hidden until a grab.
        Activity a = detail("1007");
        assertTrue(a instanceof ClientDetailActivity);
        assertEquals("杨先生", text(a, R.id.tv_client_order_details_name));
        assertEquals("消耗25积分", text(a, R.id.tv_client_detail_qiangdan_jifen));
        assertEquals("抢单后可查看", text(a, R.id.tv_client_detail_phone_hint));
        assertEquals(View.GONE, a.findViewById(R.id.ll_client_detail_phone_num).getVisibility());
        // Order 1013 opens the newer detail screen instead.
        Activity b = detail("1013");
        assertTrue(b instanceof NewClientDetailActivity);
        assertEquals("消费贷款，急需8万", text(b, R.id.title));
    }

    @Test
    public void grabPaysPointsShowsThePhoneAndCalls() throws Exception {
        // 120 points and certified; a grab of 1007 costs 25, so the balance becomes 95.
        account(ME, 120, true, false);
        tab(ME, 0);
        Activity a = detail("1007");
        a.findViewById(R.id.ll_client_detail_qiangdan).performClick();
        click(dialog(), "确认");
        await(() -> find(dialog(), "恭喜您") != null);
        assertEquals(95, user(ME).points);
        assertEquals("18646574257", text(a, R.id.tv_client_detail_phone_num));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_client_detail_phone_num).getVisibility());
        // leaving and coming back before calling reloads the order as one of my grabs
        controller(a).pause().stop().restart().resume();
        // Lets the reload requests started by the restart be answered before the phone row is
        // checked.
        settle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_client_detail_phone_num).getVisibility());
        // The success dialog is still showing; its call button starts a VIEW intent on the tel:
        // URI of the revealed number.
        click(dialog(), "联系客户");
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " tel:18646574257", call.getAction() + " " + call.getData());
    }

    @Test
    public void vipGrabsAFreeOrderWithoutPoints() throws Exception {
        // VIP with no points: order 1011 is free, and the dialog shows five free grabs left.
        account(ME, 0, true, true);
        tab(ME, 0);
        Activity a = detail("1011");
        assertEquals("VIP免费", text(a, R.id.tv_client_detail_qiangdan_jifen));
        a.findViewById(R.id.ll_client_detail_qiangdan).performClick();
        assertTrue(texts(dialog()).contains("还剩5次"));
        click(dialog(), "确认");
        await(() -> find(dialog(), "恭喜您") != null);
        assertEquals(0, user(ME).points);
        assertEquals("15876013032", text(a, R.id.tv_client_detail_phone_num));
        // The free grab used one of the five, so the server now reports vip_total 4.
        assertTrue(post("act", "dkresumeinfo", "uid", user(ME).uid, "id", "1004").contains("\"vip_total\":\"4\""));
    }

    @Test
    public void buyOutShowsAsBoughtOutToOthers() throws Exception {
        // A buy-out of 1007 costs 75 points: 120 becomes 45.
        account(ME, 120, true, false);
        tab(ME, 0);
        Activity a = detail("1007");
        a.findViewById(R.id.ll_client_detail_maiduan).performClick();
        click(dialog(), "确认");
        await(() -> find(dialog(), "买断成功") != null);
        assertEquals(45, user(ME).points);
        assertEquals("18646574257", text(a, R.id.tv_client_detail_phone_num));
        // tab() builds a new MainActivity and replaces c and main, so later helpers see OTHER's
        // screen.
        PullToRefreshListView lv = tab(OTHER, 0);
        assertTrue(row(lv, "1007").contains("被买断"));
        assertEquals(null, tap(lv, "1007"));
        assertEquals("此客户已被买断", toast());
    }

    @Test
    public void anOrderBoughtOutIsRefusedToOthers() throws Exception {
        // Both accounts start at 380 points. OTHER's grab of 1002 succeeds, and ME can still buy
        // the order out afterwards.
        for (String m : new String[]{ME, OTHER}) {
            account(m, 380, true, false);
        }
        assertTrue(grab(OTHER, "1002", "1").contains("\"status\":\"1\""));
        assertTrue(grab(ME, "1002", "2").contains("\"status\":\"1\""));
        // Once bought out, the order refuses both a grab and a buy-out from anyone else.
        assertTrue(grab(OTHER, "1002", "2").contains("此客户已被买断"));
        assertTrue(grab(OTHER, "1002", "1").contains("此客户已被买断"));
        // OTHER's own list of grabs marks the order as bought out.
        assertTrue(post("act", "dkresumelist_n", "uid", user(OTHER).uid, "type", "1", "x_status", "2", "page", "1").contains("\"x_s_buy\":\"1\""));
        // Only OTHER's first grab was charged, 10 points; the refused attempts cost nothing.
        assertEquals(370, user(OTHER).points);
    }

    @Test
    public void tooFewPointsOpensTheRecharge() throws Exception {
        // 50 points is below the 75 a buy-out costs, so the app offers a recharge instead of
        // sending the request.
        account(ME, 50, true, false);
        tab(ME, 0);
        Activity a = detail("1007");
        a.findViewById(R.id.ll_client_detail_maiduan).performClick();
        assertTrue(texts(dialog()).contains("您的积分不足，无法进行此操作。\n是否立即充值积分"));
        click(dialog(), "立即充值");
        assertEquals(BuyRechargeMealActivity.class.getName(), started(a).getComponent().getClassName());
        // The server refuses the same buy-out too, and the balance stays at 50.
        assertTrue(grab(ME, "1007", "2").contains("您的积分不足"));
        assertEquals(50, user(ME).points);
    }

    @Test
    public void notCertifiedOpensTheCertification() throws Exception {
        // Enough points but not certified: both the app and the server refuse, and no points are
        // taken.
        account(ME, 120, false, false);
        tab(ME, 0);
        Activity a = detail("1007");
        a.findViewById(R.id.ll_client_detail_qiangdan).performClick();
        assertTrue(texts(dialog()).contains("您还未完成身份认证，暂时无法进行此操作，请认证后再来吧！"));
        click(dialog(), "立即认证");
        assertEquals(PersonalPerfectInfoActivity.class.getName(), started(a).getComponent().getClassName());
        assertTrue(grab(ME, "1007", "1").contains("您还未完成身份认证"));
        assertEquals(120, user(ME).points);
    }

    @Test
    public void collectAndUncollect() throws Exception {
        tab(ME, 0);
        Activity a = detail("1008");
        a.findViewById(R.id.rl_client_orider_details_shoucang).performClick();
        await(() -> "收藏成功".equals(toast()));
        // The collect is stored on the server with the order's id as rid.
        assertEquals("1008", server.state.collects.get(0).rid);
        ImageView star = a.findViewById(R.id.iv_client_detail_collect);
        // The star switches to the selected drawable once the collect is answered.
        await(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.client_detail__select_shoucang);
        Thread.sleep(500);
        a.findViewById(R.id.rl_client_orider_details_shoucang).performClick();
        await(() -> "取消收藏".equals(toast()));
        assertTrue(server.state.collects.isEmpty());
    }

    @Test
    public void subscriptionListShowsWhatMatches() throws Exception {
        // Without VIP the subscription page shows its hint, and opening the menu gives the non-VIP
        // dialog.
        PullToRefreshListView lv = tab(ME, 1);
        await(() -> hint() == View.VISIBLE);
        page(1).findViewById(R.id.ll_fragment_second_style).performClick();
        assertTrue(texts(dialog()).contains("您还不是VIP会员，无法开启订阅功能。"));
        account(ME, 0, true, true);
        post("act", "uc_subscribe_save", "uid", user(ME).uid, "is_loans", "2", "district_cn", "北京市");
        // Cycling MainActivity makes the page load again with the new VIP status and subscription.
        c.pause().stop().restart().start().resume();
        // A loans subscription in 北京市 matches these five orders.
        await(() -> ids(lv).equals(List.of("1020", "1019", "1017", "1016", "1015")));
        assertEquals(View.GONE, hint());
    }

    @Test
    public void pauseAndStartTheSubscription() throws Exception {
        account(ME, 0, true, true);
        post("act", "uc_subscribe_save", "uid", user(ME).uid, "is_loans", "2", "district_cn", "北京市");
        PullToRefreshListView lv = tab(ME, 1);
        await(() -> rows(lv).size() == 5);
        page(1).findViewById(R.id.ll_fragment_second_style).performClick();
        // Pausing hides the list behind a paused message; starting again brings back the same five
        // rows.
        click(popup(), "暂停订阅");
        await(() -> texts(page(1)).contains("您已暂停订阅推送~"));
        assertEquals("暂停订阅", text(page(1), R.id.tv_fragment_second_style));
        page(1).findViewById(R.id.ll_fragment_second_style).performClick();
        click(popup(), "开始订阅");
        await(() -> rows(lv).size() == 5 && page(1).findViewById(R.id.fl_fragment_subscription_list).getVisibility() == View.VISIBLE);
    }

    @Test
    public void setConditions() throws Exception {
        account(ME, 0, true, true);
        PullToRefreshListView lv = tab(ME, 1);
        await(() -> hint() == View.VISIBLE);
        page(1).findViewById(R.id.btn_fragment_subscription).performClick();
        Intent it = started(main);
        // The page passes the VIP flag on to the conditions screen.
        assertEquals("1", it.getStringExtra("is_vip"));
        SubscriptionConditionActivity a = launch(SubscriptionConditionActivity.class, it);
        await(() -> ((ViewPager) a.findViewById(R.id.viewpager_my_log)).getAdapter() != null);
        // the form sends only once its query for saved conditions is answered (here: none)
        settle();
        View form = personal(a);
        form.findViewById(R.id.ll_fragment_personal_city).performClick();
        Intent request = shadowOf(a).getNextStartedActivity();
        CityListActivity cities = launch(CityListActivity.class, request);
        pickCity(cities, "北京市");
        handBack(a, cities);
        choose(form, R.id.ll_fragment_yueshouru, "20000元以上");
        // Committing saves the conditions and closes the screen; "20000元以上" is stored as income
        // "105".
        form.findViewById(R.id.btn_fragment_personal_commit).performClick();
        await(a::isFinishing);
        assertEquals("订阅条件已保存", toast());
        State.Subscription s = server.state.subscriptions.get(0);
        assertEquals("北京市", s.categoryname);
        assertEquals("105", s.income);
        c.pause().stop().restart().start().resume();
        // After the reload, only 1002 and 1001 match the saved city and income.
        await(() -> ids(lv).equals(List.of("1002", "1001")));
        // A second launch with the same intent loads the saved conditions back into the form.
        SubscriptionConditionActivity again = launch(SubscriptionConditionActivity.class, it);
        await(() -> !again.getSupportFragmentManager().getFragments().isEmpty()
                && text(personal(again), R.id.tv_fragment_yueshouru).equals("20000元以上"));
        assertEquals("北京市", text(personal(again), R.id.tv_fragment_personal_city));
    }

    @Test
    public void clearConditions() throws Exception {
        account(ME, 0, true, true);
        // Here the conditions screen is opened directly, without MainActivity, after logging in.
        loginNewUser(ME, "3");
        SubscriptionConditionActivity a = launch(SubscriptionConditionActivity.class, new Intent().putExtra("is_vip", "1"));
        await(() -> ((ViewPager) a.findViewById(R.id.viewpager_my_log)).getAdapter() != null);
        a.findViewById(R.id.tv_widget_title_bar_edit).performClick();
        assertTrue(texts(dialog()).contains("您确定要清除个人贷款订阅条件?"));
        click(dialog(), "确定");
        // Clearing before any subscription exists is refused.
        await(() -> "订阅之后,才能进行清空".equals(toast()));
        post("act", "uc_subscribe_save", "uid", user(ME).uid, "is_loans", "1", "income", "105");
        a.findViewById(R.id.tv_widget_title_bar_edit).performClick();
        click(dialog(), "确定");
        await(() -> "清除成功".equals(toast()));
        // After a subscription is saved, clearing resets income to "0" and the search reports the
        // subscription as not started.
        assertEquals("0", server.state.subscriptions.get(0).income);
        assertTrue(post("act", "uc_subscribe_search", "uid", user(ME).uid, "page", "1").contains("\"is_start\":\"0\""));
    }

    @Test
    public void explanationPage() throws Exception {
        tab(ME, 1);
        // The explanation row opens the web view screen with its title passed as an extra.
        page(1).findViewById(R.id.ll_fragment_subscription_shuoming).performClick();
        Intent it = started(main);
        assertEquals(WebviewActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("订阅说明", it.getStringExtra("extra_title"));
    }
}
