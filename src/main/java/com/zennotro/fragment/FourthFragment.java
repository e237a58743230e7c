/*
 * Shows a pull-to-refresh user-centre screen with points, credit value, referral count,
 * verification badges, a name line and an avatar, plus rows that open other activities.
 * getServerdate fills it by posting act "uc_center" with the stored telephone and password, and
 * onStart and a pull-down both call it. The response's info is kept in ucCernterEntity, and seven
 * of the twelve click cases do nothing while it is still null. The "my clients" row and a
 * MANAGE_TO_CLIENT result from product management both move MainActivity to tab 2 and set the
 * TO_CLIENT_ORITATIONAPPLY preference to true.
 */
package com.zennotro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvidex.commonbase.http.GsonObjModel;
import com.zalvidex.commonbase.http.HttpPost;
import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zalvidex.commonbase.utils.SystemUtil;
import com.zalvidex.commonbase.view.XCRoundImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zennotro.R;
import com.zennotro.activity.BuyRechargeMealActivity;
import com.zennotro.activity.MainActivity;
import com.zennotro.activity.MyEvaluateActivity;
import com.zennotro.activity.MyLogActivity;
import com.zennotro.activity.MyMessageActivity;
import com.zennotro.activity.MyRatingBarInfoActivity;
import com.zennotro.activity.MySettingActivity;
import com.zennotro.activity.MyTuiKuanActivity;
import com.zennotro.activity.MyWebActivity;
import com.zennotro.activity.PerfectInfoActivity;
import com.zennotro.activity.PersonalPerfectInfoActivity;
import com.zennotro.activity.VipTeQuanActivity;
import com.zennotro.activity.manage.MyManageActivity;
import com.zennotro.clientloan.ClientDetailActivity;
import com.zennotro.entity.UcCenterEntity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_fourth) public class FourthFragment extends BaseFragment {

    /**
     * Cached across onCreateView calls, so the layout, listeners and refresh setup are built only
     * once for each fragment instance.
     */
    private View view;

    /**
     * Request code for opening MyManageActivity; onActivityResult checks it together with
     * MANAGE_TO_CLIENT.
     */
    public static final int TO_PRODUCT_MANAGE = 27;

    /**
     * Result code that, when it answers TO_PRODUCT_MANAGE, sends the user to the clients tab.
     */
    public static final int MANAGE_TO_CLIENT = 28;

    /**
     * Intent extra key that carries check_effect to whichever verification activity is chosen by
     * utype.
     */
    public static final String TO_RENZHENG_STATE = "com.zennotro.TO_RENZHENG_STATE";

    /**
     * Latest uc_center info. It is null until the first successful response, and the shown code
     * never sets it back to null, so after one load the guarded rows keep working with the last
     * data.
     */
    UcCenterEntity ucCernterEntity = null;

    /**
     * Looked up by id in setupView rather than injected, so it is null until setupView runs.
     */
    private PullToRefreshScrollView scoview;

    /**
     * Preference key set to true just before or after switching to tab 2, and set to false by any
     * other activity result.
     */
    public static final String TO_CLIENT_ORITATIONAPPLY = "cn.TO_CLIENT_ORITATIONAPPLY";

    @ViewInject(R.id.ll_danqianjifen)
    private LinearLayout mlljifen;

    @ViewInject(R.id.rr_jifenchongzhi)
    private RelativeLayout jifenchongzhi;

    @ViewInject(R.id.ll_xinyongzhi)
    private LinearLayout mllRatingBar;

    @ViewInject(R.id.rr_yaoqinghaoyou)
    private LinearLayout yaoqinghaoyou;

    @ViewInject(R.id.rr_huiyuanzhongxin)
    private RelativeLayout huiyuanzhongixn;

    @ViewInject(R.id.rr_shimingrenzheng)
    private RelativeLayout shimingrenzheng;

    @ViewInject(R.id.rr_chanpinguanli)
    private RelativeLayout chanpinguanli;

    @ViewInject(R.id.rr_wodekehu)
    private RelativeLayout wodekehu;

    @ViewInject(R.id.rl_fragment_fourth_tuikuan)
    private RelativeLayout mRlMyTuiKuan;

    @ViewInject(R.id.rr_wodepingjia)
    private RelativeLayout wodepingjia;

    @ViewInject(R.id.rr_shezhi)
    private RelativeLayout shezhi;

    @ViewInject(R.id.ib_my_fourth_message)
    private ImageButton ibMyMessage;


    @ViewInject(R.id.tv_phone)
    private TextView phone;

    @ViewInject(R.id.wode_tv_shifoushiming)
    private TextView shifoushiming;

    @ViewInject(R.id.iv_wode_xinyong)
    private ImageView wodexinyong;

    @ViewInject(R.id.iv_wode_vip)
    private ImageView wodevip;

    @ViewInject(R.id.iv_wode_qiye)
    private ImageView wodeqiye;

    @ViewInject(R.id.tv_xinyongzhi)
    private TextView xinyongzhi;

    @ViewInject(R.id.tv_jifen)
    private TextView jifen;

    @ViewInject(R.id.tv_haoyou)
    private TextView haoyou;

    @ViewInject(R.id.comname)
    private TextView comname;

    /**
     * addListener gives this view type 2 and a border radius of 20; getServerdate fills it from
     * avatars.
     */
    @ViewInject(R.id.iv_fragment_fourth_touxiang)
    private XCRoundImageView mCircleImageView;

    //加载图片

    private ImageOptions options = new ImageOptions.Builder()
            //不忽略GIF格式的图片
            .setIgnoreGif(false)
            //设置ImageView的scaleType属性
            .setImageScaleType(ImageView.ScaleType.FIT_XY)
            //设置加载过程中的图片
            .setLoadingDrawableId(R.drawable.default_user_pic)
            //设置加载失败后的图片
            .setFailureDrawableId(R.drawable.default_user_pic)
            .build();

    /**
     * On the first call the view is inflated and wired. Later calls return the same view, which is
     * first removed from its old parent, because a View can have only one parent and adding one
     * that still has a parent throws IllegalStateException.
     */
    @Override @Nullable public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (view == null) {
            view = super.onCreateView(inflater, container, savedInstanceState);
            setupView();
            addListener();
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * Must run before addListener, which uses scoview.
     */
    public void setupView() {
        scoview = (PullToRefreshScrollView) view.findViewById(R.id.myscoview);
    }

    /**
     * Every click goes to this fragment's onClick. mCircleImageView is registered but has no case
     * there, so tapping the avatar reaches only super.onClick.
     */
    public void addListener() {
        ibMyMessage.setOnClickListener(this);
        mRlMyTuiKuan.setOnClickListener(this);
        mllRatingBar.setOnClickListener(this);
        huiyuanzhongixn.setOnClickListener(this);
        mlljifen.setOnClickListener(this);
        wodekehu.setOnClickListener(this);
        yaoqinghaoyou.setOnClickListener(this);
        chanpinguanli.setOnClickListener(this);
        wodepingjia.setOnClickListener(this);
        shimingrenzheng.setOnClickListener(this);
        shezhi.setOnClickListener(this);
        jifenchongzhi.setOnClickListener(this);
        mCircleImageView.setOnClickListener(this);
        mCircleImageView.setType(2);
        mCircleImageView.setRoundBorderRadius(20);

        // The label is set once, during setup, and the refresh callbacks below do not change it.
        scoview.getLoadingLayoutProxy().setLastUpdatedLabel(
                "最后加载时间:" + SystemUtil.getUploadtime(getActivity()));

        // OnRefreshListener2 keeps the two directions apart; only pull-down reloads data.
        scoview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getServerdate();
            }

            // Left empty, so a pull-up gesture starts no request here.
            @Override public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
    }

    /**
     * Reloads every time the fragment starts, including on return from an activity opened here, so
     * changes made there show up.
     */
    @Override public void onStart() {
        super.onStart();
        getServerdate();
    }

    /**
     * Each case below either starts an activity or switches tabs. Cases that read ucCernterEntity
     * check it for null first, so a tap before the first successful load does nothing.
     */
    @Override public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.ib_my_fourth_message:
                //个人中心 消息界面
                Intent messageIntent = new Intent(getActivity(), MyMessageActivity.class);
                startActivity(messageIntent);
                break;

            case R.id.ll_danqianjifen:
                //当前积分
                if (ucCernterEntity != null) {
                    Intent logIntent = new Intent(getActivity(), MyLogActivity.class);
                    // Points total, used and gained are passed as the raw strings from the server.
                    logIntent.putExtra("jifen", ucCernterEntity.points);
                    logIntent.putExtra("use", ucCernterEntity.points_use);
                    logIntent.putExtra("gain", ucCernterEntity.points_gain);
                    startActivity(logIntent);
                }
                break;
            case R.id.ll_xinyongzhi:
                //信用值
                if (ucCernterEntity != null) {
                    Intent ratingBarInfoIntent =
                            new Intent(getActivity(), MyRatingBarInfoActivity.class);
                    ratingBarInfoIntent.putExtra("xx_name", ucCernterEntity.xx_name);
                    ratingBarInfoIntent.putExtra("card_gain", ucCernterEntity.card_gain);
                    ratingBarInfoIntent.putExtra("card", ucCernterEntity.card);
                    ratingBarInfoIntent.putExtra("credit_url", ucCernterEntity.credit_url);
                    startActivity(ratingBarInfoIntent);
                }
                break;
            case R.id.rr_yaoqinghaoyou:
                //邀请好友
                Intent yaoqingIntent = new Intent(getActivity(), MyWebActivity.class);
                startActivity(yaoqingIntent);
                break;
            case R.id.rr_shimingrenzheng:
                //实名认证
                if (ucCernterEntity != null) {

                    Intent certifyIntent = null;

                    // The utype preference must already be set, because equals is called on it
                    // directly. "1" opens PerfectInfoActivity and any other value opens
                    // PersonalPerfectInfoActivity.
                    String utype = PreferenceUtils.getString("utype", null);

                    if (utype.equals("1")) {
                        certifyIntent = new Intent(getActivity(), PerfectInfoActivity.class);
                    } else {
                        certifyIntent =
                                new Intent(getActivity(), PersonalPerfectInfoActivity.class);
                    }

                    // Both targets get the same check_effect value under the same key.
                    certifyIntent.putExtra(TO_RENZHENG_STATE, ucCernterEntity.check_effect);
                    startActivity(certifyIntent);
                }

                break;

            case R.id.rr_jifenchongzhi:
                //积分充值
                if (ucCernterEntity != null) {
                    Intent vipIntent = new Intent(getActivity(), BuyRechargeMealActivity.class);
                    vipIntent.putExtra("avatars", ucCernterEntity.avatars);
                    startActivity(vipIntent);
                }
                break;
            case R.id.rr_chanpinguanli:
                //产品管理
                if (ucCernterEntity != null) {

                    // Only is_effect "1" opens product management, for a result. Any other value,
                    // for example "0" or "2", is passed to createRenZhengDialog instead, and
                    // is_effect must not be null.
                    if (ucCernterEntity.is_effect.equals("1")) {
                        Intent intent = new Intent(getActivity(), MyManageActivity.class);
                        startActivityForResult(intent, TO_PRODUCT_MANAGE);
                    } else {
                        ClientDetailActivity.createRenZhengDialog(getActivity(),
                                ucCernterEntity.is_effect);
                    }
                }

                break;
            case R.id.rr_huiyuanzhongxin:
                //会员特权
                //会员中心

                if (ucCernterEntity != null) {
                    Intent mvipIntent = new Intent(getActivity(), VipTeQuanActivity.class);
                    mvipIntent.putExtra("name", ucCernterEntity.companyname);
                    mvipIntent.putExtra("tequan", ucCernterEntity.vip_msg);
                    mvipIntent.putExtra("avatars", ucCernterEntity.avatars);
                    startActivity(mvipIntent);
                }

                break;
            case R.id.rr_wodekehu:
                //我的客户
                ((MainActivity) getActivity()).setCurrentupTab(2);
                PreferenceUtils.putBool(TO_CLIENT_ORITATIONAPPLY, true);
                break;

            case R.id.rl_fragment_fourth_tuikuan:
                //我的退款
                Intent tuikuanIntent = new Intent(getActivity(), MyTuiKuanActivity.class);
                startActivity(tuikuanIntent);
                break;
            case R.id.rr_wodepingjia:
                //我的评价
                if (ucCernterEntity != null) {

                    Intent pingjiaIntent = new Intent(getActivity(), MyEvaluateActivity.class);
                    pingjiaIntent.putExtra("companyname", ucCernterEntity.companyname);
                    pingjiaIntent.putExtra("avatars", ucCernterEntity.avatars);
                    startActivity(pingjiaIntent);
                }
                break;
            case R.id.rr_shezhi:
                //设置
                Intent setIntent = new Intent(getActivity(), MySettingActivity.class);
                startActivity(setIntent);
                break;

        }
    }

    /**
     * Only the pair TO_PRODUCT_MANAGE with MANAGE_TO_CLIENT sets the flag and switches to tab 2.
     * Every other pair, including a cancelled result or another request code, clears the flag.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (TO_PRODUCT_MANAGE == requestCode && MANAGE_TO_CLIENT == resultCode) {

            PreferenceUtils.putBool(TO_CLIENT_ORITATIONAPPLY, true);
            ((MainActivity) getActivity()).setCurrentupTab(2);
        } else {
            PreferenceUtils.putBool(TO_CLIENT_ORITATIONAPPLY, false);
        }
    }

    /**
     * Loads the user-centre data and redraws the header. The request starts when the anonymous
     * HttpPost is constructed, since nothing else keeps or calls it, and only onParseSuccess is
     * overridden here.
     */
    private void getServerdate() {

        try {
            JSONObject map = new JSONObject();
            map.put("act", "uc_center");
            // The server key is "email", but its value is the stored telephone preference.
            map.put("email", PreferenceUtils.getString("telephone", null));
            map.put("pwd", PreferenceUtils.getString("password", null));

            new HttpPost<GsonObjModel<UcCenterEntity>>(map, getActivity(), false) {
                @Override
                public void onParseSuccess(GsonObjModel<UcCenterEntity> mResponse, String results) {
                    // Ends the pull-down spinner before the views are filled. This runs only on a
                    // successful parse, and a load from onStart, which has no spinner, skips it.
                    if (scoview.isRefreshing()) {
                        scoview.onRefreshComplete();
                    }
                    super.onParseSuccess(mResponse, results);
                    // Replaces the cached entity, so every later tap reads this newest data.
                    ucCernterEntity = mResponse.info;
                    // Shows the locally stored telephone, not a field of the response.
                    phone.setText(PreferenceUtils.getString("telephone", null));
                    jifen.setText(ucCernterEntity.points);
                    xinyongzhi.setText(ucCernterEntity.card);
                    haoyou.setText(ucCernterEntity.ref_count);
                    shifoushiming.setText(ucCernterEntity.check_name);
                    // An empty companyname hides the line entirely. Otherwise utype "1" shows
                    // companyname and any other type shows name_shi: for example, companyname
                    // "Acme" with utype "2" displays name_shi, while companyname "" hides it
                    // whatever name_shi holds.
                    if (ucCernterEntity.companyname.length() != 0) {
                        comname.setVisibility(View.VISIBLE);

                        String utype = PreferenceUtils.getString("utype", null);

                        if (utype.equals("1")) {
                            comname.setText(ucCernterEntity.companyname);
                        } else {
                            comname.setText(ucCernterEntity.name_shi);
                        }
                    } else {
                        comname.setVisibility(View.GONE);
                    }

                    // "0" picks the "wei" image, and any other value, even an empty string, picks
                    // the other image. check_vip below follows the same rule.
                    if (ucCernterEntity.check_xin.equals("0")) {
                        wodexinyong.setImageResource(R.drawable.wodexinyongwei);
                    } else {
                        wodexinyong.setImageResource(R.drawable.wodeyinyongyi);
                    }

                    if (ucCernterEntity.check_vip.equals("0")) {
                        wodevip.setImageResource(R.drawable.wodevipwei);
                    } else {
                        wodevip.setImageResource(R.drawable.wodevipyi);
                    }

                    // utype again chooses between two image pairs for the same check_qiye flag:
                    // wodeqiye for type "1" and jingli for every other type, with "0" choosing the
                    // "wei" image in both.
                    String utype = PreferenceUtils.getString("utype", null);

                    if (utype.equals("1")) {
                        if (ucCernterEntity.check_qiye.equals("0")) {
                            wodeqiye.setImageResource(R.drawable.wodeqiyewei);
                        } else {
                            wodeqiye.setImageResource(R.drawable.wodeqiyeyi);
                        }
                    } else {
                        if (ucCernterEntity.check_qiye.equals("0")) {
                            wodeqiye.setImageResource(R.drawable.jingliwei);
                        } else {
                            wodeqiye.setImageResource(R.drawable.jingliyi);
                        }
                    }

                    // A non-empty avatar URL is saved to the "avatars" preference and loaded with
                    // options, which show default_user_pic while loading and on failure. An empty
                    // one sets the default picture directly, so an earlier avatar does not stay on
                    // screen.
                    if (ucCernterEntity.avatars.length() != 0) {
                        PreferenceUtils.putString("avatars", ucCernterEntity.avatars);
                        x.image().bind(mCircleImageView, ucCernterEntity.avatars, options);
                    } else {
                        mCircleImageView.setImageResource(R.drawable.default_user_pic);
                    }
                }
            };
        } catch (JSONException e) {
            // If map.put throws, the exception is only logged and no request is sent.
            e.printStackTrace();
        }
    }

    //提交选完头像的图片
    private void commitHeadPic() {
        // Posts act "userimgupload" with the stored uid and type "2", using explicit RequestParams
        // for a fixed endpoint and true as the last argument, where getServerdate passes false.
        try {
            JSONObject map = new JSONObject();

            RequestParams requestParams = new RequestParams("http://api.example/indexAes.php");
            map.put("act", "userimgupload");
            map.put("uid", PreferenceUtils.getString("uid", null));
            map.put("type", "2");

            new HttpPost<GsonObjModel>(map, requestParams, getActivity(), true) {
                @Override public void onParseSuccess(GsonObjModel mResponse, String results) {
                    super.onParseSuccess(mResponse, results);
                    Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_SHORT).show();
                    // Reloads after a successful upload so the header shows the new avatar; on a
                    // parse or WiFi error only a toast is shown.
                    getServerdate();
                }

                @Override public void onParseError(String results) {
                    Toast.makeText(getActivity(), "上传失败,请重试", Toast.LENGTH_SHORT).show();
                }

                @Override public void onErrorWIFI() {
                    Toast.makeText(getActivity(), getResources().getString(R.string.wifi_fail),
                            Toast.LENGTH_SHORT).show();
                }
            };
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
