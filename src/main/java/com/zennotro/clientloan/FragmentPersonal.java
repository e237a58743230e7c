/*
 * Lets the user build a personal loan filter (amount range, term range, monthly income, guarantee
 * type, social insurance and housing fund) and returns it to the calling activity. Each choice
 * lives only as the text of its row TextView, and 请选择 means unset. Amount and term come from two
 * full-screen popup pickers. The four category rows come from action-sheet dialogs built from the
 * option arrays of duCaiFuEntity. On commit the texts are turned back into category ids and
 * numeric bounds, put into an Intent with result code 3, and the activity finishes; a preference
 * flag decides whether the saved filter is shown again when the view is set up.
 */
package com.zennotro.clientloan;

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

import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zalvidex.commonbase.view.ActionSheetDialog;
import com.zennotro.R;
import com.zennotro.entity.LoanLabelEntity;
import com.zennotro.entity.ShaiXuanEntity;
import com.zennotro.fragment.BaseFragment;
import com.zennotro.view.scrollernumber.JinEPicker;
import com.zennotro.view.scrollernumber.QiXianPicker;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 个人信息筛选Fragment
 */
@ContentView(R.layout.fragment_personal)
@SuppressLint("ValidFragment")
public class FragmentPersonal extends BaseFragment {
    /**
     * Intent extra keys filled on commit. money and month carry the display text, the id keys
     * carry category ids, and the *Num keys carry numeric bounds, with amounts in units of 万 and
     * terms in months.
     */
    public static final String money = "money";
    public static final String month = "month";
    public static final String yueshouruId = "yueshouruId";
    public static final String danbaofangshiId = "danbaofangshiId";
    public static final String shebaoId = "shebaoId";
    public static final String gongjijinId = "gongjijinId";
    public static final String borrow_max_moneyNum = "borrow_max_moneyNum";
    public static final String borrow_min_moneyNum = "borrow_min_moneyNum";
    public static final String repay_max_timeNum = "repay_max_timeNum";
    public static final String repay_min_timeNum = "repay_min_timeNum";
    /**
     * Injected row containers; each is a click target that opens the matching picker or dialog.
     */
    @ViewInject(R.id.ll_fragment_shebao)
    private LinearLayout mllSheBao;
    @ViewInject(R.id.ll_fragment_daikuanedu)
    private LinearLayout mllDaiKuanEDu;
    @ViewInject(R.id.ll_fragment_daikuanqixian)
    private LinearLayout mllDaiKuanQiXian;
    @ViewInject(R.id.ll_fragment_yueshouru)
    private LinearLayout mllYueShouRu;
    @ViewInject(R.id.ll_fragment_danbaofangshi)
    private LinearLayout mllDanBao;
    @ViewInject(R.id.ll_fragment_gongjijin)
    private LinearLayout mllGongJiJin;
    /**
     * Used only as the anchor view when the two popup windows are shown.
     */
    @ViewInject(R.id.ll_fragment_personal_max)
    private LinearLayout mllMax;

    /**
     * Each row TextView holds the current choice as display text, or 请选择 when unset; commit reads
     * these texts rather than any separate state.
     */
    @ViewInject(R.id.tv_fragment_edu)
    private TextView mTvMoney;
    @ViewInject(R.id.tv_fragment_qixian)
    private TextView mTvMonth;
    @ViewInject(R.id.tv_fragment_yueshouru)
    private TextView mTvYueShouRu;
    @ViewInject(R.id.tv_fragment_danbaofangshi)
    private TextView mTvDanbaofangshi;
    @ViewInject(R.id.tv_fragment_shebao)
    private TextView mTvSheBao;
    @ViewInject(R.id.tv_fragment_gongjijin)
    private TextView mTvGongJiJin;
    @ViewInject(R.id.btn_fragment_personal_commit)
    private Button mBtnCommit;
    /**
     * Hidden on every setupView call.
     */
    @ViewInject(R.id.tv_fragment_personal_yingyee_line)
    private TextView mTvNianYingYeELine;
    /**
     * Popup widgets stay null until the matching popup is first opened; the complete handlers read
     * the pickers, so they can only run after that.
     */
    private TextView tvJinECancel;
    private TextView tvJinEComplete;
    private TextView tvPopCancel;
    private TextView tvpopComplete;
    private JinEPicker JinePicker;
    private QiXianPicker qiXianPicker;
    private PopupWindow mJinEPopupWindow;
    private PopupWindow mPopupWindow;
    private View mpicView;
    private View mpicJinEView;
    /**
     * Cached root view, reused across onCreateView calls so the injected fields and listeners
     * survive view recreation.
     */
    private View view;
    /**
     * Supplies the option arrays Yu_income, Yu_danbaotype, Yu_insurance and Yu_fund, whose id and
     * categoryname entries link stored ids to shown names.
     */
    private LoanLabelEntity duCaiFuEntity;
    /**
     * Scratch results of setEDu and setQiXian, overwritten on each commit.
     */
    private String borrow_max_money;
    private String borrow_min_money;
    private String repay_max_time;
    private String repay_min_time;
    /**
     * Previously saved filter; cleared in setupView while the isQingKong preference is true.
     */
    private com.zennotro.entity.ShaiXuanEntity shaiXuanEntity;

    /**
     * The framework uses the no-arg constructor when it recreates the fragment, and that
     * constructor leaves both entities null.
     */
    public FragmentPersonal() {
    }

    /**
     * Takes the option source and the saved filter; the ValidFragment lint suppression on the
     * class covers this non-default constructor.
     */
    public FragmentPersonal(LoanLabelEntity duCaiFuEntity, ShaiXuanEntity shaiXuanEntity) {
        this.duCaiFuEntity = duCaiFuEntity;
        this.shaiXuanEntity = shaiXuanEntity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation through BaseFragment happens only once, and addListener runs only then because
        // the injected views keep their listeners along with the cached view.
        if (null == view) {
            view = super.onCreateView(inflater, container, savedInstanceState);
            addListener();
        }
        // A cached view may still be attached to the container of an earlier onCreateView, and a
        // View can have only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // Runs on every call, so the rows reflect the current preference and saved filter.
        setupView();
        return view;
    }

    private void setupView() {
        mTvNianYingYeELine.setVisibility(View.GONE);
        // The flag defaults to true, so unless a commit has stored false, the saved filter is
        // dropped and every row is reset to 请选择.
        if(PreferenceUtils.getBool("com.zennotro.isQingKong",true)){
            shaiXuanEntity = null;
        }
        if (shaiXuanEntity != null) {
            // Only a saved filter of type 1, the type commit writes, is restored; a non-null
            // filter of another type leaves the row texts as they are.
            if ("1".equals(shaiXuanEntity.getType())) {

                // Null or empty saved texts are skipped, keeping the row's current text.
                if (shaiXuanEntity.getMoney() != null && shaiXuanEntity.getMoney().length() != 0) {
                    mTvMoney.setText(shaiXuanEntity.getMoney());
                }
                if (shaiXuanEntity.getMonth() != null && shaiXuanEntity.getMonth().length() != 0) {
                    mTvMonth.setText(shaiXuanEntity.getMonth());
                }
                // A stored id is mapped back to its display name by a linear search over the
                // option array; an id with no match leaves that row unchanged.
                if (shaiXuanEntity.getYueshouruId() != null && shaiXuanEntity.getYueshouruId().length() != 0) {
                    for (int i = 0; i < duCaiFuEntity.Yu_income.length; i++) {
                        if (shaiXuanEntity.getYueshouruId().equals(duCaiFuEntity.Yu_income[i].id)) {
                            mTvYueShouRu.setText(duCaiFuEntity.Yu_income[i].categoryname);
                            break;
                        }
                    }
                }
                if (shaiXuanEntity.getDanbaofangshiId() != null && shaiXuanEntity.getDanbaofangshiId().length() != 0) {
                    for (int i = 0; i < duCaiFuEntity.Yu_danbaotype.length; i++) {
                        if (shaiXuanEntity.getDanbaofangshiId().equals(duCaiFuEntity.Yu_danbaotype[i].id)) {
                            mTvDanbaofangshi.setText(duCaiFuEntity.Yu_danbaotype[i].categoryname);
                            break;
                        }
                    }
                }
                if (shaiXuanEntity.getShebaoId() != null && shaiXuanEntity.getShebaoId().length() != 0) {
                    for (int i = 0; i < duCaiFuEntity.Yu_insurance.length; i++) {
                        if (shaiXuanEntity.getShebaoId().equals(duCaiFuEntity.Yu_insurance[i].id)) {
                            mTvSheBao.setText(duCaiFuEntity.Yu_insurance[i].categoryname);
                            break;
                        }
                    }
                }
                if (shaiXuanEntity.getGongjijinId() != null && shaiXuanEntity.getGongjijinId().length() != 0) {
                    for (int i = 0; i < duCaiFuEntity.Yu_fund.length; i++) {
                        if (shaiXuanEntity.getGongjijinId().equals(duCaiFuEntity.Yu_fund[i].id)) {
                            mTvGongJiJin.setText(duCaiFuEntity.Yu_fund[i].categoryname);
                            break;
                        }
                    }
                }


            }
        } else {
            // The literal 请选择 is the unset marker that commit tests against, so it must match
            // exactly.
            mTvMoney.setText("请选择");
            mTvMonth.setText("请选择");
            mTvDanbaofangshi.setText("请选择");
            mTvYueShouRu.setText("请选择");
            mTvSheBao.setText("请选择");
            mTvGongJiJin.setText("请选择");

        }
    }

    /**
     * 设置点击监听
     */
    private void addListener() {
        // Every listener is this fragment, so all clicks, the popup buttons included, are
        // dispatched by view id in onClick.
        mllDaiKuanEDu.setOnClickListener(this);
        mllDaiKuanQiXian.setOnClickListener(this);
        mllYueShouRu.setOnClickListener(this);
        mllDanBao.setOnClickListener(this);
        mllSheBao.setOnClickListener(this);
        mllGongJiJin.setOnClickListener(this);
        mBtnCommit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_fragment_daikuanedu:
                // 贷款额度选择器
                initDaiKuanJinEWindow();
                break;
            case R.id.ll_fragment_daikuanqixian:
                // 贷款期限选择器
                initDaiKuanQiXianWindow();
                break;
            // Dialog items are the category names in array order; the chosen name is written
            // straight into the row and turned back into an id only on commit.
            case R.id.ll_fragment_danbaofangshi:
                String[] danbaos = new String[duCaiFuEntity.Yu_danbaotype.length];
                for (int i = 0; i < duCaiFuEntity.Yu_danbaotype.length; i++) {
                    danbaos[i] = duCaiFuEntity.Yu_danbaotype[i].categoryname;
                }
                initDialog(danbaos, mTvDanbaofangshi);
                break;
            case R.id.ll_fragment_yueshouru:
                String[] yueShouRus = new String[duCaiFuEntity.Yu_income.length];
                for (int i = 0; i < duCaiFuEntity.Yu_income.length; i++) {
                    yueShouRus[i] = duCaiFuEntity.Yu_income[i].categoryname;
                }
                initDialog(yueShouRus, mTvYueShouRu);
                break;
            case R.id.ll_fragment_shebao:
                String[] sheBaos = new String[duCaiFuEntity.Yu_insurance.length];
                for (int i = 0; i < duCaiFuEntity.Yu_insurance.length; i++) {
                    sheBaos[i] = duCaiFuEntity.Yu_insurance[i].categoryname;
                }
                initDialog(sheBaos, mTvSheBao);
                break;
            case R.id.ll_fragment_gongjijin:
                String[] gongjijins = new String[duCaiFuEntity.Yu_fund.length];
                for (int i = 0; i < duCaiFuEntity.Yu_fund.length; i++) {
                    gongjijins[i] = duCaiFuEntity.Yu_fund[i].categoryname;
                }
                initDialog(gongjijins, mTvGongJiJin);
                break;
            case R.id.btn_fragment_personal_commit:
                // The trimmed texts are compared with 请选择 to decide which filters were set.
                final String money = mTvMoney.getText().toString().trim();
                final String month = mTvMonth.getText().toString().trim();
                final String yueshouru = mTvYueShouRu.getText().toString().trim();
                final String danbao = mTvDanbaofangshi.getText().toString().trim();
                final String shebao = mTvSheBao.getText().toString().trim();
                final String gongjijin = mTvGongJiJin.getText().toString().trim();
                // At least one row must be set; otherwise only a toast is shown and the activity
                // stays open.
                if ("请选择".equals(money) && "请选择".equals(month) && "请选择".equals(yueshouru) && "请选择".equals(danbao) && "请选择".equals(shebao) && "请选择".equals(gongjijin)) {
                    Toast.makeText(getActivity(), "请至少选择一项", Toast.LENGTH_SHORT).show();
                } else {
                    // Storing false makes the next setupView keep and restore the saved filter
                    // instead of clearing it.
                    PreferenceUtils.putBool("com.zennotro.isQingKong",false);
                    Intent intent = new Intent();
                    intent.putExtra("type", "1");
                    if (!"请选择".equals(money)) {
                        setEDu(intent);
                    }
                    if (!"请选择".equals(month)) {
                        setQiXian(intent);
                    }
                    if (!"请选择".equals(yueshouru)) {
                        // A display name is turned back into an id through the first entry with an
                        // equal categoryname; if names repeat the first id wins, and with no match
                        // no extra is added.
                        for (int i = 0; i < duCaiFuEntity.Yu_income.length; i++) {
                            if (yueshouru.equals(duCaiFuEntity.Yu_income[i].categoryname)) {
                                intent.putExtra("yueshouruId", duCaiFuEntity.Yu_income[i].id);
                                break;
                            }
                        }
                    }
                    if (!"请选择".equals(danbao)) {
                        for (int i = 0; i < duCaiFuEntity.Yu_danbaotype.length; i++) {
                            if (danbao.equals(duCaiFuEntity.Yu_danbaotype[i].categoryname)) {
                                intent.putExtra("danbaofangshiId", duCaiFuEntity.Yu_danbaotype[i].id);
                                break;
                            }
                        }
                    }
                    if (!"请选择".equals(shebao)) {
                        for (int i = 0; i < duCaiFuEntity.Yu_insurance.length; i++) {
                            if (shebao.equals(duCaiFuEntity.Yu_insurance[i].categoryname)) {
                                intent.putExtra("shebaoId", duCaiFuEntity.Yu_insurance[i].id);
                                break;
                            }
                        }
                    }
                    if (!"请选择".equals(gongjijin)) {
                        for (int i = 0; i < duCaiFuEntity.Yu_fund.length; i++) {
                            if (gongjijin.equals(duCaiFuEntity.Yu_fund[i].categoryname)) {
                                intent.putExtra("gongjijinId", duCaiFuEntity.Yu_fund[i].id);
                                break;
                            }
                        }
                    }
                    // Result code 3 and the extras are the whole hand-off to the caller; the
                    // fragment keeps no copy of the filter.
                    getActivity().setResult(3, intent);
                    getActivity().finish();
                }
                break;
            case R.id.tv_jine_popupwindow_cancel:
                mJinEPopupWindow.dismiss();
                break;
            case R.id.tv_jine_popupwindow_complete:
                // The picker returns strings, two numbers and two unit words, and both numbers are
                // parsed to int before the checks.
                String leftNum = JinePicker.getLeftNumText();
                String leftUnit = JinePicker.getLeftUnitText();
                String rightNum = JinePicker.getRightNumText();
                String rightUnit = JinePicker.getRightUnitText();

                int intLeftNum = Integer.parseInt(leftNum);
                int intRightNum = Integer.parseInt(rightNum);

                // A right-hand number of 0 is rejected before any comparison, and the popup stays
                // open.
                if("0".equals(rightNum)){
                    Toast.makeText(getActivity(), "贷款额度不能为0", Toast.LENGTH_SHORT).show();
                    break;
                }
                // With equal units the numbers decide: left above right is rejected, equal values
                // show a single amount such as 5万, and otherwise a range such as 3万~8万 is shown.
                if (leftUnit.equals(rightUnit)) {

                    if (intLeftNum > intRightNum) {
                        Toast.makeText(getActivity(), "左边的值不能大于右边的值", Toast.LENGTH_SHORT).show();
                    } else if (intLeftNum == intRightNum) {
                        mJinEPopupWindow.dismiss();
                        mTvMoney.setText(leftNum + leftUnit);
                    } else {
                        mJinEPopupWindow.dismiss();
                        mTvMoney.setText(leftNum + leftUnit + "~" + rightNum + rightUnit);
                    }
                } else {
                    // With different units only the unit weights are compared, in multiples of 万:
                    // 万 is 1, 十万 is 10, 百万 is 100, 千万 is 1000, and an unknown word weighs 0. For
                    // example, 5万 and 3十万 give 1 against 10, so 5万~3十万 is accepted whatever the
                    // numbers are.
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
                    } else {
                        mJinEPopupWindow.dismiss();
                        mTvMoney.setText(leftNum + leftUnit + "~" + rightNum + rightUnit);

                    }

                }
                break;
            case R.id.tv_qixian_popupwindow_cancel:
                mPopupWindow.dismiss();
                break;
            case R.id.tv_qixian_popupwindow_complete:

                // A term is text ending in 月 (as N个月) or in 年, and the last character tells which
                // unit each side uses.
                String leftText = qiXianPicker.getLeftText();
                String rightText = qiXianPicker.getRightText();

                if (leftText.substring(leftText.length() - 1).equals(rightText.substring(rightText.length() - 1))) {
                    int leftQiXianNum;
                    int rightQiXianNum;

                    // Both sides share the unit, so stripping 个月 or 年 leaves plain numbers to
                    // compare.
                    if (leftText.contains("月")) {
                        leftQiXianNum = Integer.parseInt(leftText.replace("个月", "").substring(0));
                        rightQiXianNum = Integer.parseInt(rightText.replace("个月", "").substring(0));

                    } else {
                        leftQiXianNum = Integer.parseInt(leftText.replace("年", "").substring(0));
                        rightQiXianNum = Integer.parseInt(rightText.replace("年", "").substring(0));
                    }


                    if (leftQiXianNum > rightQiXianNum) {
                        Toast.makeText(getActivity(), "左边的值不能大于右边的值", Toast.LENGTH_SHORT).show();
                    } else if (leftQiXianNum == rightQiXianNum) {
                        mPopupWindow.dismiss();
                        mTvMonth.setText(rightText);
                    } else if (leftQiXianNum < rightQiXianNum) {
                        mPopupWindow.dismiss();
                        mTvMonth.setText(leftQiXianNum + "~" + rightText);
                    }
                } else {
                    // Mixed units are accepted only as months on the left and years on the right,
                    // for example 6个月~2年; years on the left with months on the right are rejected.
                    if ("月".equals(leftText.substring(leftText.length() - 1))) {
                        mPopupWindow.dismiss();
                        mTvMonth.setText(leftText + "~" + rightText);
                    } else {
                        Toast.makeText(getActivity(), "左边的值不能大于右边的值", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Turns the amount text into min and max numbers in units of 万. It strips the trailing 万 and,
     * when what remains holds 十, 百 or 千, replaces that character with zeros. For example, 3十万
     * gives 30, 5万 gives 5, and 5万~3十万 gives min 5 and max 30; a single amount sets min and max to
     * the same value.
     */
    private void setEDu(Intent intent) {
        String eduStr = mTvMoney.getText().toString().trim();
        // The range text has the form left~right written by the amount complete handler, so split
        // yields exactly two parts.
        if (eduStr.contains("~")) {
            String[] str = eduStr.split("~");
            //最小的钱数
            if (str[0].substring(0, str[0].length() - 1).contains("十")) {
                borrow_min_money = str[0].substring(0, str[0].length() - 2) + "0";
            } else if (str[0].substring(0, str[0].length() - 1).contains("百")) {
                borrow_min_money = str[0].substring(0, str[0].length() - 2) + "00";
            } else if (str[0].substring(0, str[0].length() - 1).contains("千")) {
                borrow_min_money = str[0].substring(0, str[0].length() - 2) + "000";
            } else {
                borrow_min_money = str[0].substring(0, str[0].length() - 1);
            }

            //最大的钱数
            if (str[1].substring(0, str[1].length() - 1).contains("十")) {
                borrow_max_money = str[1].substring(0, str[1].length() - 2) + "0";
            } else if (str[1].substring(0, str[1].length() - 1).contains("百")) {
                borrow_max_money = str[1].substring(0, str[1].length() - 2) + "00";
            } else if (str[1].substring(0, str[1].length() - 1).contains("千")) {
                borrow_max_money = str[1].substring(0, str[1].length() - 2) + "000";
            } else {
                borrow_max_money = str[1].substring(0, str[1].length() - 1);
            }
        } else {
            if (eduStr.substring(0, eduStr.length() - 1).contains("十")) {
                borrow_max_money = eduStr.substring(0, eduStr.length() - 2) + "0";
                borrow_min_money = eduStr.substring(0, eduStr.length() - 2) + "0";
            } else if (eduStr.substring(0, eduStr.length() - 1).contains("百")) {
                borrow_max_money = eduStr.substring(0, eduStr.length() - 2) + "00";
                borrow_min_money = eduStr.substring(0, eduStr.length() - 2) + "00";
            } else if (eduStr.substring(0, eduStr.length() - 1).contains("千")) {
                borrow_max_money = eduStr.substring(0, eduStr.length() - 2) + "000";
                borrow_min_money = eduStr.substring(0, eduStr.length() - 2) + "000";
            } else {
                borrow_max_money = eduStr.substring(0, eduStr.length() - 1);
                borrow_min_money = eduStr.substring(0, eduStr.length() - 1);
            }
        }
        // Numeric bounds and the original text go out under separate keys.
        intent.putExtra(borrow_max_moneyNum, borrow_max_money);
        intent.putExtra(borrow_min_moneyNum, borrow_min_money);
        intent.putExtra(money, eduStr);
    }

    /**
     * Turns the term text into min and max in months: N个月 drops its last two characters, and N年 is
     * multiplied by 12. For example, 1~3年 gives 12 and 36, 6个月~2年 gives 6 and 24, and a single 2年
     * gives 24 for both.
     */
    private void setQiXian(Intent intent) {
        String qiXianStr = mTvMonth.getText().toString().trim();
        if (qiXianStr.contains("~")) {
            String[] substr = qiXianStr.split("~");
            //最小的期限
            if (substr[0].contains("个")) {
                repay_min_time = substr[0].substring(0, substr[0].length() - 2);
            } else if (substr[0].contains("年")) {
                repay_min_time = String.valueOf(Integer.parseInt(substr[0].substring(0, substr[0].length() - 1)) * 12);
            } else {
                // A bare left number, written by the same-unit range case, takes its unit from the
                // right side: 3~12个月 gives min 3, while 1~3年 gives min 12.
                if (substr[1].contains("个")) {
                    repay_min_time = substr[0];
                } else {
                    repay_min_time = String.valueOf(Integer.parseInt(substr[0]) * 12);
                }
            }

            //最大的期限
            if (substr[1].contains("个")) {
                repay_max_time = substr[1].substring(0, substr[1].length() - 2);
            } else if (substr[1].contains("年")) {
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
        intent.putExtra(repay_max_timeNum, repay_max_time);
        intent.putExtra(repay_min_timeNum, repay_min_time);
        intent.putExtra(month, qiXianStr);
    }

    /**
     * 贷款额度popwindow
     */
    private void initDaiKuanJinEWindow() {
        // The popup and its picker are built on first use and reused afterwards; its cancel and
        // complete buttons route back to onClick.
        if (null == mJinEPopupWindow) {
            mpicJinEView = LayoutInflater.from(getActivity()).inflate(R.layout.jine_popupwindow, null);
            JinePicker = (JinEPicker) mpicJinEView.findViewById(R.id.picker_jine);
            tvJinECancel = (TextView) mpicJinEView.findViewById(R.id.tv_jine_popupwindow_cancel);
            tvJinEComplete = (TextView) mpicJinEView.findViewById(R.id.tv_jine_popupwindow_complete);
            tvJinECancel.setOnClickListener(this);
            tvJinEComplete.setOnClickListener(this);
            WindowManager windowManager = getActivity().getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            // Sized to the full display so the translucent background covers the whole screen.
            mJinEPopupWindow = new PopupWindow(mpicJinEView, display.getWidth(), display.getHeight());
        }
        // The translucent black background and the outside-touch and focus settings are applied on
        // every call before the window is shown at the bottom of mllMax.
        ColorDrawable cd = new ColorDrawable(0xB0000000);
        mJinEPopupWindow.setBackgroundDrawable(cd);
        mJinEPopupWindow.setOutsideTouchable(true);
        mJinEPopupWindow.setFocusable(true);
        mJinEPopupWindow.showAtLocation(mllMax, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 贷款期限popwindow
     */
    private void initDaiKuanQiXianWindow() {
        // Same build-once pattern as the amount popup, with the term picker and its own cancel and
        // complete buttons.
        if (null == mPopupWindow) {
            mpicView = LayoutInflater.from(getActivity()).inflate(R.layout.qixian_popupwindow, null);
            qiXianPicker = (QiXianPicker) mpicView.findViewById(R.id.picker_qixian);
            tvPopCancel = (TextView) mpicView.findViewById(R.id.tv_qixian_popupwindow_cancel);
            tvpopComplete = (TextView) mpicView.findViewById(R.id.tv_qixian_popupwindow_complete);
            tvPopCancel.setOnClickListener(this);
            tvpopComplete.setOnClickListener(this);
            WindowManager windowManager = getActivity().getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            mPopupWindow = new PopupWindow(mpicView, display.getWidth(), display.getHeight());
        }
        ColorDrawable cd = new ColorDrawable(0xB0000000);
        mPopupWindow.setBackgroundDrawable(cd);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAtLocation(mllMax, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shows an action sheet of the given names and writes the picked name into the target row;
     * touching outside does not cancel it.
     */
    private void initDialog(final String[] strings, final TextView textView) {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getActivity());
        actionSheetDialog.builder();
        actionSheetDialog.setCanceledOnTouchOutside(false);
        for (int i = 0; i < strings.length; i++) {
            actionSheetDialog.addSheetItem(strings[i], ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    // The item index is used as 1-based, so which minus one selects the matching
                    // name from the captured array.
                    textView.setText(strings[which - 1]);
                }
            });

        }
        actionSheetDialog.show();
    }
}
