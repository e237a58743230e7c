/*
 * Builds a loan product form as a 17-row key/value list, using the company row labels when the
 * launch extra cn.LOAN_TYPE is 3 and the personal labels otherwise. Tapping a row opens the
 * matching editor: an action sheet of fixed options, a two-sided period picker in a bottom dialog,
 * ChangPinTeDianActivity for a result, or IdeaActivity. Each editor that fills a row calls
 * addCount before writing the value, so the static signCount rises once per row that leaves its
 * placeholder. setBtnFocus then enables the submit button when that count reaches 12 for company
 * loans or 14 otherwise. The counselor names returned from ChangPinTeDianActivity are written into
 * row 16.
 */
package com.zennotro.manage;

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

import com.zalvidex.commonbase.view.ActionSheetDialog;
import com.zennotro.activity.BaseActivity;
import com.zennotro.Adapter.ManageLoanInfoAdapter;
import com.zennotro.R;
import com.zennotro.entity.CustomSelectEntity;
import com.zennotro.myself.IdeaActivity;
import com.zennotro.scrollernumber.QiXianPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类主要用来处理： 1、消费贷款 或者 购房贷款 2、跳转到 适合人群、产品特点、关联顾问界面
 * 
 */
public class ConsumeLoanActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	public static final String TAG = "ConsumeLoanActivity";
    private int type;// 用来判断用户从哪个按钮进入(0：消费贷款 1：购房贷款 2：购车贷款 3：企业贷款)
    private Button mBtnCommit = null;
    private ListView mListView = null;
    private ManageLoanInfoAdapter manageLoanInfoAdapter;
    private List<CustomSelectEntity> mList = new ArrayList<>();
    /**
     * Created once on first use and reused; its content view and picker are shared with
     * mPopupWindow through the mpicView and qiXianPicker fields.
     */
    private Dialog mQiXianDialog;
    private PopupWindow mPopupWindow;
    private TextView tvPopCancel;
    private TextView tvpopComplete;
    private LinearLayout mllMax;
    private QiXianPicker qiXianPicker;
    private Display display;
    private View mpicView;

	public static final int RESULT_TO_COUSUMELOAN = 663;//结果页

	/**
	 * This request code pairs with RESULT_TO_COUSUMELOAN, which ChangPinTeDianActivity returns
	 * from its finish button; onActivityResult accepts only this pair.
	 */
	public static final int REQUEST_TO_SELECT = 662;//用来请求onActivityResult的请求值

	public static final String TO_SELECT_OR_EDIT = "com.zennotro.TO_SELECT_OR_EDIT";//跳转到其他界面的参数值

	/**
	 * Static, so it is shared by every instance of this activity; setupView resets it to zero each
	 * time the form is built.
	 */
	public static int signCount = 0;// 用来表明必填项已经完成的数量

    /**
     * Placeholder values: default_et marks unfilled typed rows, default_tv unchosen pick rows, and
     * default_bianji rows edited elsewhere. addCount compares against the first two to tell
     * whether a row is still empty.
     */
    public static String default_tv = "请选择",default_et = "未填写",default_bianji = "编辑";

    /**
     * Company row labels; their positions must match the branches in onItemClick and addCount,
     * e.g. index 8 is annual turnover and index 9 is years in business.
     */
    String[] companykey = {"产品名称", "产品特点", "产品利率", "贷款范围", "贷款期限",
            "担保类型", "还款方式", "放款时间", "年营业额", "经营年限", "信用记录", "抵押要求",
            "适合人群", "产品简介", "申请条件", "所需材料", "关联顾问"};

	/**
	 * 年限的数组
	 */
	private String[] strNianXian = {"不限", "不足1年", "1年以上", "2年以上", "5年以上",
			"10年以上"};

	/**
	 * 年营业额数组
	 */
	private String[] strYingYeE = {"不限", "不足5万", "5万以上", "50万以上", "100万以上", "500万以上", "1000万以上"};

	/**
	 * Personal row labels, identical to companykey except that indices 8 and 9 are monthly income
	 * and years of work.
	 */
	String[] loankey = {"产品名称", "产品特点", "产品利率", "贷款范围", "贷款期限",
			"担保类型", "还款方式", "放款时间", "月收入", "工作年限", "信用记录",
			"抵押要求", "适合人群", "产品简介", "申请条件", "所需材料", "关联顾问"};

	/**
	 * 特点的数组
	 */
	private String[] strTeDian = {"利率低", "手续简便", "上门服务", "无需担保", "放款额度高", "仅特定人群", "需本地房产", "1天放款", "当天放款"};

	/**
	 * 还款方式的数组
	 */
    private String[] strHuanKuanFangShi = {"分期还款", "到期还款", "随借随还"};

	/**
	 * 担保方式的数组
	 */
	private String[] strDanBaoFangShi = {"信用贷", "抵押贷", "担保贷"};

	/**
	 * 放款时间的数组
	 */
    private String[] strFangKuanShiJian = {"1个工作日", "2个工作日", "3个工作日", "4个工作日", "5个工作日", "7个工作日", "10个工作日", "15个工作日以上"};

	/**
	 * 贷款要求的数组
	 */
	private String[] strYaoQiu = {"无要求", "有车有房", "名下有车", "本地有房", "外地有房"};

	/**
	 * 适合人群的数组
	 */
	private String[] strRenQun = {"上班族", "学生", "企业法人/股东", "个体工商户", "公务员/事业单位", "自由职业者"};

	/**
	 * 信用记录的数组
	 */
	private String[] strJiLu = {"不限", "无信用记录", "有信用记录(信用卡或贷款等)"};

	/**
	 * 收入的数组
	 */
	private String[] strShouRu = {"不限", "2000以内", "2000以上", "3000以上", "4000以上", "5000以上", "1万以上"};

	/**
	 * 发放形式的数组
	 */
	private String[] strXingShi = {"银行代发", "转账工资", "现金发放", "自由职业收入"};

	/**
	 * Work duration options shown for row 9 on non-company loans.
	 */
	private String[] strGongZuoShiJian = {"1个月", "3个月", "6个月", "1年以上", "2年以上", "5年以上"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestNoTilteBar(false,true,false);
        setContentView(R.layout.activity_consume);
    }

    @Override
    public void setupView() {
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
        signCount = 0;
        // Any value other than 3, including the default -1 when the extra is absent, builds the
        // personal loankey rows and uses the 14-row submit threshold.
        type = getIntent().getIntExtra("cn.LOAN_TYPE", -1);
        if (type == 0) {
            setTitle("消费贷款");
        } else if (1 == type) {
            setTitle("购房贷款");
        } else if (2 == type) {
            setTitle("购车贷款");
        } else if (3 == type){
			setTitle("企业贷款");
		}
        mllMax = (LinearLayout)findViewById(R.id.ll_consume_max);
        mListView = (ListView) findViewById(R.id.lv_consume);
        mBtnCommit = (Button) findViewById(R.id.btn_fragment_userloan_commit);
		if (3 == type){//企业贷款使用企业贷款的条目
			for (int i = 0; i < companykey.length; i++) {
				CustomSelectEntity quickLoanEntity = new CustomSelectEntity();
				quickLoanEntity.setKey(companykey[i]);
				// Rows 0 and 2 start as default_et and the rest as default_tv.
				if (0 == i || 2 == i) {
					quickLoanEntity.setValue(default_et);
				} else {
					quickLoanEntity.setValue(default_tv);
				}
				// Runs after the first assignment, so rows 13 to 16 end with default_bianji
				// instead of default_tv.
				if (13 == i || 14 == i || 15 == i || 16 == i){
					quickLoanEntity.setValue(default_bianji);
				}
				mList.add(quickLoanEntity);
			}
		}else {
			// Same setup as the company branch, only with the loankey labels.
			for (int i = 0; i < loankey.length; i++){
				CustomSelectEntity quickLoanEntity = new CustomSelectEntity();
				quickLoanEntity.setKey(loankey[i]);
				if (0 == i || 2 == i){
					quickLoanEntity.setValue(default_et);
				}else {
					quickLoanEntity.setValue(default_tv);
				}
				if (13 == i || 14 == i || 15 == i || 16 == i){
					quickLoanEntity.setValue(default_bianji);
				}
				mList.add(quickLoanEntity);
			}
		}
        manageLoanInfoAdapter = new ManageLoanInfoAdapter(this,this,mList);
        mListView.setAdapter(manageLoanInfoAdapter);
    }

    @Override
    public void addListener() {
        mListView.setOnItemClickListener(this);
        mBtnCommit.setOnClickListener(this);
    }

    @Override
    public void processLogic() {

    }

    @Override
    public void onClickEvent(View v) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
			case R.id.btn_fragment_userloan_commit://提交按钮
				Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
				break;
			case R.id.tv_qixian_popupwindow_cancel://贷款期限popupwindow的取消按钮
				mQiXianDialog.dismiss();
				break;
			case R.id.tv_qixian_popupwindow_complete://贷款期限popupwindow的完成按钮
				String leftText = qiXianPicker.getLeftText();
				String rightText = qiXianPicker.getRightText();
				// Compares the last character of both picker texts, so 3个月 and 12个月 match on 月,
				// while 6个月 and 1年 do not.
				if (leftText.substring(leftText.length() - 1).equals(rightText.substring(rightText.length() - 1))){//判断左右两边的符号相同，即左右两边都是月份或者都是年份
					int leftNum;
					int rightNum;
					// Strips the unit and parses the remaining digits, assuming the picker text is
					// a number followed by 个月 or 年; any other text makes parseInt throw.
					if (leftText.contains("月")){//如果是"个月"相等
						leftNum = Integer.parseInt(leftText.replace("个月", "").substring(0));
						rightNum = Integer.parseInt(rightText.replace("个月", "").substring(0));
					}else {//如要是"年"相等
						leftNum = Integer.parseInt(leftText.replace("年", "").substring(0));
						rightNum = Integer.parseInt(rightText.replace("年","").substring(0));
					}
					// A reversed range resets row 4 to default_tv and takes one off signCount only
					// if the row had been filled. The dialog stays open so the user can pick
					// again.
					if (leftNum > rightNum){
						Toast.makeText(this, "左边的值不能大于右边的值", Toast.LENGTH_SHORT).show();
						if (!default_tv.equals(mList.get(4).getValue())){
							signCount--;
						}
						mList.get(4).setValue(default_tv);
						setBtnFocus();
					}else if (leftNum == rightNum){
						addCount(4,mList);
						mList.get(4).setValue(rightText);
						mQiXianDialog.dismiss();
					}else if (leftNum < rightNum){
						addCount(4, mList);
						mList.get(4).setValue(leftNum + "~" + rightText);
						mQiXianDialog.dismiss();
					}
				}else if ("月".equals(leftText.substring(leftText.length() - 1))){//如果左边是月右边是年，可以这样计算
					addCount(4, mList);
					mList.get(4).setValue(leftText + "~" + rightText);
					mQiXianDialog.dismiss();
				}else {//其他情况视为失败
					Toast.makeText(this, "左边的值不能大于右边的值", Toast.LENGTH_SHORT).show();
					if (!default_tv.equals(mList.get(4).getValue())){
						signCount--;
					}
					mList.get(4).setValue(default_tv);
					setBtnFocus();
				}
				// Refreshes the list on every outcome of the complete button, including a failed
				// range.
				manageLoanInfoAdapter.notifyDataSetChanged();
				break;
		}
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// Both branches route rows the same way except rows 8 and 9. For company loans these offer
		// turnover and years-in-business options; otherwise they offer income and work-duration
		// options. Rows 0, 2 and 3 get no action here.
		if (3 == type){
			if (1 == position || 12 == position || 16 == position) {
				Intent intent = new Intent(ConsumeLoanActivity.this,ChangPinTeDianActivity.class);
				// The row position is passed as the flag that picks the target screen's title and
				// decides whether it loads counselors.
				intent.putExtra(TO_SELECT_OR_EDIT, position);
				startActivityForResult(intent, REQUEST_TO_SELECT);
			} else if (15 == position || 14 == position || 13 == position) {
				Intent intent = new Intent(ConsumeLoanActivity.this,IdeaActivity.class);
				intent.putExtra(TO_SELECT_OR_EDIT, position);
				// Started without a result, so rows 13 to 15 are neither updated nor counted by
				// this activity.
				startActivity(intent);
			}else if (4 == position){
				initDaiKuanQiXianDialog();
			}else if (5 == position){
				initDialog(strDanBaoFangShi,position);
			}else if (6 == position){
				initDialog(strHuanKuanFangShi,position);
			}else if (7 == position){
				initDialog(strFangKuanShiJian,position);
			}else if (8 == position){
				initDialog(strYingYeE,position);
			}else if (9 == position){
				initDialog(strNianXian,position);
			}else if (10 == position){
				initDialog(strJiLu,position);
			}else if (11 == position){
				initDialog(strYaoQiu,position);
			}
		}else {
			if (1 == position || 12 == position || 16 == position) {
				Intent intent = new Intent(ConsumeLoanActivity.this,ChangPinTeDianActivity.class);
				intent.putExtra(TO_SELECT_OR_EDIT, position);
				startActivityForResult(intent, REQUEST_TO_SELECT);
			} else if (15 == position || 14 == position || 13 == position) {
				Intent intent = new Intent(ConsumeLoanActivity.this,IdeaActivity.class);
				intent.putExtra(TO_SELECT_OR_EDIT, position);
				startActivity(intent);
			}else if (4 == position){
				initDaiKuanQiXianDialog();
			}else if (5 == position){
				initDialog(strDanBaoFangShi,position);
			}else if (6 == position){
				initDialog(strHuanKuanFangShi,position);
			}else if (7 == position){
				initDialog(strFangKuanShiJian,position);
			}else if (8 == position){
				initDialog(strShouRu,position);
			}else if (9 == position){
				initDialog(strGongZuoShiJian,position);
			}else if (10 == position){
				initDialog(strJiLu,position);
			}else if (11 == position){
				initDialog(strYaoQiu,position);
			}
		}
    }

	/**
	 * 弹出贷款期限的窗口
	 */
	private void initDaiKuanQiXianDialog(){
		// The view, picker, listeners and dialog are built on the first call only; later calls
		// show the same dialog and picker again.
		if (null == mQiXianDialog){
			mpicView = LayoutInflater.from(this).inflate(R.layout.qixian_popupwindow,null);
			mpicView.setMinimumWidth(display.getWidth());
			qiXianPicker = (QiXianPicker) mpicView.findViewById(R.id.picker_qixian);
			tvPopCancel = (TextView)mpicView.findViewById(R.id.tv_qixian_popupwindow_cancel);
			tvpopComplete = (TextView)mpicView.findViewById(R.id.tv_qixian_popupwindow_complete);
			tvPopCancel.setOnClickListener(this);
			tvpopComplete.setOnClickListener(this);
			mQiXianDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
		}
		mQiXianDialog.setContentView(mpicView);
		Window dialogWindow = mQiXianDialog.getWindow();
		// Pins the dialog to the bottom-left with zero offsets; the view's minimum width is the
		// display width captured in setupView.
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		mQiXianDialog.show();
	}

	/**
	 * 贷款期限的窗口
	 */
	private void initDaiKuanQiXianWindow(){
		// Builds its own view and picker and assigns them to the shared mpicView and qiXianPicker
		// fields, so whichever of this window or the dialog was built last owns those fields.
		if (null == mPopupWindow) {
			mpicView = LayoutInflater.from(this).inflate(R.layout.qixian_popupwindow,null);
			qiXianPicker = (QiXianPicker) mpicView.findViewById(R.id.picker_qixian);
			tvPopCancel = (TextView)mpicView.findViewById(R.id.tv_qixian_popupwindow_cancel);
			tvpopComplete = (TextView)mpicView.findViewById(R.id.tv_qixian_popupwindow_complete);
			tvPopCancel.setOnClickListener(this);
			tvpopComplete.setOnClickListener(this);
			WindowManager wm = getWindowManager();
			Display display  = wm.getDefaultDisplay();
			mPopupWindow = new PopupWindow(mpicView,display.getWidth(),display.getHeight());
		}
		// Sets a translucent black background behind the full-screen window before showing it at
		// the bottom of mllMax.
		ColorDrawable cd = new ColorDrawable(0xB0000000);
		mPopupWindow.setBackgroundDrawable(cd);
		mPopupWindow.setOutsideTouchable(true);//点击外围关闭
		mPopupWindow.setFocusable(true);//获取焦点
		mPopupWindow.showAtLocation(mllMax,
				Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Shows an action sheet with one item per option. Choosing an item counts the row through
	 * addCount and stores the option text at the given row position.
	 */
	private void initDialog(final String[] strings, final int position){
		ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this);
		actionSheetDialog.builder();
		for (int i=0; i<strings.length; i++){
			actionSheetDialog.addSheetItem(strings[i], ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							// addCount must run before setValue because it checks whether the row
							// still holds its placeholder; in the reverse order the row would
							// never be counted.
							addCount(position,mList);
							// The index which is 1-based here, so which 1 maps to strings[0].
							mList.get(position).setValue(strings[which - 1]);
							manageLoanInfoAdapter.notifyDataSetChanged();
						}
					});
		}
		actionSheetDialog.show();
	}

	/**
	 * 增加每个实体类必填项的个数
	 * @param poistion 哪个item
	 * @param loanInfoList item的集合
     */
    public void addCount(int poistion,List<CustomSelectEntity> loanInfoList){
        // Rows 0, 2 and 3 count only while they still read default_et, and all other rows only
        // while they read default_tv. Picking a new value for a row that is already filled
        // therefore does not count it twice.
        if (0 == poistion || 2 == poistion || 3 == poistion){
            if (default_et.equals(loanInfoList.get(poistion).getValue())){
                signCount++;
            }
        }else {
            if (default_tv.equals(loanInfoList.get(poistion).getValue())){
                signCount++;
            }
        }
        setBtnFocus();
    }

	/**
	 * 根据必填项完成的数量设置提交按钮是否可以点击
	 */
    private void setBtnFocus() {
        if (3 == type){
			// Company loans need exactly 12 counted rows and others 14; any other count disables
			// the button and shows the default background.
			if (12 == signCount) {
				mBtnCommit.setEnabled(true);
				mBtnCommit.setBackgroundResource(R.drawable.commit);
			} else {
				mBtnCommit.setEnabled(false);
				mBtnCommit.setBackgroundResource(R.drawable.default_commit);
			}
		}else {
			if (14 == signCount) {
				mBtnCommit.setEnabled(true);
				mBtnCommit.setBackgroundResource(R.drawable.commit);
			} else {
				mBtnCommit.setEnabled(false);
				mBtnCommit.setBackgroundResource(R.drawable.default_commit);
			}
		}
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null intent is ignored, e.g. when the other screen closes through its cancel button,
		// which calls finish without setting a result.
		if (null == data){
			return;
		}
		if (REQUEST_TO_SELECT == requestCode && RESULT_TO_COUSUMELOAN == resultCode){
			// Writes the returned names into row 16 without calling addCount, so signCount does
			// not change here.
			mList.get(16).setValue(data.getStringExtra("name"));
			manageLoanInfoAdapter.notifyDataSetChanged();
		}
	}
}
