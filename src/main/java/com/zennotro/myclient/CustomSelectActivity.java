/*
 * Runs a custom loan-filter screen whose list always holds three rows (loan type, amount, term),
 * each starting at the placeholder text. Tapping a row either opens the loan-type screen for a
 * result or shows a full-screen picker popup. The popup's Complete button checks that the left
 * value is not above the right one, then writes a display string such as "3~12个月" into that row
 * and refreshes the adapter. On commit, the stored display strings are parsed back into minimum
 * and maximum amount (in units of 万) and term (in months), which are then logged. Every handler
 * reaches the rows by the fixed indices 0, 1 and 2, so the order of listKey must match them.
 */
package com.zennotro.myclient;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zalvidex.commonbase.view.ActionSheetDialog;
import com.zennotro.activity.BaseActivity;
import com.zennotro.Adapter.CustomSelectAdapter;
import com.zennotro.R;
import com.zennotro.entity.CustomSelectEntity;
import com.zennotro.scrollernumber.JinEPicker;
import com.zennotro.scrollernumber.QiXianPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义筛选界面
 */
public class CustomSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public static final String TAG = "CustomSelectActivity";
    private LinearLayout mllMax;
    private ListView mListView;
    private Button mBtnCommit;
    private QiXianPicker qiXianPicker;
    private JinEPicker JinePicker;
    /**
     * Backing data for the adapter, with one entity per label in listKey; index 0 is loan type, 1
     * is amount and 2 is term.
     */
    private List<CustomSelectEntity> customSelectList = new ArrayList<CustomSelectEntity>();
    private CustomSelectAdapter customSelectAdapter;
    private PopupWindow mPopupWindow;
    private PopupWindow mJinEPopupWindow;

    /**
     * Marks a row as unselected; selectCommit compares each row's value against this exact string
     * to decide what to skip.
     */
    private String default_tv = "请选择";
    String[] listKey = {"贷款类型", "贷款额度", "贷款期限"};
    String[] toastHint = {"请选择贷款类型", "请输入贷款额度", "请选择贷款期限"};
    private String[] strLoanLeiXing = {"企业贷款", "消费贷款", "购房贷款", "购车贷款"};

    /**
     * These four are written only by selectCommit: terms as month counts and amounts as counts of
     * 万, all kept as strings.
     */
    private String repay_min_time;  //最小期限
    private String repay_max_time;  //最大期限
    private String borrow_min_money; // 最小金额
    private String borrow_max_money; // 最大金额

    public static final String ISQUICKLOAN = "ISQUICKLOAN";
    /**
     * Request code sent to LoanStyleActivity; onActivityResult accepts a result only when the
     * request code is this one and the result code is LOANSTYLE_TO_CUSTOMLOAN.
     */
    public static final int CUSTOMLOAN_TO_LOANSTYLE = 6520;
    public static final int LOANSTYLE_TO_CUSTOMLOAN = 6521;

    /**
     * Popup views and buttons are created lazily the first time each popup opens, then reused.
     */
    private TextView tvpopComplete;
    private TextView tvPopCancel;
    private TextView tvJinECancel;
    private TextView tvJinEComplete;
    private View mpicView;
    private View mpicJinEView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 自定义标题栏
        requestNoTilteBar(false, true, true);
        setContentView(R.layout.activity_custom_select);
    }

    @Override
    public void setupView() {
        setTitle("自定义筛选");
        mllMax = (LinearLayout) findViewById(R.id.ll_custom_select_max);
        mListView = (ListView) findViewById(R.id.lv_custom_select);
        mBtnCommit = (Button) findViewById(R.id.btn_custom_select_commit);

        // Fills the list once, in label order, so each row's index matches its position in
        // listKey.
        for(int i=0; i < listKey.length; i++){
            CustomSelectEntity customSelectEntity = new CustomSelectEntity();
            customSelectEntity.setKey(listKey[i]);
            customSelectEntity.setValue(default_tv);
            customSelectList.add(customSelectEntity);
        }

        customSelectAdapter = new CustomSelectAdapter(this, this, customSelectList);
        mListView.setAdapter(customSelectAdapter);
    }

    @Override
    public void addListener() {
        mListView.setOnItemClickListener(this);
        // The commit button and both popups' buttons all send clicks to the same onClick, which
        // tells them apart by view id.
        mBtnCommit.setOnClickListener(this);
    }

    @Override
    public void processLogic() {

    }

    @Override
    public void onClickEvent(View v) {
    }

    /**
     * Row positions map directly to the fixed list indices: 0 goes to the loan-type screen, while
     * 1 and 2 open the amount and term pickers.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if(0 == position){
            Intent intent = new Intent(CustomSelectActivity.this, LoanStyleActivity.class);
            // The chosen types come back through onActivityResult, which writes them into row 0.
            startActivityForResult(intent, CUSTOMLOAN_TO_LOANSTYLE);
        }else if(1 == position){
            // 贷款额度
            initDaiKuanJinEWindow();
        }else if(2 == position){
            // 贷款期限
            initDaiKuanQiXianWindow();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The popup button ids only reach this handler after the matching init method has
        // registered the listeners.
        switch (v.getId()){
            case R.id.btn_custom_select_commit:
                // 处理提交数据
                selectCommit();
                break;
            case R.id.tv_qixian_popupwindow_cancel:
                mPopupWindow.dismiss();
                break;
            case R.id.tv_qixian_popupwindow_complete:
                String leftText = qiXianPicker.getLeftText();
                String rightText = qiXianPicker.getRightText();
                int leftNum = 0;
                int rightNum = 0;
                // Compares the last character of each picker text, which is "月" for texts like
                // "6个月" and "年" for texts like "2年". A match means both sides share a unit and can
                // be compared as plain numbers.
                if(leftText.substring(leftText.length() - 1).equals(rightText.substring(rightText.length() - 1))){
                    if(leftText.contains("月")){
                        // The unit suffix is removed before parsing, so "12个月" becomes 12.
                        leftNum = Integer.parseInt(leftText.replace("个月", "").substring(0));
                        rightNum = Integer.parseInt(rightText.replace("个月", "").substring(0));
                    }else{
                        leftNum = Integer.parseInt(leftText.replace("年", "").substring(0));
                        rightNum = Integer.parseInt(rightText.replace("年", "").substring(0));
                    }
                    // On rejection the popup stays open and the row falls back to the placeholder.
                    if(leftNum > rightNum){
                        Toast.makeText(CustomSelectActivity.this, "左边的值不能大于右边的值", Toast.LENGTH_SHORT).show();
                        // 让贷款期限显示请选择
                        customSelectList.get(2).setValue(default_tv);
                    }else if(leftNum == rightNum){
                        // Equal ends collapse to a single value, e.g. "6个月".
                        customSelectList.get(2).setValue(rightText);
                        mPopupWindow.dismiss();
                    }else if(leftNum < rightNum){
                        // Only the right side keeps its unit, e.g. 3 and "12个月" give "3~12个月";
                        // selectCommit relies on this form.
                        customSelectList.get(2).setValue(leftNum+"~"+rightText);
                        mPopupWindow.dismiss();
                    }
                }else{
                    // With mixed units, the range is accepted only when the left side is in
                    // months, and both full texts are stored, e.g. "6个月~2年". A left side in years
                    // with a right side in months is rejected.
                    if("月".equals(leftText.substring(leftText.length() - 1))){
                        customSelectList.get(2).setValue(leftText+"~"+rightText);
                        mPopupWindow.dismiss();
                    } else {
                        Toast.makeText(CustomSelectActivity.this, "左边的值不能大于右边的值", Toast.LENGTH_SHORT).show();
                        // 让贷款期限显示请选择
                        customSelectList.get(2).setValue(default_tv);
                    }
                }
                // Refreshes the list on every outcome, including a reset to the placeholder.
                customSelectAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_jine_popupwindow_cancel:
                mJinEPopupWindow.dismiss();
                break;
            case R.id.tv_jine_popupwindow_complete:
                // The amount picker reports each side as a separate number text and unit text.
                String leftNumText = JinePicker.getLeftNumText();
                String leftUnitText = JinePicker.getLeftUnitText();
                String rightNumText = JinePicker.getRightNumText();
                String rightUnitText = JinePicker.getRightUnitText();

                int intLeftNum = Integer.parseInt(leftNumText);
                int intRightNum = Integer.parseInt(rightNumText);
                // A zero right value is rejected before any comparison, and break leaves the row
                // and the popup unchanged.
                if("0".equals(rightNumText)){
                    Toast.makeText(CustomSelectActivity.this, "贷款额度不能为0", Toast.LENGTH_SHORT).show();
                    break;
                }
                // With the same unit on both sides, the numbers decide. Equal ends store one value
                // such as "5万"; otherwise both sides are stored, such as "2万~8万".
                if(leftUnitText.equals(rightUnitText)){
                    if(intLeftNum > intRightNum){
                        Toast.makeText(CustomSelectActivity.this, "左边的值不能大于右边的值", Toast.LENGTH_SHORT).show();
                    }else if(intLeftNum == intRightNum){
                        mJinEPopupWindow.dismiss();
                        customSelectList.get(1).setValue(leftNumText+leftUnitText);
                    }else{
                        mJinEPopupWindow.dismiss();
                        customSelectList.get(1).setValue(leftNumText+leftUnitText+"~"+rightNumText+rightUnitText);
                    }
                }else{
                    // With different units, only the unit ranks are compared (万=1, 十万=10, 百万=100),
                    // not the numbers. For example, "9十万" against "2百万" compares 10 with 100 and
                    // is accepted. An unrecognised unit keeps rank 0.
                    int selectPosition =0, selectPosition2=0;
                    if("万".equals(leftUnitText)){
                        selectPosition = 1;
                    }else if("十万".equals(leftUnitText)){
                        selectPosition = 10;
                    }else if("百万".equals(leftUnitText)){
                        selectPosition = 100;
                    }

                    if("万".equals(rightUnitText)){
                        selectPosition2 = 1;
                    }else if("十万".equals(rightUnitText)){
                        selectPosition2 = 10;
                    }else if("百万".equals(rightUnitText)){
                        selectPosition2 = 100;
                    }
                    if(selectPosition > selectPosition2){
                        Toast.makeText(CustomSelectActivity.this, "左边的值不能大于右边的值", Toast.LENGTH_SHORT).show();
                    }else{
                        mJinEPopupWindow.dismiss();
                        customSelectList.get(1).setValue(leftNumText+leftUnitText+"~"+rightNumText+rightUnitText);
                    }
                }
                customSelectAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 选中提交按钮
     */
    private void selectCommit() {
        // 统计未选择的筛选项
        int count = 0;
        // The list always holds three rows, so a count of 3 means nothing was chosen.
        for(int i=0; i < customSelectList.size(); i++){
            if(default_tv.equals(customSelectList.get(i).getValue())){
                count ++;
            }
        }
        if(3 == count){
            Toast.makeText(CustomSelectActivity.this, "请至少选择一个筛选项", Toast.LENGTH_SHORT).show();
        }else{
            // 处理数据
            // 第一步处理 存储起来的贷款类型
            if(!default_tv.equals(customSelectList.get(0).getValue())){
                // Row 0 holds the comma-joined type names from onActivityResult. Each name is used
                // as a preference key, and the stored values are joined again with commas.
                String[] splitStr = customSelectList.get(0).getValue().split(",");
                String loanStyle = "";
                for(int i=0; i < splitStr.length; i++){
                    loanStyle += PreferenceUtils.getString(splitStr[i], null) + ",";
                }
                // The substring drops the trailing comma added by the loop.
                Log.i(TAG, loanStyle.substring(0, loanStyle.length() - 1));
            }
            if(!default_tv.equals(customSelectList.get(1).getValue())){
                // 制定最小，最大金额
                String eduStr = customSelectList.get(1).getValue();
                // Each side ends in 万 and may carry 十 or 百 before it. "3十万" drops two characters
                // and appends "0", giving "30"; "2百万" gives "200"; "5万" drops one character,
                // giving "5". Results are therefore in units of 万.
                if(eduStr.contains("~")){
                    String[] str = eduStr.split("~");
                    if(str[0].substring(0, str[0].length()-1).contains("十")){
                        borrow_min_money = str[0].substring(0, str[0].length()-2) + "0";
                    }else if(str[0].substring(0, str[0].length()-1).contains("百")){
                        borrow_min_money = str[0].substring(0, str[0].length()-2) + "00";
                    }else{
                        borrow_min_money = str[0].substring(0, str[0].length()-1);
                    }

                    if(str[1].substring(0, str[1].length()-1).contains("十")){
                        borrow_max_money = str[1].substring(0, str[1].length()-2) + "0";
                    }else if(str[1].substring(0, str[1].length()-1).contains("百")){
                        borrow_max_money = str[1].substring(0, str[1].length()-2) + "00";
                    }else{
                        borrow_max_money = str[1].substring(0, str[1].length()-1);
                    }
                }else{
                    // A single amount such as "4十万" gives equal minimum and maximum, here "40".
                    if(eduStr.substring(0, eduStr.length()-1).contains("十")){
                        borrow_max_money = eduStr.substring(0, eduStr.length()-2) + "0";
                        borrow_min_money = eduStr.substring(0, eduStr.length()-2) + "0";
                    }else if(eduStr.substring(0, eduStr.length()-1).contains("百")){
                        borrow_max_money = eduStr.substring(0, eduStr.length()-2) + "00";
                        borrow_min_money = eduStr.substring(0, eduStr.length()-2) + "00";
                    }else{
                        borrow_max_money = eduStr.substring(0, eduStr.length()-1);
                        borrow_min_money = eduStr.substring(0, eduStr.length()-1);
                    }
                }
                Log.i(TAG, "最大金额-->"+ borrow_max_money);
                Log.i(TAG, "最小金额-->"+ borrow_min_money);
            }

            if(!default_tv.equals(customSelectList.get(2).getValue())){
                // 制定最小，最大期限
                String qiXianStr = customSelectList.get(2).getValue();
                // The range forms written by onClick are "3~12个月", "1~3年" and "6个月~2年". A left
                // side with "个" loses the two-character "个月", and a left side with "年" is
                // multiplied by 12.
                if(qiXianStr.contains("~")){
                    String[] substr = qiXianStr.split("~");
                    if(substr[0].contains("个")){
                        repay_min_time = substr[0].substring(0, substr[0].length()-2);
                    }else if(substr[0].contains("年")){
                        repay_min_time = String.valueOf(Integer.parseInt(substr[0].substring(0, substr[0].length()-1)) * 12);
                    }else{
                        // A bare left number takes its unit from the right side. "3~12个月" gives a
                        // minimum of 3, and "1~3年" gives 1×12 = 12.
                        if(substr[1].contains("个")){
                            repay_min_time = substr[0];
                        }else{
                            repay_min_time = String.valueOf(Integer.parseInt(substr[0]) * 12);
                        }
                    }

                    // The right side always carries its unit, so "1~3年" gives a maximum of 36 and
                    // "6个月~2年" gives 24.
                    if(substr[1].contains("个")){
                        repay_max_time = substr[1].substring(0, substr[1].length()-2);
                    }else if(substr[1].contains("年")){
                        repay_max_time = String.valueOf(Integer.parseInt(substr[1].substring(0, substr[1].length()-1)) * 12);
                    }
                }else{
                    // A single term has equal ends: "6个月" gives "6", and "2年" gives 2×12 = 24.
                    if(qiXianStr.contains("个")){
                        repay_max_time = qiXianStr.substring(0, qiXianStr.length()-2);
                        repay_min_time = qiXianStr.substring(0, qiXianStr.length()-2);
                    }else{
                        repay_max_time = String.valueOf(Integer.parseInt(qiXianStr.substring(0, qiXianStr.length()-1)) * 12);
                        repay_min_time = String.valueOf(Integer.parseInt(qiXianStr.substring(0, qiXianStr.length()-1)) * 12);
                    }
                }

                Log.i(TAG, "最大期限-->"+repay_max_time);
                Log.i(TAG, "最小期限-->"+repay_min_time);
            }
        }
    }

    /**
     * 贷款额度绘制
     */
    private void initDaiKuanJinEWindow() {
        // The popup is inflated and sized to the full display only once; later calls just show it
        // again with the picker keeping its earlier state.
        if(mJinEPopupWindow == null) {
            mpicJinEView = LayoutInflater.from(this).inflate(
                    R.layout.jine_popupwindow, null);
            JinePicker = (JinEPicker) mpicJinEView.findViewById(R.id.picker_jine);
            tvJinECancel = (TextView) mpicJinEView.findViewById(R.id.tv_jine_popupwindow_cancel);
            tvJinEComplete = (TextView) mpicJinEView.findViewById(R.id.tv_jine_popupwindow_complete);
            tvJinECancel.setOnClickListener(this);
            tvJinEComplete.setOnClickListener(this);

            WindowManager windowManager = getWindowManager();
            Display display = windowManager.getDefaultDisplay();

            // 创建一个PopuWidow对象
            mJinEPopupWindow = new PopupWindow(mpicJinEView, display.getWidth(), display.getHeight());
        }
        // A partially transparent black backdrop covers the whole screen behind the picker.
        ColorDrawable cd = new ColorDrawable(0xB0000000);
        mJinEPopupWindow.setBackgroundDrawable(cd);
        // 设置允许在外点击消失
        mJinEPopupWindow.setOutsideTouchable(true);
        // 使其聚集
        mJinEPopupWindow.setFocusable(true);
        // mllMax serves only as the anchor whose window the popup attaches to; Gravity.BOTTOM
        // places the content at the bottom.
        mJinEPopupWindow.showAtLocation(mllMax, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 贷款期限绘制
     */
    private void initDaiKuanQiXianWindow() {

        // Built the same way as the amount popup, but over the term picker and its own cancel and
        // complete ids.
        if(mPopupWindow == null) {
            mpicView = LayoutInflater.from(this).inflate(
                    R.layout.qixian_popupwindow, null);
            qiXianPicker = (QiXianPicker) mpicView.findViewById(R.id.picker_qixian);
            tvPopCancel = (TextView) mpicView.findViewById(R.id.tv_qixian_popupwindow_cancel);
            tvpopComplete = (TextView) mpicView.findViewById(R.id.tv_qixian_popupwindow_complete);
            tvPopCancel.setOnClickListener(this);
            tvpopComplete.setOnClickListener(this);

            WindowManager windowManager = getWindowManager();
            Display display = windowManager.getDefaultDisplay();

            // 创建一个PopuWidow对象
            mPopupWindow = new PopupWindow(mpicView, display.getWidth(), display.getHeight());
        }
        ColorDrawable cd = new ColorDrawable(0xB0000000);
        mPopupWindow.setBackgroundDrawable(cd);
        // 设置允许在外点击消失
        mPopupWindow.setOutsideTouchable(true);
        // 使其聚集
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAtLocation(mllMax, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 列表项选择ActionSheetDialog的创建
     * @param strings 需要显示的内容
     * @param position 哪一项列表
     */
    private void initPopWindow(final String[] strings, final int position) {
        // builder() is called before any items are added, and each item's listener writes into the
        // row given by position.
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this);
        actionSheetDialog.builder();
        for(int i=0; i < strings.length; i ++){
            actionSheetDialog.addSheetItem(strings[i], ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    // The index which-1 treats which as 1-based, so the first item maps to
                    // strings[0].
                    customSelectList.get(position).setValue(strings[which-1]);
                    customSelectAdapter.notifyDataSetChanged();
                }
            });
        }
        actionSheetDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null Intent, for example when the screen is left without a result, leaves row 0
        // unchanged.
        if(data != null){
            if(CUSTOMLOAN_TO_LOANSTYLE == requestCode && LOANSTYLE_TO_CUSTOMLOAN == resultCode){
                ArrayList<String> list = data.getStringArrayListExtra("lists");
                // 初始值为null，拼接后以"null"开头，下面用substring(4)去掉
                String str = null;
                // For the list ["A","B"], the loop produces "nullA,B,".
                for(int i=0; i < list.size(); i ++){
                    str += list.get(i) + ",";
                }
                // Taking substring(4) gives "A,B,", and dropping the last character stores "A,B",
                // the comma-joined form selectCommit splits.
                customSelectList.get(0).setValue(str.substring(4).substring(0, str.substring(4).length()-1));
                customSelectAdapter.notifyDataSetChanged();
            }
        }
    }
}
