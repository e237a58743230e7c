/*
 * Collects the borrower requirements for one loan listing and posts them to the server, either as
 * a new listing or as an edit of an existing one. setupView builds seven rows in mList from one of
 * two label arrays, chosen by the loan type passed in the intent. processLogic then attaches the
 * adapter, requests the option lists and pre-fills rows from a passed entity. Row picks made
 * through action sheets, child activities and adapter callbacks all go into selectMap through
 * addCount or removeCount, while mList holds the text each row shows. submitForm reads selectMap
 * in a fixed order, and the first missing field shows a toast and stops the request.
 */
package com.zennotro.activity.manage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvidex.commonbase.http.GsonObjModel;
import com.zalvidex.commonbase.http.HttpPost;
import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zalvidex.commonbase.utils.StringUtil;
import com.zalvidex.commonbase.utils.SystemUtil;
import com.zalvidex.commonbase.view.ActionSheetDialog;
import com.zennotro.R;
import com.zennotro.activity.BaseActivity;
import com.zennotro.activity.IdeaActivity;
import com.zennotro.adapter.ManageLoanInfoAdapterTwo;
import com.zennotro.entity.ConsumeLoanInfoEntity;
import com.zennotro.entity.CustomSelectEntity;
import com.zennotro.entity.LoanLabelItemEntity;
import com.zennotro.entity.LoanTypeListEntity;
import com.zennotro.entity.SerializableMap;
import com.zennotro.entity.TransferLoanInfoMap;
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
 * 贷款资料填写
 */
public class ConsumeLoanActivityTwo extends BaseActivity implements AdapterView.OnItemClickListener, ManageLoanInfoAdapterTwo.ManageLoanInfoInterface {
    public static final String TAG = "ConsumeLoanActivity";
    private Button mBtnCommit = null;
    private ListView mListView;
    private LinearLayout mllMax;
    /**
     * Used both as the request code and as the result code the text-editing screen must return
     * before its content is accepted.
     */
    public static final int REQUEST_TO_SELECT = 0x296;//跳转标记
    /**
     * Request code for the multi-select screen; a reply is only read when it also carries
     * RESULT_TO_COUSUMELOANITEM as its result code.
     */
    public static final int REQUEST_TO_SELECTITEM = 0x298;//跳转到多选标记
    public static final int RESULT_TO_COUSUMELOANITEM = 0x299;//返回多选标记
    private TextView tvConsume;
    /**
     * Row models shown by the adapter, one per label and index-aligned with companykey, loankey
     * and loankeys, so row i is always submitted under loankeys[i].
     */
    private List<CustomSelectEntity> mList = new ArrayList<CustomSelectEntity>();

    /**
     * Placeholder value for rows filled from a picker; rows 5 and 6 get default_bianji instead
     * because they open a text editor.
     */
    public static String default_tv = "请选择";
    public static String default_bianji = "编辑";
    private PopupWindow mPopupWindow;
    /**
     * 是否是消费贷款或购房贷款或购车贷款
     */
    private boolean isLoansType;
    /**
     * Existing listing data from the "entity" extra; when it is present, setServiceListData copies
     * its fields into the first seven rows and into selectMap.
     */
    private ConsumeLoanInfoEntity consumeLoanInfoEntity;

    /**
     * 传递类型
     */
    private String loans_type;

    /**
     * 传递内容
     */
    private String loans_content;

    /**
     * 传递入口标记
     */
    public static final String TO_SELECT_OR_EDIT = "com.zennotro.TO_SELECT_OR_EDIT";
    /**
     * Built in processLogic over mList, so every change to mList needs a notifyDataSetChanged on
     * this adapter to show up.
     */
    private ManageLoanInfoAdapterTwo manageLoanInfoAdapter;
    //企业贷款字段 key
    String[] companykey = {"年营业额", "经营年限", "工资发放形式", "信用记录", "适合人群", "申请条件", "所需材料"};
    //其它贷款字段key
    String[] loankey = {"月收入", "工作年限", "工资发放形式", "信用记录", "适合人群", "申请条件", "所需材料"};
    //提交用的字段key
    String[] loankeys = {"MonthlyIncome", "YearsOfWorking", "SalaryForm", "CreditRecord", "SuitsTheCrowd", "ApplicationRequirements", "MaterialRequested"};
    /**
     * Filled asynchronously by getServiceData; its arrays stay null until the response arrives,
     * and initDialog then shows nothing for that row.
     */
    private LoanTypeListEntity loanTypeListEntity = new LoanTypeListEntity();
    private Dialog mJinEPopupWindow;
    private JinEPicker JinePicker;
    private TextView tvJinEComplete;
    private TextView tvJinECancel;
    private View mpicJinEView;
    private TextView tvPopCancel;
    private View mpicView;
    private QiXianPicker qiXianPicker;
    private Dialog mQiXianDialog;
    private TextView tvpopComplete;

    /**
     * 申请编辑ID 有ID是编辑申请  没有ID新增申请
     */
    private String lid;


    private Display display;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupView looks views up in R.layout.activity_consume, so it has to run after
        // setContentView here.
        super.onCreate(savedInstanceState);
        requestNoTilteBar(false, true, false);
        setContentView(R.layout.activity_consume);
    }

    @Override
    public void setupView() {
        //获得屏幕宽度
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Stored for screen measurements; nothing else in this class reads it.
        display = wm.getDefaultDisplay();
        // loans_type is compared against the strings stored in preferences under each loan-type
        // name, and it is also sent as "loans_type" on submit.
        loans_type = getIntent().getStringExtra("cn.LOAN_TYPE");
        loans_content = getIntent().getStringExtra("content");
        // Entries from a previous step, keyed by names such as ProductName or ScopeOfTheLoan, are
        // merged into selectMap so submitForm can find them; this class's own code only adds
        // loankeys entries and adapter callback keys.
        TransferLoanInfoMap transferLoanInfoMap = (TransferLoanInfoMap) getIntent().getSerializableExtra("map");
        if (transferLoanInfoMap != null) {
            Map<String, CustomSelectEntity> mapEntity = transferLoanInfoMap.getMap();

            selectMap.putAll(mapEntity);
        }
        // isLoansType picks which pair of toast texts submitForm shows for the first two rows; an
        // unmatched type leaves it false and leaves the title unchanged.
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

        mllMax = (LinearLayout) findViewById(R.id.ll_consume_max);
        mListView = (ListView) findViewById(R.id.lv_consume);
        mBtnCommit = (Button) findViewById(R.id.btn_fragment_userloan_commit);
        tvConsume = (TextView) findViewById(R.id.tv_consume);

        // Only the enterprise type uses companykey, whose first two labels are turnover and years
        // in business. They are still stored under MonthlyIncome and YearsOfWorking through
        // loankeys, so both label sets submit to the same server fields.
        if (PreferenceUtils.getString("企业贷款", null).equals(loans_type)) {
            for (int i = 0; i < companykey.length; i++) {
                CustomSelectEntity quickLoanEntity = new CustomSelectEntity();
                quickLoanEntity.setKey(companykey[i]);
                // Indices 5 and 6 are the two free-text rows (application conditions and required
                // materials), which open IdeaActivity instead of a picker.
                if (5 == i || 6 == i) {
                    quickLoanEntity.setValue(default_bianji);
                } else {
                    quickLoanEntity.setValue(default_tv);
                }
                mList.add(quickLoanEntity);
            }
        } else {
            for (int i = 0; i < loankey.length; i++) {
                CustomSelectEntity quickLoanEntity = new CustomSelectEntity();
                quickLoanEntity.setKey(loankey[i]);
                if (5 == i || 6 == i) {
                    quickLoanEntity.setValue(default_bianji);
                } else {
                    quickLoanEntity.setValue(default_tv);
                }
                mList.add(quickLoanEntity);
            }
        }

        // Section header text for the rows in the list.
        tvConsume.setText("借款人要求");
    }

    @Override
    public void processLogic() {
        // mList must already hold its seven rows from setupView, because setServiceListData and
        // every click handler index into it by position.
        manageLoanInfoAdapter = new ManageLoanInfoAdapterTwo(this, mList, this);
        mListView.setAdapter(manageLoanInfoAdapter);
        // Only starts the option request; the result fills loanTypeListEntity later, so rows
        // tapped before it arrives open no dialog.
        getServiceData();

        // Pre-filling runs after the adapter exists, since setServiceListData ends with
        // notifyDataSetChanged on it.
        consumeLoanInfoEntity = (ConsumeLoanInfoEntity) getIntent().getSerializableExtra("entity");
        if (consumeLoanInfoEntity != null) {
            setServiceListData();
        }
        // Only when StringUtil.isNulls accepts the "edit" extra is it kept as lid, which
        // submitForm then sends as "lid".
        String edit = getIntent().getStringExtra("edit");
        if (StringUtil.isNulls(edit)) {
            //判断ID是否为空   有值为编辑申请贷款
            lid = edit;
        }
    }

    @Override
    public void addListener() {
        mListView.setOnItemClickListener(this);
        // Commit taps reach onClickEvent, whose only handled id is this button, leading to
        // submitForm.
        mBtnCommit.setOnClickListener(this);
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            // Submitting is not blocked here by the button's enabled state; submitForm does its
            // own per-field checks.
            case R.id.btn_fragment_userloan_commit:
                submitForm();
                break;
        }

    }

    /**
     * 点击事件 如果为企业贷款 使用 companykey
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The label at the tapped position decides the action, so position must stay inside the
        // seven-entry arrays.
        String key = null;
        if (PreferenceUtils.getString("企业贷款", null).equals(loans_type)) {
            key = companykey[position];
        } else {
            key = loankey[position];
        }
        // Picker rows open a single-choice action sheet, while rows 4, 5 and 6 start child
        // activities whose replies come back in onActivityResult.
        switch (key) {
            case "月收入":
                // A single choice is stored under loankeys[position]; for example, tapping row 0
                // with income options loaded stores the chosen id and name under "MonthlyIncome".
                initDialog(loanTypeListEntity.strShouRu, position);
                break;
            case "工作年限":
                initDialog(loanTypeListEntity.strGongZuoShiJian, position);
                break;
            case "工资发放形式":
                initDialog(loanTypeListEntity.strXingShi, position);
                break;
            case "信用记录":
                initDialog(loanTypeListEntity.strJiLu, position);
                break;
            case "适合人群":
                // Remembered so onActivityResult knows which row the multi-select reply belongs
                // to.
                JumpType = position;
                Intent peiduiIntent = new Intent(this, ChangPinTeDianActivity.class);
                peiduiIntent.putExtra(TO_SELECT_OR_EDIT, position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("list", loanTypeListEntity.strRenQun);
                peiduiIntent.putExtras(bundle);
                // Passes the ids picked before, held in the key of the SuitsTheCrowd entry as a
                // comma-joined string, so the screen can show them as already selected.
                if (selectMap.containsKey(loankeys[position]))
                    peiduiIntent.putExtra("selectId", selectMap.get(loankeys[position]).getKey());
                startActivityForResult(peiduiIntent, REQUEST_TO_SELECTITEM);
                break;
            case "申请条件":
                // JumpTypeContent tells onActivityResult which row gets the edited text; 15 and 16
                // are the mode values passed to IdeaActivity for the two text rows.
                JumpTypeContent = 5;
                Intent intent5 = new Intent(this, IdeaActivity.class);
                intent5.putExtra(ConsumeLoanActivityTwo.TO_SELECT_OR_EDIT, 15);
                // Existing text, which may still be the default_bianji placeholder, is passed as
                // "content" so the editor opens with it.
                if (StringUtil.isNulls(mList.get(position).getValue()))
                    intent5.putExtra("content", mList.get(position).getValue());
                startActivityForResult(intent5, REQUEST_TO_SELECT);
                break;
            case "所需材料":
                JumpTypeContent = 6;
                Intent intent6 = new Intent(this, IdeaActivity.class);
                intent6.putExtra(ConsumeLoanActivityTwo.TO_SELECT_OR_EDIT, 16);
                if (StringUtil.isNulls(mList.get(position).getValue()))
                    intent6.putExtra("content", mList.get(position).getValue());
                startActivityForResult(intent6, REQUEST_TO_SELECT);
                break;
            case "年营业额":
                initDialog(loanTypeListEntity.strYingYeE, position);
                break;
            case "经营年限":
                initDialog(loanTypeListEntity.strNianXian, position);
                break;


        }

    }

    /**
     * Every selection path ends here, so the commit button's look and enabled state are
     * recalculated after each change to selectMap.
     */
    public void addCount(String key, CustomSelectEntity customSelectEntity) {
        selectMap.put(key, customSelectEntity);
        setBtnFocus();
    }

    /**
     * Used when the adapter reports an empty value, so a cleared row no longer counts toward
     * submission.
     */
    public void removeCount(String key) {
        selectMap.remove(key);
        setBtnFocus();
    }

    private void setBtnFocus() {
        // The button is enabled only when selectMap holds exactly 17 entries, which counts this
        // screen's rows plus entries carried in from the intent's "map" extra.
        if (17 == selectMap.size()) {
            mBtnCommit.setEnabled(true);
            mBtnCommit.setBackgroundResource(R.drawable.commit);
        } else {
            mBtnCommit.setEnabled(false);
            mBtnCommit.setBackgroundResource(R.drawable.common_alert_bg);
        }
    }

    /**
     * Submission data keyed by field name: each value's key holds option ids and its value holds
     * display text, and for free-text rows only the value is set.
     */
    Map<String, CustomSelectEntity> selectMap = new HashMap<>();
    /**
     * 标记点击那个position
     */
    private int JumpType;
    /**
     * 标记点击那个编辑
     */
    private int JumpTypeContent;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or empty reply has no data, so nothing changes.
        if (data != null) {
            if (REQUEST_TO_SELECTITEM == requestCode && RESULT_TO_COUSUMELOANITEM == resultCode) {
                // The multi-select screen returns its picks as a map from Integer to label item;
                // iteration order follows that map's own ordering.
                SerializableMap map = (SerializableMap) data.getExtras().getSerializable("map");
                Map<Integer, LoanLabelItemEntity> StringMap = map.getMap();
                Iterator iter = StringMap.entrySet().iterator();
                StringBuilder sbValue = new StringBuilder();
                StringBuilder sbKey = new StringBuilder();
                for (; iter.hasNext(); ) {
                    Map.Entry<Integer, LoanLabelItemEntity> stringObject = (Map.Entry<Integer, LoanLabelItemEntity>) iter.next();
                    // The first branch adds a leading comma before the name and id, and the other
                    // appends the name and id with no separator, so the output depends on how
                    // StringUtil.isNulls treats the builder's current text.
                    if (StringUtil.isNulls(sbValue.toString())) {
                        sbValue.append("," + stringObject.getValue().getCategoryname());
                        sbKey.append("," + stringObject.getValue().getId());
                    } else {
                        sbValue.append(stringObject.getValue().getCategoryname());
                        sbKey.append(stringObject.getValue().getId());
                    }
                }
                // The row changes only when both the joined ids and the joined names pass the
                // check.
                if (StringUtil.isNulls(sbKey.toString()) && StringUtil.isNulls(sbValue.toString())) {
                    CustomSelectEntity customSelectEntity = new CustomSelectEntity();
                    customSelectEntity.setKey(sbKey.toString());
                    customSelectEntity.setValue(sbValue.toString());
                    // Only rows 1 and 4 are written; the multi-select screen is opened from row 4
                    // (suitable people), so JumpType is 4 in the path shown here.
                    if (JumpType == 1) {
                        mList.get(1).setValue(sbValue.toString());
                        addCount(loankeys[1], customSelectEntity);
                    } else if (JumpType == 4) {
                        mList.get(4).setValue(sbValue.toString());
                        addCount(loankeys[4], customSelectEntity);
                    }
                    manageLoanInfoAdapter.notifyDataSetChanged();
                }
            }
            // The editor has to return REQUEST_TO_SELECT as its result code; any other code is
            // ignored even when data is present.
            if (REQUEST_TO_SELECT == requestCode && REQUEST_TO_SELECT == resultCode) {
                String content = data.getStringExtra("content");
                // Only the text is stored, with no key; submitForm reads just getValue for
                // ApplicationRequirements and MaterialRequested.
                if (StringUtil.isNulls(content)) {
                    CustomSelectEntity customSelectEntity = new CustomSelectEntity();
                    customSelectEntity.setValue(content);
                    // Both checks are independent, but only one of 5 or 6 matches, set by the last
                    // text row tapped.
                    if (JumpTypeContent == 5) {
                        mList.get(5).setValue(content);
                        addCount(loankeys[5], customSelectEntity);
                    }
                    if (JumpTypeContent == 6) {
                        mList.get(6).setValue(content);
                        addCount(loankeys[6], customSelectEntity);
                    }
                    manageLoanInfoAdapter.notifyDataSetChanged();
                }
            }
        }

    }

    /**
     * 申请贷款
     */
    private void submitForm() {
        // Builds the request one field at a time in a nested chain, so the first missing field
        // shows its toast and the request is never sent.
        try {
            JSONObject map = new JSONObject();
            map.put("act", "uc_loans_save");
            map.put("source_from", "3");
            // The user id comes from preferences; without it, the outer branch only shows a toast.
            String id = PreferenceUtils.getString("uid", null);
            if (StringUtil.isNulls(id)) {
                map.put("uid", id);
                if (StringUtil.isNulls(lid)) {
                    //判断ID是否为空   有值为编辑申请贷款
                    map.put("lid", lid);
                }
                if (StringUtil.isNulls(loans_type)) {
                    map.put("loans_type", loans_type);
                    if (StringUtil.isNulls(loans_content)) {
                        map.put("loans_type_cn", loans_content);
                        String districtCn = PreferenceUtils.getString("district_cn", null);
                        if (StringUtil.isNulls(districtCn)) {
                            map.put("district_cn", districtCn);
                            // ProductName and the other Product*, Loan* and Collateral* keys are
                            // never written by this class's own code, so they must come in through
                            // the intent's "map" extra or through adapter callbacks.
                            if (selectMap.containsKey("ProductName")) {
                                map.put("jobs_name", selectMap.get("ProductName").getValue());
                                if (selectMap.containsKey("ProductFeatures")) {
                                    map.put("tag", selectMap.get("ProductFeatures").getKey());
                                    map.put("tag_cn", selectMap.get("ProductFeatures").getValue());
                                    if (selectMap.containsKey("ProductRate")) {
                                        map.put("rate", selectMap.get("ProductRate").getValue());
                                        if (selectMap.containsKey("ScopeOfTheLoan")) {
                                            // The loan range text is split on "~" into minimum and
                                            // maximum in units of 万; with no "~", the single
                                            // amount is sent as both bounds.
                                            String s3 = selectMap.get("ScopeOfTheLoan").getValue();
                                            boolean contains = s3.contains("~");
                                            if (contains) {
                                                // For example, "300万~500万" becomes [300.0, 500.0]
                                                // and is sent as the strings "300.0" and "500.0".
                                                double[] doubles = jumpAllMoney(s3);
                                                map.put("loans_min_money", doubles[0] + "");
                                                map.put("loans_max_money", doubles[1] + "");
                                            } else {
                                                map.put("loans_min_money", jumpMoney(s3) + "");
                                                map.put("loans_max_money", jumpMoney(s3) + "");
                                            }

                                            // Terms are converted to months; a range like "1个月~1年"
                                            // gives the doubles 1.0 and 12.0 and is sent as "1.0"
                                            // and "12.0", while a single "2年" goes through the int
                                            // path and is sent as "24".
                                            if (selectMap.containsKey("Loantimelimit")) {
                                                String s4 = selectMap.get("Loantimelimit").getValue();
                                                if (s4.contains("~")) {
                                                    double[] doubles = jumpAllTime(s4);
                                                    map.put("loans_min_time", doubles[0] + "");
                                                    map.put("loans_max_time", doubles[1] + "");
                                                } else {
                                                    map.put("loans_min_time", jumpTime(s4) + "");
                                                    map.put("loans_max_time", jumpTime(s4) + "");
                                                }
                                                if (selectMap.containsKey("Collateraltype")) {
                                                    map.put("danbao", selectMap.get("Collateraltype").getKey());
                                                    map.put("danbao_cn", selectMap.get("Collateraltype").getValue());
                                                    if (selectMap.containsKey("Reimbursementmeans")) {
                                                        map.put("repaytype", selectMap.get("Reimbursementmeans").getKey());
                                                        map.put("repaytype_cn", selectMap.get("Reimbursementmeans").getValue());
                                                        if (selectMap.containsKey("Loantime")) {
                                                            map.put("loans_time", selectMap.get("Loantime").getKey());
                                                            map.put("loans_time_cn", selectMap.get("Loantime").getValue());
                                                            // Both branches send the same server fields from the
                                                            // same keys and differ only in the toast text, which
                                                            // matches the row labels of the chosen loan type.
                                                            if (isLoansType) {
                                                                //不是企业贷款需要提交
                                                                if (selectMap.containsKey("MonthlyIncome")) {
                                                                    map.put("wage", selectMap.get("MonthlyIncome").getKey());
                                                                    map.put("wage_cn", selectMap.get("MonthlyIncome").getValue());
                                                                    if (selectMap.containsKey("YearsOfWorking")) {
                                                                        map.put("worktime", selectMap.get("YearsOfWorking").getKey());
                                                                        map.put("worktime_cn", selectMap.get("YearsOfWorking").getValue());
                                                                    } else {
                                                                        SystemUtil.showToast(this, "工作年限没有数据");
                                                                        return;
                                                                    }
                                                                } else {
                                                                    SystemUtil.showToast(this, "月收入没有数据");
                                                                    return;
                                                                }

                                                            } else {
                                                                //是企业贷款
                                                                if (selectMap.containsKey("MonthlyIncome")) {
                                                                    // For enterprise loans these keys hold turnover and
                                                                    // years in business, because row 0 and row 1 are
                                                                    // stored through loankeys regardless of the label
                                                                    // shown.
                                                                    map.put("wage", selectMap.get("MonthlyIncome").getKey());
                                                                    map.put("wage_cn", selectMap.get("MonthlyIncome").getValue());
                                                                    if (selectMap.containsKey("YearsOfWorking")) {
                                                                        map.put("worktime", selectMap.get("YearsOfWorking").getKey());
                                                                        map.put("worktime_cn", selectMap.get("YearsOfWorking").getValue());
                                                                    } else {
                                                                        SystemUtil.showToast(this, "经营年限没有数据");
                                                                        return;
                                                                    }
                                                                } else {
                                                                    SystemUtil.showToast(this, "年营业额没有数据");
                                                                    return;
                                                                }
                                                            }

                                                            // From here both loan types follow one path; the
                                                            // seven fields after the loan-time check must all be
                                                            // present, and any missing one shows a toast and the
                                                            // method ends with no request.
                                                            if (selectMap.containsKey("SalaryForm")) {
                                                                map.put("give", selectMap.get("SalaryForm").getKey());
                                                                map.put("give_cn", selectMap.get("SalaryForm").getValue());
                                                                if (selectMap.containsKey("CreditRecord")) {
                                                                    map.put("credit", selectMap.get("CreditRecord").getKey());
                                                                    map.put("credit_cn", selectMap.get("CreditRecord").getValue());
                                                                    if (selectMap.containsKey("CollateralRequirements")) {
                                                                        map.put("asset", selectMap.get("CollateralRequirements").getKey());
                                                                        map.put("asset_cn", selectMap.get("CollateralRequirements").getValue());
                                                                        if (selectMap.containsKey("SuitsTheCrowd")) {
                                                                            map.put("nature", selectMap.get("SuitsTheCrowd").getKey());
                                                                            map.put("nature_cn", selectMap.get("SuitsTheCrowd").getValue());
                                                                            if (selectMap.containsKey("ProductIntroduction")) {
                                                                                map.put("contents", selectMap.get("ProductIntroduction").getValue());
                                                                                if (selectMap.containsKey("ApplicationRequirements")) {
                                                                                    map.put("conditions", selectMap.get("ApplicationRequirements").getValue());
                                                                                    if (selectMap.containsKey("MaterialRequested")) {
                                                                                        map.put("material", selectMap.get("MaterialRequested").getValue());
                                                                                        map.put("subsite_id", PreferenceUtils.getString("subsite_id", null));
                                                                                        // The request object is only constructed here, with
                                                                                        // nothing else called on it afterwards; success is
                                                                                        // handled in onParseSuccess.
                                                                                        new HttpPost<GsonObjModel>(map, this, true) {
                                                                                            @Override
                                                                                            public void onParseSuccess(GsonObjModel mResponse, String results) {
                                                                                                super.onParseSuccess(mResponse, results);
                                                                                                SystemUtil.showToast(ConsumeLoanActivityTwo.this, "提交成功");
                                                                                                // The screen closes only after a parsed success, so
                                                                                                // a failed post leaves the form open with everything
                                                                                                // still selected.
                                                                                                ConsumeLoanActivityTwo.this.finish();
                                                                                            }
                                                                                        };
                                                                                    } else {
                                                                                        SystemUtil.showToast(this, "所需材料没有数据");
                                                                                    }
                                                                                } else {
                                                                                    SystemUtil.showToast(this, "申请条件没有数据");
                                                                                }
                                                                            } else {
                                                                                SystemUtil.showToast(this, "产品简介没有数据");
                                                                            }
                                                                        } else {
                                                                            SystemUtil.showToast(this, "适合人群没有数据");
                                                                        }
                                                                    } else {
                                                                        SystemUtil.showToast(this, "抵押要求没有数据");
                                                                    }
                                                                } else {
                                                                    SystemUtil.showToast(this, "信用记录没有数据");
                                                                }
                                                            } else {
                                                                SystemUtil.showToast(this, "工资发放方式没有数据");
                                                            }
                                                        } else {
                                                            SystemUtil.showToast(this, "放款时间没有数据");
                                                        }
                                                    } else {
                                                        SystemUtil.showToast(this, "还款方式没有数据");
                                                    }
                                                } else {
                                                    SystemUtil.showToast(this, "担保类型没有数据");
                                                }
                                            } else {
                                                SystemUtil.showToast(this, "贷款期限没有数据");
                                            }
                                        } else {
                                            SystemUtil.showToast(this, "贷款范围没有数据");
                                        }
                                    } else {
                                        SystemUtil.showToast(this, "利率没有填写");
                                    }
                                } else {
                                    SystemUtil.showToast(this, "产品特点没有数据");
                                }
                            } else {
                                SystemUtil.showToast(this, "没有用户id");
                            }
                        } else {
                            SystemUtil.showToast(this, "城市没有数据");
                        }
                    } else {
                        SystemUtil.showToast(this, "贷款类型没有");
                    }
                } else {
                    SystemUtil.showToast(this, "贷款类型没有id");
                }
            } else {
                SystemUtil.showToast(this, "没有用户id");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取后台选项数据
     */
    public void getServiceData() {
        // Requests all option lists in one call and files each returned array into
        // loanTypeListEntity by its server key.
        try {
            JSONObject map = new JSONObject();
            map.put("act", "area_mdk");

            // The false flag differs from the true flag used on submit; the response's info maps
            // option-group names to arrays of label items.
            new HttpPost<GsonObjModel<Map<String, LoanLabelItemEntity[]>>>(map, this, false) {
                @Override
                public void onParseSuccess(GsonObjModel<Map<String, LoanLabelItemEntity[]>> mResponse,
                        String results) {
                    super.onParseSuccess(mResponse, results);
                    // Keys not matched below are ignored, and a group missing from the response
                    // leaves its field unchanged, which stays null on a first load.
                    Map<String, LoanLabelItemEntity[]> map = mResponse.info;
                    Iterator iter = map.entrySet().iterator();
                    for (; iter.hasNext(); ) {
                        Map.Entry<String, LoanLabelItemEntity[]> entry = (Map.Entry<String, LoanLabelItemEntity[]>) iter
                                .next();
                        // Each field is looked up by the entry's own key, so the loop sets every
                        // matching group once whatever order the map iterates in.
                        if (entry.getKey().equals("QS_jobtag")) {
                            loanTypeListEntity.strTeDian = map.get("QS_jobtag");
                        }
                        if (entry.getKey().equals("Yu_repaytype")) {
                            loanTypeListEntity.strHuanKuanFangShi = map.get("Yu_repaytype");
                        }
                        if (entry.getKey().equals("Yu_loans_time")) {
                            loanTypeListEntity.strFangKuanShiJian = map.get("Yu_loans_time");
                        }
                        if (entry.getKey().equals("QS_wage")) {
                            loanTypeListEntity.strShouRu = map.get("QS_wage");
                        }
                        if (entry.getKey().equals("Yu_give")) {
                            loanTypeListEntity.strXingShi = map.get("Yu_give");
                        }
                        if (entry.getKey().equals("Yu_worktime")) {
                            loanTypeListEntity.strGongZuoShiJian = map.get("Yu_worktime");
                        }
                        if (entry.getKey().equals("Yu_credit")) {
                            loanTypeListEntity.strJiLu = map.get("Yu_credit");
                        }
                        if (entry.getKey().equals("Yu_asset")) {
                            loanTypeListEntity.strYaoQiu = map.get("Yu_asset");
                        }
                        if (entry.getKey().equals("Yu_danbao")) {
                            loanTypeListEntity.strDanBaoFangShi = map.get("Yu_danbao");
                        }
                        if (entry.getKey().equals("QS_jobs_nature")) {
                            loanTypeListEntity.strRenQun = map.get("QS_jobs_nature");
                        }
                        if (entry.getKey().equals("Yu_operate")) {
                            loanTypeListEntity.strNianXian = map.get("Yu_operate");
                        }
                        if (entry.getKey().equals("Yu_turnover")) {
                            loanTypeListEntity.strYingYeE = map.get("Yu_turnover");
                        }
                        if (entry.getKey().equals("Yu_give")) {
                            loanTypeListEntity.strXingShi = map.get("Yu_give");
                        }


                    }

                }
            };
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows one action-sheet entry per option and stores the picked option's id and name for the
     * row at position.
     */
    private void initDialog(final LoanLabelItemEntity[] strings, final int position) {
        // A null array means the options have not loaded yet, and the tap then does nothing.
        if (strings != null) {
            ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this);
            actionSheetDialog.builder();
            // Items are added in array order, and the handler reads strings[which - 1], so it
            // treats which as a 1-based index into the same order.
            for (int i = 0; i < strings.length; i++) {
                actionSheetDialog.addSheetItem(strings[i].categoryname, ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                CustomSelectEntity customSelectEntity = new CustomSelectEntity();
                                // The name goes into both the stored value and the row text, while
                                // the id becomes the key that submitForm sends as the plain field,
                                // for example "wage" next to "wage_cn".
                                customSelectEntity.setValue(strings[which - 1].categoryname);
                                customSelectEntity.setKey(strings[which - 1].id);
                                // Stored under loankeys[position] even for enterprise labels, so
                                // picking a turnover option at row 0 fills MonthlyIncome.
                                addCount(loankeys[position], customSelectEntity);
                                mList.get(position).setValue(strings[which - 1].categoryname);
                                manageLoanInfoAdapter.notifyDataSetChanged();
                            }
                        });
            }
            actionSheetDialog.show();

        }
    }

    /**
     * Adapter callback for rows it edits itself: the given key and row position receive the text
     * s, or get cleared when StringUtil.isNulls rejects s.
     */
    @Override
    public void manageLoanInfo(String key, int position, String s) {
        // The entity carries only the text; rows filled through this callback submit through
        // getValue alone.
        CustomSelectEntity customSelectEntity = new CustomSelectEntity();
        customSelectEntity.setValue(s);
        if (StringUtil.isNulls(s)) {
            mList.get(position).setValue(s);
            addCount(key, customSelectEntity);
        } else {
            // The row shows an empty string instead of the placeholder, and removing the key
            // lowers the count used by setBtnFocus.
            mList.get(position).setValue("");
            removeCount(key);
        }
    }

    /**
     * 将300万~500万拆分成300 500
     *
     * @param strings
     */
    public double[] jumpAllMoney(String strings) {
        // Assumes the text contains "~" (submitForm checks this first); each side is parsed by
        // jumpMoney, so both must end in a unit containing 万.
        double[] values = new double[2];
        String substring = strings.substring(0, strings.indexOf("~"));
        String substring1 = strings.substring(strings.indexOf("~") + 1, strings.length());
        values[0] = jumpMoney(substring);
        values[1] = jumpMoney(substring1);
        return values;
    }

    /**
     * Returns the amount in 万. For example, "3百万" becomes 300, "20十万" becomes 200, and "300万"
     * becomes 300; "1千万" becomes 1000.
     */
    public double jumpMoney(String moneys) {
        // Checks run from the largest unit down, because "千万", "百万" and "十万" all contain "万";
        // checking "万" first would leave a prefix like "1千" that parseDouble rejects. Text with no
        // "万" at all fails the last substring, since indexOf returns -1.
        if (moneys.contains("千万")) {
            return Double.parseDouble(moneys.substring(0, moneys.indexOf("千万"))) * 1000;
        } else if (moneys.contains("百万")) {
            return Double.parseDouble(moneys.substring(0, moneys.indexOf("百万"))) * 100;
        } else if (moneys.contains("十万")) {
            //20十万
            return Double.parseDouble(moneys.substring(0, moneys.indexOf("十万"))) * 10;
        }
        //300万
        return Double.parseDouble(moneys.substring(0, moneys.indexOf("万")));
    }

    /**
     * 将存进后台的300 变为 3.0百万
     *
     * @param moneys
     * @return
     */
    public String jumpGetMoney(String moneys) {
        double strings;
        // moneys must be numeric text in units of 万, and the returned number keeps Java's double
        // formatting.
        double aDouble = Double.parseDouble(moneys);
        // For example, "300" gives "3.0百万", "50" gives "5.0十万" and "8" gives "8.0万".
        if (aDouble >= 100) {
            strings = (aDouble / 100);
            return strings + "百万";
        } else if (aDouble >= 10) {
            strings = (aDouble / 10);
            return strings + "十万";
        }
        strings = aDouble;
        return strings + "万";
    }

    /**
     * 将1个月~1年拆分成1 12
     *
     * @param
     */
    public double[] jumpAllTime(String strings) {
        // Splits at the first "~" and converts each side with jumpTime, so "1个月~1年" yields [1.0,
        // 12.0].
        double[] values = new double[2];
        String substring = strings.substring(0, strings.indexOf("~"));
        String substring1 = strings.substring(strings.indexOf("~") + 1, strings.length());
        values[0] = jumpTime(substring);
        values[1] = jumpTime(substring1);
        return values;
    }

    /**
     * 将存进后台的24 变为 2年，12个月及以下保留月份
     *
     * @param
     * @return
     */
    public String jumpGetTime(String times) {
        String strings;
        int aTime = Integer.parseInt(times);
        // Values above 12 use integer division by 12, so "24" gives "2年" and "18" also gives "1年",
        // while "12" stays "12个月".
        if (aTime > 12) {
            strings = aTime / 12 + "年";
            return strings;
        }
        strings = times + "个月";
        return strings;
    }

    /**
     * Returns the term in months: "6个月" gives 6, "2年" gives 24, and text with neither unit gives
     * 0.
     */
    public int jumpTime(String times) {
        // "个月" is checked first; the number before the unit has to be an integer, because parseInt
        // rejects text like "1.5".
        if (times.contains("个月")) {
            return Integer.parseInt(times.substring(0, times.indexOf("个月")));
        } else if (times.contains("年")) {
            return Integer.parseInt(times.substring(0, times.indexOf("年"))) * 12;
        }
        return 0;
    }

    /**
     * Copies an existing listing into the seven rows by fixed position, matching the loankey
     * order, and registers each copied field in selectMap.
     */
    public void setServiceListData() {

        // Picker fields are copied only when both the id and the display text pass the check, so a
        // half-filled field leaves the row at its placeholder.
        if (StringUtil.isNulls(consumeLoanInfoEntity.getWage()) && StringUtil.isNulls(consumeLoanInfoEntity.getWage_cn())) {
            CustomSelectEntity customSelectEntity = new CustomSelectEntity();
            customSelectEntity.setKey(consumeLoanInfoEntity.getWage());
            customSelectEntity.setValue(consumeLoanInfoEntity.getWage_cn());
            mList.get(0).setValue(consumeLoanInfoEntity.getWage_cn());
            addCount(loankeys[0], customSelectEntity);
        }
        if (StringUtil.isNulls(consumeLoanInfoEntity.getWorktime()) && StringUtil.isNulls(consumeLoanInfoEntity.getWorktime_cn())) {
            CustomSelectEntity customSelectEntity = new CustomSelectEntity();
            customSelectEntity.setKey(consumeLoanInfoEntity.getWorktime());
            customSelectEntity.setValue(consumeLoanInfoEntity.getWorktime_cn());
            mList.get(1).setValue(consumeLoanInfoEntity.getWorktime_cn());
            addCount(loankeys[1], customSelectEntity);
        }
        if (StringUtil.isNulls(consumeLoanInfoEntity.getGive()) && StringUtil.isNulls(consumeLoanInfoEntity.getGive_cn())) {
            CustomSelectEntity customSelectEntity = new CustomSelectEntity();
            customSelectEntity.setKey(consumeLoanInfoEntity.getGive());
            customSelectEntity.setValue(consumeLoanInfoEntity.getGive_cn());
            mList.get(2).setValue(consumeLoanInfoEntity.getGive_cn());
            addCount(loankeys[2], customSelectEntity);
        }
        if (StringUtil.isNulls(consumeLoanInfoEntity.getCredit()) && StringUtil.isNulls(consumeLoanInfoEntity.getCredit_cn())) {
            CustomSelectEntity customSelectEntity = new CustomSelectEntity();
            customSelectEntity.setKey(consumeLoanInfoEntity.getCredit());
            customSelectEntity.setValue(consumeLoanInfoEntity.getCredit_cn());
            mList.get(3).setValue(consumeLoanInfoEntity.getCredit_cn());
            addCount(loankeys[3], customSelectEntity);
        }

        if (StringUtil.isNulls(consumeLoanInfoEntity.getNature()) && StringUtil.isNulls(consumeLoanInfoEntity.getNature_cn())) {
            CustomSelectEntity customSelectEntity = new CustomSelectEntity();
            customSelectEntity.setKey(consumeLoanInfoEntity.getNature());
            customSelectEntity.setValue(consumeLoanInfoEntity.getNature_cn());
            mList.get(4).setValue(consumeLoanInfoEntity.getNature_cn());
            addCount(loankeys[4], customSelectEntity);
        }
        // The two free-text fields have no id, so only their text is checked and stored, as
        // onActivityResult does for edited text.
        if (StringUtil.isNulls(consumeLoanInfoEntity.getConditions())) {
            CustomSelectEntity customSelectEntity = new CustomSelectEntity();
            customSelectEntity.setValue(consumeLoanInfoEntity.getConditions());
            mList.get(5).setValue(consumeLoanInfoEntity.getConditions());
            addCount(loankeys[5], customSelectEntity);
        }
        if (StringUtil.isNulls(consumeLoanInfoEntity.getMaterial())) {
            CustomSelectEntity customSelectEntity = new CustomSelectEntity();
            customSelectEntity.setValue(consumeLoanInfoEntity.getMaterial());
            mList.get(6).setValue(consumeLoanInfoEntity.getMaterial());
            addCount(loankeys[6], customSelectEntity);
        }
        // One refresh after all copies, since each addCount only updates the button and never the
        // list.
        manageLoanInfoAdapter.notifyDataSetChanged();
    }


}
