/*
 * Lets the user pick a company loan filter and returns it to the hosting activity as result
 * extras. The filter has an amount range, a term range and three category labels. Clicking a row
 * opens a full-screen picker popup for amount or term, or an action sheet built from a
 * LoanLabelEntity array for the category rows; each choice is written straight into that row's
 * TextView. Those TextViews are the only selection state: setupView fills them from a saved
 * ShaiXuanEntity or resets them to the 请选择 placeholder. The commit button reads them back,
 * converts labels to ids and amount or term text to numbers, then finishes the activity with
 * result code 3.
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

@ContentView(R.layout.fragment_company)
@SuppressLint("ValidFragment")
public class FragmentCompany extends BaseFragment {
    /**
     * Extra keys under which the commit handler returns the chosen category ids; the guarantee id
     * uses the literal key "danbaofangshiId" instead.
     */
    public static final String JingYingNianXianId = "JingYingNianXianId";
    public static final String NianYingYeEId = "NianYingYeEId";
    @ViewInject(R.id.tv_fragment_edu)
    private TextView mTvMoney;
    @ViewInject(R.id.ll_fragment_daikuanedu)
    private LinearLayout mllDaiKuanEDu;
    /**
     * Amount popup and its parts, built once on the first open and then reused; its two TextViews
     * send their clicks to this fragment's onClick.
     */
    private PopupWindow mJinEPopupWindow;
    private JinEPicker JinePicker;
    private View mpicJinEView;
    private TextView tvJinECancel;
    private TextView tvJinEComplete;

    @ViewInject(R.id.tv_fragment_qixian)
    private TextView mTvMonth;
    @ViewInject(R.id.ll_fragment_daikuanqixian)
    private LinearLayout mllDaiKuanQiXian;
    /**
     * Term popup and its parts, built once on the first open and reused in the same way as the
     * amount popup.
     */
    private PopupWindow mPopupWindow;
    private QiXianPicker qiXianPicker;
    private View mpicView;
    private TextView tvPopCancel;
    private TextView tvpopComplete;

    @ViewInject(R.id.tv_fragment_jingyingnianxian)
    private TextView mTvJingYingNianXian;
    @ViewInject(R.id.ll_fragment_jingyingnianxian)
    private LinearLayout mllJingYingNianXian;

    @ViewInject(R.id.tv_fragment_nianyingyee)
    private TextView mTvNianYingYeE;
    @ViewInject(R.id.ll_fragment_nianyingyee)
    private LinearLayout mllNianyingYeE;

    @ViewInject(R.id.tv_fragment_danbaofangshi)
    private TextView mTvDanbaofangshi;
    @ViewInject(R.id.ll_fragment_danbaofangshi)
    private LinearLayout mllDanbao;

    @ViewInject(R.id.btn_fragment_company_commit)
    private Button mbtnCommit;
    @ViewInject(R.id.ll_fragment_personal_max)
    private LinearLayout mllMax;

    /**
     * Numeric bounds parsed from the displayed text by setEDu and setQiXian just before they go
     * into the result intent; amounts are counts of 万 and times are counts of months.
     */
    private String borrow_max_money;
    private String borrow_min_money;
    private String repay_max_time;
    private String repay_min_time;

    /**
     * Root view kept across onCreateView calls, so the row texts chosen so far stay on the same
     * view objects when the fragment is shown again.
     */
    private View view;
    /**
     * Supplies the Yu_operate, Yu_turnover and Yu_danbaotype arrays; their id and categoryname
     * pairs feed the action sheets and the lookups between names and ids.
     */
    private LoanLabelEntity loanLabelEntity;
    /**
     * Previously saved filter used to restore the rows; setupView sets it to null while the
     * preference flag says so.
     */
    private ShaiXuanEntity shaiXuanEntity;

    /**
     * Android re-creates fragments through the public no-argument constructor; this path leaves
     * both entities null.
     */
    public FragmentCompany() {
    }

    /**
     * Main constructor: keeps the label data and the saved filter for setupView and onClick.
     */
    public FragmentCompany(LoanLabelEntity loanLabelEntity, ShaiXuanEntity shaiXuanEntity) {
        super();
        this.loanLabelEntity = loanLabelEntity;
        this.shaiXuanEntity = shaiXuanEntity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate and wire the listeners only the first time; later calls reuse the same view and
        // whatever texts it currently shows.
        if (view == null) {
            view = super.onCreateView(inflater, container, savedInstanceState);
            addListener();
        }
        // A reused view may still be attached to the previous container, and adding a view that
        // already has a parent throws IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // Runs on every call, so the rows are refreshed from the preference flag and
        // shaiXuanEntity each time the view is handed out.
        setupView();
        return view;
    }

    private void setupView() {
        //清空的时候
        if (PreferenceUtils.getBool("com.zennotro.isQingKong", true)) {
            shaiXuanEntity = null;
        }

        //不为null的时候
        if (shaiXuanEntity != null) {
            //筛选界面是公司,公司界面还原的时候
            if ("2".equals(shaiXuanEntity.getType())) {
                //贷款额度
                if (shaiXuanEntity.getMoney() != null && shaiXuanEntity.getMoney().length() != 0) {
                    // Amount and term come back as display text and are shown unchanged, while the
                    // three category rows are stored as ids.
                    mTvMoney.setText(shaiXuanEntity.getMoney());
                }
                //贷款期限
                if (shaiXuanEntity.getMonth() != null && shaiXuanEntity.getMonth().length() != 0) {
                    mTvMonth.setText(shaiXuanEntity.getMonth());
                }
                //年营业额
                if (shaiXuanEntity.getYueshouruId() != null && shaiXuanEntity.getYueshouruId().length() != 0) {
                    // The stored id is matched against the label array and the matching
                    // categoryname is shown; if no entry matches, the row keeps its current text.
                    for (int i = 0; i < loanLabelEntity.Yu_turnover.length; i++) {
                        if (shaiXuanEntity.getYueshouruId().equals(loanLabelEntity.Yu_turnover[i].id)) {
                            mTvNianYingYeE.setText(loanLabelEntity.Yu_turnover[i].categoryname);
                            break;
                        }
                    }
                }
                //经营年限
                if (shaiXuanEntity.getJingingnianxianId() != null && shaiXuanEntity.getJingingnianxianId().length() != 0) {
                    for (int i = 0; i < loanLabelEntity.Yu_operate.length; i++) {
                        if (shaiXuanEntity.getJingingnianxianId().equals(loanLabelEntity.Yu_operate[i].id)) {
                            mTvJingYingNianXian.setText(loanLabelEntity.Yu_operate[i].categoryname);
                            break;
                        }
                    }
                }
                //担保方式
                if (shaiXuanEntity.getDanbaofangshiId() != null && shaiXuanEntity.getDanbaofangshiId().length() != 0) {
                    for (int i = 0; i < loanLabelEntity.Yu_danbaotype.length; i++) {
                        if (shaiXuanEntity.getDanbaofangshiId().equals(loanLabelEntity.Yu_danbaotype[i].id)) {
                            mTvDanbaofangshi.setText(loanLabelEntity.Yu_danbaotype[i].categoryname);
                            break;
                        }
                    }
                }
            }
        } else {
            // With no filter to restore, every row is reset to the placeholder, which the commit
            // handler treats as unselected.
            mTvMoney.setText("请选择");
            mTvMonth.setText("请选择");
            mTvNianYingYeE.setText("请选择");
            mTvJingYingNianXian.setText("请选择");
            mTvDanbaofangshi.setText("请选择");
        }
    }

    /**
     * Every row and the commit button send their clicks to this fragment's onClick switch, as do
     * the popup buttons that are wired later.
     */
    private void addListener() {
        mllDaiKuanEDu.setOnClickListener(this);
        mllDaiKuanQiXian.setOnClickListener(this);
        mllDanbao.setOnClickListener(this);
        mllJingYingNianXian.setOnClickListener(this);
        mllNianyingYeE.setOnClickListener(this);
        mbtnCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_fragment_daikuanedu:
                initDaiKuanJinEWindow();
                break;
            case R.id.ll_fragment_daikuanqixian:
                initDaiKuanQiXianWindow();
                break;
            // Each category row builds its action sheet from the current label array, in array
            // order, and passes in its own TextView so the chosen name is written straight into
            // it.
            case R.id.ll_fragment_jingyingnianxian: {
                String[] nianxians = new String[loanLabelEntity.Yu_operate.length];
                for (int i = 0; i < loanLabelEntity.Yu_operate.length; i++) {
                    nianxians[i] = loanLabelEntity.Yu_operate[i].categoryname;
                }
                initDialog(nianxians, mTvJingYingNianXian);
                break;
            }
            case R.id.ll_fragment_nianyingyee: {
                String[] nianyingyees = new String[loanLabelEntity.Yu_turnover.length];
                for (int i = 0; i < loanLabelEntity.Yu_turnover.length; i++) {
                    nianyingyees[i] = loanLabelEntity.Yu_turnover[i].categoryname;
                }
                initDialog(nianyingyees, mTvNianYingYeE);
                break;
            }
            case R.id.ll_fragment_danbaofangshi: {

                String[] diYas = new String[loanLabelEntity.Yu_danbaotype.length];
                for (int i = 0; i < loanLabelEntity.Yu_danbaotype.length; i++) {
                    diYas[i] = loanLabelEntity.Yu_danbaotype[i].categoryname;
                }
                initDialog(diYas, mTvDanbaofangshi);
                break;
            }
            case R.id.btn_fragment_company_commit:
                // The commit reads the selection back from the row texts; any row still showing
                // the placeholder counts as unselected.
                String money = mTvMoney.getText().toString().trim();
                String month = mTvMonth.getText().toString().trim();
                String JingYingNianXian = mTvJingYingNianXian.getText().toString().trim();
                String NianYingYeE = mTvNianYingYeE.getText().toString().trim();
                String danbao = mTvDanbaofangshi.getText().toString().trim();
                // At least one row must be set; if all five show the placeholder, a toast is shown
                // and nothing is returned.
                if ("请选择".equals(money) && "请选择".equals(month) && "请选择".equals(JingYingNianXian) && "请选择".equals(NianYingYeE) && "请选择".equals(danbao)) {
                    Toast.makeText(getActivity(), "请至少选择一项", Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    // Clearing the flag lets setupView honour shaiXuanEntity on later calls
                    // instead of resetting the rows.
                    PreferenceUtils.putBool("com.zennotro.isQingKong", false);
                    //发送数据,回填UI
                    Intent intent = new Intent();
                    intent.putExtra("type", "2");
                    //贷款额度
                    if (!"请选择".equals(money)) {
                        // The amount and term rows are re-parsed from their text into numeric
                        // bounds by the helpers below.
                        setEDu(intent);
                    }
                    //贷款期限
                    if (!"请选择".equals(month)) {
                        setQiXian(intent);
                    }
                    //经营年限简称
                    if (!"请选择".equals(JingYingNianXian)) {
                        // Category names are mapped back to ids by the first matching
                        // categoryname, so duplicate names resolve to the earliest entry, and a
                        // name that is not found adds no extra.
                        for (int i = 0; i < loanLabelEntity.Yu_operate.length; i++) {
                            if (JingYingNianXian.equals(loanLabelEntity.Yu_operate[i].categoryname)) {
                                intent.putExtra(JingYingNianXianId, loanLabelEntity.Yu_operate[i].id);
                                break;
                            }
                        }
                    }
                    //年营业额简称
                    if (!"请选择".equals(NianYingYeE)) {
                        for (int i = 0; i < loanLabelEntity.Yu_turnover.length; i++) {
                            if (NianYingYeE.equals(loanLabelEntity.Yu_turnover[i].categoryname)) {
                                intent.putExtra(NianYingYeEId, loanLabelEntity.Yu_turnover[i].id);
                                break;
                            }
                        }
                    }
                    //担保方式
                    if (!"请选择".equals(danbao)) {
                        for (int i = 0; i < loanLabelEntity.Yu_danbaotype.length; i++) {
                            if (danbao.equals(loanLabelEntity.Yu_danbaotype[i].categoryname)) {
                                intent.putExtra("danbaofangshiId", loanLabelEntity.Yu_danbaotype[i].id);
                                break;
                            }
                        }
                    }

                    // The activity that started this screen receives result code 3 with these
                    // extras, and finishing closes the filter screen.
                    getActivity().setResult(3, intent);
                    getActivity().finish();
                }
                break;
            // Cancel only closes the popup; the row text keeps its earlier value.
            case R.id.tv_jine_popupwindow_cancel:
                mJinEPopupWindow.dismiss();
                break;
            // A right-hand number of 0 is rejected outright. With equal units, the numbers decide:
            // a larger left value is refused, an equal one gives a single value such as "5万", and
            // a smaller one gives a range such as "3万~5万".
            case R.id.tv_jine_popupwindow_complete: {
                String leftNum = JinePicker.getLeftNumText();
                String leftUnit = JinePicker.getLeftUnitText();
                String rightNum = JinePicker.getRightNumText();
                String rightUnit = JinePicker.getRightUnitText();
                int intLeftNum = Integer.parseInt(leftNum);
                int intRightNum = Integer.parseInt(rightNum);
                if ("0".equals(rightNum)) {
                    Toast.makeText(getActivity(), "贷款额度不能为0", Toast.LENGTH_SHORT).show();
                    break;
                }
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
                    // With different units, only the unit rank is compared (万 is 1, 十万 is 10, 百万
                    // is 100, 千万 is 1000, and anything else is 0). So "9十万~1百万" is accepted and
                    // "1百万~9十万" is refused, whatever the numbers are.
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
            }
            case R.id.tv_qixian_popupwindow_cancel:
                mPopupWindow.dismiss();
                break;
            // The units are compared through the last character of each text, so "3个月" and "6个月"
            // both end in 月, while "1年" ends in 年.
            case R.id.tv_qixian_popupwindow_complete: {
                String leftText = qiXianPicker.getLeftText();
                String rightText = qiXianPicker.getRightText();
                //两边单位相同时比较数值
                if (leftText.substring(leftText.length() - 1).equals(rightText.substring(rightText.length() - 1))) {
                    int leftQiXianNum;
                    int rightQiXianNum;
                    if (leftText.contains("月")) {
                        // The unit is stripped to get the count: "6个月" becomes 6 and "2年" becomes
                        // 2.
                        leftQiXianNum = Integer.parseInt(leftText.replace("个月", "").substring(0));
                        rightQiXianNum = Integer.parseInt(rightText.replace("个月", "").substring(0));
                    } else {
                        leftQiXianNum = Integer.parseInt(leftText.replace("年", "").substring(0));
                        rightQiXianNum = Integer.parseInt(rightText.replace("年", "").substring(0));
                    }
                    if (leftQiXianNum > rightQiXianNum) {
                        Toast.makeText(getActivity(), "左边的值不能大于右边的值", Toast.LENGTH_SHORT).show();
                    } else if (leftQiXianNum == rightQiXianNum) {
                        // Equal values show a single term, taken from the right text, such as
                        // "6个月".
                        mPopupWindow.dismiss();
                        mTvMonth.setText(rightText);
                    } else if (leftQiXianNum < rightQiXianNum) {
                        mPopupWindow.dismiss();
                        // A proper range keeps only the right unit, so 3 and "6个月" give "3~6个月";
                        // setQiXian relies on a left part with no unit meaning the same unit as
                        // the right part.
                        mTvMonth.setText(leftQiXianNum + "~" + rightText);
                    }
                } else {
                    // Mixed units are allowed only as months on the left and years on the right,
                    // giving for example "6个月~1年"; years on the left with months on the right is
                    // refused.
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
    }

    private void initDaiKuanJinEWindow() {
        // The popup is inflated once, sized to the full display and kept; later opens only re-show
        // it, so the picker keeps its last position.
        if (mJinEPopupWindow == null) {
            mpicJinEView = LayoutInflater.from(getActivity()).inflate(R.layout.jine_popupwindow,
                    null);
            JinePicker = (JinEPicker) mpicJinEView.findViewById(R.id.picker_jine);
            tvJinECancel = (TextView) mpicJinEView.findViewById(R.id.tv_jine_popupwindow_cancel);
            tvJinEComplete = (TextView) mpicJinEView.findViewById(R.id.tv_jine_popupwindow_complete);
            tvJinECancel.setOnClickListener(this);
            tvJinEComplete.setOnClickListener(this);
            // 获取屏幕分辨率
            WindowManager windowManager = getActivity().getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            mJinEPopupWindow = new PopupWindow(mpicJinEView, display.getWidth(), display.getHeight());
        }
        // Background, outside-touch and focus settings are applied again on every open, and the
        // popup is then shown at the bottom of the window that holds mllMax.
        ColorDrawable cd = new ColorDrawable(0xb0000000);
        mJinEPopupWindow.setBackgroundDrawable(cd);
        mJinEPopupWindow.setOutsideTouchable(true);
        mJinEPopupWindow.setFocusable(true);
        mJinEPopupWindow.showAtLocation(mllMax, Gravity.BOTTOM, 0, 0);
    }

    private void initDaiKuanQiXianWindow() {
        // Same lazy build-then-show sequence as the amount popup, here for the term picker and its
        // two buttons.
        if (mPopupWindow == null) {
            mpicView = LayoutInflater.from(getActivity()).inflate(R.layout.qixian_popupwindow,
                    null);
            qiXianPicker = (QiXianPicker) mpicView.findViewById(R.id.picker_qixian);
            tvPopCancel = (TextView) mpicView.findViewById(R.id.tv_qixian_popupwindow_cancel);
            tvpopComplete = (TextView) mpicView.findViewById(R.id.tv_qixian_popupwindow_complete);
            tvPopCancel.setOnClickListener(this);
            tvpopComplete.setOnClickListener(this);
            // 获取屏幕分辨率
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
     * Shows a fresh action sheet that lists the strings in order; tapping an item writes that
     * string into textView, and touching outside does not cancel the sheet.
     */
    private void initDialog(final String[] strings, final TextView textView) {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getActivity());
        actionSheetDialog.builder();
        actionSheetDialog.setCanceledOnTouchOutside(false);
        for (int i = 0; i < strings.length; i++) {
            actionSheetDialog.addSheetItem(strings[i], ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // The listener's index is taken as starting at 1, so one is subtracted
                            // to reach the array slot: which 1 writes strings[0].
                            textView.setText(strings[which - 1]);
                        }
                    });

        }
        actionSheetDialog.show();
    }

    /**
     * Turns the displayed amount into bounds counted in 万. It drops the final 万 and replaces a
     * multiplier character with zeros: "5十万" becomes "5十", which contains 十, so the last two
     * characters go and "0" is appended, giving "50". Likewise "2百万" gives "200", "1千万" gives
     * "1000" and "3万" gives "3".
     */
    private void setEDu(Intent intent) {
        String eduStr = mTvMoney.getText().toString().trim();
        // A range is split at "~" and each side is converted on its own, so "3万~2百万" gives min 3
        // and max 200; a single value sets both bounds to the same number.
        if (eduStr.contains("~")) {
            String[] str = eduStr.split("~");
            if (str[0].substring(0, (str[0].length() - 1)).contains("十")) {
                borrow_min_money = str[0].substring(0, (str[0].length() - 2)) + "0";
            } else if (str[0].substring(0, (str[0].length() - 1)).contains("百")) {
                borrow_min_money = str[0].substring(0, (str[0].length() - 2)) + "00";
            } else if (str[0].substring(0, (str[0].length() - 1)).contains("千")) {
                borrow_min_money = str[0].substring(0, (str[0].length() - 2)) + "000";
            } else {
                borrow_min_money = str[0].substring(0, (str[0].length() - 1));
            }
            if (str[1].substring(0, (str[1].length() - 1)).contains("十")) {
                borrow_max_money = str[1].substring(0, (str[1].length() - 2)) + "0";
            } else if (str[1].substring(0, (str[1].length() - 1)).contains("百")) {
                borrow_max_money = str[1].substring(0, (str[1].length() - 2)) + "00";
            } else if (str[1].substring(0, (str[1].length() - 1)).contains("千")) {
                borrow_max_money = str[1].substring(0, (str[1].length() - 2)) + "000";
            } else {
                borrow_max_money = str[1].substring(0, (str[1].length() - 1));
            }
        } else {
            if (eduStr.substring(0, (eduStr.length() - 1)).contains("十")) {
                borrow_max_money = eduStr.substring(0, (eduStr.length() - 2)) + "0";
                borrow_min_money = eduStr.substring(0, (eduStr.length() - 2)) + "0";
            } else if (eduStr.substring(0, (eduStr.length() - 1)).contains("百")) {
                borrow_max_money = eduStr.substring(0, (eduStr.length() - 2)) + "00";
                borrow_min_money = eduStr.substring(0, (eduStr.length() - 2)) + "00";
            } else if (eduStr.substring(0, (eduStr.length() - 1)).contains("千")) {
                borrow_max_money = eduStr.substring(0, (eduStr.length() - 2)) + "000";
                borrow_min_money = eduStr.substring(0, (eduStr.length() - 2)) + "000";
            } else {
                borrow_max_money = eduStr.substring(0, (eduStr.length() - 1));
                borrow_min_money = eduStr.substring(0, (eduStr.length() - 1));
            }
        }
        intent.putExtra("borrow_max_moneyNum", borrow_max_money);
        intent.putExtra("borrow_min_moneyNum", borrow_min_money);
        // The raw display text is sent as "money" alongside the two numeric bounds.
        intent.putExtra("money", eduStr);
    }

    /**
     * Turns the displayed term into counts of months. Text containing "个" is already in months and
     * loses its last two characters; text with "年" is in years and is multiplied by 12, so "2年"
     * gives 24 for both bounds.
     */
    private void setQiXian(Intent intent) {
        String qiXianStr = mTvMonth.getText().toString().trim();
        // In a range, the left part may have no unit, because the term popup writes "3~6个月" or
        // "1~3年"; it then takes the right part's unit. So "3~6个月" gives min 3 and max 6, "1~3年"
        // gives min 12 and max 36, and "6个月~1年" gives 6 and 12.
        if (qiXianStr.contains("~")) {
            String[] substr = qiXianStr.split("~");
            if (substr[0].contains("个")) {
                repay_min_time = substr[0].substring(0, (substr[0].length() - 2));
            } else if (substr[0].contains("年")) {
                repay_min_time = String.valueOf(Integer.parseInt(substr[0].substring(0, (substr[0].length() - 1))) * 12);
            } else {
                if (substr[1].contains("个")) {
                    repay_min_time = substr[0];
                } else {
                    repay_min_time = String.valueOf(Integer.parseInt(substr[0]) * 12);
                }
            }
            if (substr[1].contains("个")) {
                repay_max_time = substr[1].substring(0, (substr[1].length() - 2));
            } else if (substr[1].contains("年")) {
                repay_max_time = String.valueOf(Integer.parseInt(substr[1].substring(0, (substr[1].length() - 1))) * 12);
            }
        } else {
            if (qiXianStr.contains("个")) {
                repay_max_time = qiXianStr.substring(0, (qiXianStr.length() - 2));
                repay_min_time = qiXianStr.substring(0, (qiXianStr.length() - 2));
            } else {
                repay_max_time = String.valueOf(Integer.parseInt(qiXianStr.substring(0, (qiXianStr.length() - 1))) * 12);
                repay_min_time = String.valueOf(Integer.parseInt(qiXianStr.substring(0, (qiXianStr.length() - 1))) * 12);
            }
        }
        intent.putExtra("repay_max_timeNum", repay_max_time);
        intent.putExtra("repay_min_timeNum", repay_min_time);
        // The raw display text is sent as "month" alongside the two month counts.
        intent.putExtra("month", qiXianStr);
    }
}
