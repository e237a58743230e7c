/*
 * End-to-end tests of the account tab's points, credit, package purchase, VIP, refund, evaluation,
 * message and older member screens, run under Robolectric against the test server's state. Each
 * test first seeds server.state directly: users, ledger entries, grabs, evaluations or VIP logs.
 * It then logs in, builds MainActivity on the account tab, and walks from screen to screen by
 * tapping views and launching the intent each tap started. Lists inside pager fragments and
 * pull-to-refresh views are reached through small helpers, one of which uses reflection. Whether a
 * payment succeeds is set by a static flag on MobileSecurePayer, which is cleared after every
 * test.
 */
package com.zennotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zennotro.activity.BuyRechargeMealActivity;
import com.zennotro.activity.MainActivity;
import com.zennotro.activity.MyEvaluateActivity;
import com.zennotro.activity.MyLogActivity;
import com.zennotro.activity.MyMessageActivity;
import com.zennotro.activity.MyRatingBarInfoActivity;
import com.zennotro.activity.MyTuiKuanActivity;
import com.zennotro.activity.ShiMingActivity;
import com.zennotro.activity.VipOpenRecordActivity;
import com.zennotro.activity.VipTeQuanActivity;
import com.zennotro.activity.WebviewActivity;
import com.zennotro.fragment.MyMessageFragment;
import com.zennotro.myself.MyMemberActivity;
import com.zennotro.myself.UsageRecordActivity;
import com.zennotro.recharge.RechargeActivity;
import com.zennotro.recharge.SelectPayWayActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import lianlian.MobileSecurePayer;
import server.PointsActs;
import server.State;

public class PointsTest extends AppTest {

    /**
     * Every test logs in with this number, and meTab waits for it to appear in tv_phone.
     */
    private static final String MOBILE = "13912345678";
    /**
     * Set by meTab; a test that calls open(main, ...) must have run meTab or me first, or this is
     * null.
     */
    private MainActivity main;

    @After
    public void unpaid() {
        // The paid flag is static, so a test that set it to true would otherwise make the next
        // test's payments succeed.
        MobileSecurePayer.setPaidForTest(false);
    }

    /** logs in; the user on the server */
    private State.User login() throws Exception {
        loginNewUser(MOBILE, "1");
        // Returns the server-side record, so tests can seed it and later read balances such as
        // points and card straight from it.
        return server.state.userByMobile(MOBILE);
    }

    /** shows the 我的 tab once its summary arrived */
    private void meTab() {
        // A fresh MainActivity is built after login, so its first summary request already carries
        // the logged-in user; tab 3 is the account tab.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.th_mytabhost)).setCurrentTab(3);
        // The phone number arriving shows that the summary response has been applied; points and
        // other fields read before this could still hold their defaults.
        await(() -> text(main, R.id.tv_phone).equals(MOBILE));
    }

    private State.User me() throws Exception {
        // Order matters: the login must come before meTab, because the tab loads the summary of
        // whoever is logged in at that moment.
        State.User u = login();
        meTab();
        return u;
    }

    /** taps a view and starts the screen it opens */
    private static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        from.findViewById(id).performClick();
        // Fails here, rather than at a later lookup, if the tap opened a different screen than
        // expected.
        Intent intent = started(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** the list of the pager page whose fragment has this argument (tab index or message status) */
    private static PullToRefreshListView page(FragmentActivity a, Object arg) {
        // Pages the pager has not created yet have no view, so they are skipped; that is why
        // callers await page(...) != null after switching tabs.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            Bundle b = f.getArguments();
            // A String argument is matched against the message status, e.g. page(msg, "1") finds
            // the notices page; anything else is matched against the log tab index, e.g. page(log,
            // 0).
            if (f.getView() != null && arg.equals(b.get(arg instanceof String ? MyMessageFragment.STATUS : MyLogActivity.LOG_title))) {
                return f.getView().findViewById(R.id.lv_fragment_integral);
            }
        }
        return null;
    }

    private static ListAdapter rows(PullToRefreshListView lv) {
        // The refreshable list wraps its adapter with header rows, so counts come from the wrapped
        // adapter. Positions passed to performItemClick on the list still count the header, which
        // is why the tests tap position 1 to reach the first data row.
        return ((HeaderViewListAdapter) lv.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    private static List<String> row(PullToRefreshListView lv, int i) {
        // A fresh row view is built (no convertView), so its texts reflect only row i.
        return texts(rows(lv).getView(i, null, lv.getRefreshableView()));
    }

    /** the end of a pull gesture on the list: down reloads, up loads the next page */
    @SuppressWarnings("unchecked")
    private static void pull(PullToRefreshListView lv, boolean down) throws Exception {
        // The listener is private to the library class, so it is read by reflection and called
        // directly; this stands for the release of a pull gesture without simulating touches.
        PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>)
                field(lv, PullToRefreshBase.class, "mOnRefreshListener2");
        if (down) l.onPullDownToRefresh(lv); else l.onPullUpToRefresh(lv);
    }

    private static Object field(Object o, Class<?> type, String name) throws Exception {
        // getDeclaredField looks only at the given class, not its superclasses, so callers pass
        // the class that declares the field: PullToRefreshBase for the listener, the activity's
        // own class for popups.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** the content of a showing popup the activity holds in this field */
    private static View popup(Activity a, String name) throws Exception {
        PopupWindow w = (PopupWindow) field(a, a.getClass(), name);
        assertTrue(w.isShowing());
        return w.getContentView();
    }

    private static List<String> dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        // An empty list when no dialog exists yet lets await conditions poll safely before one
        // appears.
        return d == null ? List.of() : texts(d.getWindow().getDecorView());
    }

    @Test
    public void pointsLogShowsTheLedgerByTabAndPagesThroughIt() throws Exception {
        State.User u = login();
        server.state.addPoints(u, 100, "充值");
        // The ledger then holds 12 entries: balance 100 - 11 × 5 = 45, earned 100, used 55.
        for (int i = 0; i < 11; i++) server.state.addPoints(u, -5, "抢单");
        meTab();
        assertEquals("45", text(main, R.id.tv_jifen));

        MyLogActivity log = open(main, R.id.ll_danqianjifen, MyLogActivity.class);
        assertEquals("45", text(log, R.id.tv_jifen));
        assertEquals("100", text(log, R.id.tv_leijihuode));
        assertEquals("55", text(log, R.id.tv_yishiyong));
        PullToRefreshListView all = page(log, 0);
        // The first page holds 10 rows, newest first, so row 0 is one of the -5 deductions.
        await(() -> rows(all).getCount() == 10);
        assertTrue(row(all, 0).containsAll(List.of("-5", "抢单")));
        pull(all, false);
        // Pulling up fetches the remaining 2 entries, giving 12; the last row is the oldest entry,
        // the +100 recharge.
        await(() -> rows(all).getCount() == 12);
        assertTrue(row(all, 11).containsAll(List.of("+100", "充值")));
        pull(all, false);
        // A third pull finds nothing more: the list shows a toast and stays at 12 rows.
        assertEquals("列表已全部加载", toast());
        assertEquals(12, rows(all).getCount());

        log.findViewById(R.id.tv_fragment_second_dingxiang).performClick();
        // The second tab lists gains only, and the ledger has exactly one gain.
        await(() -> page(log, 1) != null && rows(page(log, 1)).getCount() == 1);
        assertTrue(row(page(log, 1), 0).contains("+100"));
    }

    @Test
    public void creditLogShowsGainsAndNoLogAndItsExplanation() throws Exception {
        State.User u = me();
        server.state.addCard(u, 10, "实名认证");
        MyRatingBarInfoActivity credit = open(main, R.id.ll_xinyongzhi, MyRatingBarInfoActivity.class);
        PullToRefreshListView all = page(credit, 0);
        await(() -> rows(all).getCount() == 1);
        assertTrue(row(all, 0).containsAll(List.of("+10", "实名认证")));

        credit.findViewById(R.id.tv_fragment_second_chakan).performClick();
        // The third page of the credit screen has no entries, so it shows 没有日志.
        await(() -> page(credit, 2) != null && texts(page(credit, 2).getRootView()).contains("没有日志"));

        credit.findViewById(R.id.tv_shuoming).performClick();
        assertEquals(server.state.texts.get("credit_url"), started(credit).getStringExtra("extra_url"));
    }

    @Test
    public void packageIsPaidOnlyWhenThePaymentSaysSoAndCreditedOnce() throws Exception {
        State.User u = me();
        BuyRechargeMealActivity buy = open(main, R.id.rr_jifenchongzhi, BuyRechargeMealActivity.class);
        ListView packs = buy.findViewById(R.id.upmeallsv);
        // The server offers six packages; the points label starts at 0 for a new user.
        await(() -> packs.getAdapter() != null && packs.getAdapter().getCount() == 6);
        assertEquals("0", text(buy, R.id.tv_buy_recharge_meal_points));
        buy.findViewById(R.id.tv_shuoming).performClick();
        assertEquals(server.state.texts.get("point_url"), started(buy).getStringExtra("extra_url"));

        packs.performItemClick(null, 0, 0);
        // Without identity details on the user, tapping package 0 opens ShiMingActivity carrying
        // setmealid "1".
        ShiMingActivity shi = launch(ShiMingActivity.class, started(buy));
        assertEquals("1", shi.getIntent().getStringExtra("setmealid"));
        shi.findViewById(R.id.btn_commit).performClick();
        assertEquals("请您输入姓名和身份证号", toast());
        // Back with the form unfinished asks for confirmation; dismissing the dialog keeps the
        // screen open for the next steps.
        shi.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dialogTexts().contains("操作尚未完成，确认放弃？"));
        ShadowDialog.getLatestDialog().dismiss();

        type(shi, R.id.et_tv_name, "张三");
        type(shi, R.id.et_tv_idno, "110101199001011234");
        shi.findViewById(R.id.btn_commit).performClick();
        // With the paid flag false, the payer reports that the user cancelled, and no points are
        // credited.
        await(() -> dialogTexts().contains("用户中途取消支付操作"));
        assertEquals(0, u.points);

        MobileSecurePayer.setPaidForTest(true);
        shi.findViewById(R.id.btn_commit).performClick();
        await(shi::isFinishing);
        assertEquals("支付成功", toast());
        // Each commit creates an order: the cancelled attempt is orders[0] and the paid one
        // orders[1]. The paid package credits 50 points and 50 card.
        State.Order paid = server.state.orders.get(1);
        assertFalse(paid.paid_time.isEmpty());
        assertEquals(50, u.points);
        assertEquals(50, u.card);
        // the provider sends its notice again: nothing more is credited
        assertTrue(post("act", "lianlian_notify", "no_order", paid.no_order, "oid_partner", PointsActs.PARTNER,
                "money_order", paid.money_order, "result_pay", "SUCCESS").contains("\"status\":\"1\""));
        assertEquals(50, u.points);
        // The cancelled order keeps an empty paid_time after the paid one is settled.
        assertEquals("", server.state.orders.get(0).paid_time);
    }

    @Test
    public void vipPageOffersVipAndShowsThePurchaseAndItsRecord() throws Exception {
        State.User u = me();
        // The user is made verified on the server, so tapping a package below pays from the buy
        // screen itself instead of opening ShiMingActivity.
        u.is_shi = "1";
        u.name_shi = "张三";
        u.sfz = "110101199001011234";
        VipTeQuanActivity vip = open(main, R.id.rr_huiyuanzhongxin, VipTeQuanActivity.class);
        await(() -> text(vip, R.id.btn_tijiao).equals("开通VIP"));

        MobileSecurePayer.setPaidForTest(true);
        BuyRechargeMealActivity buy = open(vip, R.id.btn_tijiao, BuyRechargeMealActivity.class);
        ListView packs = buy.findViewById(R.id.upmeallsv);
        await(() -> packs.getAdapter() != null && packs.getAdapter().getCount() == 6);
        packs.performItemClick(null, 3, 3);
        await(() -> dialogTexts().contains("支付成功"));
        await(() -> text(buy, R.id.tv_buy_recharge_meal_points).equals("220"));

        // A new launch reloads the VIP state: the button now reads 续费 and tv_shijian shows the
        // server's vip_end.
        VipTeQuanActivity again = launch(VipTeQuanActivity.class);
        await(() -> text(again, R.id.btn_tijiao).equals("续费"));
        assertEquals(u.vip_end, text(again, R.id.tv_shijian));
        VipOpenRecordActivity record = open(again, R.id.tv_vip_record, VipOpenRecordActivity.class);
        ListView list = record.findViewById(R.id.lv_open_record);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(texts(list.getAdapter().getView(0, null, list)).containsAll(List.of("月度VIP", "198元")));
    }

    @Test
    public void refundsAreListedFilteredAndDetailed() throws Exception {
        State.User u = me();
        // Refund type "2" goes to customer 0 and type "3" to customer 1; only the type "3" grab
        // survives the 未通过 filter, and its detail shows 退款失败.
        refund(u, 0, "2", "客户电话空号", "");
        refund(u, 1, "3", "客户无贷款需求", "客户已确认需求");
        MyTuiKuanActivity refunds = open(main, R.id.rl_fragment_fourth_tuikuan, MyTuiKuanActivity.class);
        PullToRefreshListView lv = refunds.findViewById(R.id.lv_my_tui_kuan);
        await(() -> rows(lv).getCount() == 2);

        refunds.findViewById(R.id.ll_my_tui_kuan_shaixuan).performClick();
        popup(refunds, "mPopupWindow").findViewById(R.id.tv_popup_my_tuikuan_shaixuan_weitongguo).performClick();
        await(() -> rows(lv).getCount() == 1);
        lv.getRefreshableView().performItemClick(null, 1, 1);
        assertTrue(texts(popup(refunds, "mPopupDetail")).containsAll(List.of("客户无贷款需求", "退款失败", "客户已确认需求")));

        refunds.findViewById(R.id.ll_my_tui_kuan_shaixuan).performClick();
        popup(refunds, "mPopupWindow").findViewById(R.id.tv_popup_my_tuikuan_shaixuan_yitongguo).performClick();
        // Neither grab passes the 已通过 filter, so the empty-state text appears.
        await(() -> texts(refunds.findViewById(R.id.ll_my_tui_kuan_max)).contains("没有退款信息"));

        refunds.findViewById(R.id.tv_widget_title_bar_edit).performClick();
        assertEquals(server.state.texts.get("gzurl"), started(refunds).getStringExtra("extra_url"));
    }

    /** a grab of the i-th customer with a refund in this state */
    private void refund(State.User u, int i, String type, String msg, String content) {
        State.Grab g = new State.Grab();
        g.id = server.state.newId();
        g.uid = u.uid;
        // Ties the grab to an existing customer, so the refund row has a customer to show.
        g.rid = server.state.customers.get(i).id;
        g.lbtype = "1";
        g.addtime = g.create_time = State.now();
        g.refund_type = type;
        g.refund_msg = msg;
        g.refund_content = content;
        server.state.grabs.add(g);
    }

    @Test
    public void evaluationsShowTheProfileAndRowsOrNone() throws Exception {
        State.User u = me();
        MyEvaluateActivity ev = open(main, R.id.rr_wodepingjia, MyEvaluateActivity.class);
        // The user starts with no evaluations, so the empty-state text shows before any are
        // seeded.
        await(() -> texts(ev.findViewById(R.id.rl_my_evaluate_max)).contains("您还没有评价信息"));
        ev.findViewById(R.id.bangzhu).performClick();
        popup(ev, "mPopupWindow");

        for (String level : new String[] {"3", "1"}) {
            State.Evaluation e = new State.Evaluation();
            e.company_id = u.uid;
            e.addtime = State.now();
            e.level = level;
            e.content = "评价" + level;
            server.state.evaluations.add(e);
        }
        PullToRefreshListView lv = ev.findViewById(R.id.lv_my_evaluate);
        // Pulling down reloads the list, picking up the two evaluations added after the screen
        // opened.
        pull(lv, true);
        await(() -> rows(lv).getCount() == 2);
        assertFalse(texts(ev.findViewById(R.id.rl_my_evaluate_max)).contains("您还没有评价信息"));
        assertTrue(row(lv, 0).contains("差评"));
        // The rating is the average of the two levels: (3 + 1) / 2 = 2.0.
        assertEquals(2.0f, ((RatingBar) ev.findViewById(R.id.ratingBar)).getRating(), 0.01);
    }

    @Test
    public void messagesShowNoticesAndTheUsersMessages() throws Exception {
        State.User u = login();
        server.state.addPoints(u, 30, "充值");
        meTab();
        MyMessageActivity msg = open(main, R.id.ib_my_fourth_message, MyMessageActivity.class);
        PullToRefreshListView notices = page(msg, "1");
        // The notices page (status "1") lists every notice on the server.
        await(() -> rows(notices).getCount() == server.state.notices.size());
        msg.findViewById(R.id.tv_my_message_message).performClick();
        PullToRefreshListView messages = page(msg, "2");
        // The messages page (status "2") shows the server's messages plus one more, the entry for
        // the 30-point recharge.
        await(() -> rows(messages).getCount() == server.state.messages.size() + 1);
        List<String> all = new ArrayList<>();
        for (int i = 0; i < rows(messages).getCount(); i++) all.addAll(row(messages, i));
        assertTrue(all.contains("充值，积分+30"));
        messages.getRefreshableView().performItemClick(null, 1, 1);
        assertEquals(WebviewActivity.class.getName(), started(msg).getComponent().getClassName());
    }

    @Test
    public void olderMemberAndRechargeScreensWork() throws Exception {
        State.User u = login();
        // A single VIP log entry for this user, so the usage record list below shows exactly one
        // row.
        State.VipLog v = new State.VipLog();
        v.id = server.state.newId();
        v.uid = u.uid;
        v.addtime = v.endtime = State.now();
        v.setmeal = "月度VIP";
        server.state.vip_log.add(v);
        MyMemberActivity member = launch(MyMemberActivity.class);
        PullToRefreshListView privileges = member.findViewById(R.id.huiyuan_list);
        assertEquals(5, rows(privileges).getCount());
        // Position 1 is the first privilege row past the header; tapping it opens the usage record
        // screen.
        privileges.getRefreshableView().performItemClick(null, 1, 1);
        UsageRecordActivity usage = launch(UsageRecordActivity.class, started(member));
        PullToRefreshListView records = usage.findViewById(R.id.list_usage);
        await(() -> rows(records).getCount() == 1);
        assertTrue(row(records, 0).contains("月度VIP"));

        RechargeActivity recharge = launch(RechargeActivity.class);
        recharge.findViewById(R.id.bank_name_layout).performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The bank picker is a dialog; its touchable text views are scanned and the one reading
        // 建设银行 is tapped.
        for (View t : sheet.getTouchables()) {
            if (t instanceof TextView && ((TextView) t).getText().toString().equals("建设银行")) t.performClick();
        }
        assertEquals("建设银行", text(recharge, R.id.bank_name));
        // The submit button starts SelectPayWayActivity, where btn_select_payway_zhifubao is
        // expected to be visible.
        recharge.findViewById(R.id.btn_submit_test).performClick();
        SelectPayWayActivity pay = launch(SelectPayWayActivity.class, started(recharge));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.btn_select_payway_zhifubao).getVisibility());
    }

}
