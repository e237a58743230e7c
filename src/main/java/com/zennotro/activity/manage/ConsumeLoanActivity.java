/*
 * Collects the ten fields of a loan product on one screen and hands them to
 * ConsumeLoanActivityTwo. Each row is a CustomSelectEntity in mList, and the rows are
 * index-aligned with the label array loankey and the key array loankeys. Tapping a row opens one
 * of three things: a range-picker dialog, an action sheet built from option lists fetched by
 * getServiceData, or a sub-activity whose answer comes back through onActivityResult. Every
 * accepted value is written into its mList row and, through addCount, into selectMap under its
 * loankeys name. The next button is enabled only while selectMap holds ten keys; pressing it sends
 * selectMap (and the edit-mode entity, if loaded) onward and closes this screen.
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
 * 贷款产品信息填写的Activity
 */
public class ConsumeLoanActivity extends BaseActivity implements AdapterView.OnItemClickListener, ManageLoanInfoAdapter.ManageLoanInfoInterface {

  public static final String TAG = "ConsumeLoanActivity";
    private ListView mListView;
    private Button mBtnCommit = null;
    /**
     * Intent extra carrying the clicked row position to the product-feature and
     * product-introduction screens.
     */
    public static final String TO_SELECT_OR_EDIT = "com.zennotro.TO_SELECT_OR_EDIT";
    /**
     * Request code for IdeaActivity; onActivityResult also requires the result code to equal this
     * same value before it reads the returned text.
     */
    public static final int REQUEST_TO_SELECT = 662;
    /**
     * Result code the product-feature screen must send back for its selection to be read.
     */
    public static final int RESULT_TO_COUSUMELOANITEM = 665;
    /**
     * Request code used when launching the product-feature screen.
     */
    public static final int REQUEST_TO_SELECTITEM = 664;
    private LinearLayout mllMax;
    private Display display;
    private ManageLoanInfoAdapter manageLoanInfoAdapter;
    /**
     * Placeholder shown on picker and action-sheet rows until a value is chosen; a rejected term
     * selection also resets row 4 to it.
     */
    public static String default_tv = "请选择";
    /**
     * Placeholder for the free-text rows 0 and 2 (name and rate).
     */
    public static String default_et = "未填写";
    /**
     * Placeholder for the introduction row; onItemClick never forwards it to IdeaActivity as
     * existing text.
     */
    public static String default_bianji = "编辑";
    /**
     * Display rows, one per label; the adapter renders this same list, so setValue on a row shows
     * up after notifyDataSetChanged.
     */
    private List<CustomSelectEntity> mList = new ArrayList<>();
    /**
     * Row labels; onItemClick maps the clicked position to a label here, so the row order in mList
     * must match this array.
     */
    String[] loankey = { "产品名称", "产品特点", "月利率", "贷款范围", "贷款期限", "担保类型", "还款方式", "放款时间", "抵押要求", "产品简介" };
    /**
     * Keys under which selectMap stores each row's value, index-aligned with loankey; index 3 is
     * the amount range and index 4 the loan term.
     */
    String[] loankeys = { "ProductName", "ProductFeatures", "ProductRate", "ScopeOfTheLoan", "Loantimelimit", "Collateraltype", "Reimbursementmeans", "Loantime", "CollateralRequirements", "ProductIntroduction" };

    /**分别代表是否跳转，跳转到每项指定页面并返回其指定类型
     */
    private int JumpType;//标识产品特点跳转
    /**
     * Set to the clicked position; onActivityResult stores the returned introduction text only
     * when this equals 9.
     */
    private int JumpTypeContent;//标识产品详情

    /**分别代表金额的滚轮控件，弹出框，展示视图,取消,确认
     */
    private JinEPicker JinePicker;//滚轮控件
    private Dialog mJinEPopupWindow;//弹出框
    private View mpicJinEView;//展示视图
    private TextView tvJinECancel,tvJinEComplete;//取消，确认按钮

    private QiXianPicker qiXianPicker;//滚轮控件
    private Dialog mQiXianDialog;//弹出框
    private PopupWindow mPopupWindow;//弹出框
    private View mpicView;//展示视图
    private TextView tvPopCancel, tvpopComplete;//取消，确认按钮

    /**
     * Option arrays filled from the area_mdk response; the action sheets and the feature screen
     * read them, so they reflect whatever has arrived when a row is tapped.
     */
    private LoanTypeListEntity loanTypeListEntity = new LoanTypeListEntity();
    /**
     * Chosen values keyed by loankeys names; its size decides whether the next button is enabled,
     * and the whole map is sent to the next screen.
     */
    private Map<String, CustomSelectEntity> selectMap = new HashMap<>();
    private boolean isLoansType;// 区分贷款类型，企业贷款为false，其他为true

    private String lid;
    /**
     * Set only by the edit-mode response in getServiceListData; forwarded on commit when not null.
     */
    private ConsumeLoanInfoEntity consumeLoanInfoEntity;
    private TextView tvConsume;
    private String loans_type, loans_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestNoTilteBar(false, true, false);
        setContentView(R.layout.activity_consume);
    }

    @Override
    public void setupView() {
        //获取屏幕信息
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Kept in a field because initDaiKuanQiXianDialog uses its width as the term sheet's
        // minimum width.
        display = windowManager.getDefaultDisplay();
        loans_type = getIntent().getStringExtra("cn.LOAN_TYPE");
        loans_content = getIntent().getStringExtra("content");
        // The title is picked by comparing each label's stored preference string with the loan
        // type extra. If none matches, the title is left as is and isLoansType keeps its default
        // false.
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
        // Builds one row per label. Rows 0 and 2 start as 未填写, row 9 as 编辑, and the rest as 请选择;
        // row 9 first gets 请选择 and is then overwritten.
        for (int i = 0; i < loankey.length;i++) {
            CustomSelectEntity quickLoanEntity = new CustomSelectEntity();
            quickLoanEntity.setKey(loankey[i]);
            if (0 == i || 2 == i) {
                quickLoanEntity.setValue(default_et);
            } else {
                quickLoanEntity.setValue(default_tv);
            }
            if (9 == i) {
                quickLoanEntity.setValue(default_bianji);
            }
            mList.add(quickLoanEntity);
        }
        tvConsume.setText("产品信息");
        mBtnCommit.setText("下一步");
    }

    @Override
    public void processLogic() {
        // The adapter gets this activity as its callback, so text typed into a row comes back
        // through manageLoanInfo.
        manageLoanInfoAdapter = new ManageLoanInfoAdapter(this,mList, this);
        mListView.setAdapter(manageLoanInfoAdapter);
        //获取一级快速信息列表信息
        getServiceData();
    }

    @Override
    public void addListener() {
        mListView.setOnItemClickListener(this);
        // The commit button, and later the cancel and complete views of both picker dialogs, all
        // send their clicks to onClickEvent through this activity.
        mBtnCommit.setOnClickListener(this);

    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.btn_fragment_userloan_commit:
                //跳转到下一步
                Intent intent = new Intent(this, ConsumeLoanActivityTwo.class);
                // Passes on the loan type, plus the content and edit extras when
                // StringUtil.isNulls accepts them, so the second step sees the same context as
                // this one.
                intent.putExtra("cn.LOAN_TYPE", loans_type);
                if (StringUtil.isNulls(loans_content)) {
                    intent.putExtra("content", loans_content);
                }
                //判断是否为编辑状态的跳转
                if (StringUtil.isNulls(getIntent().getStringExtra("edit"))) {
                    intent.putExtra("edit", getIntent().getStringExtra("edit"));
                }
                Bundle bundle = new Bundle();
                if (consumeLoanInfoEntity != null) {
                    bundle.putSerializable("entity", consumeLoanInfoEntity);
                }
                // selectMap is wrapped in TransferLoanInfoMap so it travels as one Serializable
                // extra.
                TransferLoanInfoMap transferLoanInfoMap = new TransferLoanInfoMap();
                transferLoanInfoMap.setMap(selectMap);
                bundle.putSerializable("map", transferLoanInfoMap);
                intent.putExtras(bundle);
                startActivity(intent);
                // finish() takes this step off the back stack, so the entered values survive only
                // in the extras.
                finish();
                break;
            /**
             * 贷款金额的popupwindow取消
             */
            case R.id.tv_jine_popupwindow_cancel:
                mJinEPopupWindow.dismiss();
                break;
            /**
             * 贷款金额的popupwindow完成
             */
            case R.id.tv_jine_popupwindow_complete: {
                // Each end of the range is a number plus a unit. Both ends are scaled to units of
                // 万 so they can be compared: 十万 ×10, 百万 ×100, 千万 ×1000, and any other unit
                // unchanged.
                String leftNum = JinePicker.getLeftNumText();
                String leftUnit = JinePicker.getLeftUnitText();
                String rightNum = JinePicker.getRightNumText();
                String rightUnit = JinePicker.getRightUnitText();
                int intLeftNum = Integer.parseInt(leftNum);
                int intRightNum = Integer.parseInt(rightNum);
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
                // The zero check reads the raw right number text, before scaling. Example: 5 十万 to
                // 2 百万 scales to 50 and 200, so row 3 becomes 5十万~2百万.
                if ("0".equals(rightNum)) {
                    SystemUtil.showToast(this, "最大金额不能为0");
                } else {
                    if (intLeftNum > intRightNum) {
                        // On an inverted range the dialog stays open so the user can pick again.
                        SystemUtil.showToast(this, "选择格式错误");
                    } else if (intLeftNum == intRightNum) {
                        mJinEPopupWindow.dismiss();
                        mList.get(3).setValue(leftNum + leftUnit);
                        manageLoanInfoAdapter.notifyDataSetChanged();
                        // The row object itself goes into selectMap, so the map entry for the
                        // amount range and mList row 3 are the same object.
                        addCount(loankeys[3], mList.get(3));
                    } else {
                        mJinEPopupWindow.dismiss();
                        mList.get(3).setValue(leftNum + leftUnit + "~" + rightNum + rightUnit);
                        manageLoanInfoAdapter.notifyDataSetChanged();
                        addCount(loankeys[3], mList.get(3));
                    }
                }
                break;
            }
            /**
             * 贷款期限的popupwindow取消
             */
            case R.id.tv_qixian_popupwindow_cancel:
                mQiXianDialog.dismiss();
                break;
            /**
             * 贷款期限的popupwindow完成
             */
            case R.id.tv_qixian_popupwindow_complete:
                String leftText = qiXianPicker.getLeftText();
                String rightText = qiXianPicker.getRightText();
                // The last character gives the unit: 个月 ends in 月, 年 in 年. With matching units
                // both ends are stripped and parsed as integers; e.g. 3个月 and 12个月 give 3 and 12
                // and store 3个月~12个月.
                if (leftText.substring(leftText.length() - 1).equals(rightText.substring(rightText.length() - 1))) {
                    int leftNum,rightNum;
                    if (leftText.contains("月")){
                        leftNum = Integer.parseInt(leftText.replace("个月","").substring(0));
                        rightNum = Integer.parseInt(rightText.replace("个月","").substring(0));
                    }else{
                        leftNum = Integer.parseInt(leftText.replace("年","").substring(0));
                        rightNum = Integer.parseInt(rightText.replace("年","").substring(0));
                    }
                    if (leftNum > rightNum) {
                        Toast.makeText(this, "选择格式错误", Toast.LENGTH_SHORT).show();
                    } else if (leftNum == rightNum) {
                        // Equal ends store only the right text, e.g. 2年.
                        CustomSelectEntity customSelectEntity = new CustomSelectEntity();
                        customSelectEntity.setValue(rightText);
                        // Unlike the amount row, a new entity goes into selectMap here, and row 4
                        // is updated separately.
                        addCount(loankeys[4], customSelectEntity);
                        mList.get(4).setValue(rightText);
                        mQiXianDialog.dismiss();
                    } else if (leftNum < rightNum) {
                        CustomSelectEntity customSelectEntity = new CustomSelectEntity();
                        customSelectEntity.setValue(leftText + "~" + rightText);
                        addCount(loankeys[4], customSelectEntity);
                        mList.get(4).setValue(leftText  + "~" + rightText);
                        mQiXianDialog.dismiss();
                    }
                } else if ("月".equals(leftText.substring(leftText.length() - 1))){
                    CustomSelectEntity customSelectEntity = new CustomSelectEntity();
                    customSelectEntity.setValue(leftText + "~" + rightText);
                    addCount(loankeys[4], customSelectEntity);
                    mList.get(4).setValue(leftText  + "~" + rightText);
                    mQiXianDialog.dismiss();
                } else {
                    // The rejection resets row 4 to the placeholder but leaves any earlier
                    // selectMap entry in place and keeps the dialog open.
                    Toast.makeText(this, "选择格式错误", Toast.LENGTH_SHORT).show();
                    mList.get(4).setValue(default_tv);
                }
                // Runs for every outcome, including rejections, so a reset placeholder is shown
                // too.
                manageLoanInfoAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position indexes the label array, so the switch dispatches on the row's
        // label text.
        String key = loankey[position];
        switch (key) {
            /**
             * 产品特点
             */
            case "产品特点":
                // Remembered so onActivityResult knows which row the returned features belong to.
                JumpType = position;
                Intent intent = new Intent(this, ChangPinTeDianActivity.class);
                intent.putExtra(TO_SELECT_OR_EDIT, position);
                Bundle bundle = new Bundle();
                // Sends the feature options from area_mdk and, if features were chosen before, the
                // stored joined-id string so that screen can show the earlier choice.
                bundle.putSerializable("list", loanTypeListEntity.strTeDian);
                intent.putExtras(bundle);
                if (selectMap.containsKey(loankeys[position])) {
                    intent.putExtra("selectId", selectMap.get(loankeys[position]).getKey());
                }
                startActivityForResult(intent, REQUEST_TO_SELECTITEM);
                break;
            /**
             * 贷款范围
             */
            case "贷款范围":
                //关闭系统自带的键盘
                SystemUtil.closeSysKeyboard(this, getWindow().getDecorView());
                //调用贷款金额的弹出框
                initDaiKuanJinEWindow();
                break;
            /**
             * 贷款期限
             */
            case "贷款期限":
                //关闭系统自带的键盘
                SystemUtil.closeSysKeyboard(this, getWindow().getDecorView());
                //调用贷款期限的弹出框
                initDaiKuanQiXianDialog();
                break;
            case "担保类型":
                // Each action-sheet row uses the area_mdk option array for its field, together
                // with its position so the choice lands in the matching row and key.
                initDialog(loanTypeListEntity.strDanBaoFangShi, position);
                break;
            case "还款方式":
                initDialog(loanTypeListEntity.strHuanKuanFangShi, position);
                break;
            case "放款时间":
                initDialog(loanTypeListEntity.strFangKuanShiJian, position);
                break;
            case "抵押要求":
                initDialog(loanTypeListEntity.strYaoQiu, position);
                break;
            case "产品简介":
                JumpTypeContent = position;
                Intent intents = new Intent(this, IdeaActivity.class);
                intents.putExtra(TO_SELECT_OR_EDIT, position);
                // Existing text is sent for editing unless the row still holds the 编辑 placeholder.
                if (StringUtil.isNulls(mList.get(position).getValue()) && !mList.get(position).getValue().equals(default_bianji)) {
                    intents.putExtra("content", mList.get(position).getValue());
                }
                startActivityForResult(intents, REQUEST_TO_SELECT);
                break;
            case "产品名称":
            case "产品利率":
                // do nothing
                break;
            default:
                break;
        }
    }

    /**
     * Every accepted value passes through here. A repeated key replaces the earlier entry, so the
     * count grows only when a new key is filled.
     */
    public void addCount(String key, CustomSelectEntity customSelectEntity) {
        selectMap.put(key, customSelectEntity);
        setBtnFocus();
    }

    /**
     * Used when a text row is emptied, which drops the count below ten and disables the button
     * again.
     */
    public void removeCount(String key) {
        selectMap.remove(key);
        setBtnFocus();
    }

    private void setBtnFocus() {
        // Ten is the length of loankeys: the button is enabled and gets the commit background only
        // when selectMap holds exactly ten keys; otherwise it is disabled and drawn with the alert
        // background.
        if (10 == selectMap.size()) {
            mBtnCommit.setEnabled(true);
            mBtnCommit.setBackgroundResource(R.drawable.commit);
        } else {
            mBtnCommit.setEnabled(false);
            mBtnCommit.setBackgroundResource(R.drawable.common_alert_bg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result intent is ignored entirely.
        if (data != null) {
            //接收产品特点返回的值
            if (REQUEST_TO_SELECTITEM == requestCode && RESULT_TO_COUSUMELOANITEM == resultCode) {
                // The feature screen returns a SerializableMap of the selected items, keyed by
                // integer.
                SerializableMap serializableMap = (SerializableMap) data.getExtras().getSerializable("map");
                Map<Integer, LoanLabelItemEntity> loanLabelItemEntityMaps = serializableMap.getMap();
                Iterator<Map.Entry<Integer, LoanLabelItemEntity>> entryIterator = loanLabelItemEntityMaps.entrySet().iterator();
                StringBuilder sbValue = new StringBuilder();
                StringBuilder sbKey = new StringBuilder();
                // Names and ids are joined into two parallel strings. A comma is prepended to an
                // entry only when StringUtil.isNulls accepts what sbValue already holds, so the
                // separators depend on that check.
                while (entryIterator.hasNext()) {
                    Map.Entry<Integer, LoanLabelItemEntity> loanLabelItemEntityEntry = entryIterator.next();
                    if (StringUtil.isNulls(sbValue.toString())) {
                        sbValue.append("," + loanLabelItemEntityEntry.getValue().getCategoryname());
                        sbKey.append("," + loanLabelItemEntityEntry.getValue().getId() + "");
                    } else {
                        //添加特点
                        sbValue.append(loanLabelItemEntityEntry.getValue().getCategoryname());
                        //添加id
                        sbKey.append(loanLabelItemEntityEntry.getValue().getId() + "");
                    }
                }

                // A feature entry keeps the joined ids as its key and the joined names as its
                // value.
                if (StringUtil.isNulls(sbKey.toString()) && StringUtil.isNulls(sbValue.toString())) {
                    //当一级信息的，给一级信息赋值
                    CustomSelectEntity customSelectEntity = new CustomSelectEntity();
                    customSelectEntity.setKey(sbKey.toString()+"");
                    customSelectEntity.setValue(sbValue.toString());
                    // The row is updated only when the launch came from position 1, the feature
                    // row.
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
            //返回产品详情
            if (REQUEST_TO_SELECT == requestCode && REQUEST_TO_SELECT == resultCode) {
                // IdeaActivity must reply with result code 662, the same value as the request
                // code; the text is stored only if StringUtil.isNulls accepts it.
                String content = data.getStringExtra("content");
                if (StringUtil.isNulls(content)) {
                    CustomSelectEntity customSelectEntity = new CustomSelectEntity();
                    customSelectEntity.setValue(content);
                    if (JumpTypeContent == 9) {
                        mList.get(9).setValue(content);
                        addCount(loankeys[9], customSelectEntity);
                    }
                    manageLoanInfoAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 获取一级快速信息列表信息
     */
    public void getServiceData() {
        try {
            JSONObject map = new JSONObject();
            // Asks the server for the option lists; the response info maps category names to
            // arrays of items.
            map.put("act", "area_mdk");
            new HttpPost<GsonObjModel<Map<String,LoanLabelItemEntity[]>>>(map, this, false) {

                @Override
                public void onParseSuccess(GsonObjModel<Map<String,LoanLabelItemEntity[]>> mResponse, String results) {
                    super.onParseSuccess(mResponse, results);
                    /**
                     * 快速选择的相关列表性变量赋值
                     */
                    Map<String,LoanLabelItemEntity[]> stringMap = mResponse.info;
                    // Each recognised category name is copied into its LoanTypeListEntity field.
                    // Unknown names are ignored, and a category missing from the response leaves
                    // its field unchanged.
                    Iterator<Map.Entry<String,LoanLabelItemEntity[]>> it = stringMap.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, LoanLabelItemEntity[]> entry = it.next();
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
                            // Yu_asset feeds the 抵押要求 sheet, Yu_danbao the 担保类型 sheet,
                            // Yu_repaytype the 还款方式 sheet and Yu_loans_time the 放款时间 sheet.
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

    /**
     * 贷款金额popupwindow
     */
    private void initDaiKuanJinEWindow() {
        // The picker view and dialog are built on first use and then reused, so later openings
        // show the same picker view instance.
        if (null == mJinEPopupWindow) {
            mpicJinEView = LayoutInflater.from(this).inflate(R.layout.jine_popupwindow, null);
            JinePicker = (JinEPicker) mpicJinEView.findViewById(R.id.picker_jine);
            ((TextView)mpicJinEView.findViewById(R.id.tv_jine_pop_title)).setText("贷款范围");
            tvJinECancel = (TextView) mpicJinEView.findViewById(R.id.tv_jine_popupwindow_cancel);
            tvJinEComplete = (TextView) mpicJinEView.findViewById(R.id.tv_jine_popupwindow_complete);
            tvJinECancel.setOnClickListener(this);
            tvJinEComplete.setOnClickListener(this);
            mJinEPopupWindow = new Dialog(this, R.style.ActionSheetDialogStyle);
            WindowManager windowManager = getWindowManager();
            Display display = windowManager.getDefaultDisplay();
        }
        //对话框的形式，显示在底部
        mJinEPopupWindow.setContentView(mpicJinEView);
        Window dialogWindow = mJinEPopupWindow.getWindow();
        // On every show the dialog is pinned to the bottom-left corner with zero offset.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x =  0;
        lp.y =  0;
        dialogWindow.setAttributes(lp);
        mJinEPopupWindow.show();
    }

    /**
     * 贷款期限dialog
     */
    private void initDaiKuanQiXianDialog() {
        if (null == mQiXianDialog) {
            mpicView = LayoutInflater.from(this).inflate(R.layout.qixian_popupwindow, null);
            // Uses the display stored in setupView, which must therefore have run before the first
            // tap on the term row.
            mpicView.setMinimumWidth(display.getWidth());
            qiXianPicker = (QiXianPicker) mpicView.findViewById(R.id.picker_qixian);
            tvPopCancel = (TextView) mpicView.findViewById(R.id.tv_qixian_popupwindow_cancel);
            tvpopComplete = (TextView) mpicView.findViewById(R.id.tv_qixian_popupwindow_complete);
            tvPopCancel.setOnClickListener(this);
            tvpopComplete.setOnClickListener(this);
            mQiXianDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        }
        //对话框形式
        mQiXianDialog.setContentView(mpicView);
        Window dialogWindow = mQiXianDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x =  0;
        lp.y =  0;
        dialogWindow.setAttributes(lp);
        mQiXianDialog.show();
    }

    /**
     * 贷款期限popupwindow
     */
    private void initDaiKuanQiXianWindow() {
        if (null == mPopupWindow) {
            mpicView = LayoutInflater.from(this).inflate(R.layout.qixian_popupwindow, null);
            qiXianPicker = (QiXianPicker) mpicView.findViewById(R.id.picker_qixian);
            tvPopCancel = (TextView) mpicView.findViewById(R.id.tv_qixian_popupwindow_cancel);
            tvpopComplete = (TextView) mpicView.findViewById(R.id.tv_qixian_popupwindow_complete);
            tvPopCancel.setOnClickListener(this);
            tvpopComplete.setOnClickListener(this);
            WindowManager windowManager = getWindowManager();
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
     * 蓝色的弹出框
     */
    private void initDialog(final LoanLabelItemEntity[] strings, final int position) {
        // A null array, e.g. before area_mdk has answered, shows no sheet at all.
        if (strings != null) {
            ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this);
            actionSheetDialog.builder();
            for (int i = 0; i < strings.length; i++) {
                actionSheetDialog.addSheetItem(strings[i].getCategoryname(), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                CustomSelectEntity customSelectEntity = new CustomSelectEntity();
                                // which is used as a 1-based item number, hence which - 1: the
                                // first item gives which = 1 and maps to strings[0].
                                customSelectEntity.setValue(strings[which - 1].getCategoryname());
                                // The item id becomes the key and its name the value, both stored
                                // under this row's loankeys entry.
                                customSelectEntity.setKey(strings[which - 1].getId());
                                addCount(loankeys[position], customSelectEntity);
                                mList.get(position).setValue(strings[which - 1].getCategoryname());
                                manageLoanInfoAdapter.notifyDataSetChanged();
                            }
                        });
            }
            actionSheetDialog.show();
        }
    }

    @Override
    public void manageLoanInfo(String key, int position, String s) {
        CustomSelectEntity customSelectEntity = new CustomSelectEntity();
        customSelectEntity.setValue(s);
        // The adapter reports a row's text here. When StringUtil.isNulls accepts it, the row and
        // selectMap take the value; otherwise the row is blanked and the key removed.
        if (StringUtil.isNulls(s)) {
            mList.get(position).setValue(s);
            addCount(key, customSelectEntity);
        } else {
            mList.get(position).setValue("");
            removeCount(key);
        }
    }

    /**
     * Splits at the first ~ and converts each side to units of 万; e.g. 5十万~2百万 gives [50.0,
     * 200.0]. Input without ~ makes indexOf return -1, and substring then throws.
     */
    public double[] jumpAllMoney(String minmaxMoney) {
        double[] strings = new double[2];
        String minMoney = minmaxMoney.substring(0, minmaxMoney.indexOf("~"));
        String maxMoney = minmaxMoney.substring(minmaxMoney.indexOf("~") + 1, minmaxMoney.length());
        strings[0] = jumpMoney(minMoney);
        strings[1] = jumpMoney(maxMoney);
        return strings;
    }

    /**
     * Checks 百万 before 十万 before plain 万, because all three contain 万: 2百万 gives 200, 5十万 gives
     * 50, 30万 gives 30.
     */
    public double jumpMoney(String minMoney) {
        double money;
        // 百万，十万，万
        if (minMoney.contains("百万")) {
             money = Double.parseDouble(minMoney.substring(0, minMoney.indexOf("百万"))) * 100;
        } else if (minMoney.contains("十万")) {
            money = Double.parseDouble(minMoney.substring(0, minMoney.indexOf("十万"))) * 10;
        } else {
            money = Double.parseDouble(minMoney.substring(0, minMoney.indexOf("万")));
        }
        return money;
    }

    /**
     * Turns an amount in 万 back into display text, with integer division truncating: 250 gives
     * 2百万, 35 gives 3十万, 8 gives 8万.
     */
    public String jumpGetMoney(String moneys) {
        double money = Double.parseDouble(moneys);
        String s;
        if (money >= 100) {
            int my = (int) money / 100;
            s = my + "百万";
        } else if (money >= 10) {
            int my = (int) money / 10;
            s = my + "十万";
        } else {
            s = (int)money + "万";
        }
        return s;
    }

    /**
     * Splits at the first ~ and converts each side to months with jumpTime; e.g. 6个月~2年 gives
     * [6.0, 24.0]. Input without ~ throws.
     */
    public double[] jumpAllTime(String minmaxTime) {
        double[] strings = new double[2];
        String minMoney = minmaxTime.substring(0, minmaxTime.indexOf("~"));
        String maxMoney = minmaxTime.substring(minmaxTime.indexOf("~") + 1, minmaxTime.length());
        strings[0] = jumpTime(minMoney);
        strings[1] = jumpTime(maxMoney);
        return strings;
    }

    /**
     * Turns a month count into display text: above 12 it becomes whole years with truncation (24
     * gives 2年, 18 gives 1年), and otherwise stays in months (12 gives 12个月).
     */
    public String jumpGetTime(String time) {
        String s;
        int times = Integer.parseInt(time);
        if (times > 12) {
            s = (times / 12)  + "年";
        } else {
            s = time + "个月";
        }
        return s;
    }

    /**
     * Converts a term to months: 3个月 gives 3, 2年 gives 24, and text with neither unit gives 0.
     */
    public int jumpTime(String minMoney) {
        int money = 0;
        if (minMoney.contains("个月")) {
            money = Integer.parseInt(minMoney.substring(0, minMoney.indexOf("个月")));
        } else if (minMoney.contains("年")) {
            money = Integer.parseInt(minMoney.substring(0, minMoney.indexOf("年"))) * 12;
        }
        return money;
    }

    /**
     * 获取编辑状态的贷款信息
     */
    public void getServiceListData() {
        try {
            // Builds the edit request from the stored uid and the lid field.
            String id = PreferenceUtils.getString("uid", null);
            JSONObject map = new JSONObject();
            map.put("act", "uc_loans_edit");
            map.put("uid", id);
            map.put("lid", lid);

            new HttpPost<GsonObjModel<ConsumeLoanInfoEntity>>(map, this, true) {

                @Override
                public void onParseSuccess(GsonObjModel<ConsumeLoanInfoEntity> mResponse, String results) {
                    super.onParseSuccess(mResponse, results);
                    // Kept so the commit intent can forward the loaded entity.
                    consumeLoanInfoEntity = mResponse.info;
                    /**
                     * 设置相关控件的默认值
                     */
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
                    if (StringUtil.isNulls(consumeLoanInfoEntity.getLoans_min_money()) && StringUtil.isNulls(consumeLoanInfoEntity.getLoans_max_money())) {
                        // Server amounts are in units of 万 and become display ranges; e.g. min 5
                        // and max 200 give 5万~2百万.
                        String money = jumpGetMoney(consumeLoanInfoEntity.getLoans_min_money()) + "~" + jumpGetMoney(consumeLoanInfoEntity.getLoans_max_money()) ;
                        CustomSelectEntity customSelectEntity = new CustomSelectEntity();
                        customSelectEntity.setValue(money);
                        mList.get(3).setValue(money);
                        addCount(loankeys[3], customSelectEntity);
                    }
                    if (StringUtil.isNulls(consumeLoanInfoEntity.getLoans_min_time()) && StringUtil.isNulls(consumeLoanInfoEntity.getLoans_max_time())) {
                        // Server terms are month counts; e.g. min 6 and max 24 give 6个月~2年.
                        String time = jumpGetTime(consumeLoanInfoEntity.getLoans_min_time()) + "~" + jumpGetTime(consumeLoanInfoEntity.getLoans_max_time()) ;
                        CustomSelectEntity customSelectEntity = new CustomSelectEntity();
                        customSelectEntity.setValue(time);
                        mList.get(4).setValue(time);
                        addCount(loankeys[4], customSelectEntity);
                    }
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
                    if (StringUtil.isNulls(consumeLoanInfoEntity.getAsset()) && StringUtil.isNulls(consumeLoanInfoEntity.getAsset_cn())) {
                        CustomSelectEntity customSelectEntity = new CustomSelectEntity();
                        customSelectEntity.setKey(consumeLoanInfoEntity.getAsset());
                        customSelectEntity.setValue(consumeLoanInfoEntity.getAsset_cn());
                        mList.get(8).setValue(consumeLoanInfoEntity.getAsset_cn());
                        addCount(loankeys[8], customSelectEntity);
                    }
                    if (StringUtil.isNulls(consumeLoanInfoEntity.getContents())) {
                        CustomSelectEntity customSelectEntity = new CustomSelectEntity();
                        customSelectEntity.setValue(consumeLoanInfoEntity.getContents());
                        mList.get(9).setValue(consumeLoanInfoEntity.getContents());
                        addCount(loankeys[9], customSelectEntity);
                    }
                    // A single refresh after all rows are set shows every pre-filled value at
                    // once.
                    manageLoanInfoAdapter.notifyDataSetChanged();
                }
            };
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
