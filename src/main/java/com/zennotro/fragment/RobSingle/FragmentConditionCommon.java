/*
 * Shows and saves a loan subscription form whose rows and request fields switch between a personal
 * and a company variant. When the fragment becomes visible and label data is present, it asks the
 * server for the saved subscription and fills the text views. Stored ids become label names
 * through the LoanLabelEntity arrays, and the amount and term text comes from preferences. Rows
 * open action sheets, two picker popups or a city list, and each choice is written straight into a
 * TextView, so those views hold the whole form state, with "请选择" marking an empty row. On commit
 * the texts become ids, 万-based amounts and month counts, are posted as uc_subscribe_save, and the
 * activity finishes on success.
 */
package com.zennotro.fragment.RobSingle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvidex.commonbase.http.GsonObjModel;
import com.zalvidex.commonbase.http.HttpPost;
import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zalvidex.commonbase.view.ActionSheetDialog;
import com.zalvidex.commonbase.view.MyAlertDialog;
import com.zennotro.activity.CityListActivity;
import com.zennotro.R;
import com.zennotro.entity.LoanLabelEntity;
import com.zennotro.entity.SubscriptionConditionEntity;
import com.zennotro.fragment.BaseFragment;
import com.zennotro.view.scrollernumber.JinEPicker;
import com.zennotro.view.scrollernumber.QiXianPicker;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The LoanLabelEntity is passed only through the constructor, so a fragment rebuilt through the
 * no-argument constructor has no label data and skips every server query; the lint suppression
 * covers that non-default constructor.
 */
@ContentView(R.layout.fragment_personal)
@SuppressLint("ValidFragment")
public class FragmentConditionCommon extends BaseFragment {
    public static final String TAG = "FragmentConditionCommon";

    @ViewInject(R.id.btn_fragment_personal_commit)
    private Button mBtnCommit;
    @ViewInject(R.id.ll_fragment_daikuanedu)
    private LinearLayout mllDaiKuanEDu;
    @ViewInject(R.id.ll_fragment_daikuanqixian)
    private LinearLayout mllDaiKuanQiXian;
    @ViewInject(R.id.ll_fragment_danbaofangshi)
    private LinearLayout mllDanBao;
    /**
     * Used only as the anchor view when showing the two picker popups.
     */
    @ViewInject(R.id.ll_fragment_personal_max)
    private LinearLayout mllMax;
    @ViewInject(R.id.ll_fragment_personal_city)
    private LinearLayout mllCity;
    @ViewInject(R.id.ll_fragment_yueshouru)
    private LinearLayout mllYueShouRu;
    @ViewInject(R.id.ll_fragment_shebao)
    private LinearLayout mllSheBao;
    @ViewInject(R.id.ll_fragment_gongjijin)
    private LinearLayout mllGongJiJin;
    @ViewInject(R.id.ll_fragment_nianyingyee)
    private LinearLayout mllNianyingYeE;
    @ViewInject(R.id.ll_fragment_jingyingnianxian)
    private LinearLayout mllJingYingNianXian;
    @ViewInject(R.id.ll_fragment_personal_state)
    private LinearLayout mllState;

    @ViewInject(R.id.tv_fragment_qixian)
    private TextView mTvMonth;
    @ViewInject(R.id.tv_fragment_edu)
    private TextView mTvMoney;
    @ViewInject(R.id.tv_fragment_danbaofangshi)
    private TextView mTvDanbaofangshi;
    @ViewInject(R.id.tv_fragment_yueshouru)
    private TextView mTvYueShouRu;
    @ViewInject(R.id.tv_fragment_shebao)
    private TextView mTvSheBao;
    @ViewInject(R.id.tv_fragment_gongjijin)
    private TextView mTvGongJiJin;
    @ViewInject(R.id.tv_fragment_personal_city)
    private TextView mTvCity;
    @ViewInject(R.id.tv_fragment_nianyingyee)
    private TextView mTvNianYingYeE;
    /**
     * Separator line shown only in the company variant, next to the turnover row.
     */
    @ViewInject(R.id.tv_fragment_personal_yingyee_line)
    private TextView mTvNianYingYeELine;
    @ViewInject(R.id.tv_fragment_jingyingnianxian)
    private TextView mTvJingYingNianXian;

    /**
     * Cached root view, inflated once in onCreateView and returned again on later calls.
     */
    private View view;
    /**
     * The amount picker window and the term picker window below are built lazily on first use and
     * then reused.
     */
    private PopupWindow mJinEPopupWindow;
    private PopupWindow mPopupWindow;
    private View mpicView;
    private View mpicJinEView;
    private QiXianPicker qiXianPicker;
    private JinEPicker JinePicker;
    private TextView tvPopCancel, tvpopComplete;
    private TextView tvJinECancel, tvJinEComplete;
    /**
     * Month counts as strings, overwritten by setQiXian on each commit and sent as loans_max_time
     * and loans_min_time.
     */
    private String repay_max_time,repay_min_time;
    /**
     * Amounts counted in units of 万, overwritten by setEDu on each commit and sent as
     * loans_max_money and loans_min_money.
     */
    private String borrow_max_money,borrow_min_money;
    private int currentItem;
    /**
     * Set true when the query reply has no info, so the next save leaves out sid. While it is
     * false, commit needs a loaded subscriptionConditionEntity, which is also the case before any
     * reply has arrived.
     */
    private boolean isFirstUpdate = false;
    /**
     * When true, getServerSelectData blanks the form instead of querying; set from outside through
     * setIsClear or this public field.
     */
    public boolean isClear;
    /**
     * Last subscription returned by the server; its id is sent as sid on save, and fitData reads
     * its fields.
     */
    private SubscriptionConditionEntity subscriptionConditionEntity;
    /**
     * Label lists used both ways: ids to names in fitData, and names back to ids on commit.
     */
    private LoanLabelEntity loanLabelEntity;

    public FragmentConditionCommon() {
    }

    public FragmentConditionCommon(LoanLabelEntity loanLabelEntity) {
        this.loanLabelEntity = loanLabelEntity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, view injection and listener wiring happen once; later calls reuse the cached
        // view, so text already chosen survives.
        if (view == null) {
            view = super.onCreateView(inflater, container, savedInstanceState);
            // The "com.zennotro.arg" argument selects the loan type: 0 means personal and anything
            // else means company. It controls the visible rows, the preference keys and is_loans.
            currentItem = getArguments().getInt("com.zennotro.arg");
            // currentItem must be read before setupView, which picks the visible rows from it.
            setupView();
            addListener();
        }
        // A cached view can still be attached to the container of an earlier call, and Android
        // refuses to add a view that already has a parent, so it is detached before being
        // returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }


    /**
     * The city row is always shown and the rest switch per loan type. The guarantee, insurance and
     * fund rows are not touched, so they keep their layout visibility.
     */
    private void setupView() {
        mllCity.setVisibility(View.VISIBLE);
        mBtnCommit.setText("立即订阅");
        if (currentItem == 0) {//个人贷款
            mllNianyingYeE.setVisibility(View.GONE);
            mllState.setVisibility(View.VISIBLE);
            mllJingYingNianXian.setVisibility(View.GONE);
            mllYueShouRu.setVisibility(View.VISIBLE);
            mTvNianYingYeELine.setVisibility(View.GONE);
        } else { //公司贷款
            mllState.setVisibility(View.GONE);
            mllJingYingNianXian.setVisibility(View.VISIBLE);
            mllYueShouRu.setVisibility(View.GONE);
            mllNianyingYeE.setVisibility(View.VISIBLE);
            mTvNianYingYeELine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Together with onActivityCreated this starts the query: here when the fragment becomes
     * visible after its view exists, there when it is already the visible one as its activity is
     * created. Each passing check queries again, or clears the form when isClear is set.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && isVisible() && loanLabelEntity != null) {//当fragment对用户可见时，发起请求
            getServerSelectData();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        if (getUserVisibleHint() && loanLabelEntity != null) {//当此fragment加载时，发起请求
            getServerSelectData();//访问服务器
        }
        super.onActivityCreated(savedInstanceState);
    }

    private void getServerSelectData() {
        // Clearing resets all nine value views without a request and leaves
        // subscriptionConditionEntity and isFirstUpdate as they were.
        if (isClear) {//清除订阅信息
            mTvCity.setText("请选择");
            mTvMoney.setText("请选择");
            mTvMonth.setText("请选择");
            mTvDanbaofangshi.setText("请选择");
            mTvYueShouRu.setText("请选择");
            mTvGongJiJin.setText("请选择");
            mTvSheBao.setText("请选择");
            mTvJingYingNianXian.setText("请选择");
            mTvNianYingYeE.setText("请选择");
        } else {//查询订阅信息
            try {
                JSONObject map = new JSONObject();
                map.put("act", "uc_subscribe");
                map.put("uid", PreferenceUtils.getString("uid", null));
                // Uses the same mapping as commit: is_loans "1" for personal and "2" for company.
                if (currentItem == 0) {
                    map.put("is_loans", "1");
                } else {
                    map.put("is_loans", "2");
                }
                // The request is made by constructing this HttpPost subclass with the map and
                // activity; results come back only through the overridden callbacks.
                new HttpPost<GsonObjModel<SubscriptionConditionEntity>>(map, getActivity(), false) {
                    @Override
                    public void onParseSuccess(GsonObjModel<SubscriptionConditionEntity> mResponse, String results) {
                        super.onParseSuccess(mResponse, results);
                        // A reply with info means a subscription exists, so the next save sends
                        // its id as sid.
                        isFirstUpdate = false;
                        isFirstUpdate = false;
                        subscriptionConditionEntity = mResponse.info;
                        fitData();
                    }

                    @Override
                    public void onParseNullInfo(String results) {
                        // Null info means nothing is saved yet; the next commit omits sid.
                        isFirstUpdate = true;
                    }
                };
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Expects subscriptionConditionEntity and loanLabelEntity to be set. Server ids become names
     * by a linear scan of the matching label array, and the first item with an equal id wins. An
     * id that is null, "0" or absent from the array leaves the view text unchanged.
     */
    private void fitData() {
        if (subscriptionConditionEntity.categoryname != null && subscriptionConditionEntity.categoryname.length() != 0) {
            mTvCity.setText(subscriptionConditionEntity.categoryname);
        }

        if (currentItem == 0) {//个人
            // Amount and term text comes from the preference saved at the last commit, not from
            // the server numbers, which only decide whether the row counts as set. Personal and
            // company use separate keys. If the server has a value but the preference is missing,
            // the placeholder is shown. If the server value is empty, the view is left as it is.
            if (subscriptionConditionEntity.loans_max_money != null && subscriptionConditionEntity.loans_max_money.length() != 0) {
                if (PreferenceUtils.getString("con.zennotro.condition_MONEY", null) != null) {
                    mTvMoney.setText(PreferenceUtils.getString("con.zennotro.condition_MONEY", null));
                } else {
                    mTvMoney.setText("请选择");
                }
            }
            if (subscriptionConditionEntity.loans_max_time != null && subscriptionConditionEntity.loans_max_time.length() != 0) {
                if (PreferenceUtils.getString("con.zennotro.condition_MONTH", null) != null) {
                    mTvMonth.setText(PreferenceUtils.getString("con.zennotro.condition_MONTH", null));
                } else {
                    mTvMonth.setText("请选择");
                }
            }
        } else {//公司
            if (subscriptionConditionEntity.loans_max_money != null && subscriptionConditionEntity.loans_max_money.length() != 0) {
                if (PreferenceUtils.getString("con.zennotro.condition_COMPANY_MONEY", null) != null) {
                    mTvMoney.setText(PreferenceUtils.getString("con.zennotro.condition_COMPANY_MONEY", null));
                } else {
                    mTvMoney.setText("请选择");
                }
            }
            if (subscriptionConditionEntity.loans_max_time != null && subscriptionConditionEntity.loans_max_time.length() != 0) {
                if (PreferenceUtils.getString("con.zennotro.condition_COMPANY_MONTH", null) != null) {
                    mTvMonth.setText(PreferenceUtils.getString("con.zennotro.condition_COMPANY_MONTH", null));
                } else {
                    mTvMonth.setText("请选择");
                }
            }
            // For a company the server's income field holds the turnover id, matching the "income"
            // key that commit sends for companies.
            if (subscriptionConditionEntity.income != null && !"0".equals(subscriptionConditionEntity.income)) {
                for (int i = 0; i < loanLabelEntity.Yu_turnover.length; i++) {
                    if (subscriptionConditionEntity.income.equals(loanLabelEntity.Yu_turnover[i].id)) {
                        mTvNianYingYeE.setText(loanLabelEntity.Yu_turnover[i].categoryname);
                        break;
                    }
                }
            }
            if (subscriptionConditionEntity.worktime != null && !"0".equals(subscriptionConditionEntity.worktime)) {
                for (int i = 0; i < loanLabelEntity.Yu_operate.length; i++) {
                    if (subscriptionConditionEntity.worktime.equals(loanLabelEntity.Yu_operate[i].id)) {
                        mTvJingYingNianXian.setText(loanLabelEntity.Yu_operate[i].categoryname);
                        break;
                    }
                }
            }
        }

        // This block runs for both loan types, so a company's income id is also looked up in
        // Yu_income. A hit is written into the monthly-income view that setupView hides for
        // companies.
        if (subscriptionConditionEntity.income != null && !"0".equals(subscriptionConditionEntity.income)) {
            for (int i = 0; i < loanLabelEntity.Yu_income.length; i++) {
                if (subscriptionConditionEntity.income.equals(loanLabelEntity.Yu_income[i].id)) {
                    mTvYueShouRu.setText(loanLabelEntity.Yu_income[i].categoryname);
                    break;
                }
            }
        }
        if (subscriptionConditionEntity.danbaotype != null && !"0".equals(subscriptionConditionEntity.danbaotype)) {
            for (int i = 0; i < loanLabelEntity.Yu_danbaotype.length; i++) {
                if (subscriptionConditionEntity.danbaotype.equals(loanLabelEntity.Yu_danbaotype[i].id)) {
                    mTvDanbaofangshi.setText(loanLabelEntity.Yu_danbaotype[i].categoryname);
                    break;
                }
            }
        }
        if (subscriptionConditionEntity.insurance != null && !"0".equals(subscriptionConditionEntity.insurance)) {
            for (int i = 0; i < loanLabelEntity.Yu_insurance.length; i++) {
                if (subscriptionConditionEntity.insurance.equals(loanLabelEntity.Yu_insurance[i].id)) {
                    mTvSheBao.setText(loanLabelEntity.Yu_insurance[i].categoryname);
                    break;
                }
            }
        }
        if (subscriptionConditionEntity.fund != null && !"0".equals(subscriptionConditionEntity.fund)) {
            for (int i = 0; i < loanLabelEntity.Yu_fund.length; i++) {
                if (subscriptionConditionEntity.fund.equals(loanLabelEntity.Yu_fund[i].id)) {
                    mTvGongJiJin.setText(loanLabelEntity.Yu_fund[i].categoryname);
                    break;
                }
            }
        }
    }


    /**
     * The form rows and the commit button route their clicks to onClick; the popup buttons are
     * registered later, when their windows are built. The state row gets no listener.
     */
    private void addListener() {
        mllDaiKuanEDu.setOnClickListener(this);
        mllDaiKuanQiXian.setOnClickListener(this);
        mllDanBao.setOnClickListener(this);
        mllYueShouRu.setOnClickListener(this);
        mllSheBao.setOnClickListener(this);
        mllGongJiJin.setOnClickListener(this);
        mBtnCommit.setOnClickListener(this);
        mllCity.setOnClickListener(this);
        mllJingYingNianXian.setOnClickListener(this);
        mllNianyingYeE.setOnClickListener(this);
    }


    /**
     * Dispatches by view id across the form rows, the commit button and the popup buttons. Label
     * rows copy category names in array order into an action sheet, so the chosen text can later
     * be matched back to its label.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_fragment_daikuanedu://贷款额度的 布局
                initDaiKuanJinEWindow();//贷款金额
                break;
            case R.id.ll_fragment_daikuanqixian://贷款期限 的布局
                initDaiKuanQiXianWindow();//贷款期限
                break;
            case R.id.ll_fragment_jingyingnianxian://经营年限的布局
                String[] nianxians = new String[loanLabelEntity.Yu_operate.length];
                for (int i = 0; i < loanLabelEntity.Yu_operate.length; i++) {
                    nianxians[i] = loanLabelEntity.Yu_operate[i].categoryname;
                }
                initDialog(nianxians, mTvJingYingNianXian);
                break;
            case R.id.ll_fragment_nianyingyee://年营业额的布局
                String[] nianyingyees = new String[loanLabelEntity.Yu_turnover.length];
                for (int i = 0; i < loanLabelEntity.Yu_turnover.length; i++) {
                    nianyingyees[i] = loanLabelEntity.Yu_turnover[i].categoryname;
                }
                initDialog(nianyingyees, mTvNianYingYeE);
                break;
            case R.id.ll_fragment_danbaofangshi://担保方式的布局
                String[] danbaos = new String[loanLabelEntity.Yu_danbaotype.length];
                for (int i = 0; i < loanLabelEntity.Yu_danbaotype.length; i++) {
                    danbaos[i] = loanLabelEntity.Yu_danbaotype[i].categoryname;
                }
                initDialog(danbaos, mTvDanbaofangshi);
                break;
            case R.id.ll_fragment_personal_city://城市选择的布局
                // Request code 1 is sent, but onActivityResult checks only the result code.
                Intent intent = new Intent(getActivity(), CityListActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_fragment_yueshouru://月收入布局
                String[] yueShouRus = new String[loanLabelEntity.Yu_income.length];
                for (int i = 0; i < loanLabelEntity.Yu_income.length; i++) {
                    yueShouRus[i] = loanLabelEntity.Yu_income[i].categoryname;
                }
                initDialog(yueShouRus, mTvYueShouRu);
                break;
            case R.id.ll_fragment_shebao://社保
                String[] sheBaos = new String[loanLabelEntity.Yu_insurance.length];
                for (int i = 0; i < loanLabelEntity.Yu_insurance.length; i++) {
                    sheBaos[i] = loanLabelEntity.Yu_insurance[i].categoryname;
                }
                initDialog(sheBaos, mTvSheBao);
                break;
            case R.id.ll_fragment_gongjijin://公积金
                String[] gongjijins = new String[loanLabelEntity.Yu_fund.length];
                for (int i = 0; i < loanLabelEntity.Yu_fund.length; i++) {
                    gongjijins[i] = loanLabelEntity.Yu_fund[i].categoryname;
                }
                initDialog(gongjijins, mTvGongJiJin);
                break;
            case R.id.btn_fragment_personal_commit://提交按钮
                // Saving happens only when the hosting activity's intent carries is_vip "1";
                // otherwise a notice dialog is shown and nothing is sent.
                if (getActivity().getIntent().getStringExtra("is_vip").equals("1")) {//是vip会员

                    String city = mTvCity.getText().toString().trim();
                    String money = mTvMoney.getText().toString().trim();
                    String month = mTvMonth.getText().toString().trim();
                    String yueshouru = mTvYueShouRu.getText().toString().trim();
                    String danbao = mTvDanbaofangshi.getText().toString().trim();
                    String JingYingNianXian = mTvJingYingNianXian.getText().toString().trim();
                    String NianYingYeE = mTvNianYingYeE.getText().toString().trim();
                    String shebao = mTvSheBao.getText().toString().trim();
                    String gongjijin = mTvGongJiJin.getText().toString().trim();
                    // The check refuses only a form where every listed row of the current type is
                    // still the placeholder. The company check does not look at the guarantee row.
                    if (currentItem == 0) {
                        if ("请选择".equals(city) && "请选择".equals(money) && "请选择".equals(month) && "请选择".equals(yueshouru) && "请选择".equals(danbao) && "请选择".equals(shebao) && "请选择".equals(gongjijin)) {
                            Toast.makeText(getActivity(), "请至少选择一项", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        if ("请选择".equals(city) && "请选择".equals(money) && "请选择".equals(month) && "请选择".equals(JingYingNianXian) && "请选择".equals(NianYingYeE)) {
                            Toast.makeText(getActivity(), "请至少选择一项", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    try {
                        JSONObject map = new JSONObject();
                        // sid is added only when a subscription was loaded, and it is left out
                        // after an empty query (isFirstUpdate true). Before any reply,
                        // isFirstUpdate is false and the entity null, so the click ends here
                        // without a request or a message.
                        if (!isFirstUpdate) {
                            if (subscriptionConditionEntity == null) {
                                return;
                            } else {
                                map.put("sid", subscriptionConditionEntity.id);
                            }
                        }
                        map.put("act", "uc_subscribe_save");
                        map.put("uid", PreferenceUtils.getString("uid", null));
                        // The city text is sent as shown, with no id lookup.
                        if (!"请选择".equals(city)) {
                            map.put("district_cn", city);
                        }
                        // The display text is stored under the loan type's preference key for
                        // fitData, and setEDu then parses the same view text into numbers.
                        if (!"请选择".equals(money)) {
                            if (currentItem == 0) {
                                PreferenceUtils.putString("con.zennotro.condition_MONEY", money);
                            } else {
                                PreferenceUtils.putString("con.zennotro.condition_COMPANY_MONEY", money);
                            }
                            setEDu(map);
                        }
                        if (!"请选择".equals(month)) {
                            if (currentItem == 0) {
                                PreferenceUtils.putString("con.zennotro.condition_MONTH", month);
                            } else {
                                PreferenceUtils.putString("con.zennotro.condition_COMPANY_MONTH", month);
                            }
                            setQiXian(map);
                        }
                        // Names become ids through the first equal categoryname. A name with no
                        // match leaves the field out, and two labels with the same name would both
                        // send the first id.
                        if (!"请选择".equals(danbao)) {
                            for (int i = 0; i < loanLabelEntity.Yu_danbaotype.length; i++) {
                                if (danbao.equals(loanLabelEntity.Yu_danbaotype[i].categoryname)) {
                                    map.put("danbaotype", loanLabelEntity.Yu_danbaotype[i].id);
                                    break;
                                }
                            }
                        }
                        if (currentItem == 0) {
                            map.put("is_loans", "1");
                            if (!"请选择".equals(yueshouru)) {
                                for (int i = 0; i < loanLabelEntity.Yu_income.length; i++) {
                                    if (yueshouru.equals(loanLabelEntity.Yu_income[i].categoryname)) {
                                        map.put("income", loanLabelEntity.Yu_income[i].id);
                                        break;
                                    }
                                }
                            }
                            if (!"请选择".equals(shebao)) {
                                for (int i = 0; i < loanLabelEntity.Yu_insurance.length; i++) {
                                    if (shebao.equals(loanLabelEntity.Yu_insurance[i].categoryname)) {
                                        map.put("insurance", loanLabelEntity.Yu_insurance[i].id);
                                        break;
                                    }
                                }
                            }
                            if (!"请选择".equals(gongjijin)) {
                                for (int i = 0; i < loanLabelEntity.Yu_fund.length; i++) {
                                    if (gongjijin.equals(loanLabelEntity.Yu_fund[i].categoryname)) {
                                        map.put("fund", loanLabelEntity.Yu_fund[i].id);
                                        break;
                                    }
                                }
                            }
                        } else {
                            // Company turnover goes under "income", the same key personal monthly
                            // income uses; is_loans tells them apart.
                            map.put("is_loans", "2");
                            if (!"请选择".equals(JingYingNianXian)) {
                                for (int i = 0; i < loanLabelEntity.Yu_operate.length; i++) {
                                    if (JingYingNianXian.equals(loanLabelEntity.Yu_operate[i].categoryname)) {
                                        map.put("worktime", loanLabelEntity.Yu_operate[i].id);
                                        break;
                                    }
                                }
                            }
                            if (!"请选择".equals(NianYingYeE)) {
                                for (int i = 0; i < loanLabelEntity.Yu_turnover.length; i++) {
                                    if (NianYingYeE.equals(loanLabelEntity.Yu_turnover[i].categoryname)) {
                                        map.put("income", loanLabelEntity.Yu_turnover[i].id);
                                        break;
                                    }
                                }
                            }
                        }

                        // On success the server's show_err text is shown as a toast,
                        // com.zennotro.isCondition_SEARCH is stored as true, and the hosting
                        // activity is closed.
                        new HttpPost<GsonObjModel>(map,getActivity(),true) {
                            @Override
                            public void onParseSuccess(GsonObjModel mResponse, String results) {
                                super.onParseSuccess(mResponse, results);
                                Toast.makeText(getActivity(), mResponse.show_err, Toast.LENGTH_SHORT).show();
                                PreferenceUtils.putBool("com.zennotro.isCondition_SEARCH",true);
                                getActivity().finish();
                            }
                        };
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {//不是vip会员
                    new MyAlertDialog(getActivity()).builder().setTitle("温馨提示")
                            .setMsg("您还不是VIP会员，无法开启订阅功能。")
                            .setPositiveButton("确定", null)
                            .setNegativeButton("取消", null).show();
                }
                break;
            case R.id.tv_jine_popupwindow_cancel://贷款金额 取消按钮
                mJinEPopupWindow.dismiss();
                break;
            // Builds the amount text from the two picker sides, and a right number of "0" is
            // refused by string comparison. With equal units the numbers decide: a larger left is
            // refused, equal gives one value such as "5万", and a smaller left gives a range such
            // as "3万~8万". With different units only the unit ranks are compared.
            case R.id.tv_jine_popupwindow_complete: {//贷款金额，确认按钮
                String leftNum = JinePicker.getLeftNumText();
                String leftUnit = JinePicker.getLeftUnitText();
                String rightNum = JinePicker.getRightNumText();
                String rightUnit = JinePicker.getRightUnitText();
                int intLeftNum = Integer.parseInt(leftNum);
                int intRightNum = Integer.parseInt(rightNum);
                if ("0".equals(rightNum)) {
                    Toast.makeText(getActivity(), "贷款额度不能为0", Toast.LENGTH_SHORT).show();
                    return;
                } else if (leftUnit.equals(rightUnit)) {
                    if (intLeftNum > intRightNum) {
                        Toast.makeText(getActivity(), "左边的值不能大于右边的值", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (intLeftNum == intRightNum) {
                        mJinEPopupWindow.dismiss();
                        mTvMoney.setText(leftNum + leftUnit);
                        return;
                    } else {
                        mJinEPopupWindow.dismiss();
                        mTvMoney.setText(leftNum + leftUnit + "~" + rightNum + rightUnit);
                        return;
                    }
                } else {
                    // Unit ranks are 万 1, 十万 10, 百万 100, 千万 1000, and 0 for any other text. For
                    // example, "9十万" and "1百万" rank 10 and 100, so "9十万~1百万" is accepted. Every
                    // branch here returns, so control never reaches the next case.
                    int intLeftUnit = 0;
                    if ("万".equals(leftUnit)) {
                        intLeftUnit = 1;
                    } else if ("十万".equals(leftUnit)) {
                        intLeftUnit = 10;
                    } else if ("百万".equals(leftUnit)) {
                        intLeftUnit = 100;
                    } else if ("千万".equals(leftUnit)) {
                        intLeftUnit = 1000;
                    }
                    int intRightUnit = 0;
                    if ("万".equals(rightUnit)) {
                        intRightUnit = 1;
                    } else if ("十万".equals(rightUnit)) {
                        intRightUnit = 10;
                    } else if ("百万".equals(rightUnit)) {
                        intRightUnit = 100;
                    } else if ("千万".equals(rightUnit)) {
                        intRightUnit = 1000;
                    }
                    if (intLeftUnit > intRightUnit) {
                        Toast.makeText(getActivity(), "左边的值不能大于右边的值", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        mJinEPopupWindow.dismiss();
                        mTvMoney.setText(leftNum + leftUnit + "~" + rightNum + rightUnit);
                        return;
                    }
                }
            }
            case R.id.tv_qixian_popupwindow_cancel://贷款期限的 取消按钮
                mPopupWindow.dismiss();
                break;
            // Picker texts end in 月, as in "6个月", or in 年, as in "2年", and the last character
            // decides whether both sides share a unit.
            case R.id.tv_qixian_popupwindow_complete: {//贷款期限的, 确认按钮
                String leftText = qiXianPicker.getLeftText();
                String rightText = qiXianPicker.getRightText();
                if (leftText.substring(leftText.length() - 1).equals(rightText.substring(rightText.length() - 1))) {
                    int leftQiXianNum;
                    int rightQiXianNum;
                    // With a shared unit the unit text is stripped and the numbers compared. If
                    // they are equal, only the right text is shown. A smaller left gives the bare
                    // left number, "~" and the right text, so 3 and "12个月" give "3~12个月", the form
                    // setQiXian expects.
                    if (leftText.contains("月")) {
                        leftQiXianNum = Integer.parseInt(leftText.replace("个月", "").substring(0));
                        rightQiXianNum = Integer.parseInt(rightText.replace("个月", "").substring(0));
                    } else {
                        leftQiXianNum = Integer.parseInt(leftText.replace("年", "").substring(0));
                        rightQiXianNum = Integer.parseInt(rightText.replace("年", "").substring(0));
                    }
                    if (leftQiXianNum > rightQiXianNum) {
                        Toast.makeText(getActivity(), "左边的值不能大于右边的值", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (leftQiXianNum == rightQiXianNum) {
                        mPopupWindow.dismiss();
                        mTvMonth.setText(rightText);
                        return;
                    } else if (leftQiXianNum < rightQiXianNum) {
                        mPopupWindow.dismiss();
                        mTvMonth.setText(leftQiXianNum + "~" + rightText);
                        return;
                    }
                } else {
                    // For mixed units, months on the left and years on the right are accepted as
                    // written, e.g. "6个月~1年", without comparing numbers. Years on the left with
                    // months on the right are refused, and all branches return.
                    if ("月".equals(leftText.substring(leftText.length() - 1))) {
                        mPopupWindow.dismiss();
                        mTvMonth.setText(leftText + "~" + rightText);
                        return;
                    } else {
                        Toast.makeText(getActivity(), "左边的值不能大于右边的值", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
            default:
                break;
        }
    }
    /**
     * Turns the amount text into counts of 万. Each side drops its final 万; if the rest contains 十,
     * 百 or 千, that character is dropped too and one, two or three zeros are added. "5十万" gives
     * "50", "3百万" gives "300", "2千万" gives "2000" and "8万" gives "8". "5万~3十万" gives min "5" and
     * max "30", and a single value sets both bounds.
     */
    private void setEDu(JSONObject map) {
        String eduStr = mTvMoney.getText().toString().trim();
        if (eduStr.contains("~")) {
            String[] str = eduStr.split("~");
            if (str[0].substring(0,str[0].length() - 1).contains("十")) {
                borrow_min_money = str[0].substring(0,str[0].length() - 2) + "0";
            } else if (str[0].substring(0,str[0].length() - 1).contains("百")) {
                borrow_min_money = str[0].substring(0,str[0].length() - 2) + "00";
            } else if (str[0].substring(0,str[0].length() - 1).contains("千")) {
                borrow_min_money = str[0].substring(0,str[0].length() - 2) + "000";
            } else {
                borrow_min_money = str[0].substring(0,str[0].length() - 1);
            }

            if (str[1].substring(0,str[1].length() - 1).contains("十")) {
                borrow_max_money = str[1].substring(0,str[1].length() - 2) + "0";
            } else if (str[1].substring(0,str[1].length() - 1).contains("百")) {
                borrow_max_money = str[1].substring(0,str[1].length() - 2) + "00";
            } else if (str[1].substring(0,str[1].length() - 1).contains("千")) {
                borrow_max_money = str[1].substring(0,str[1].length() - 2) + "000";
            } else {
                borrow_max_money = str[1].substring(0,str[1].length() - 1);
            }
        } else {
            if (eduStr.substring(0,eduStr.length() - 1).contains("十")) {
                borrow_max_money = eduStr.substring(0,eduStr.length() - 2) + "0";
                borrow_min_money = eduStr.substring(0,eduStr.length() - 2) + "0";
            } else if (eduStr.substring(0,eduStr.length() - 1).contains("百")) {
                borrow_max_money = eduStr.substring(0,eduStr.length() - 2) + "00";
                borrow_min_money = eduStr.substring(0,eduStr.length() - 2) + "00";
            } else if (eduStr.substring(0,eduStr.length() - 1).contains("千")) {
                borrow_max_money = eduStr.substring(0,eduStr.length() - 2) + "000";
                borrow_min_money = eduStr.substring(0,eduStr.length() - 2) + "000";
            }  else {
                borrow_max_money = eduStr.substring(0,eduStr.length() - 1);
                borrow_min_money = eduStr.substring(0,eduStr.length() - 1);
            }
        }

        try {
            map.put("loans_max_money",borrow_max_money);
            map.put("loans_min_money",borrow_min_money);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Turns the term text into month counts. A side containing 个 loses its last two characters
     * ("6个月" gives 6), and a side with 年 loses 年 and is multiplied by 12 ("2年" gives 24). A bare
     * left number takes the right side's unit, so "3~12个月" gives 3 and 12 and "1~3年" gives 12 and
     * 36. A single value sets both bounds.
     */
    private void setQiXian(JSONObject map) {
        String qiXianStr = mTvMonth.getText().toString().trim();
        if (qiXianStr.contains("~")) {
            String[] substr = qiXianStr.split("~");
            if (substr[0].contains("个")) {//左边包含 个
                repay_min_time = substr[0].substring(0, substr[0].length() - 2);
            } else if (substr[0].contains("年")) {//左边包含 年
                repay_min_time = String.valueOf(Integer.parseInt(substr[0].substring(0, substr[0].length() - 1)) * 12);
            } else {
                if (substr[1].contains("个")) {
                    repay_min_time = substr[0];
                } else {
                    repay_min_time = String.valueOf(Integer.parseInt(substr[0]) * 12);
                }
            }

            if (substr[1].contains("个")) {//有的情况下没有个
                repay_max_time = substr[1].substring(0, substr[1].length() - 2);
            } else if (substr[1].contains("年")) {//右边包含 年
                repay_max_time = String.valueOf(Integer.parseInt(substr[1].substring(0, substr[1].length() - 1)) * 12);
            }
        } else {
            if (qiXianStr.contains("个")) {
                repay_max_time = qiXianStr.substring(0, qiXianStr.length() - 2);
                repay_min_time = qiXianStr.substring(0, qiXianStr.length() - 2);
            } else {
                repay_max_time = String.valueOf(Integer.parseInt(qiXianStr.substring(0, qiXianStr.length() - 1)) * 12);
                repay_min_time = String.valueOf(Integer.parseInt(qiXianStr.substring(0, qiXianStr.length() - 1)) * 12);
            }
        }

        try {
            map.put("loans_max_time",repay_max_time);
            map.put("loans_min_time",repay_min_time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 贷款额度的选择窗口
     */
    private void initDaiKuanJinEWindow() {
        // Built once and reused, so picker positions persist between openings. Its cancel and
        // complete buttons send clicks to this fragment's onClick, and the window takes the full
        // display size.
        if (mJinEPopupWindow == null) {
            mpicJinEView = LayoutInflater.from(getActivity()).inflate(R.layout.jine_popupwindow, null);
            JinePicker = (JinEPicker) mpicJinEView.findViewById(R.id.picker_jine);
            tvJinECancel = (TextView) mpicJinEView.findViewById(R.id.tv_jine_popupwindow_cancel);
            tvJinEComplete = (TextView) mpicJinEView.findViewById(R.id.tv_jine_popupwindow_complete);
            tvJinECancel.setOnClickListener(this);
            tvJinEComplete.setOnClickListener(this);
            //窗体的宽度
            WindowManager windowManager = getActivity().getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            mJinEPopupWindow = new PopupWindow(mpicJinEView, display.getWidth(), display.getHeight());

        }
        // Backdrop, outside touch and focus are set again on every show. mllMax supplies the
        // window token for showAtLocation, and Gravity.BOTTOM places the full-size popup at the
        // bottom.
        ColorDrawable cd = new ColorDrawable(0xb0000000);
        mJinEPopupWindow.setBackgroundDrawable(cd);
        mJinEPopupWindow.setOutsideTouchable(true);
        mJinEPopupWindow.setFocusable(true);
        mJinEPopupWindow.showAtLocation(mllMax, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 贷款期限的选择窗口
     */
    private void initDaiKuanQiXianWindow() {
        // Same lazy build and reuse as the amount window, here for the term picker and its two
        // buttons.
        if (mPopupWindow == null) {
            mpicView = LayoutInflater.from(getActivity()).inflate(R.layout.qixian_popupwindow, null);
            qiXianPicker = (QiXianPicker) mpicView.findViewById(R.id.picker_qixian);
            tvPopCancel = (TextView) mpicView.findViewById(R.id.tv_qixian_popupwindow_cancel);
            tvpopComplete = (TextView) mpicView.findViewById(R.id.tv_qixian_popupwindow_complete);
            tvPopCancel.setOnClickListener(this);
            tvpopComplete.setOnClickListener(this);
            //窗体的宽度
            WindowManager windowManager = getActivity().getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            mPopupWindow = new PopupWindow(mpicView, display.getWidth(), display.getHeight());
        }
        ColorDrawable cd = new ColorDrawable(0xb0000000);
        mPopupWindow.setBackgroundDrawable(cd);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAtLocation(mllMax, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Fills an action sheet with one item per string, and picking one writes that string into the
     * given TextView. The listener reads strings[which - 1], treating the sheet's index as
     * starting at 1. Touching outside does not cancel the sheet.
     */
    private void initDialog(final String[] strings, final TextView textView) {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getActivity());
        actionSheetDialog.builder();
        actionSheetDialog.setCanceledOnTouchOutside(false);
        for (int i = 0; i < strings.length; i++) {
            actionSheetDialog.addSheetItem(strings[i], ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    textView.setText(strings[which - 1]);
                }
            });
        }
        actionSheetDialog.show();

    }

    /**
     * The city is taken only when data is present and the result code is 2; every other result
     * code leaves the city text unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            switch (resultCode) {
                case 2:
                    mTvCity.setText(data.getStringExtra("city"));
                    break;
            }
        }
    }
    

    /**
     * Takes effect on the next getServerSelectData call, which then blanks the form instead of
     * querying; the flag stays as set until changed again.
     */
    public void setIsClear(boolean isclear) {
        isClear = isclear;
    }
}
