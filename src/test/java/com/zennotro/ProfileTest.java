/*
 * Tests the 我的 tab summary and the real-name profile screens against the test server provided by
 * AppTest. A new user of type "1" or "3" is logged in; the tests assert that these lead to the
 * institution form and the personal form. Each form is filled through its fields, action sheets,
 * city list and intro screen, then submitted, confirmed and opened again in read-back mode. Other
 * tests upload a picture and fetch it back by the URL the server stored, and check that every
 * upload screen turns down an oversized file or an empty camera result and that a profile without
 * pictures cannot be submitted.
 */
package com.zennotro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zennotro.activity.BusineseLicenseUploadActivity;
import com.zennotro.activity.CityListActivity;
import com.zennotro.activity.CompanyJianJieActivity;
import com.zennotro.activity.CompanyLogoActivity;
import com.zennotro.activity.GongZuoZhengUploadActivity;
import com.zennotro.activity.IdCardUploadActivity;
import com.zennotro.activity.LogoUploadActivity;
import com.zennotro.activity.MainActivity;
import com.zennotro.activity.PerfectInfoActivity;
import com.zennotro.activity.PersonalPerfectInfoActivity;
import com.zennotro.activity.UploadHeadPicActivity;
import com.zennotro.activity.XuanChuanCaiLiaoActivty;
import com.zennotro.activity.ZuzhidaimaUploadActivity;
import com.zennotro.fragment.FourthFragment;
import com.zennotro.myself.info.CompanyLogoCommitActivity;
import com.zennotro.myself.info.GongZuoZhengActivity;
import com.zennotro.myself.info.YingYeZhiZhaoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.file.Files;

import server.State;

public class ProfileTest extends AppTest {

    private static final String MOBILE = "13912345678";
    /**
     * Passed with "1", the profile screens open showing the saved data with a 立即修改 button and
     * locked fields; with "0", the form opens ready for uploads.
     */
    private static final String TO_STATE = FourthFragment.TO_RENZHENG_STATE;

    /** a new user of this kind logged in, on the 我的 tab of a freshly started MainActivity */
    private ActivityController<MainActivity> meTab(String utype) throws Exception {
        // utype selects the kind of account, and the test asserts which profile screen each kind
        // opens.
        loginNewUser(MOBILE, utype);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ((FragmentTabHost) c.get().findViewById(R.id.th_mytabhost)).setCurrentTab(3);
        // tv_phone showing the mobile means the profile reply has been applied to the tab.
        await(() -> text(c.get(), R.id.tv_phone).equals(MOBILE));
        return c;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** taps the view showing this text in the latest dialog (action sheet or alert) */
    private static void tapInDialog(String label) {
        // The matching view itself is clicked, with no walk up to a parent, so the label's own
        // view must carry the click listener.
        View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String label) {
        // Depth-first, returning at the first TextView whose text equals the label, or null if
        // none does.
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) return found;
        }
        return null;
    }

    /** the screen `from` starts, run with its intent */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // The target class is asserted before the screen is built, so a tap that opened the wrong
        // screen fails here.
        Intent intent = started(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void summaryShowsTheAccountAndRefreshesOnReturnAndByPull() throws Exception {
        ActivityController<MainActivity> c = meTab("1");
        MainActivity main = c.get();
        // A new account shows 0 points, 未实名, and hides the company name.
        assertEquals("0", text(main, R.id.tv_jifen));
        assertEquals("未实名", text(main, R.id.wode_tv_shifoushiming));
        assertEquals(View.GONE, main.findViewById(R.id.comname).getVisibility());

        State.User u = server.state.userByMobile(MOBILE);
        // Certification is saved by posting directly; the tab shows it only after it reloads.
        post("act", "uc_account_save", "uid", u.uid, "companyname", "顺达金融", "name_shi", "张三",
                "sfz", "110101199001011234", "district_cn", "北京市");
        // Taking the activity through stop and restart makes the tab fetch the account again when
        // it comes back.
        c.pause().stop().restart().start().resume();
        await(() -> text(main, R.id.wode_tv_shifoushiming).equals("已实名"));
        assertEquals("顺达金融", text(main, R.id.comname));

        // Points are added on the server side, so only a pull-to-refresh can bring them into view.
        server.state.addPoints(u, 30, "充值");
        PullToRefreshScrollView scroll = main.findViewById(R.id.myscoview);
        // a finger pulls the page down and lets go
        long t = android.os.SystemClock.uptimeMillis();
        scroll.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        scroll.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 60, 0));
        scroll.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 100, 0));
        // The moves reach y=400, 390 pixels below the start, and lifting the finger there releases
        // the pull.
        scroll.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 400, 0));
        scroll.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 400, 0));
        await(() -> text(main, R.id.tv_jifen).equals("30"));
    }

    @Test
    public void institutionProfileIsSavedApprovedAndReadBack() throws Exception {
        MainActivity main = meTab("1").get();
        main.findViewById(R.id.rr_shimingrenzheng).performClick();
        Intent toProfile = started(main);
        assertEquals(PerfectInfoActivity.class.getName(), toProfile.getComponent().getClassName());
        // Seven image fields are marked as uploaded so submitting is not blocked for missing
        // pictures.
        uploaded("certificate_idno_c", "certificate_idno_o", "head_shi", "certificate_img", "logo",
                "certificate_logo", "certificate_pro");
        PerfectInfoActivity p = launch(PerfectInfoActivity.class, toProfile);
        // The phone field is filled in from the account's mobile once the profile loads.
        await(() -> text(p, R.id.et_jigoudianhua).equals(MOBILE));
        // 营业执照 shows 已上传 because certificate_img was set above.
        assertEquals("已上传", text(p, R.id.tv_yingyezhizhao));

        type(p, R.id.et_name, "张三");
        type(p, R.id.et_id_no, "110101199001011234");
        type(p, R.id.et_jigoumingcheng, "顺达金融");
        type(p, R.id.et_jigoudizhi, "朝阳路1号");
        // relativeLayout15 opens the institution-type action sheet.
        p.findViewById(R.id.relativeLayout15).performClick();
        tapInDialog("小额贷款公司");
        p.findViewById(R.id.relativeLayout134).performClick();
        CityListActivity city = open(p, CityListActivity.class);
        ListView groups = city.findViewById(R.id.gv_city_list);
        await(() -> groups.getAdapter() != null);
        // The city at position 0 of group 5 in the city list is the one the test expects to read
        // 上海市.
        GridView cities = groups.getAdapter().getView(5, null, groups).findViewById(R.id.gv_item_citylist_value);
        cities.performItemClick(null, 0, 0);
        handBack(p, city);
        assertEquals("上海市", text(p, R.id.tv_suozaicity));

        p.findViewById(R.id.rr_jigoujianjie).performClick();
        CompanyJianJieActivity intro = open(p, CompanyJianJieActivity.class);
        intro.findViewById(R.id.btn_company_jianjie_commit).performClick();
        // An empty intro is refused with a toast, and the screen stays open.
        assertEquals("请输入机构简介", toast());
        type(intro, R.id.et_company_jianjie_content, "专注小微企业贷款");
        intro.findViewById(R.id.btn_company_jianjie_commit).performClick();
        handBack(p, intro);

        p.findViewById(R.id.btn_tijiao).performClick();
        // Submitting asks for confirmation, and only 确定 sends the form.
        tapInDialog("确定");
        await(p::isFinishing);
        assertEquals("提交成功", toast());
        // After the reply, subsite_id is saved in preferences as "10".
        assertEquals("10", PreferenceUtils.getString("subsite_id", null));
        // is_effect "1" on the server shows the profile was approved.
        assertEquals("1", server.state.userByMobile(MOBILE).is_effect);

        PerfectInfoActivity again = launch(PerfectInfoActivity.class, new Intent().putExtra(TO_STATE, "1"));
        await(() -> text(again, R.id.et_jigoumingcheng).equals("顺达金融"));
        assertEquals("小额贷款公司", text(again, R.id.tv_jigouleixing));
        assertEquals("专注小微企业贷款", text(again, R.id.tv_jigoujianjie));
        assertEquals("上海市", text(again, R.id.tv_suozaicity));
        assertEquals("立即修改", text(again, R.id.btn_tijiao));
        // In read-back mode the name field cannot take focus.
        assertFalse(again.findViewById(R.id.et_name).isFocusable());
    }

    @Test
    public void personalProfileKeepsThePositionAndShowsTheRealNameOnTheSummary() throws Exception {
        ActivityController<MainActivity> c = meTab("3");
        MainActivity main = c.get();
        main.findViewById(R.id.rr_shimingrenzheng).performClick();
        Intent toProfile = started(main);
        assertEquals(PersonalPerfectInfoActivity.class.getName(), toProfile.getComponent().getClassName());
        // The personal form checks a different set of pictures, including avatars and gzz, so all
        // eight are marked uploaded.
        uploaded("avatars", "certificate_idno_c", "certificate_idno_o", "head_shi", "gzz", "logo",
                "certificate_logo", "certificate_card");
        PersonalPerfectInfoActivity p = launch(PersonalPerfectInfoActivity.class, toProfile);
        // The city comes from the account's saved district, so it reads 北京市 once loaded.
        await(() -> text(p, R.id.tv_suozaicity).equals("北京市"));
        assertEquals("已上传", text(p, R.id.tv_touxiang));
        type(p, R.id.et_name, "李四");
        type(p, R.id.et_id_no, "110101199202021234");
        type(p, R.id.et_zhiwei, "信贷部客户经理");
        type(p, R.id.et_jigoumingcheng, "城东银行");
        type(p, R.id.et_jigoudizhi, "人民路8号");
        p.findViewById(R.id.relativeLayout15).performClick();
        tapInDialog("银行");
        p.findViewById(R.id.rr_jigoujianjie).performClick();
        CompanyJianJieActivity intro = open(p, CompanyJianJieActivity.class);
        type(intro, R.id.et_company_jianjie_content, "个人住房与消费贷款");
        intro.findViewById(R.id.btn_company_jianjie_commit).performClick();
        handBack(p, intro);
        p.findViewById(R.id.btn_tijiao).performClick();
        tapInDialog("确定");
        await(p::isFinishing);
        // The real name is saved in preferences as acct_name.
        assertEquals("李四", PreferenceUtils.getString("acct_name", null));

        c.pause().stop().restart().start().resume();
        await(() -> text(main, R.id.wode_tv_shifoushiming).equals("已实名"));
        // For a personal account, the summary's comname slot shows the person's name.
        assertEquals("李四", text(main, R.id.comname));
        PersonalPerfectInfoActivity again = launch(PersonalPerfectInfoActivity.class, new Intent().putExtra(TO_STATE, "1"));
        await(() -> text(again, R.id.et_zhiwei).equals("信贷部客户经理"));
        assertEquals("银行", text(again, R.id.tv_jigouleixing));
        assertEquals("立即修改", text(again, R.id.btn_tijiao));
    }

    @Test
    public void licencePhotoReachesTheServerAndItsUrlComesBack() throws Exception {
        loginNewUser(MOBILE, "1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // TO_STATE "0" opens the form ready for uploads.
        PerfectInfoActivity p = launch(PerfectInfoActivity.class, new Intent().putExtra(TO_STATE, "0"));
        await(() -> text(p, R.id.et_jigoudianhua).equals(MOBILE));
        assertEquals("未上传", text(p, R.id.tv_yingyezhizhao));
        p.findViewById(R.id.rl_perfect_info_zhizhao).performClick();
        BusineseLicenseUploadActivity up = open(p, BusineseLicenseUploadActivity.class);
        // Known bytes are written to a cache file so the download below can be compared against
        // them byte for byte.
        byte[] photo = "licence photo bytes".getBytes("UTF-8");
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "licence.jpg");
        Files.write(f.toPath(), photo);
        pick(up, R.id.rl_businese_license_upload, f);
        await(() -> "上传成功".equals(toast()));

        // The server stores the uploaded picture's URL on the user.
        String url = server.state.userByMobile(MOBILE).certificate_img;
        // The URL is fetched through an HTTP proxy pointing at the test server, so its host never
        // has to resolve.
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.getPort()));
        try (InputStream in = new URL(url).openConnection(proxy).getInputStream()) {
            assertArrayEquals(photo, in.readAllBytes());
        }
        // The title bar's back button closes the upload screen, and handing its result back makes
        // the form re-check the upload.
        up.findViewById(R.id.ll_widget_title_bar_left).performClick();
        handBack(p, up);
        await(() -> text(p, R.id.tv_yingyezhizhao).equals("已上传"));
    }

    @Test
    public void uploadScreensRefuseBigOrMissingPicturesAndTheProfileAsksForUploads() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File big = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.jpg");
        try (RandomAccessFile r = new RandomAccessFile(big, "rw")) {
            // 11L << 20 is 11 MiB, made by setting the length without writing data, which puts it
            // over the 10M limit in the toast.
            r.setLength(11L << 20);
        }
        // The count of stored files is kept to prove that no refused picture was uploaded.
        int stored = server.files.size();
        // Each entry pairs an upload screen with its slot view, which opens the album/camera
        // sheet.
        Object[][] screens = {{IdCardUploadActivity.class, R.id.rl_id_card_upload_zhengmian},
                {BusineseLicenseUploadActivity.class, R.id.rl_businese_license_upload},
                {ZuzhidaimaUploadActivity.class, R.id.rl_zuzhidaima_upload},
                {GongZuoZhengUploadActivity.class, R.id.rl_gongzuo_zheng},
                {XuanChuanCaiLiaoActivty.class, R.id.rl_xuanchuan_dan},
                {CompanyLogoActivity.class, R.id.rl_logo_upload},
                {LogoUploadActivity.class, R.id.rl_logo_upload},
                {UploadHeadPicActivity.class, R.id.rl_upload_headpic_shangchuan}};
        for (Object[] s : screens) {
            @SuppressWarnings("unchecked")
            Activity a = launch((Class<Activity>) s[0]);
            pick(a, (Integer) s[1], big);
            // The class is the assertion message, so a failure names the screen that let the
            // picture through.
            assertEquals(s[0] + "", "图片不能超过10M", toast());
            a.findViewById((Integer) s[1]).performClick();
            tapInDialog("拍照");
            // The camera result comes back OK but with no data intent, which should be refused.
            shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, null);
            assertEquals(s[0] + "", "没有获取到图片,请重新拍照", toast());
        }
        // None of the refused pictures reached the server.
        assertEquals(stored, server.files.size());

        // a profile saved without any picture cannot be submitted
        loginNewUser(MOBILE, "1");
        post("act", "uc_account_save", "uid", server.state.userByMobile(MOBILE).uid, "name_shi", "张三",
                "sfz", "110101199001011234", "companyname", "顺达金融", "nature", "2", "nature_cn", "小额贷款公司",
                "address", "朝阳路1号", "telephone", MOBILE, "introduction", "简介", "district_cn", "北京市");
        // This institution profile has every text field saved but no picture, so submitting stops
        // at the ID check.
        PerfectInfoActivity p = launch(PerfectInfoActivity.class);
        await(() -> text(p, R.id.tv_jigoujianjie).equals("简介"));
        p.findViewById(R.id.btn_tijiao).performClick();
        assertEquals("请上传身份证", toast());

        // nor a personal one with an avatar and only one of the three ID pictures
        String personal = "13912340000";
        loginNewUser(personal, "3");
        State.User u = server.state.userByMobile(personal);
        post("act", "uc_account_save", "uid", u.uid, "name_shi", "李四", "sfz", "110101199202021234",
                "contact", "信贷部客户经理", "companyname", "城东银行", "nature", "2", "nature_cn", "小额贷款公司",
                "address", "人民路8号", "telephone", personal, "introduction", "简介", "district_cn", "北京市");
        // Only the avatar and one of the ID pictures are set, directly on the user's state.
        u.avatars = "http://files.example/files/avatars.jpg";
        u.certificate_idno_c = "http://files.example/files/certificate_idno_c.jpg";
        PersonalPerfectInfoActivity pp = launch(PersonalPerfectInfoActivity.class);
        await(() -> text(pp, R.id.tv_jigoujianjie).equals("简介"));
        pp.findViewById(R.id.btn_tijiao).performClick();
        assertEquals("请上传身份证", toast());
    }

    @Test
    public void olderProfileScreensOpen() {
        // These screens are only checked to open and show their titles.
        YingYeZhiZhaoActivity licence = launch(YingYeZhiZhaoActivity.class);
        assertEquals("机构营业执照上传", licence.getTitle().toString());
        // The title bar's edit button opens GongZuoZhengActivity.
        licence.findViewById(R.id.tv_widget_title_bar_edit).performClick();
        assertEquals("工牌", open(licence, GongZuoZhengActivity.class).getTitle().toString());
        assertEquals("机构logo上传", launch(CompanyLogoCommitActivity.class).getTitle().toString());
    }

    /** taps the slot, chooses the album and hands back this file as the picked picture */
    private static void pick(Activity screen, int slot, File f) {
        screen.findViewById(slot).performClick();
        tapInDialog("从手机相册选择");
        // Choosing the album must start an ACTION_PICK intent; the file's URI is returned as its
        // result.
        Intent album = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    /** marks these images as already uploaded for the test user */
    private void uploaded(String... fields) throws Exception {
        State.User u = server.state.userByMobile(MOBILE);
        for (String f : fields) State.User.class.getField(f).set(u, "http://files.example/files/" + f + ".jpg");
    }
}
