/*
 * Drives the app's product-management screens end to end under Robolectric, against the test
 * server that AppTest provides. Accounts and products are usually created by posting straight to
 * the server. Each screen is then built from the intent the previous screen started, worked
 * through its views, dialogs and wheel pickers, and its result handed back. Assertions check both
 * what the screens show and what server.state holds afterwards. Replies arrive asynchronously and
 * lists are replaced with new adapters when they reload, so most helpers follow a tap by idling
 * the main looper or by awaiting a condition.
 */
package com.zennotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zennotro.activity.IdeaActivity;
import com.zennotro.activity.MainActivity;
import com.zennotro.activity.manage.ChangPinTeDianActivity;
import com.zennotro.activity.manage.ConsumeLoanActivity;
import com.zennotro.activity.manage.ConsumeLoanActivityTwo;
import com.zennotro.activity.manage.ConsumeLoanEditActivity;
import com.zennotro.activity.manage.MyManageActivity;
import com.zennotro.myself.CounselorActivity;
import com.zennotro.myself.CounselorAddActivity;
import com.zennotro.myself.CounselorUpdateActivity;
import com.zennotro.view.scrollernumber.ScrollerNumberPicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.function.Consumer;

import server.State;

public class ProductTest extends AppTest {

    /**
     * Every test logs in with this mobile, and meTab waits for the 我的 tab to show it, which tells
     * it the profile reply has landed.
     */
    private static final String MOBILE = "13912345678";

    /** an institution account, certified (the server approves at once) */
    private String certified() throws Exception {
        // Logs in a new user of type "1", then saves the account fields through uc_account_save
        // directly rather than through the profile screens; the uid is looked up in the server's
        // state by mobile so the post can name the account.
        loginNewUser(MOBILE, "1");
        String uid = server.state.userByMobile(MOBILE).uid;
        post("act", "uc_account_save", "uid", uid, "companyname", "顺达金融", "name_shi", "张三",
                "sfz", "110101199001011234", "district_cn", "北京市");
        return uid;
    }

    /** a 消费贷款 product, saved with the fields the two-step form sends */
    private State.Product product(String uid) throws Exception {
        // One space-separated string is split into alternating keys and values, so no value may
        // contain a space; for example "rate 0.8" becomes the pair rate=0.8, and the trailing "act
        // uc_loans_save uid …" pairs aim the post at this account.
        String[] f = ("loans_type 294 loans_type_cn 消费贷款 district_cn 北京市 jobs_name 薪易贷 tag 201 tag_cn 放款快 rate 0.8"
                + " loans_min_money 1.0 loans_max_money 5.0 loans_min_time 6.0 loans_max_time 24.0 danbao 211 danbao_cn 信用贷款"
                + " repaytype 221 repaytype_cn 等额本息 loans_time 231 loans_time_cn 当天放款 wage 252 wage_cn 3000元以上"
                + " worktime 263 worktime_cn 1年以上 give 271 give_cn 银行代发 credit 281 credit_cn 无逾期 asset 241 asset_cn 无需抵押"
                + " nature 291 nature_cn 上班族 contents 工薪族专享 conditions 本地户籍 material 身份证 act uc_loans_save uid " + uid).split(" ");
        post(f);
        // Takes the first stored product, so it expects the server to hold no other product when
        // this is called.
        return server.state.products.get(0);
    }

    private static void idle() {
        // Runs every task queued on the main looper, so work posted by click handlers and the UI
        // updates it makes are done before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity meTab() {
        // setup runs create, start and resume; tab index 3 of the tab host is the page that shows
        // tv_phone.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.th_mytabhost)).setCurrentTab(3);
        await(() -> ((TextView) main.findViewById(R.id.tv_phone)).getText().toString().equals(MOBILE));
        while (shadowOf(main).getNextStartedActivity() != null) idle(); // the start's permission requests
        return main;
    }

    /** the manage screen with its first list loaded */
    private static ActivityController<MyManageActivity> manage(Intent intent) {
        ActivityController<MyManageActivity> c = Robolectric.buildActivity(MyManageActivity.class, intent).setup();
        // The list gets its adapter only once the server's reply is in, so callers can index rows
        // as soon as this returns.
        await(() -> list(c.get()).getAdapter() != null);
        return c;
    }

    private static ListView list(Activity a) {
        // Picks the list by screen type; any activity that is neither the manage screen nor the
        // adviser screen is treated as a loan form with lv_consume.
        return a.findViewById(a instanceof MyManageActivity ? R.id.lv_my_manage
                : a instanceof CounselorActivity ? R.id.lv_counselor : R.id.lv_consume);
    }

    private static View row(Activity a, int i) {
        // Builds a fresh view for position i from the adapter rather than reading the one on
        // screen, so each call reflects the adapter's current data.
        return list(a).getAdapter().getView(i, null, list(a));
    }

    /** runs the tap and waits for the list the reply reloads */
    private static void tapAndReload(Activity a, Runnable tap) {
        // The old adapter is kept so the wait below ends only when the screen installs a new one;
        // a reload that reused the same adapter would never satisfy it.
        ListAdapter old = list(a).getAdapter();
        tap.run();
        await(() -> list(a).getAdapter() != old);
    }

    /** ➕ on the list's last row, then the first loan type (消费贷款) of the popup */
    private static void release(MyManageActivity m) {
        // The add icon sits on the last row: with no product that is the empty-state row at index
        // 0, and with one product getCount() - 1 is also 0.
        row(m, list(m).getAdapter().getCount() - 1).findViewById(R.id.iv_item_my_manage_add).performClick();
        // The popup is not part of the activity's view tree, so it is reached through the
        // application shadow's latest popup window.
        GridView g = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gv_pop_release_product);
        g.performItemClick(g.getAdapter().getView(0, null, g), 0, 0);
    }

    private static View find(View view, String label) {
        // Depth-first search: the view itself matches if it is a TextView with exactly this text,
        // otherwise children are searched in order and the loop stops at the first match; null
        // means no match anywhere below.
        View found = view instanceof TextView && label.equals(((TextView) view).getText().toString()) ? view : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), label);
        }
        return found;
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** taps the label in the latest dialog (or the view around it that takes the tap) */
    private static void tapInDialog(String label) {
        View v = find(dialog(), label);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    /** runs the screen `from` started, lets `use` work it, and hands its result back */
    private static <T extends Activity> void child(Activity from, Class<T> type, Consumer<T> use) {
        // The request must target the expected class, which checks that the tap opened the right
        // screen before it is built with that same intent.
        Intent request = started(from);
        assertEquals(type.getName(), request.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, request).setup().get();
        // use runs before handBack, so whatever result the screen sets while use works it is what
        // goes back to `from`.
        use.accept(screen);
        handBack(from, screen);
    }

    private static void pick(Activity a, int row) {
        // The item click passes a null view and uses the row as both position and id; idling
        // afterwards lets the dialog or started activity the click produces appear.
        list(a).performItemClick(null, row, row);
        idle();
    }

    /** taps the row until its option sheet opens (the options come with area_mdk), then picks */
    private static void option(Activity a, int row, String label) {
        // Each attempt taps the row again, so a tap made before the options arrived is simply
        // retried until the latest dialog is showing and contains the label.
        await(() -> {
            pick(a, row);
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && find(d.getWindow().getDecorView(), label) != null;
        });
        tapInDialog(label);
    }

    private static void typeRow(Activity a, int row, String text) {
        ((EditText) row(a, row).findViewById(R.id.et_item_manage_loan_info_value)).setText(text);
    }

    /** ticks these rows of the chooser the row opens and confirms */
    private static void choose(Activity from, int row, int... ticks) {
        // Ticks are row positions in the chooser; for example ticking rows 0 and 1 of the feature
        // chooser in the publish test ends up saved as tag "201,202".
        pick(from, row);
        child(from, ChangPinTeDianActivity.class, t -> {
            ListView lv = t.findViewById(R.id.lv_changpin_tedain);
            for (int r : ticks) lv.getAdapter().getView(r, null, lv).findViewById(R.id.cb_item_select_checkbox).performClick();
            t.findViewById(R.id.tv_loan_style_finish).performClick();
        });
    }

    private static void write(Activity from, int row, String text) {
        pick(from, row);
        // Free-text rows go through IdeaActivity: the text is typed, then committed, and child
        // hands the result back to the form.
        child(from, IdeaActivity.class, idea -> {
            type(idea, R.id.et_idea_content, text);
            idea.findViewById(R.id.btn_idea_commit).performClick();
        });
    }

    /** sets wheels of the open picker dialog (wheel id, index, ...) and taps its button */
    private static void wheels(int button, int... idIndex) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Arguments come in pairs of wheel id and index; with no pairs, as in formChecks, only the
        // button is tapped and the wheels keep their defaults.
        for (int i = 0; i < idIndex.length; i += 2) ((ScrollerNumberPicker) d.findViewById(idIndex[i])).setDefault(idIndex[i + 1]);
        d.findViewById(button).performClick();
        idle();
    }

    @Test
    public void publishInTwoStepsThenSeeItListedAndBrowse() throws Exception {
        // The account must be certified, since formChecks shows an uncertified user gets a dialog
        // instead of the manage screen.
        certified();
        MainActivity main = meTab();
        main.findViewById(R.id.rr_chanpinguanli).performClick();
        Intent toManage = started(main);
        ActivityController<MyManageActivity> c = manage(toManage);
        MyManageActivity m = c.get();
        // The header text above the list comes from the server's loans_msg text.
        assertEquals(server.state.texts.get("loans_msg"), ((TextView) m.findViewById(R.id.tv_my_manage)).getText().toString());
        // With no product yet, the only row is the empty-state row.
        assertTrue(texts(row(m, 0)).contains("您还没有发布产品"));
        m.findViewById(R.id.tv_widget_title_bar_edit).performClick();
        // The title bar's edit button opens an information page titled 产品功能介绍.
        assertEquals("产品功能介绍", started(m).getStringExtra("extra_title"));

        release(m);
        // started(m) is the intent that choosing the loan type in the popup produced.
        ConsumeLoanActivity one = Robolectric.buildActivity(ConsumeLoanActivity.class, started(m)).setup().get();
        option(one, 5, "信用贷款");
        typeRow(one, 0, "薪易贷");
        choose(one, 1, 0, 1);
        typeRow(one, 2, "0.8");
        pick(one, 3);
        wheels(R.id.tv_jine_popupwindow_complete, R.id.jine_picker_left_num, 1, R.id.jine_picker_right_num, 2, R.id.jine_picker_right_unit, 3);
        pick(one, 4);
        // Term wheels at left 5 and right 12 are saved as loans_min_time 6.0 and loans_max_time
        // 24.0.
        wheels(R.id.tv_qixian_popupwindow_complete, R.id.qixian_picker_left, 5, R.id.qixian_picker_right, 12);
        option(one, 6, "等额本息");
        option(one, 7, "当天放款");
        option(one, 8, "无需抵押");
        write(one, 9, "工薪族专享");
        one.findViewById(R.id.btn_fragment_userloan_commit).performClick();

        // The second step is built from the intent step one started when its commit was tapped.
        ConsumeLoanActivityTwo two = Robolectric.buildActivity(ConsumeLoanActivityTwo.class, started(one)).setup().get();
        option(two, 0, "3000元以上");
        option(two, 1, "1年以上");
        option(two, 2, "银行代发");
        option(two, 3, "无逾期");
        // Ticking rows 0 and 3 here is saved as nature "291,294", the last value checked below.
        choose(two, 4, 0, 3);
        write(two, 5, "本地户籍");
        write(two, 6, "身份证");
        two.findViewById(R.id.btn_fragment_userloan_commit).performClick();
        // The submit reply is asynchronous, so the screen finishing is the sign it was accepted.
        await(two::isFinishing);
        assertEquals("提交成功", toast());
        State.Product p = server.state.products.get(0);
        assertEquals("1.0 2000.0 6.0 24.0 201,202 291,294", String.join(" ", p.form.get("loans_min_money"),
                p.form.get("loans_max_money"), p.form.get("loans_min_time"), p.form.get("loans_max_time"),
                p.form.get("tag"), p.form.get("nature")));

        // Pausing and resuming the manage screen makes it request its list again; tapAndReload
        // waits for the new adapter.
        tapAndReload(m, () -> c.pause().resume());
        assertEquals(1, list(m).getAdapter().getCount());
        // The row shows the type, the name and rate joined by two spaces, the status, and 暂停
        // because the product is on display.
        assertTrue(texts(row(m, 0)).containsAll(java.util.Arrays.asList("消费贷款", "薪易贷  月利率0.8", "审核通过", "暂停")));

        // 浏览 goes to the follow-up tab's applicant page
        row(m, 0).findViewById(R.id.tv_item_my_manage_look).performClick();
        // 浏览 finishes the manage screen, and its result switches MainActivity to tab 2 and page 3
        // of the view pager.
        assertTrue(m.isFinishing());
        handBack(main, m);
        assertEquals(2, ((FragmentTabHost) main.findViewById(R.id.th_mytabhost)).getCurrentTab());
        assertEquals(3, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void editThenSeeTheChange() throws Exception {
        // The product is saved straight to the server, skipping the two-step form.
        State.Product p = product(certified());
        p.form.put("loans_min_time", "18.0"); // a term in months that is no whole number of years
        // An empty intent is enough to build the manage screen.
        ActivityController<MyManageActivity> c = manage(new Intent());
        MyManageActivity m = c.get();
        release(m);
        // Releasing a type already published is refused with a toast, and no form is started.
        assertEquals("您已发布过消费贷款", toast());
        assertNull(shadowOf(m).getNextStartedActivity());

        row(m, 0).findViewById(R.id.tv_item_my_manage_edit).performClick();
        ConsumeLoanEditActivity e = Robolectric.buildActivity(ConsumeLoanEditActivity.class, started(m)).setup().get();
        View commit = e.findViewById(R.id.btn_fragment_userloan_commit);
        // Row 3 shows the saved amounts 1.0 and 5.0 as "1.0万~5.0万" once the product has loaded
        // into the form.
        await(() -> texts(row(e, 3)).contains("1.0万~5.0万"));
        // The 18.0 term is shown in months while the 24.0 maximum is shown as 2年.
        assertTrue(texts(row(e, 4)).contains("18个月~2年"));
        typeRow(e, 2, "");
        assertFalse(commit.isEnabled()); // what stands before 利率没有填写
        typeRow(e, 2, "0.6");
        typeRow(e, 0, "薪易贷Plus");
        commit.performClick();
        await(e::isFinishing);
        assertEquals("提交成功", toast());
        // Editing updates the stored product in place instead of adding a second one.
        assertEquals(1, server.state.products.size());
        // The rate changes, and the untouched 18.0 term survives the round trip through the edit
        // form.
        assertEquals("0.6 18.0", p.form.get("rate") + " " + p.form.get("loans_min_time"));
        tapAndReload(m, () -> c.pause().resume());
        assertTrue(texts(row(m, 0)).contains("薪易贷Plus  月利率0.6"));
    }

    @Test
    public void refreshAndPinAreRefusedWithoutPointsAndSpendThemOnceBought() throws Exception {
        State.Product p = product(certified());
        MyManageActivity m = manage(new Intent()).get();
        row(m, 0).findViewById(R.id.tv_item_my_manage_refresh).performClick();
        // The confirmation dialog states the refresh costs 5 points before anything is spent.
        assertTrue(texts(dialog()).contains("消耗5积分"));
        tapInDialog("确认刷新");
        await(() -> "积分不足，刷新需要5积分，请先充值".equals(toast()));
        row(m, 0).findViewById(R.id.tv_item_my_manage_top).performClick();
        tapInDialog("确认置顶");
        await(() -> "积分不足，置顶需要20积分，请先充值".equals(toast()));
        // The concatenation is "" only if both times are empty strings, so neither refresh nor pin
        // was recorded.
        assertEquals("", p.refresh_time + p.top_time);
        // Refused actions leave no entry in the points log.
        assertTrue(server.state.points_log.isEmpty());

        // the points of a 50-point package, given through the server's state (buying one is PointsTest's)
        server.state.addPoints(server.state.userByMobile(MOBILE), 50, "充值");
        row(m, 0).findViewById(R.id.tv_item_my_manage_refresh).performClick();
        tapInDialog("确认刷新");
        await(() -> "刷新成功".equals(toast()));
        // 50 points given, minus the 5 a refresh costs, leaves 45.
        assertEquals(45, server.state.userByMobile(MOBILE).points);
        assertFalse(p.refresh_time.isEmpty());
        // The log was empty before the top-up, so the refresh's −5 is the second entry.
        assertEquals(-5, server.state.points_log.get(1).amount);
    }

    @Test
    public void pauseThenResume() throws Exception {
        State.Product p = product(certified());
        MyManageActivity m = manage(new Intent()).get();
        row(m, 0).findViewById(R.id.tv_item_my_manage_suspend).performClick();
        // Pausing asks for confirmation first, warning that borrowers can no longer see the
        // product.
        assertTrue(texts(dialog()).contains("暂停后，贷款人将无法查看此项目详情"));
        // Confirming sends the request, and the list reloads with the new state.
        tapAndReload(m, () -> tapInDialog("确定"));
        assertEquals("产品已暂停", toast());
        // display "0" is the paused state on the server; the row's button now reads 开始.
        assertEquals("0", p.display);
        assertTrue(texts(row(m, 0)).contains("开始"));
        // Resuming uses the same button but opens no dialog, so the tap itself triggers the
        // reload.
        tapAndReload(m, () -> row(m, 0).findViewById(R.id.tv_item_my_manage_suspend).performClick());
        assertEquals("产品已开始展示", toast());
        // display "1" is the shown state, and the button reads 暂停 again.
        assertEquals("1", p.display);
        assertTrue(texts(row(m, 0)).contains("暂停"));
    }

    /** picks a gallery photo and crops it, as the photo row does */
    private static void photo(Activity a) {
        // relativeLayout10 is the photo row of the adviser form.
        a.findViewById(R.id.relativeLayout10).performClick();
        tapInDialog("从手机相册选择");
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picker's result carries a content URI standing for the chosen gallery image.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // The next started activity is the crop step; its result returns a 150×150 bitmap under
        // the "data" extra.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void addUpdateAndDeleteAnAdviser() throws Exception {
        String uid = certified();
        // Storage permission is granted and external storage reported as mounted before the
        // screens start, so the photo path sees writable storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The default uncaught-exception handler is saved here and put back at the end of the
        // test.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        CounselorActivity advisers = launch(CounselorActivity.class);
        advisers.findViewById(R.id.ll_counselor_add).performClick();
        child(advisers, CounselorAddActivity.class, add -> {
            type(add, R.id.et_counselor_add_name, "李顾问");
            type(add, R.id.et_counselor_add_zhiwu, "客户经理");
            type(add, R.id.et_counselor_add_phone, "13800001111");
            // With name, position and phone all filled, commit stays disabled until a photo is
            // set.
            assertFalse(add.findViewById(R.id.btn_counselor_add_commit).isEnabled());
            photo(add);
            add.findViewById(R.id.btn_counselor_add_commit).performClick();
            await(add::isFinishing);
        });
        // Handing the add screen's result back makes the adviser list load.
        await(() -> list(advisers).getAdapter() != null);
        State.Adviser a = server.state.advisers.get(0);
        assertEquals(uid, a.company_id);
        // The adviser's image URL is a key in server.files, so the cropped photo really was
        // uploaded.
        assertTrue(server.files.containsKey(a.image_url));
        assertEquals("李顾问", texts(row(advisers, 0)).get(0));

        // The whole update runs inside tapAndReload, so the wait covers the list reload that
        // follows returning from the update screen.
        tapAndReload(advisers, () -> {
            row(advisers, 0).findViewById(R.id.ll_item_counselor).performClick();
            child(advisers, CounselorUpdateActivity.class, update -> {
                EditText position = update.findViewById(R.id.et_counselor_add_zhiwu);
                // The update form fills its fields from the server, so the old position must
                // appear before it is replaced.
                await(() -> position.getText().toString().equals("客户经理"));
                position.setText("高级经理");
                update.findViewById(R.id.btn_counselor_add_commit).performClick();
                await(update::isFinishing);
            });
        });
        assertEquals("高级经理 13800001111", a.position_cn + " " + a.mobile);

        // the chooser's adviser mode lists the company's advisers, the chosen ones ticked
        ChangPinTeDianActivity chooser = launch(ChangPinTeDianActivity.class, new Intent()
                .putExtra(ChangPinTeDianActivity.TO_SELECT_OR_EDIT, 17).putExtra("selectId", a.id));
        ListView lv = chooser.findViewById(R.id.lv_changpin_tedain);
        await(() -> lv.getAdapter() != null);
        View chosen = lv.getAdapter().getView(0, null, lv);
        // The adviser whose id was passed is shown ticked.
        assertTrue(((CheckBox) chosen.findViewById(R.id.cb_item_select_counselor)).isChecked());
        assertTrue(texts(chosen).contains("职务:高级经理"));

        // Deleting takes effect without a confirmation dialog and empties the list.
        row(advisers, 0).findViewById(R.id.btn_item_counselor_delete).performClick();
        await(() -> list(advisers).getAdapter().getCount() == 0);
        assertEquals("删除成功", toast());
        assertTrue(server.state.advisers.isEmpty());
        Thread.setDefaultUncaughtExceptionHandler(handler); // the adviser screens install their own
    }

    @Test
    public void formChecks() throws Exception {
        // Logged in but not certified, unlike the other tests.
        loginNewUser(MOBILE, "1");
        MainActivity main = meTab();
        main.findViewById(R.id.rr_chanpinguanli).performClick();
        // The manage entry is refused with a dialog, and nothing is started.
        assertTrue(texts(dialog()).contains("您还未完成身份认证，暂时无法进行此操作，请认证后再来吧！"));
        assertNull(shadowOf(main).getNextStartedActivity());

        // The first form step is launched directly with the loan type extras the popup would pass.
        ConsumeLoanActivity one = launch(ConsumeLoanActivity.class,
                new Intent().putExtra("cn.LOAN_TYPE", "294").putExtra("content", "消费贷款"));
        option(one, 5, "信用贷款");
        pick(one, 3);
        // Completing the amount picker with its default wheels is refused because the maximum is
        // 0.
        wheels(R.id.tv_jine_popupwindow_complete);
        assertEquals("最大金额不能为0", toast());
        // A left wheel index (5) above the right one (2) is refused as a format error.
        wheels(R.id.tv_jine_popupwindow_complete, R.id.jine_picker_left_num, 5, R.id.jine_picker_right_num, 2);
        assertEquals("选择格式错误", toast());
        pick(one, 4);
        // The term picker refuses left 12 above right 5 in the same way.
        wheels(R.id.tv_qixian_popupwindow_complete, R.id.qixian_picker_left, 12, R.id.qixian_picker_right, 5);
        assertEquals("选择格式错误", toast());
        // Ticking four features is refused, and the row keeps only the first three, joined by
        // commas.
        choose(one, 1, 0, 1, 2, 3);
        assertEquals("最多只能选择三个特点", toast());
        assertTrue(texts(row(one, 1)).contains("放款快,利率低,手续简单"));
        // The form is still incomplete, so commit stays disabled.
        assertFalse(one.findViewById(R.id.btn_fragment_userloan_commit).isEnabled());
    }
}
