/*
 * Covers the follow-up tab of MainActivity: ThirdFragment at tab index 2 with its four child
 * pages. It also covers the outcome and refund flows of ClientDetailActivity and the older
 * ClientOrderDetailsActivity and LoanStyleActivity screens. Each test first makes an agent, a
 * logged-in user certified by a direct post, who buys a points package on the recharge screen
 * while MobileSecurePayer reports payments as paid. Orders are then grabbed, bought, collected or
 * applied for by posting acts straight to the server, and the screens are checked against State's
 * grabs and follows lists. `mainC` keeps MainActivity's controller so a test can stop and restart
 * it.
 */
package com.zennotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zennotro.activity.BuyRechargeMealActivity;
import com.zennotro.activity.MainActivity;
import com.zennotro.activity.MyTuiKuanActivity;
import com.zennotro.clientloan.ClientDetailActivity;
import com.zennotro.entity.ClientLoanEntity;
import com.zennotro.fragment.ThirdFragment;
import com.zennotro.myclient.ClientOrderDetailsActivity;
import com.zennotro.myclient.LoanStyleActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import lianlian.MobileSecurePayer;
import server.State;

/** The 跟单 tab: the four lists, the loan outcome, the refund request; the older client screens. */
public class FollowUpTest extends AppTest {

    /**
     * Indexed by page number: 0 grabbed, 1 bought out, 2 collected, 3 applicants. page() matches
     * each index against the number the child fragment carries in its arguments.
     */
    private static final int[] TABS = {R.id.tv_fragment_second_area, R.id.tv_fragment_second_dingxiang,
            R.id.tv_fragment_second_chakan, R.id.tv_fragment_second_maiduan};
    /**
     * Set by openMain; the helpers that use it need openMain to have run first.
     */
    private ActivityController<MainActivity> mainC;

    @After
    public void unpaid() {
        // The paid flag is static, so it is switched off after each test to keep it from leaking
        // into the next.
        MobileSecurePayer.setPaidForTest(false);
    }

    /** a certified agent, logged in, with the 380 points of a package bought on the recharge screen */
    private State.User agent(String mobile) throws Exception {
        loginNewUser(mobile, "3");
        State.User u = server.state.userByMobile(mobile);
        // Certification is posted directly with a name, an ID number and a city, outside the app.
        post("act", "uc_account_save", "uid", u.uid, "name_shi", "张三", "sfz", "110101199001011234", "district_cn", "北京市");
        // Must be set before the purchase so the payment step reports paid.
        MobileSecurePayer.setPaidForTest(true);
        ListView packs = launch(BuyRechargeMealActivity.class).findViewById(R.id.upmeallsv);
        await(() -> packs.getAdapter() != null && packs.getAdapter().getCount() == 6);
        // Position 2 is the package whose purchase raises the user's points to 380, which the next
        // line waits for on the server's user object.
        packs.performItemClick(null, 2, 2);
        await(() -> u.points == 380);
        return u;
    }

    /** a client applies to a new product of the user (意向客户) */
    private void applies(State.User u, String id) throws Exception {
        // Creates a product for the user. The customer with the given id is then pointed at the
        // first product in State, which makes that customer an applicant for it.
        post("act", "uc_loans_save", "uid", u.uid, "loans_type", "1", "loans_type_cn", "消费贷款");
        server.state.customer(id).product_id = server.state.products.get(0).id;
    }

    private void tab(int i) {
        ((FragmentTabHost) mainC.get().findViewById(R.id.th_mytabhost)).setCurrentTab(i);
        // await runs the looper once before testing the condition, so an always-true condition
        // just lets pending fragment transactions finish.
        await(() -> true);
    }

    /** opens the 跟单 page i; its list */
    private PullToRefreshListView page(int i) {
        for (Fragment f : mainC.get().getSupportFragmentManager().getFragments()) {
            if (!(f instanceof ThirdFragment)) continue;
            // Clicking the page's tab view switches the child page; the idle after it attaches the
            // page's view.
            f.getView().findViewById(TABS[i]).performClick();
            await(() -> true);
            for (Fragment p : f.getChildFragmentManager().getFragments()) {
                if (p.getArguments().getInt(ThirdFragment.ARGUMENTS_NAME) == i) return p.getView().findViewById(R.id.lv_client_loanlist);
            }
        }
        // Reached when no ThirdFragment is attached or no child page carries index i.
        throw new AssertionError("no page " + i);
    }

    private static List<String> row(PullToRefreshListView lv, int i) {
        ListView list = lv.getRefreshableView();
        // The ListView's adapter is a HeaderViewListAdapter, so rows come from the wrapped
        // adapter. Here i is the data index, while performItemClick positions count the header:
        // position 1 is row 0.
        return texts(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list));
    }

    private static int count(PullToRefreshListView lv) {
        // The wrapped adapter's count leaves out header and footer views, so an empty list gives
        // 0.
        return ((HeaderViewListAdapter) lv.getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** the latest popup window of a screen */
    private static View popup(Activity a) {
        // The newest view added to the activity's window manager is taken as the newest popup.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
        return views.get(views.size() - 1);
    }

    private void openMain() {
        // Built with a controller instead of launch, so the lifecycle can be driven later.
        mainC = Robolectric.buildActivity(MainActivity.class).setup();
        tab(2);
    }

    /** taps the first row of 已抢单 and opens the detail it starts */
    private ActivityController<ClientDetailActivity> detail() {
        PullToRefreshListView lv = page(0);
        await(() -> count(lv) > 0);
        // Position 1 is the first data row, after the pull-to-refresh header.
        lv.getRefreshableView().performItemClick(null, 1, 1);
        Intent intent = started(mainC.get());
        ActivityController<ClientDetailActivity> c = Robolectric.buildActivity(ClientDetailActivity.class, intent).setup();
        // A filled name shows the detail reply has arrived.
        await(() -> text(c.get(), R.id.tv_client_order_details_name).length() > 0);
        return c;
    }

    @Test
    public void listsShowGrabbedBoughtCollectedAndApplicantsWithStatesAndEmptyTexts() throws Exception {
        State.User other = agent("13900000002");
        // The other agent buys order 1003 out (lbtype 2), so when this agent collects it later it
        // shows 被买断.
        post("act", "dksubpoints", "uid", other.uid, "id", "1003", "lbtype", "2");
        State.User me = agent("13900000001");
        openMain();
        String[] empty = {"您暂时还没有抢单~", "您尚未买断过信息~", "您暂时还没有收藏过信息~", "暂时还没有借款人向您的产品提交贷款申请~"};
        for (int i = 0; i < 4; i++) {
            View box = (View) page(i).getParent();
            String text = empty[i];
            // Before any data exists, each page's container shows exactly one text: its empty
            // message.
            await(() -> texts(box).equals(List.of(text)));
        }
        // A buy-out of 1002, a collection of 1003 and an application for 1004 fill pages 1, 2 and
        // 3.
        post("act", "dksubpoints", "uid", me.uid, "id", "1002", "lbtype", "2");
        post("act", "dkresumecollect", "uid", me.uid, "rid", "1003");
        applies(me, "1004");

        // a grab on the rob-order tab, then back to 跟单
        tab(1);
        ClientLoanEntity hallRow = new ClientLoanEntity();
        hallRow.id = "1001";
        // Built as the rob-order tab would start it: a row holding only the id, and tab index 0.
        ActivityController<ClientDetailActivity> d = Robolectric.buildActivity(ClientDetailActivity.class, new Intent()
                .putExtra("TO_CLIENT_DETAIL", hallRow).putExtra("com.zennotro.TAB_TO_DETAIL", 0)).setup();
        await(() -> text(d.get(), R.id.tv_client_order_details_name).equals("张先生"));
        d.get().findViewById(R.id.ll_client_detail_qiangdan).performClick();
        // Confirming in the dialog sends the grab; the success dialog with 恭喜您 marks the reply.
        ShadowDialog.getLatestDialog().findViewById(R.id.cb_btn_alert_pos).performClick();
        await(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("恭喜您"));
        // The detail is destroyed before the tab switch, as if the user had left it.
        d.pause().stop().destroy();
        tab(2);

        PullToRefreshListView grabbed = page(0);
        await(() -> count(grabbed) == 1);
        assertTrue(row(grabbed, 0).containsAll(List.of("张先生", "已抢单")));
        PullToRefreshListView bought = page(1);
        await(() -> count(bought) == 1);
        assertTrue(row(bought, 0).containsAll(List.of("王女士", "独享中")));
        PullToRefreshListView collected = page(2);
        await(() -> count(collected) == 1);
        assertTrue(row(collected, 0).containsAll(List.of("李先生", "被买断")));
        // Tapping a collected order that another user has bought out only shows a toast.
        collected.getRefreshableView().performItemClick(null, 1, 1);
        assertEquals("此客户已被买断", toast());
        PullToRefreshListView applicants = page(3);
        await(() -> count(applicants) == 1);
        assertTrue(row(applicants, 0).containsAll(List.of("赵女士", "独享中")));
    }

    @Test
    public void loanOutcomeIsRecordedAndShownWhenTheDetailOpensAgain() throws Exception {
        State.User me = agent("13900000001");
        // lbtype "1" records a grab, which is what page 0 lists.
        post("act", "dksubpoints", "uid", me.uid, "id", "1001", "lbtype", "1");
        openMain();
        ClientDetailActivity d = detail().get();
        assertEquals("服务中", text(d, R.id.tv_client_detail_key));
        d.findViewById(R.id.ll_client_detail_key).performClick();
        d.findViewById(R.id.tv_client_detail_fangkuanchenggong).performClick();
        // Choosing 放款成功 changes the key text and hides the state panel, and the server's grab
        // status becomes "2".
        await(() -> text(d, R.id.tv_client_detail_key).equals("放款成功"));
        assertEquals(View.GONE, d.findViewById(R.id.ll_client_detail_state).getVisibility());
        assertEquals("2", server.state.grabs.get(0).status);

        // A fresh activity built from the same intent shows 放款成功 as well.
        ClientDetailActivity again = Robolectric.buildActivity(ClientDetailActivity.class, d.getIntent()).setup().get();
        await(() -> text(again, R.id.tv_client_detail_key).equals("放款成功"));
    }

    @Test
    public void refundRequestGoesUnderReviewAndShowsInTheListAndMyRefunds() throws Exception {
        State.User me = agent("13900000001");
        post("act", "dksubpoints", "uid", me.uid, "id", "1001", "lbtype", "1");
        openMain();
        ActivityController<ClientDetailActivity> c = detail();
        ClientDetailActivity d = c.get();
        d.findViewById(R.id.rl_client_orider_details_more).performClick();
        // The more menu opens a popup; its refund entry replaces it with the reasons popup, taken
        // again as the newest window.
        popup(d).findViewById(R.id.rl_popup_client_detail_tuikuan).performClick();
        View reasons = popup(d);
        reasons.findViewById(R.id.btn_popup_tuikuan_yuanyin_confirm).performClick();
        // Confirming with no reason chosen shows a toast and leaves the server's refund_type at
        // "0".
        assertEquals("请选择一个退款原因", toast());
        assertEquals("0", server.state.grabs.get(0).refund_type);
        reasons.findViewById(R.id.tv_poppup_tuikuan_yuanyin_two).performClick();
        reasons.findViewById(R.id.btn_popup_tuikuan_yuanyin_confirm).performClick();
        await(() -> texts(popup(d)).contains("申请已提交"));
        State.Grab g = server.state.grabs.get(0);
        // The second reason is stored as refund_type "2", together with its text as refund_msg.
        assertEquals("2", g.refund_type);
        assertEquals("客户信息与实际不符", g.refund_msg);

        // back to the list: 已抢单 reloads and shows the state
        mainC.pause().stop();
        // MainActivity was stopped while the detail was up; restarting it after the detail is gone
        // makes the grabbed list reload.
        c.pause().stop().destroy();
        mainC.restart().resume();
        PullToRefreshListView grabbed = page(0);
        await(() -> count(grabbed) == 1 && row(grabbed, 0).contains("退款审核中"));

        ListView refunds = launch(MyTuiKuanActivity.class).<PullToRefreshListView>findViewById(R.id.lv_my_tui_kuan).getRefreshableView();
        // getCount here is the wrapping adapter's, which also counts header and footer views; the
        // one refund row is read from the wrapped adapter at index 0.
        await(() -> refunds.getAdapter().getCount() == 3);
        assertTrue(texts(((HeaderViewListAdapter) refunds.getAdapter()).getWrappedAdapter().getView(0, null, refunds))
                .containsAll(List.of("张先生", "审核中")));
    }

    @Test
    public void refundsAndOutcomesFollowTheOrdersState() throws Exception {
        State.User me = agent("13900000001");
        post("act", "dksubpoints", "uid", me.uid, "id", "1001", "lbtype", "1");
        post("act", "dksubpoints", "uid", me.uid, "id", "1002", "lbtype", "1");
        String[] refund = {"act", "uc_refund", "uid", me.uid, "rid", "1001", "rlid", server.state.grabs.get(0).id,
                "source_from", "3", "refund_msg", "客户电话无法接通"};
        // The first refund request for a grab succeeds.
        assertTrue(post(refund).contains("\"status\":\"1\""));
        refund[refund.length - 1] = "客户已无贷款需求";
        // A second request on the same grab is refused, and the first message is kept.
        assertTrue(post(refund).contains("此单已申请过退款"));
        assertEquals("客户电话无法接通", server.state.grabs.get(0).refund_msg);
        // Order 1003 was never grabbed by this user, so the refund is refused with status "0".
        assertTrue(post("act", "uc_refund", "uid", me.uid, "rid", "1003", "rlid", "", "refund_msg", "x").contains("\"status\":\"0\""));
        post("act", "uc_refund", "uid", me.uid, "rid", "1002", "rlid", server.state.grabs.get(1).id, "refund_msg", "x");
        // the reviewer approves the first and rejects the second
        server.state.grabs.get(0).refund_type = "1";
        server.state.grabs.get(1).refund_type = "3";
        server.state.grabs.get(1).refund_content = "客户已联系";

        // an outcome needs a live grab, buy-out or application of this user
        assertTrue(post("act", "dksavelookphone", "uid", me.uid, "id", "1001", "status", "2", "type", "1").contains("此单已退款"));
        assertTrue(post("act", "dksavelookphone", "uid", me.uid, "id", "1003", "status", "2", "type", "1").contains("\"status\":\"0\""));
        assertTrue(post("act", "dksavelookphone", "uid", me.uid, "id", "1002", "status", "2", "type", "2").contains("\"status\":\"0\""));
        assertTrue(post("act", "dksavelookphone", "uid", me.uid, "id", "1003", "status", "2", "type", "3").contains("\"status\":\"0\""));
        // Concatenating both statuses checks in one assertion that neither changed from empty.
        assertEquals("", server.state.grabs.get(0).status + server.state.grabs.get(1).status);
        assertTrue(server.state.follows.isEmpty());

        openMain();
        PullToRefreshListView grabbed = page(0);
        await(() -> count(grabbed) == 2);
        // The rejected refund shows 退款未通过 on row 0 and the approved one 已退款 on row 1.
        assertTrue(row(grabbed, 0).contains("退款未通过"));
        assertTrue(row(grabbed, 1).contains("已退款"));
        // Position 2 is row 1, the refunded order; tapping it only shows a toast.
        grabbed.getRefreshableView().performItemClick(null, 2, 2);
        assertEquals("此单已退款", toast());
    }

    @Test
    public void olderClientScreensShowOrdersAndRecordTheirOutcome() throws Exception {
        State.User me = agent("13900000001");
        applies(me, "1004");
        // Tab 1 opens an applicant's order by its loan id.
        ClientOrderDetailsActivity d = launch(ClientOrderDetailsActivity.class, new Intent()
                .putExtra("com.zennotro.itemLoanId", "1004").putExtra("com.zennotro.TAB", 1));
        await(() -> text(d, R.id.tv_client_order_details_money).equals("8万元"));
        assertEquals("36个月", text(d, R.id.tv_client_order_details_time));
        assertEquals("北京市", text(d, R.id.tv_client_order_details_city));
        d.findViewById(R.id.ll_client_order_details_one).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_buy_state_chenggong).performClick();
        // An applicant's outcome is stored as a new entry in follows, with status "2" for success.
        await(() -> server.state.follows.size() == 1);
        assertEquals("2", server.state.follows.get(0).status);

        // 已查看 (tab 2): a grabbed order, fetched by id alone
        post("act", "dksubpoints", "uid", me.uid, "id", "1001", "lbtype", "1");
        ClientOrderDetailsActivity seen = launch(ClientOrderDetailsActivity.class, new Intent()
                .putExtra("com.zennotro.itemLoanId", "1001").putExtra("com.zennotro.TAB", 2));
        await(() -> text(seen, R.id.tv_client_order_details_name).equals("张先生"));
        assertEquals("20万元", text(seen, R.id.tv_client_order_details_money));
        seen.findViewById(R.id.ll_client_order_details_one).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_buy_state_shibai).performClick();
        await(() -> "3".equals(server.state.grabs.get(0).status));

        LoanStyleActivity style = launch(LoanStyleActivity.class);
        ((CheckBox) style.findViewById(R.id.cb_loan_style_gouche)).setChecked(true);
        ((CheckBox) style.findViewById(R.id.cb_loan_style_xiaofei)).setChecked(true);
        style.findViewById(R.id.tv_loan_style_finish).performClick();
        // Finishing the screen sets result code 6521 with the checked types under "lists". The
        // xiaofei text comes before the gouche text, the reverse of the order they were checked.
        assertEquals(6521, shadowOf(style).getResultCode());
        assertEquals(List.of(text(style, R.id.cb_loan_style_xiaofei), text(style, R.id.cb_loan_style_gouche)),
                shadowOf(style).getResultIntent().getStringArrayListExtra("lists"));
    }
}
