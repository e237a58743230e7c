/*
 * Runs a form screen that creates or edits a loan product listing and saves it to the server.
 * Seventeen rows, one CustomSelectEntity each in mList, are shown through ManageLoanInfoAdapter.
 * Rows are filled by typed text, by option sheets built from lists fetched at start, by two
 * range-picker dialogs, or by child activities that return results. Every accepted value is also
 * put in selectMap under the loankeys name at the row's index, and the commit button is enabled
 * only while that map holds 17 entries. An "edit" extra triggers a fetch that prefills both
 * structures; submitForm reads selectMap alone, turns money ranges and terms into numbers and
 * posts them as JSON.
 */
package com.zennotro.activity.manage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvidex.commonbase.http.GsonObjModel;
import com.zalvidex.commonbase.http.HttpPost;
import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zalvidex.commonbase.utils.StringUtil;
import com.zalvidex.commonbase.utils.SystemUtil;
import com.zalvidex.commonbase.view.ActionSheetDialog;
import com.zennotro.R;
import com.zennotro.activity.BaseActivity;
import com.zennotro.activity.IdeaActivity;
import com.zennotro.adapter.ManageLoanInfoAdapter;
import com.zennotro.entity.ConsumeLoanInfoEntity;
import com.zennotro.entity.CustomSelectEntity;
import com.zennotro.entity.LoanLabelItemEntity;
import com.zennotro.entity.LoanTypeListEntity;
import com.zennotro.entity.SerializableMap;
import com.zennotro.view.scrollernumber.JinEPicker;
import com.zennotro.view.scrollernumber.QiXianPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list's item clicks arrive in onItemClick, and the adapter reports typed text through
 * manageLoanInfo. A row position indexes companykey, loankey, loankeys and mList directly, so all
 * four must keep the same length and order.
 */
public class ConsumeLoanEditActivity extends BaseActivity implements AdapterView.OnItemClickListener, ManageLoanInfoAdapter.ManageLoanInfoInterface {


    /**
     * Request code for IdeaActivity text editing. onActivityResult only accepts the reply when
     * this same constant also comes back as the result code.
     */
    public static final int REQUEST_TO_SELECT = 0x296;
    /**
     * Request code for ChangPinTeDianActivity selections. The reply is used only when its result
     * code equals RESULT_TO_COUSUMELOANITEM.
     */
    public static final int REQUEST_TO_SELECTITEM = 0x298;
    public static final int RESULT_TO_COUSUMELOANITEM = 0x299;
    public static final String TAG = "ConsumeLoanActivity";
    /**
     * 跳转到详细具体类型的key
     */
    public static final String TO_SELECT_OR_EDIT = "com.zennotro.TO_SELECT_OR_EDIT";


    private Button mBtnCommit = null;
    private ListView mListView;
    /**
     * One entry per form row, built in setupView in label order. Several methods address rows by
     * fixed index: 3 is the money range, 4 the term, 1 and 13 the multi-select rows, and 14 to 16
     * the text rows.
     */
    private List<CustomSelectEntity> mList = new ArrayList<>();
    private PopupWindow mPopupWindow;
    /**
     * Bottom dialog for the money range picker. initDaiKuanJinEWindow creates it on first use and
     * reuses it afterwards.
     */
    private Dialog mJinEPopupWindow;
    private LinearLayout mllMax;
    private ManageLoanInfoAdapter manageLoanInfoAdapter;
    /**
     * Id of the listing being edited. It is set only from the "edit" extra and is sent as lid on
     * save only when present.
     */
    private String lid;

    // 借款期限
    private View mpicView;
    /**
     * Set by both initDaiKuanQiXianDialog and initDaiKuanQiXianWindow, whichever inflates the
     * layout last. The term branch of onClickEvent reads its texts.
     */
    private QiXianPicker qiXianPicker;
    private TextView tvPopCancel;
    private TextView tvpopComplete;
    /**
     * Bottom dialog for the term picker, created on first use by initDaiKuanQiXianDialog.
     */
    private Dialog mQiXianDialog;

    // 借款金额
    private View mpicJinEView;
    private JinEPicker JinePicker;
    private TextView tvJinECancel;
    private TextView tvJinEComplete;
    /**
     * Default display captured in setupView. initDaiKuanQiXianDialog reads its width, so setupView
     * must run before that dialog is first built.
     */
    private Display display;
    /**
     * Row labels for the enterprise form. They match loankey except at indexes 8 and 9.
     */
    String[] companykey = {"产品名称", "产品特点", "月利率", "贷款范围", "贷款期限", "担保类型", "还款方式", "放款时间", "年营业额", "经营年限", "工资发放形式", "信用记录", "抵押要求", "适合人群", "产品简介", "申请条件", "所需材料"};
    String[] loankey = {"产品名称", "产品特点", "月利率", "贷款范围", "贷款期限", "担保类型", "还款方式", "放款时间", "月收入", "工作年限", "工资发放形式", "信用记录", "抵押要求", "适合人群", "产品简介", "申请条件", "所需材料"};
    /**
     * selectMap names, parallel to both label arrays. Both form kinds store under these names, so
     * the enterprise answers at indexes 8 and 9 land under MonthlyIncome and YearsOfWorking.
     */
    String[] loankeys = {"ProductName", "ProductFeatures", "ProductRate", "ScopeOfTheLoan", "Loantimelimit", "Collateraltype", "Reimbursementmeans", "Loantime", "MonthlyIncome", "YearsOfWorking", "SalaryForm", "CreditRecord", "CollateralRequirements", "SuitsTheCrowd", "ProductIntroduction", "ApplicationRequirements", "MaterialRequested"};
    /**
     * Loan type from the "cn.LOAN_TYPE" extra. It is matched against stored preference values and
     * sent as loans_type.
     */
    private String loans_type;
    /**
     * Text from the "content" extra, sent as loans_type_cn. submitForm refuses to post when it
     * does not pass StringUtil.isNulls.
     */
    private String loans_content;
    /**
     * True when the type matches one of the three non-enterprise preference values, false for the
     * enterprise value or when nothing matches. submitForm uses it only to pick the toast wording
     * for indexes 8 and 9.
     */
    private boolean isLoansType;
    /**
     * Row index of the last ChangPinTeDianActivity launch. onActivityResult reads it to decide
     * which row gets the joined selection.
     */
    private int JumpType;
    /**
     * Holds the option lists copied in by getServiceData. initDialog shows nothing for a list that
     * is still null.
     */
    private LoanTypeListEntity loanTypeListEntity = new LoanTypeListEntity();
    /**
     * Row index of the last IdeaActivity launch, read in onActivityResult for text results.
     */
    private int JumpTypeContent;

    /**
     * Placeholder row values. default_tv is used for choice rows, default_et for typed rows 0 and
     * 2, and default_bianji for rows 13 to 16.
     */
    public static String default_tv = "请选择";
    public static String default_et = "未填写";
    public static String default_bianji = "编辑";
    /**
     * Accepted values keyed by loankeys names. For choice rows the entity key is the option id and
     * its value the label; for text rows only the value is set.
     */
    Map<String, CustomSelectEntity> selectMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestNoTilteBar(false, true, false);
        // setupView, processLogic and addListener override BaseActivity hooks. The code needs
        // setupView to run before the other two, since it fills mList and finds mListView and
        // mBtnCommit.
        setContentView(R.layout.activity_consume_edit);
    }

    @Override
    public void setupView() {
        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Kept in a field for the term dialog's minimum width.
        display = windowManager.getDefaultDisplay();
        loans_type = getIntent().getStringExtra("cn.LOAN_TYPE");
        loans_content = getIntent().getStringExtra("content");
        // The title and isLoansType come from the first stored preference value that equals the
        // incoming type. If nothing matches, no title is set and isLoansType stays false.
        if (PreferenceUtils.getString("消费贷款", null).equals(loans_type)) {
            setTitle("消费贷款");
            isLoansType = true;
        } else if (PreferenceUtils.getString("购房贷款", null).equals(loans_type)) {
            setTitle("购房贷款");
            isLoansType = true;
        } else if (PreferenceUtils.getString("购车贷款", null).equals(loans_type)) {
            setTitle("购车贷款");
            isLoansType = true;
        } else if (PreferenceUtils.getString("企业贷款", null).equals(loans_type)) {
            setTitle("企业贷款");
            isLoansType = false;
        }
        mllMax = findViewById(R.id.ll_consume_max);
        mListView = findViewById(R.id.lv_consume);
        mBtnCommit = findViewById(R.id.btn_fragment_userloan_commit);

        // Builds 17 rows. Indexes 0 and 2 start as default_et, 13 to 16 as default_bianji (the
        // second check overrides the first), and the rest as default_tv. Each row's key is its
        // label; selectMap stays empty until a value is accepted.
        if (PreferenceUtils.getString("企业贷款", null).equals(loans_type)) {
            for (int i = 0; i < companykey.length; i++) {
                CustomSelectEntity quickLoanEntity = new CustomSelectEntity();
                quickLoanEntity.setKey(companykey[i]);
                if (i == 0 || 2 == i)
                    quickLoanEntity.setValue(default_et);
                else
                    quickLoanEntity.setValue(default_tv);
                if (13 == i || 14 == i || 15 == i || 16 == i)
                    quickLoanEntity.setValue(default_bianji);
                mList.add(quickLoanEntity);
            }
        } else {
            // Every type other than the enterprise one gets the same defaults, using the loankey
            // labels.
            for (int i = 0; i < loankey.length; i++) {
                CustomSelectEntity quickLoanEntity = new CustomSelectEntity();
                quickLoanEntity.setKey(loankey[i]);
                if (i == 0 || 2 == i)
                    quickLoanEntity.setValue(default_et);
                else
                    quickLoanEntity.setValue(default_tv);
                if (13 == i || 14 == i || 15 == i || 16 == i)
                    quickLoanEntity.setValue(default_bianji);
                mList.add(quickLoanEntity);
            }
        }


    }


    @Override
    public void processLogic() {
        // The adapter is given this activity as its ManageLoanInfoInterface, so typed text comes
        // back through manageLoanInfo.
        manageLoanInfoAdapter = new ManageLoanInfoAdapter(this, mList, this);
        mListView.setAdapter(manageLoanInfoAdapter);
        // Option lists load asynchronously. A tap on a choice row before the reply finds a null
        // list, and initDialog then shows nothing.
        getServiceData();

        String edit = getIntent().getStringExtra("edit");
        // An "edit" extra that passes StringUtil.isNulls becomes lid and starts the prefill
        // request.
        if (StringUtil.isNulls(edit)) {
            lid = edit;
            getServiceListData();
        }
    }

    @Override
    public void addListener() {
        mListView.setOnItemClickListener(this);
        // The picker dialogs' cancel and complete views also register this activity as listener
        // when built; their ids are handled in onClickEvent.
        mBtnCommit.setOnClickListener(this);
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.btn_fragment_userloan_commit:
                submitForm();
                break;
            case R.id.tv_jine_popupwindow_cancel:
                mJinEPopupWindow.dismiss();
                break;
            case R.id.tv_jine_popupwindow_complete:
                // The money picker exposes a number text and a unit text for each end of the
                // range.
                String leftNum = JinePicker.getLeftNumText();
                String leftUnit = JinePicker.getLeftUnitText();
                String rightNum = JinePicker.getRightNumText();
                String rightUnit = JinePicker.getRightUnitText();
                int intLeftNum = Integer.parseInt(leftNum);
                int intRightNum = Integer.parseInt(rightNum);
                // Scales each end to a common base so the ends can be compared: a plain unit stays
                // as it is, 十万 is multiplied by 10, 百万 by 100 and 千万 by 1000. For example, 5 十万
                // becomes 50 and 2 百万 becomes 200.
                if ("十万".equals(leftUnit)) {
                    intLeftNum = intLeftNum * 10;
                } else if ("百万".equals(leftUnit)) {
                    intLeftNum = intLeftNum * 100;
                } else if ("千万".equals(leftUnit)) {
                    intLeftNum = intLeftNum * 1000;
                }
                if ("十万".equals(rightUnit)) {
                    intRightNum = intRightNum * 10;
                } else if ("百万".equals(rightUnit)) {
                    intRightNum = intRightNum * 100;
                } else if ("千万".equals(rightUnit)) {
                    intRightNum = intRightNum * 1000;
                }

                // Tests the raw right-hand number text, so a right end of 0 is rejected whatever
                // its unit.
                if ("0".equals(rightNum)) {
                    SystemUtil.showToast(this, "最大金额不能为0");
                } else if (intLeftNum > intRightNum) {
                    SystemUtil.showToast(this, "选择格式错误");
                } else {
                    // Equal ends store a single value such as 5十万. Otherwise the row reads like
                    // 5十万~2百万, which submitForm later splits at the tilde.
                    if (intLeftNum == intRightNum) {
                        mJinEPopupWindow.dismiss();
                        mList.get(3).setValue(leftNum + leftUnit);
                        manageLoanInfoAdapter.notifyDataSetChanged();
                        // Stores the row's own entity, so the selectMap entry and the list row are
                        // the same object. Its key still holds the row label, and submitForm reads
                        // only its value.
                        addCount(loankeys[3], mList.get(3));


                    } else {
                        mJinEPopupWindow.dismiss();
                        mList.get(3).setValue(leftNum + leftUnit + "~" + rightNum + rightUnit);
                        manageLoanInfoAdapter.notifyDataSetChanged();
                        addCount(loankeys[3], mList.get(3));
                    }
                }
                break;
            case R.id.tv_qixian_popupwindow_cancel:
                mQiXianDialog.dismiss();
                break;
            case R.id.tv_qixian_popupwindow_complete:
                // Term texts carry their unit, such as 3个月 or 2年.
                String leftText = qiXianPicker.getLeftText();
                String rightText = qiXianPicker.getRightText();
                // Compares the last character of each text, the unit (月 or 年), to tell whether
                // both ends use the same unit.
                if (leftText.substring(leftText.length() - 1).equals(rightText.substring(rightText.length() - 1))) {
                    int leftNumber = 0;
                    int rightNumber = 0;
                    // Strips the unit to get a number: 3个月 gives 3 and 2年 gives 2. Only the left
                    // text is checked, because this branch already knows both ends share its unit.
                    if (leftText.contains("月")) {
                        leftNumber = Integer.parseInt(leftText.replace("个月", "").substring(0));
                        rightNumber = Integer.parseInt(rightText.replace("个月", "").substring(0));
                    } else {
                        leftNumber = Integer.parseInt(leftText.replace("年", "").substring(0));
                        rightNumber = Integer.parseInt(rightText.replace("年", "").substring(0));
                    }
                    // When the left number is larger the dialog stays open and nothing is stored.
                    if (leftNumber > rightNumber) {
                        Toast.makeText(this, "选择格式错误", Toast.LENGTH_SHORT).show();
                    } else if (leftNumber == rightNumber) {
                        // Equal ends store the single text. Unlike the money branch, a fresh
                        // entity goes into selectMap rather than the row object.
                        CustomSelectEntity customSelectEntity = new CustomSelectEntity();
                        customSelectEntity.setValue(rightText);
                        addCount(loankeys[4], customSelectEntity);
                        mList.get(4).setValue(rightText);
                        mQiXianDialog.dismiss();

                    } else if (leftNumber < rightNumber) {
                        // For example, 3个月 and 12个月 become 3个月~12个月.
                        CustomSelectEntity customSelectEntity = new CustomSelectEntity();
                        customSelectEntity.setValue(leftText + "~" + rightText);
                        addCount(loankeys[4], customSelectEntity);
                        mList.get(4).setValue(leftText + "~" + rightText);
                        mQiXianDialog.dismiss();
                    }
                } else {
                    // Mixed units are accepted only with months on the left and years on the
                    // right, and the numbers are not compared; 6个月 and 2年 give 6个月~2年.
                    if ("月".equals(leftText.substring(leftText.length() - 1))) {
                        CustomSelectEntity customSelectEntity = new CustomSelectEntity();
                        customSelectEntity.setValue(leftText + "~" + rightText);
                        addCount(loankeys[4], customSelectEntity);
                        mList.get(4).setValue(leftText + "~" + rightText);
                        mQiXianDialog.dismiss();
                    } else {
                        // Years on the left with months on the right is refused. The row text goes
                        // back to the placeholder and the dialog stays open.
                        Toast.makeText(this, "选择格式错误", Toast.LENGTH_SHORT).show();
                        mList.get(4).setValue(default_tv);
                    }
                }
                // Runs after every term branch, so the refusal's placeholder reset is shown as
                // well.
                manageLoanInfoAdapter.notifyDataSetChanged();
                break;


            default:
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String key;
        // The row label at the tapped position selects the case. Every choice or child result for
        // that row is stored under loankeys[position].
        if (PreferenceUtils.getString("企业贷款", null).equals(loans_type)) {
            key = companykey[position];
        } else {
            key = loankey[position];
        }
        switch (key) {

            // The money and term rows open bottom dialogs whose complete buttons write rows 3 and
            // 4.
            case "贷款范围":
                SystemUtil.closeSysKeyboard(this, getWindow().getDecorView());
                initDaiKuanJinEWindow();
                break;
            case "贷款期限":
                SystemUtil.closeSysKeyboard(this, getWindow().getDecorView());
                initDaiKuanQiXianDialog();
                break;
            case "担保类型":
                // Choice rows open an action sheet built from the server lists. The chosen id and
                // label go into selectMap under loankeys[position].
                initDialog(loanTypeListEntity.strDanBaoFangShi, position);
                break;
            case "还款方式":
                initDialog(loanTypeListEntity.strHuanKuanFangShi, position);
                break;
            case "放款时间":
                initDialog(loanTypeListEntity.strFangKuanShiJian, position);
                break;
            case "年营业额":
                initDialog(loanTypeListEntity.strYingYeE, position);
                break;
            case "经营年限":
                initDialog(loanTypeListEntity.strNianXian, position);
                break;
            case "信用记录":
                initDialog(loanTypeListEntity.strJiLu, position);
                break;
            case "抵押要求":
                initDialog(loanTypeListEntity.strYaoQiu, position);
                break;
            case "产品特点":
                // Multi-select rows launch ChangPinTeDianActivity with the option list. The
                // comma-joined ids saved earlier, if any, are passed as selectId.
                JumpType = position;
                Intent intent = new Intent(this, ChangPinTeDianActivity.class);
                intent.putExtra(TO_SELECT_OR_EDIT, position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("list", loanTypeListEntity.strTeDian);
                intent.putExtras(bundle);
                if (selectMap.containsKey(loankeys[position]))
                    intent.putExtra("selectId", selectMap.get(loankeys[position]).getKey());
                startActivityForResult(intent, REQUEST_TO_SELECTITEM);
                break;
            case "关联顾问":
                JumpType = position;
                Intent adviserIntent = new Intent(this, ChangPinTeDianActivity.class);
                adviserIntent.putExtra(TO_SELECT_OR_EDIT, position);
                if (selectMap.containsKey(loankeys[position]))
                    adviserIntent.putExtra("selectId", selectMap.get(loankeys[position]).getKey());
                startActivityForResult(adviserIntent, REQUEST_TO_SELECTITEM);
                break;
            case "适合人群":
                JumpType = position;
                Intent renqunintent = new Intent(this, ChangPinTeDianActivity.class);
                renqunintent.putExtra(TO_SELECT_OR_EDIT, position);
                Bundle buddle1 = new Bundle();
                buddle1.putSerializable("list", loanTypeListEntity.strRenQun);
                renqunintent.putExtras(buddle1);
                if (selectMap.containsKey(loankeys[position]))
                    renqunintent.putExtra("selectId", selectMap.get(loankeys[position]).getKey());
                startActivityForResult(renqunintent, REQUEST_TO_SELECTITEM);
                break;
            case "产品简介":
                // Text rows open IdeaActivity. For 产品简介 the current text is passed only when it is
                // not default_bianji; the other two text rows pass any value that passes
                // StringUtil.isNulls.
                JumpTypeContent = position;
                Intent contentIntent = new Intent(this, IdeaActivity.class);
                contentIntent.putExtra(TO_SELECT_OR_EDIT, position);
                if (StringUtil.isNulls(mList.get(position).getValue()) && !mList.get(position).getValue().equals(default_bianji))
                    contentIntent.putExtra("content", mList.get(position).getValue());
                startActivityForResult(contentIntent, REQUEST_TO_SELECT);
                break;
            case "申请条件":
                JumpTypeContent = position;
                Intent deartiontIntent = new Intent(this, IdeaActivity.class);
                deartiontIntent.putExtra(TO_SELECT_OR_EDIT, position);
                if (StringUtil.isNulls(mList.get(position).getValue()))
                    deartiontIntent.putExtra("content", mList.get(position).getValue());
                startActivityForResult(deartiontIntent, REQUEST_TO_SELECT);
                break;
            case "所需材料":
                JumpTypeContent = position;
                Intent materialIntent = new Intent(this, IdeaActivity.class);
                materialIntent.putExtra(TO_SELECT_OR_EDIT, position);
                if (StringUtil.isNulls(mList.get(position).getValue()))
                    materialIntent.putExtra("content", mList.get(position).getValue());
                startActivityForResult(materialIntent, REQUEST_TO_SELECT);
                break;
            case "月收入":
                // Index 8 and 9 labels for the non-enterprise form; the enterprise labels at those
                // positions are handled by the 年营业额 and 经营年限 cases.
                initDialog(loanTypeListEntity.strShouRu, position);
                break;
            case "工作年限":
                initDialog(loanTypeListEntity.strGongZuoShiJian, position);
                break;
            case "工资发放形式":
                initDialog(loanTypeListEntity.strXingShi, position);
                break;
        }
    }

    /**
     * 添加选择内容到bean
     *
     * @param key
     */
    public void addCount(String key, CustomSelectEntity customSelectEntity) {
        // put replaces any earlier value for the key, so picking again overwrites rather than
        // adding. The button state is then recomputed.
        selectMap.put(key, customSelectEntity);
        setBtnFocus();
    }

    public void removeCount(String key) {
        // Removing a key drops the count below 17, which disables the commit button.
        selectMap.remove(key);
        setBtnFocus();
    }

    private void setBtnFocus() {
        // Enables the commit button only at exactly 17 entries, one per loankeys name. Any other
        // key added through addCount counts toward this total too.
        if (17 == selectMap.size()) {
            mBtnCommit.setEnabled(true);
            mBtnCommit.setBackgroundResource(R.drawable.commit);
        } else {
            mBtnCommit.setEnabled(false);
            mBtnCommit.setBackgroundResource(R.drawable.common_alert_bg);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            if (REQUEST_TO_SELECTITEM == requestCode && RESULT_TO_COUSUMELOANITEM == resultCode) {
                // The child returns a SerializableMap of picked items keyed by Integer.
                SerializableMap serializableMap = (SerializableMap) data.getExtras().getSerializable("map");
                Map<Integer, LoanLabelItemEntity> loanLabelItemEntityMaps = serializableMap.getMap();
                Iterator<Map.Entry<Integer, LoanLabelItemEntity>> entryIterator = loanLabelItemEntityMaps.entrySet().iterator();
                StringBuilder sbValue = new StringBuilder();
                StringBuilder sbKey = new StringBuilder();
                // Joins labels into sbValue and ids into sbKey in the map iterator's order. A
                // comma goes before an entry once StringUtil.isNulls reports the builder as
                // filled, so two picks give labels like A,B and ids like 3,7.
                while (entryIterator.hasNext()) {
                    Map.Entry<Integer, LoanLabelItemEntity> loanLabelItemEntityEntry = entryIterator.next();
                    if (StringUtil.isNulls(sbValue.toString())) {
                        sbValue.append("," + loanLabelItemEntityEntry.getValue().getCategoryname());
                        sbKey.append("," + loanLabelItemEntityEntry.getValue().getId());
                    } else {
                        sbValue.append(loanLabelItemEntityEntry.getValue().getCategoryname());
                        sbKey.append(loanLabelItemEntityEntry.getValue().getId());
                    }
                }
                // Nothing is stored unless both joined strings pass StringUtil.isNulls, so the
                // earlier value for the row stays.
                if (StringUtil.isNulls(sbKey.toString()) && StringUtil.isNulls(sbValue.toString())) {
                    CustomSelectEntity customSelectEntity = new CustomSelectEntity();
                    customSelectEntity.setKey(sbKey.toString());
                    customSelectEntity.setValue(sbValue.toString());
                    // Only rows 1 and 13 use this path. The key holds the joined ids and the value
                    // the joined labels, which submitForm sends as tag and tag_cn, or as nature
                    // and nature_cn.
                    if (JumpType == 1) {
                        mList.get(1).setValue(sbValue.toString());
                        addCount(loankeys[1], customSelectEntity);
                    } else if (JumpType == 13) {
                        mList.get(13).setValue(sbValue.toString());
                        addCount(loankeys[13], customSelectEntity);
                    }
                    manageLoanInfoAdapter.notifyDataSetChanged();
                }
            }

            // The result code checked here is the same constant as the request code.
            if (REQUEST_TO_SELECT == requestCode && REQUEST_TO_SELECT == resultCode) {
                String content = data.getStringExtra("content");
                if (StringUtil.isNulls(content)) {
                    CustomSelectEntity customSelectEntity = new CustomSelectEntity();
                    customSelectEntity.setValue(content);
                    // Only rows 14 to 16 take text results. The content is shown in the row and
                    // stored under the matching loankeys name.
                    if (JumpTypeContent == 14) {
                        mList.get(14).setValue(content);
                        addCount(loankeys[14], customSelectEntity);
                    }
                    if (JumpTypeContent == 15) {
                        mList.get(15).setValue(content);
                        addCount(loankeys[15], customSelectEntity);
                    }
                    if (JumpTypeContent == 16) {
                        mList.get(16).setValue(content);
                        addCount(loankeys[16], customSelectEntity);
                    }
                    manageLoanInfoAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    //提交表单
    private void submitForm() {

        // Checks each field in a fixed order and stops at the first one missing, showing a toast,
        // so nothing is posted until all are present. Values come from selectMap, not from the
        // visible rows.
        try {

            JSONObject map = new JSONObject();
            map.put("act", "uc_loans_save");
            map.put("source_from", "3");
            // The user id comes from preferences; without one the save stops here.
            String id = PreferenceUtils.getString("uid", null);
            if (StringUtil.isNulls(id)) {
                map.put("uid", id);
            } else {

                SystemUtil.showToast(this, "没有用户id");
                return;
            }
            //贷款id
            if (StringUtil.isNulls(lid)) {
                map.put("lid", lid);
            }
            //贷款类型
            if (StringUtil.isNulls(loans_type)) {
                map.put("loans_type", loans_type);
            } else {
                SystemUtil.showToast(this, "贷款类型没有id");
                return;
            }

            if (StringUtil.isNulls(loans_content)) {
                map.put("loans_type_cn", loans_content);
            } else {
                SystemUtil.showToast(this, "贷款类型没有");
                return;
            }

            String district_cn;
            // The city text also comes from preferences and is required.
            if (StringUtil.isNulls(district_cn = PreferenceUtils.getString("district_cn", null))) {
                map.put("district_cn", district_cn);
            } else {
                SystemUtil.showToast(this, "城市没有数据");
                return;
            }
            //产品名称
            if (selectMap.containsKey("ProductName")) {
                map.put("jobs_name", selectMap.get("ProductName").getValue());
            } else {
                SystemUtil.showToast(this, "没有用户id");
                return;
            }
            //产品特点
            if (selectMap.containsKey("ProductFeatures")) {
                map.put("tag", selectMap.get("ProductFeatures").getKey());
                map.put("tag_cn", selectMap.get("ProductFeatures").getValue());
            } else {
                SystemUtil.showToast(this, "产品特点没有数据");
                return;
            }
            //产品利率
            if (selectMap.containsKey("ProductRate")) {
                map.put("rate", selectMap.get("ProductRate").getValue());
            } else {
                SystemUtil.showToast(this, "利率没有填写");
                return;
            }
            //贷款范围
            if (selectMap.containsKey("ScopeOfTheLoan")) {
                // A range like 5十万~2百万 is sent as 50.0 and 200.0, and a single value sends the
                // same number as both min and max. The values are doubles, so the text ends in .0.
                String minmaxMoney = selectMap.get("ScopeOfTheLoan").getValue();
                boolean res = minmaxMoney.contains("~");

                if (res) {
                    // 如果返回true
                    double[] moneys = jumpAllMoney(minmaxMoney);
                    map.put("loans_min_money", moneys[0] + "");
                    map.put("loans_max_money", moneys[1] + "");

                } else {
                    // 如果返回false
                    map.put("loans_min_money", jumpMoney(minmaxMoney) + "");
                    map.put("loans_max_money", jumpMoney(minmaxMoney) + "");
                }
            } else {
                SystemUtil.showToast(this, "贷款范围没有数据");
                return;
            }

            //贷款期限
            if (selectMap.containsKey("Loantimelimit")) {
                // Terms are sent as month counts. The range 6个月~2年 goes through the double array
                // and is sent as 6.0 and 24.0, while a single 3年 goes through the int path and is
                // sent as 36 for both.
                String minmaxTime = selectMap.get("Loantimelimit").getValue();
                if (minmaxTime.contains("~")) {
                    // 如果返回true
                    double[] times = jumpAllTime(minmaxTime);
                    map.put("loans_min_time", times[0] + "");
                    map.put("loans_max_time", times[1] + "");

                } else {
                    // 如果返回false
                    map.put("loans_min_time", jumpTime(minmaxTime) + "");
                    map.put("loans_max_time", jumpTime(minmaxTime) + "");
                }
            } else {
                SystemUtil.showToast(this, "贷款期限没有数据");
                return;
            }

            //担保类型
            if (selectMap.containsKey("Collateraltype")) {
                map.put("danbao", selectMap.get("Collateraltype").getKey());
                map.put("danbao_cn", selectMap.get("Collateraltype").getValue());
            } else {
                SystemUtil.showToast(this, "担保类型没有数据");
                return;
            }
            //还款方式
            if (selectMap.containsKey("Reimbursementmeans")) {
                map.put("repaytype", selectMap.get("Reimbursementmeans").getKey());
                map.put("repaytype_cn", selectMap.get("Reimbursementmeans").getValue());
            } else {
                SystemUtil.showToast(this, "还款方式没有数据");
                return;
            }

            //放款时间
            if (selectMap.containsKey("Loantime")) {
                map.put("loans_time", selectMap.get("Loantime").getKey());
                map.put("loans_time_cn", selectMap.get("Loantime").getValue());
            } else {
                SystemUtil.showToast(this, "放款时间没有数据");
                return;
            }
            //月收入
            if (isLoansType) {
                if (selectMap.containsKey("MonthlyIncome")) {
                    map.put("wage", selectMap.get("MonthlyIncome").getKey());
                    map.put("wage_cn", selectMap.get("MonthlyIncome").getValue());
                } else {
                    SystemUtil.showToast(this, "月收入没有数据");
                    return;
                }
            } else {
                if (selectMap.containsKey("MonthlyIncome")) {
                    map.put("wage", selectMap.get("MonthlyIncome").getKey());
                    map.put("wage_cn", selectMap.get("MonthlyIncome").getValue());
                } else {
                    SystemUtil.showToast(this, "年营业额没有数据");
                    return;
                }
            }
            //工作年限
            if (isLoansType) {
                if (selectMap.containsKey("YearsOfWorking")) {
                    map.put("worktime", selectMap.get("YearsOfWorking").getKey());
                    map.put("worktime_cn", selectMap.get("YearsOfWorking").getValue());
                } else {
                    SystemUtil.showToast(this, "工作年限没有数据");
                    return;
                }
            } else {
                if (selectMap.containsKey("YearsOfWorking")) {
                    map.put("worktime", selectMap.get("YearsOfWorking").getKey());
                    map.put("worktime_cn", selectMap.get("YearsOfWorking").getValue());
                } else {
                    SystemUtil.showToast(this, "经营年限没有数据");
                    return;
                }
            }
            //工资发放形式
            if (selectMap.containsKey("SalaryForm")) {
                map.put("give", selectMap.get("SalaryForm").getKey());
                map.put("give_cn", selectMap.get("SalaryForm").getValue());
            } else {
                SystemUtil.showToast(this, "工资发放方式没有数据");
                return;
            }
            //信用记录
            if (selectMap.containsKey("CreditRecord")) {
                map.put("credit", selectMap.get("CreditRecord").getKey());
                map.put("credit_cn", selectMap.get("CreditRecord").getValue());
            } else {
                SystemUtil.showToast(this, "信用记录没有数据");
                return;
            }
            //抵押要求
            if (selectMap.containsKey("CollateralRequirements")) {
                map.put("asset", selectMap.get("CollateralRequirements").getKey());
                map.put("asset_cn", selectMap.get("CollateralRequirements").getValue());
            } else {
                SystemUtil.showToast(this, "抵押要求没有数据");
                return;
            }
            //适合人群
            if (selectMap.containsKey("SuitsTheCrowd")) {
                map.put("nature", selectMap.get("SuitsTheCrowd").getKey());
                map.put("nature_cn", selectMap.get("SuitsTheCrowd").getValue());
            } else {
                SystemUtil.showToast(this, "适合人群没有数据");
                return;
            }
            //产品简介
            if (selectMap.containsKey("ProductIntroduction")) {
                map.put("contents", selectMap.get("ProductIntroduction").getValue());
            } else {
                SystemUtil.showToast(this, "产品简介没有数据");
                return;
            }
            //申请条件
            if (selectMap.containsKey("ApplicationRequirements")) {
                map.put("conditions", selectMap.get("ApplicationRequirements").getValue());
            } else {
                SystemUtil.showToast(this, "申请条件没有数据");
                return;
            }
            //所需材料
            if (selectMap.containsKey("MaterialRequested")) {
                map.put("material", selectMap.get("MaterialRequested").getValue());
            } else {
                SystemUtil.showToast(this, "所需材料没有数据");
                return;
            }

            // Unlike the fields above, this one is not checked. With org.json, a null value leaves
            // the key out.
            String subsite_id = PreferenceUtils.getString("subsite_id", null);
            map.put("subsite_id", subsite_id);

            // 请求数据
            new HttpPost<GsonObjModel>(map, this, true) {
                // On success a toast is shown and the activity finishes; no other callback is
                // overridden here.
                @Override
                public void onParseSuccess(GsonObjModel mResponse, String results) {
                    super.onParseSuccess(mResponse, results);
                    SystemUtil.showToast(ConsumeLoanEditActivity.this, "提交成功");
                    ConsumeLoanEditActivity.this.finish();
                }
            };
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //获取网络数据
    public void getServiceData() {
        // Fetches the option lists for the choice rows and copies each known key of the info map
        // into loanTypeListEntity. Unknown keys are ignored, and a key that is absent leaves its
        // field unchanged.
        try {
            JSONObject map = new JSONObject();
            map.put("act", "area_mdk");

            new HttpPost<GsonObjModel<Map<String, LoanLabelItemEntity[]>>>(map, this, false) {
                @Override
                public void onParseSuccess(GsonObjModel<Map<String, LoanLabelItemEntity[]>> mResponse, String results) {
                    super.onParseSuccess(mResponse, results);
                    Map<String, LoanLabelItemEntity[]> stringMap = mResponse.info;
                    Iterator<Map.Entry<String, LoanLabelItemEntity[]>> entryIterator = stringMap.entrySet().iterator();
                    while (entryIterator.hasNext()) {
                        Map.Entry<String, LoanLabelItemEntity[]> entry = entryIterator.next();
                        // Each server key maps to one list: the tag list feeds 产品特点, the jobs
                        // nature list feeds 适合人群, and the others feed the choice rows in
                        // onItemClick.
                        if (entry.getKey().equals("QS_jobtag")) {
                            loanTypeListEntity.strTeDian = stringMap.get("QS_jobtag");
                        }
                        if (entry.getKey().equals("Yu_repaytype")) {
                            loanTypeListEntity.strHuanKuanFangShi = stringMap.get("Yu_repaytype");
                        }
                        if (entry.getKey().equals("Yu_loans_time")) {
                            loanTypeListEntity.strFangKuanShiJian = stringMap.get("Yu_loans_time");
                        }
                        if (entry.getKey().equals("QS_wage")) {
                            loanTypeListEntity.strShouRu = stringMap.get("QS_wage");
                        }
                        if (entry.getKey().equals("Yu_give")) {
                            loanTypeListEntity.strXingShi = stringMap.get("Yu_give");
                        }
                        if (entry.getKey().equals("Yu_worktime")) {
                            loanTypeListEntity.strGongZuoShiJian = stringMap.get("Yu_worktime");
                        }
                        if (entry.getKey().equals("Yu_credit")) {
                            loanTypeListEntity.strJiLu = stringMap.get("Yu_credit");
                        }
                        if (entry.getKey().equals("Yu_asset")) {
                            loanTypeListEntity.strYaoQiu = stringMap.get("Yu_asset");
                        }
                        if (entry.getKey().equals("Yu_danbao")) {
                            loanTypeListEntity.strDanBaoFangShi = stringMap.get("Yu_danbao");
                        }
                        if (entry.getKey().equals("QS_jobs_nature")) {
                            loanTypeListEntity.strRenQun = stringMap.get("QS_jobs_nature");
                        }
                        if (entry.getKey().equals("Yu_operate")) {
                            loanTypeListEntity.strNianXian = stringMap.get("Yu_operate");
                        }
                        if (entry.getKey().equals("Yu_turnover")) {
                            loanTypeListEntity.strYingYeE = stringMap.get("Yu_turnover");
                        }
                        if (entry.getKey().equals("Yu_give")) {
                            loanTypeListEntity.strXingShi = stringMap.get("Yu_give");
                        }
                    }
                }
            };

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /* 贷款范围（金额设置构造列表*/


    private void initDaiKuanJinEWindow() {
        // The view, picker and dialog are built on the first call only; later calls reuse them.
        if (mJinEPopupWindow == null) {
            mpicJinEView = LayoutInflater.from(this)
                    .inflate(R.layout.jine_popupwindow, null);
            JinePicker = mpicJinEView.findViewById(R.id.picker_jine);
            TextView tvtitle = mpicJinEView.findViewById(R.id.tv_jine_pop_title);
            tvtitle.setText("贷款范围");
            tvJinECancel = mpicJinEView.findViewById(R.id.tv_jine_popupwindow_cancel);
            tvJinEComplete = mpicJinEView.findViewById(R.id.tv_jine_popupwindow_complete);
            tvJinECancel.setOnClickListener(this);
            tvJinEComplete.setOnClickListener(this);

            mJinEPopupWindow = new Dialog(this, R.style.ActionSheetDialogStyle);
            WindowManager windowManager = getWindowManager();
            Display display = windowManager.getDefaultDisplay();

        }
        // Content and window placement are applied on every show, pinning the dialog to the
        // bottom-left with zero offsets.
        mJinEPopupWindow.setContentView(mpicJinEView);
        //获得dialog的window窗口
        Window dialogWindow = mJinEPopupWindow.getWindow();
        //设置window的位置
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        //设置window的宽高属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);

        mJinEPopupWindow.show();
    }

    /* 贷款期限设置构造列表*/
    private void initDaiKuanQiXianDialog() {
        // Built once. The same Dialog is reshown afterwards with the picker view set again.
        if (mQiXianDialog == null) {
            mpicView = LayoutInflater.from(this)
                    .inflate(R.layout.qixian_popupwindow, null);
            // Reads the display captured in setupView so the sheet spans the screen width.
            mpicView.setMinimumWidth(display.getWidth());
            qiXianPicker = mpicView.findViewById(R.id.picker_qixian);
            tvPopCancel = mpicView.findViewById(R.id.tv_qixian_popupwindow_cancel);
            tvpopComplete = mpicView.findViewById(R.id.tv_qixian_popupwindow_complete);
            tvPopCancel.setOnClickListener(this);
            tvpopComplete.setOnClickListener(this);

            mQiXianDialog = new Dialog(this, R.style.ActionSheetDialogStyle);


        }
        mQiXianDialog.setContentView(mpicView);
        Window dialogWindow = mQiXianDialog.getWindow();
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);//设置window的位置
        //设置window的宽高属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        mQiXianDialog.show();
    }

    /* 贷款期限设置构造列表*/

    private void initDaiKuanQiXianWindow() {
        // PopupWindow form of the term picker. It inflates the same layout into the same mpicView,
        // qiXianPicker and button fields as initDaiKuanQiXianDialog, sized to the full display.
        if (mPopupWindow == null) {
            mpicView = LayoutInflater.from(this)
                    .inflate(R.layout.qixian_popupwindow, null);
            qiXianPicker = mpicView.findViewById(R.id.picker_qixian);
            tvPopCancel = mpicView.findViewById(R.id.tv_qixian_popupwindow_cancel);
            tvpopComplete = mpicView.findViewById(R.id.tv_qixian_popupwindow_complete);
            tvPopCancel.setOnClickListener(this);
            tvpopComplete.setOnClickListener(this);

            WindowManager windowManager = getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            mPopupWindow = new PopupWindow(mpicView, display.getWidth(), display.getHeight());

        }


        // A translucent dark background plus outside-touchable lets a tap outside the window
        // dismiss it; it is shown at the bottom over mllMax.
        ColorDrawable cd = new ColorDrawable(0xb0000000);
        mPopupWindow.setBackgroundDrawable(cd);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAtLocation(mllMax, Gravity.BOTTOM, 0, 0);
    }


    private void initDialog(final LoanLabelItemEntity[] strings, final int position) {
        // When the list has not loaded yet, no sheet appears and the tap has no effect.
        if (strings != null) {
            ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this);
            actionSheetDialog.builder();
            for (int i = 0; i < strings.length; i++) {
                actionSheetDialog.addSheetItem(strings[i].categoryname, ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                CustomSelectEntity customSelectEntity = new CustomSelectEntity();
                                // The sheet's which index is treated as 1-based, so the first item
                                // maps to strings[0].
                                customSelectEntity.setValue(strings[which - 1].categoryname);
                                customSelectEntity.setKey(strings[which - 1].id);
                                // Stores the id as key and the label as value, the pair submitForm
                                // sends, for example as danbao and danbao_cn.
                                addCount(loankeys[position], customSelectEntity);
                                mList.get(position).setValue(strings[which - 1].categoryname);
                                manageLoanInfoAdapter.notifyDataSetChanged();
                            }
                        });
            }
            actionSheetDialog.show();
        }
    }

    @Override
    public void manageLoanInfo(String key, int position, String s) {
        // Callback from the adapter when a typed row changes; key is the selectMap name the
        // adapter supplies.
        CustomSelectEntity customSelectEntity = new CustomSelectEntity();
        customSelectEntity.setValue(s);

        // Text that passes StringUtil.isNulls is stored. Otherwise the row is blanked and the key
        // removed, which disables the commit button.
        if (StringUtil.isNulls(s)) {
            mList.get(position).setValue(s);
            addCount(key, customSelectEntity);
        } else {
            mList.get(position).setValue("");
            removeCount(key);
        }
    }

    /* 提交数据解析的方法*/

    public double[] jumpAllMoney(String minmaxMoney) {
        // Splits at the first tilde and converts each side with jumpMoney, so 5十万~2百万 gives {50.0,
        // 200.0}. The input must contain a tilde.
        double[] strings = new double[2];
        String minMoney = minmaxMoney.substring(0, minmaxMoney.indexOf("~"));
        String maxMoney = minmaxMoney.substring(minmaxMoney.indexOf("~") + 1, minmaxMoney.length());
        strings[0] = jumpMoney(minMoney);
        strings[1] = jumpMoney(maxMoney);
        return strings;
    }

    public double jumpMoney(String money) {
        // Returns a number in plain 万 units: 千万 is multiplied by 1000, 百万 by 100 and 十万 by 10, so
        // 3百万 gives 300.0. The larger units are checked first because each also contains 万. Text
        // with no 万 at all makes indexOf return -1, and substring throws.
        if (money.contains("千万")) {
            return Double.parseDouble(money.substring(0, money.indexOf("千万"))) * 1000;
        } else if (money.contains("百万")) {
            return Double.parseDouble(money.substring(0, money.indexOf("百万"))) * 100;
        } else if (money.contains("十万")) {
            return Double.parseDouble(money.substring(0, money.indexOf("十万"))) * 10;
        } else {
            return Double.parseDouble(money.substring(0, money.indexOf("万")));
        }
    }

    /* 获取数据的方法*/

    public String jumpGetMoney(String moneys) {
        // Inverse of jumpMoney, used for prefilling: 250 gives 2.5百万, 50 gives 5.0十万 and 8 gives
        // 8.0万. 千万 is never produced, so 1000 gives 10.0百万, which jumpMoney still reads back as
        // 1000.0.
        double money = Double.parseDouble(moneys);
        if (money >= 100) {
            return (money / 100) + "百万";
        } else if (money >= 10) {
            return (money / 10) + "十万";
        } else {
            return money + "万";
        }
    }

    public double[] jumpAllTime(String minmaxTime) {
        // Same split as jumpAllMoney, but each side goes through jumpTime and is stored as a
        // double: 6个月~2年 gives {6.0, 24.0}.
        double[] strings = new double[2];
        String minMoney = minmaxTime.substring(0, minmaxTime.indexOf("~"));
        String maxMoney = minmaxTime.substring(minmaxTime.indexOf("~") + 1, minmaxTime.length());
        strings[0] = jumpTime(minMoney);
        strings[1] = jumpTime(maxMoney);
        return strings;
    }

    /**
     * Months to display text, used to prefill. 24 gives "2年". Values up to 12 stay in months, so
     * 12 gives "12个月". Counts that are not whole years also stay in months, so 18 gives "18个月".
     */
    public String jumpGetTime(String time) {
        int times = Integer.parseInt(time);
        if (times > 12 && times % 12 == 0) {
            return times / 12 + "年";
        } else {
            return time + "个月";
        }
    }

    public int jumpTime(String time) {
        // Converts term text to months. 个月 is checked first and read as months, and 年 is
        // multiplied by 12, so 2年 gives 24; text with neither unit returns 0.
        int i = 0;
        if (time.contains("个月")) {
            i = Integer.parseInt(time.substring(0, time.indexOf("个月")));
        } else if (time.contains("年")) {
            i = Integer.parseInt(time.substring(0, time.indexOf("年"))) * 12;
        }
        return i;
    }

    //获取网络数据
    public void getServiceListData() {
        // Loads the listing named by lid for the stored uid and prefills the rows. Each field is
        // applied only when its values pass StringUtil.isNulls, so missing fields keep their
        // placeholders and stay out of selectMap.
        try {
            String id = PreferenceUtils.getString("uid", null);

            JSONObject map = new JSONObject();
            map.put("act", "uc_loans_edit");
            map.put("uid", id);
            map.put("lid", lid);
            new HttpPost<GsonObjModel<ConsumeLoanInfoEntity>>(map, this, true) {
                @Override
                public void onParseSuccess(GsonObjModel<ConsumeLoanInfoEntity> mResponse, String results) {
                    super.onParseSuccess(mResponse, results);
                    ConsumeLoanInfoEntity consumeLoanInfoEntity = mResponse.info;
                    // The name, rate and text fields set only the value, matching what typed and
                    // IdeaActivity input store.
                    if (StringUtil.isNulls(consumeLoanInfoEntity.getJobs_name())) {
                        CustomSelectEntity customSelectEntity = new CustomSelectEntity();
                        customSelectEntity.setValue(consumeLoanInfoEntity.getJobs_name());
                        mList.get(0).setValue(consumeLoanInfoEntity.getJobs_name());
                        addCount(loankeys[0], customSelectEntity);
                    }

                    if (StringUtil.isNulls(consumeLoanInfoEntity.getTag()) && StringUtil.isNulls(consumeLoanInfoEntity.getTag_cn())) {
                        CustomSelectEntity customSelectEntity = new CustomSelectEntity();
                        customSelectEntity.setValue(consumeLoanInfoEntity.getTag_cn());
                        customSelectEntity.setKey(consumeLoanInfoEntity.getTag());
                        mList.get(1).setValue(consumeLoanInfoEntity.getTag_cn());
                        addCount(loankeys[1], customSelectEntity);
                    }

                    if (StringUtil.isNulls(consumeLoanInfoEntity.getRate())) {
                        CustomSelectEntity customSelectEntity = new CustomSelectEntity();
                        customSelectEntity.setValue(consumeLoanInfoEntity.getRate());
                        mList.get(2).setValue(consumeLoanInfoEntity.getRate());
                        addCount(loankeys[2], customSelectEntity);
                    }

                    // Stored amounts are turned back into display text and always joined with a
                    // tilde, even when equal, so submitForm takes the range path. For example, 50
                    // and 200 become 5.0十万~2.0百万.
                    if (StringUtil.isNulls(consumeLoanInfoEntity.getLoans_min_money()) && StringUtil.isNulls(consumeLoanInfoEntity.getLoans_max_money())) {
                        String money = jumpGetMoney(consumeLoanInfoEntity.getLoans_min_money()) + "~" + jumpGetMoney(consumeLoanInfoEntity.getLoans_max_money());
                        CustomSelectEntity customSelectEntity = new CustomSelectEntity();
                        customSelectEntity.setValue(money);
                        mList.get(3).setValue(money);
                        addCount(loankeys[3], customSelectEntity);
                    }

                    // Terms come back as month counts, so 6 and 24 become 6个月~2年, the same form
                    // jumpTime reads on save.
                    if (StringUtil.isNulls(consumeLoanInfoEntity.getLoans_min_time()) && StringUtil.isNulls(consumeLoanInfoEntity.getLoans_max_time())) {
                        String time = jumpGetTime(consumeLoanInfoEntity.getLoans_min_time()) + "~" + jumpGetTime(consumeLoanInfoEntity.getLoans_max_time());
                        CustomSelectEntity customSelectEntity = new CustomSelectEntity();
                        customSelectEntity.setValue(time);
                        mList.get(4).setValue(time);
                        addCount(loankeys[4], customSelectEntity);
                    }

                    // Id-and-label fields show the label in the row and keep the id as the entity
                    // key, as initDialog does.
                    if (StringUtil.isNulls(consumeLoanInfoEntity.getDanbao()) && StringUtil.isNulls(consumeLoanInfoEntity.getDanbao_cn())) {
                        CustomSelectEntity customSelectEntity = new CustomSelectEntity();
                        customSelectEntity.setKey(consumeLoanInfoEntity.getDanbao());
                        customSelectEntity.setValue(consumeLoanInfoEntity.getDanbao_cn());
                        mList.get(5).setValue(consumeLoanInfoEntity.getDanbao_cn());
                        addCount(loankeys[5], customSelectEntity);
                    }
                    if (StringUtil.isNulls(consumeLoanInfoEntity.getRepaytype()) && StringUtil.isNulls(consumeLoanInfoEntity.getRepaytype_cn())) {
                        CustomSelectEntity customSelectEntity = new CustomSelectEntity();
                        customSelectEntity.setKey(consumeLoanInfoEntity.getRepaytype());
                        customSelectEntity.setValue(consumeLoanInfoEntity.getRepaytype_cn());
                        mList.get(6).setValue(consumeLoanInfoEntity.getRepaytype_cn());
                        addCount(loankeys[6], customSelectEntity);
                    }

                    if (StringUtil.isNulls(consumeLoanInfoEntity.getLoans_time()) && StringUtil.isNulls(consumeLoanInfoEntity.getLoans_time_cn())) {
                        CustomSelectEntity customSelectEntity = new CustomSelectEntity();
                        customSelectEntity.setKey(consumeLoanInfoEntity.getLoans_time());
                        customSelectEntity.setValue(consumeLoanInfoEntity.getLoans_time_cn());
                        mList.get(7).setValue(consumeLoanInfoEntity.getLoans_time_cn());
                        addCount(loankeys[7], customSelectEntity);
                    }

                    // Indexes 8 and 9 are stored under MonthlyIncome and YearsOfWorking for every
                    // loan type, the same names the enterprise rows use.
                    if (StringUtil.isNulls(consumeLoanInfoEntity.getWage()) && StringUtil.isNulls(consumeLoanInfoEntity.getWage_cn())) {
                        CustomSelectEntity customSelectEntity = new CustomSelectEntity();
                        customSelectEntity.setKey(consumeLoanInfoEntity.getWage());
                        customSelectEntity.setValue(consumeLoanInfoEntity.getWage_cn());
                        mList.get(8).setValue(consumeLoanInfoEntity.getWage_cn());
                        addCount(loankeys[8], customSelectEntity);
                    }


                    if (StringUtil.isNulls(consumeLoanInfoEntity.getWorktime()) && StringUtil.isNulls(consumeLoanInfoEntity.getWorktime_cn())) {
                        CustomSelectEntity customSelectEntity = new CustomSelectEntity();
                        customSelectEntity.setKey(consumeLoanInfoEntity.getWorktime());
                        customSelectEntity.setValue(consumeLoanInfoEntity.getWorktime_cn());
                        mList.get(9).setValue(consumeLoanInfoEntity.getWorktime_cn());
                        addCount(loankeys[9], customSelectEntity);
                    }

                    if (StringUtil.isNulls(consumeLoanInfoEntity.getGive()) && StringUtil.isNulls(consumeLoanInfoEntity.getGive_cn())) {
                        CustomSelectEntity customSelectEntity = new CustomSelectEntity();
                        customSelectEntity.setKey(consumeLoanInfoEntity.getGive());
                        customSelectEntity.setValue(consumeLoanInfoEntity.getGive_cn());
                        mList.get(10).setValue(consumeLoanInfoEntity.getGive_cn());
                        addCount(loankeys[10], customSelectEntity);
                    }

                    if (StringUtil.isNulls(consumeLoanInfoEntity.getCredit()) && StringUtil.isNulls(consumeLoanInfoEntity.getCredit_cn())) {
                        CustomSelectEntity customSelectEntity = new CustomSelectEntity();
                        customSelectEntity.setKey(consumeLoanInfoEntity.getCredit());
                        customSelectEntity.setValue(consumeLoanInfoEntity.getCredit_cn());
                        mList.get(11).setValue(consumeLoanInfoEntity.getCredit_cn());
                        addCount(loankeys[11], customSelectEntity);
                    }


                    if (StringUtil.isNulls(consumeLoanInfoEntity.getAsset()) && StringUtil.isNulls(consumeLoanInfoEntity.getAsset_cn())) {
                        CustomSelectEntity customSelectEntity = new CustomSelectEntity();
                        customSelectEntity.setKey(consumeLoanInfoEntity.getAsset());
                        customSelectEntity.setValue(consumeLoanInfoEntity.getAsset_cn());
                        mList.get(12).setValue(consumeLoanInfoEntity.getAsset_cn());
                        addCount(loankeys[12], customSelectEntity);
                    }


                    // Row 13 gets the nature id and label, the same pair onActivityResult builds
                    // from the multi-select result.
                    if (StringUtil.isNulls(consumeLoanInfoEntity.getNature()) && StringUtil.isNulls(consumeLoanInfoEntity.getNature_cn())) {
                        CustomSelectEntity customSelectEntity = new CustomSelectEntity();
                        customSelectEntity.setKey(consumeLoanInfoEntity.getNature());
                        customSelectEntity.setValue(consumeLoanInfoEntity.getNature_cn());
                        mList.get(13).setValue(consumeLoanInfoEntity.getNature_cn());
                        addCount(loankeys[13], customSelectEntity);
                    }

                    if (StringUtil.isNulls(consumeLoanInfoEntity.getContents())) {
                        CustomSelectEntity customSelectEntity = new CustomSelectEntity();
                        customSelectEntity.setValue(consumeLoanInfoEntity.getContents());
                        mList.get(14).setValue(consumeLoanInfoEntity.getContents());
                        addCount(loankeys[14], customSelectEntity);
                    }
                    if (StringUtil.isNulls(consumeLoanInfoEntity.getConditions())) {
                        CustomSelectEntity customSelectEntity = new CustomSelectEntity();
                        customSelectEntity.setValue(consumeLoanInfoEntity.getConditions());
                        mList.get(15).setValue(consumeLoanInfoEntity.getConditions());
                        addCount(loankeys[15], customSelectEntity);
                    }

                    if (StringUtil.isNulls(consumeLoanInfoEntity.getMaterial())) {
                        CustomSelectEntity customSelectEntity = new CustomSelectEntity();
                        customSelectEntity.setValue(consumeLoanInfoEntity.getMaterial());
                        mList.get(16).setValue(consumeLoanInfoEntity.getMaterial());
                        addCount(loankeys[16], customSelectEntity);
                    }
                    // A single refresh after all rows are written; addCount has already recomputed
                    // the button state for each field.
                    manageLoanInfoAdapter.notifyDataSetChanged();
                }
            };
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
