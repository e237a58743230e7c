/*
 * Shows the user's refund records in a paged pull-to-refresh list, filtered by status, and opens a
 * detail popup for a tapped record. The fields shaiXuanStyle, pageNumber and mPageFinish are
 * shared by the filter clicks, the pull handlers and the response callbacks of getServerData. Each
 * filter change or pull-down resets paging to page 1, while pull-up advances it and the error
 * callbacks roll it back. The filter popup and the detail popup are built once on first use and
 * reused afterwards. The placeholder nullView is inserted into mllMax at index 1 when there is
 * nothing to show, and removed once data arrives.
 */
package com.zennotro.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvidex.commonbase.http.GsonObjModel;
import com.zalvidex.commonbase.http.HttpPost;
import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zalvidex.commonbase.utils.SystemUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zennotro.R;
import com.zennotro.adapter.MyTuiKuanAdapter;
import com.zennotro.entity.ClientLoanEntity;
import com.zennotro.entity.TuiKuanEntity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnItemClickListener so that list taps open the refund detail popup.
 */
public class MyTuiKuanActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private LinearLayout mllMax, mllSuoYou, mllShaiXuan, mllPopupBottom;
    private PullToRefreshListView mListView;
    private TextView mTvSuoyou, mTvShaiXuan, mTvPopupWeiTongGuo, mTvPopupShenHeZhong, mTvPopupYiTongGuo, mTvHengLine;
    private ImageView mIvShaiXua;
    private MyTuiKuanAdapter loanInfoAdapter;
    private ArrayList<ClientLoanEntity> clientLoanEntityList = new ArrayList<ClientLoanEntity>();
    private View mpicView;
    private PopupWindow mPopupWindow, mPopupDetail;
    /**
     * Filter code sent as refund_type. The "all" tab sets "0", and the popup items set "1", "2"
     * and "3". The detail popup maps the same codes to 已退款 ("1"), 审核中 ("2") and 退款失败 ("3").
     */
    private String shaiXuanStyle = "0";
    /**
     * Not sent to the server; it is only the threshold used to decide that the last page has
     * arrived.
     */
    private int pageSize = 10;
    /**
     * One-based page of the next or current request. It is incremented before a pull-up request
     * and decremented again if that request fails.
     */
    private int pageNumber = 1;
    /**
     * Set when a page arrives shorter than pageSize. Pull-up then only shows a toast and sends no
     * request, until a reset clears the flag.
     */
    private boolean mPageFinish = false;
    /**
     * Info from the latest successful response. It stays null until the first success, so the
     * rules button does nothing before then.
     */
    private TuiKuanEntity tuiKuanEntity;
    private ImageView ivClose;
    private TextView tvName;
    private TextView tvNum;
    private TextView tvTuiKuanYuanYin;
    private Button btnState;
    private LinearLayout llTuiKuanShiBai;
    private TextView tvTuiKuanShiBai;
    private TextView tvTuiKuanShiJian;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestNoTilteBar(false, false, false);
        setContentView(R.layout.activity_my_tui_kuan);
        // The first load uses page 1 with the default filter "0", meaning all records.
        getServerData(pageNumber);
    }

    @Override
    public void setupView() {
        setTitle("我的退款");
        ((TextView) mRightViewEdit).setText("退款规则");
        mllMax = (LinearLayout) findViewById(R.id.ll_my_tui_kuan_max);
        mllSuoYou = (LinearLayout) findViewById(R.id.ll_my_tui_kuan_suoyou);
        mTvHengLine = (TextView) findViewById(R.id.tv_my_tuikuan_line);
        mTvSuoyou = (TextView) findViewById(R.id.tv_suoyou);
        mIvShaiXua = (ImageView) findViewById(R.id.iv_my_tui_kuan_shaixuan);
        mTvShaiXuan = (TextView) findViewById(R.id.tv_my_tui_kuan_shaixuan);
        mllShaiXuan = (LinearLayout) findViewById(R.id.ll_my_tui_kuan_shaixuan);
        mListView = (PullToRefreshListView) findViewById(R.id.lv_my_tui_kuan);
        mTvShaiXuan.setTextColor(getResources().getColor(R.color.home_tv_black));
        mIvShaiXua.setImageResource(R.drawable.arrow_bottom_blue);
        loanInfoAdapter = new MyTuiKuanAdapter(this, clientLoanEntityList);
        mListView.setAdapter(loanInfoAdapter);
    }

    @Override
    public void addListener() {
        mllShaiXuan.setOnClickListener(this);
        mllSuoYou.setOnClickListener(this);
        // BOTH enables pull-down (reload from page 1) and pull-up (next page).
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + SystemUtil.getUploadtime(this));
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts paging, and page 1 replaces the list in onParseSuccess
                // instead of appending.
                pageNumber = 1;
                mPageFinish = false;
                getServerData(pageNumber);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (mPageFinish) {
                    // No request is made here, so nothing else would end the refresh animation. A
                    // delayed runnable closes it after 1000 ms.
                    mListView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                            loanInfoAdapter.notifyDataSetChanged();
                        }
                    }, 1000);
                    Toast.makeText(MyTuiKuanActivity.this, "列表已全部加载", Toast.LENGTH_SHORT).show();
                } else {
                    // The page is advanced before the request. onError and onParseError move it
                    // back if this request fails.
                    pageNumber++;
                    getServerData(pageNumber);
                }
            }
        });
    }

    @Override
    public void processLogic() {
    }

    @Override
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.ll_my_tui_kuan_suoyou:
                // The popup text views exist only after initShaiXuanPopupWindow has run once, so
                // their colours are reset only when the popup exists.
                if (mPopupWindow != null) {
                    mTvPopupShenHeZhong.setTextColor(getResources().getColor(R.color.home_tv_black));
                    mTvPopupWeiTongGuo.setTextColor(getResources().getColor(R.color.home_tv_black));
                    mTvPopupYiTongGuo.setTextColor(getResources().getColor(R.color.home_tv_black));
                }
                // Old rows are cleared at once so that records from the previous filter are not
                // shown while the new request is pending.
                if (clientLoanEntityList != null && clientLoanEntityList.size() > 0) {
                    clientLoanEntityList.clear();
                    loanInfoAdapter.notifyDataSetChanged();
                }
                // "0" selects all records, and paging restarts at page 1 with mPageFinish cleared.
                shaiXuanStyle = "0";
                mTvSuoyou.setTextColor(getResources().getColor(R.color.client_detail_color));
                mTvShaiXuan.setTextColor(getResources().getColor(R.color.home_tv_black));
                mIvShaiXua.setImageResource(R.drawable.arrow_bottom);
                if (mTvPopupYiTongGuo != null) {
                    mTvPopupYiTongGuo.setTextColor(getResources().getColor(R.color.home_tv_black));
                }
                if (mTvPopupWeiTongGuo != null) {
                    mTvPopupWeiTongGuo.setTextColor(getResources().getColor(R.color.home_tv_black));
                }
                if (mTvPopupShenHeZhong != null) {
                    mTvPopupShenHeZhong.setTextColor(getResources().getColor(R.color.home_tv_black));
                }
                mTvShaiXuan.setText("筛选");
                pageNumber = 1;
                mPageFinish = false;
                getServerData(pageNumber);
                break;
            case R.id.ll_my_tui_kuan_shaixuan:
                mTvShaiXuan.setTextColor(getResources().getColor(R.color.client_detail_color));
                mIvShaiXua.setImageResource(R.drawable.arrow_top_blue);
                mTvSuoyou.setTextColor(getResources().getColor(R.color.home_tv_black));
                initShaiXuanPopupWindow();
                break;
            // Tapping the dimmed area of the popup closes it but keeps the filter tab highlighted.
            case R.id.ll_popup_my_tuikuan_shaixuan_bottom:
                mPopupWindow.dismiss();
                mTvShaiXuan.setTextColor(getResources().getColor(R.color.client_detail_color));
                mIvShaiXua.setImageResource(R.drawable.arrow_top_blue);
                break;
            case R.id.tv_popup_my_tuikuan_shaixuan_shenhezhong:
                mTvPopupShenHeZhong.setTextColor(getResources().getColor(R.color.client_detail_color));
                mTvPopupWeiTongGuo.setTextColor(getResources().getColor(R.color.home_tv_black));
                mTvPopupYiTongGuo.setTextColor(getResources().getColor(R.color.home_tv_black));
                mTvShaiXuan.setTextColor(getResources().getColor(R.color.client_detail_color));
                mIvShaiXua.setImageResource(R.drawable.arrow_top_blue);
                mTvShaiXuan.setText("退款审核中");
                mPopupWindow.dismiss();
                if (clientLoanEntityList != null && clientLoanEntityList.size() > 0) {
                    clientLoanEntityList.clear();
                    loanInfoAdapter.notifyDataSetChanged();
                }
                // The review-pending item sends code "2", which matches 审核中 in setDetailPopup.
                shaiXuanStyle = "2";
                pageNumber = 1;
                mPageFinish = false;
                getServerData(pageNumber);
                break;
            case R.id.tv_popup_my_tuikuan_shaixuan_yitongguo:
                mTvPopupYiTongGuo.setTextColor(getResources().getColor(R.color.client_detail_color));
                mTvPopupWeiTongGuo.setTextColor(getResources().getColor(R.color.home_tv_black));
                mTvPopupShenHeZhong.setTextColor(getResources().getColor(R.color.home_tv_black));
                mTvShaiXuan.setTextColor(getResources().getColor(R.color.client_detail_color));
                mIvShaiXua.setImageResource(R.drawable.arrow_top_blue);
                mTvShaiXuan.setText("已通过");
                mPopupWindow.dismiss();
                if (clientLoanEntityList != null && clientLoanEntityList.size() > 0) {
                    clientLoanEntityList.clear();
                    loanInfoAdapter.notifyDataSetChanged();
                }
                // The passed item sends code "1", which matches 已退款 in setDetailPopup.
                shaiXuanStyle = "1";
                pageNumber = 1;
                mPageFinish = false;
                getServerData(pageNumber);
                break;
            case R.id.tv_popup_my_tuikuan_shaixuan_weitongguo:
                mTvPopupWeiTongGuo.setTextColor(getResources().getColor(R.color.client_detail_color));
                mTvPopupShenHeZhong.setTextColor(getResources().getColor(R.color.home_tv_black));
                mTvPopupYiTongGuo.setTextColor(getResources().getColor(R.color.home_tv_black));
                mTvShaiXuan.setTextColor(getResources().getColor(R.color.client_detail_color));
                mTvShaiXuan.setText("退款未通过");
                mIvShaiXua.setImageResource(R.drawable.arrow_top_blue);
                mPopupWindow.dismiss();
                // The rejected item sends code "3", which matches 退款失败 in setDetailPopup and shows
                // the failure reason row there.
                shaiXuanStyle = "3";
                if (clientLoanEntityList != null && clientLoanEntityList.size() > 0) {
                    clientLoanEntityList.clear();
                    loanInfoAdapter.notifyDataSetChanged();
                }
                pageNumber = 1;
                mPageFinish = false;
                getServerData(pageNumber);
                break;
            case R.id.tv_widget_title_bar_edit:
                // The rules page URL comes from the last response, so the button has no effect
                // until one has loaded.
                if (tuiKuanEntity != null) {
                    Intent intent = new Intent(this, WebviewActivity.class);
                    intent.putExtra("extra_url", tuiKuanEntity.gzurl);
                    intent.putExtra("extra_title", "退款规则");
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The parameter pageNumber shadows the field. Callbacks compare the two to learn whether this
     * response still belongs to the current page. The page goes in as a string, and uid comes from
     * preferences, which may give null.
     */
    private void getServerData(final int pageNumber) {
        try {
            JSONObject map = new JSONObject();
            map.put("act", "uc_refund_list");
            map.put("uid", PreferenceUtils.getString("uid", null));
            map.put("refund_type", shaiXuanStyle);
            map.put("page", pageNumber + "");
            new HttpPost<GsonObjModel<TuiKuanEntity>>(map, this, false) {
                @Override
                public void onParseSuccess(GsonObjModel<TuiKuanEntity> mResponse, String results) {
                    // Three children means the placeholder inserted at index 1 by this class is
                    // present. It is removed, the retry click listener is dropped and the list is
                    // shown again.
                    if (3 == mllMax.getChildCount()) {
                        mllMax.removeViewAt(1);
                        mllMax.setOnClickListener(null);
                        mListView.setVisibility(View.VISIBLE);
                    }
                    mListView.onRefreshComplete();
                    tuiKuanEntity = mResponse.info;
                    // mResponse.info is used directly, so a response without info would fail here.
                    ArrayList<ClientLoanEntity> clientLoanList = (ArrayList<ClientLoanEntity>) mResponse.info.list;
                    // An empty page appends nothing. Past page 1 it only reports that everything
                    // has loaded. On page 1 the empty-state check below handles it.
                    if (clientLoanList == null || clientLoanList.size() == 0) {
                        if (pageNumber != 1)
                            Toast.makeText(MyTuiKuanActivity.this, "列表已全部加载", Toast.LENGTH_SHORT).show();
                    } else {
                        // Page 1 replaces the list instead of appending, so a pull-down refresh
                        // does not duplicate rows.
                        if (pageNumber == 1) {
                            clientLoanEntityList.clear();
                        }
                        clientLoanEntityList.addAll(clientLoanList);
                        // For example, with pageSize 10 a reply of 7 rows sets mPageFinish, so the
                        // next pull-up shows the toast without a request. A reply of exactly 10
                        // leaves the flag clear, and the next page may come back empty.
                        if (clientLoanList.size() < pageSize) {
                            mPageFinish = true;
                        }
                        loanInfoAdapter.notifyDataSetChanged();
                        mListView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + SystemUtil.getUploadtime(MyTuiKuanActivity.this));
                    }
                    // Empty first page: any existing placeholder at index 1 is removed first, so
                    // at most one is present, before nullView is inserted and the list hidden.
                    if (pageNumber == 1 && clientLoanEntityList.size() == 0) {
                        if (mllMax.getChildCount() > 2) {
                            mllMax.removeViewAt(1);
                        }
                        mllMax.addView(nullView, 1);
                        mListView.setVisibility(View.GONE);
                        mTvDataNull.setText("没有退款信息");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    mListView.onRefreshComplete();
                    // Rollback happens only for pages after the first, and only if the field still
                    // equals this request's page, so a reset made in the meantime is not undone.
                    // Example: pull-up to page 3 fails, the field returns to 2, and the next
                    // pull-up asks for 3 again.
                    if (pageNumber > 1 && MyTuiKuanActivity.this.pageNumber == pageNumber) {
                        MyTuiKuanActivity.this.pageNumber--;
                    }
                    super.onError(ex, isOnCallback);
                }

                @Override
                public void onParseError(String results) {
                    mListView.onRefreshComplete();
                    // Same rollback rule as onError, for a reply that could not be parsed.
                    if (pageNumber > 1 && MyTuiKuanActivity.this.pageNumber == pageNumber) {
                        MyTuiKuanActivity.this.pageNumber--;
                    }
                    super.onParseError(results);
                }

                @Override
                public void onErrorWIFI() {
                    super.onErrorWIFI();
                    // With no rows shown, the placeholder is added unless already present (fewer
                    // than 3 children), and the whole container becomes a retry target. With rows
                    // shown, only a toast appears.
                    if (loanInfoAdapter.getCount() == 0) {
                        if (mllMax.getChildCount() < 3) {
                            mllMax.addView(nullView, 1);
                            mListView.setVisibility(View.GONE);
                        }
                        mllMax.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Retries the page this failed request asked for, which is
                                // captured from the parameter rather than read from the field.
                                getServerData(pageNumber);
                            }
                        });
                    } else {
                        Toast.makeText(MyTuiKuanActivity.this, "请检查网络设置", Toast.LENGTH_SHORT).show();
                    }
                }
            };
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The popup view, its item listeners and the full-display-size window are created only on the
     * first call. The background, touch and focus settings are reapplied and the popup is shown
     * below mTvHengLine on every call.
     */
    private void initShaiXuanPopupWindow() {
        if (mPopupWindow == null) {
            mpicView = LayoutInflater.from(this).inflate(R.layout.popup_my_tuikuan_shaixuan, null);
            mllPopupBottom = (LinearLayout) mpicView.findViewById(R.id.ll_popup_my_tuikuan_shaixuan_bottom);
            mTvPopupWeiTongGuo = (TextView) mpicView.findViewById(R.id.tv_popup_my_tuikuan_shaixuan_weitongguo);
            mTvPopupShenHeZhong = (TextView) mpicView.findViewById(R.id.tv_popup_my_tuikuan_shaixuan_shenhezhong);
            mTvPopupYiTongGuo = (TextView) mpicView.findViewById(R.id.tv_popup_my_tuikuan_shaixuan_yitongguo);
            mllPopupBottom.setOnClickListener(this);
            mTvPopupWeiTongGuo.setOnClickListener(this);
            mTvPopupShenHeZhong.setOnClickListener(this);
            mTvPopupYiTongGuo.setOnClickListener(this);
            WindowManager windowManager = getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            mPopupWindow = new PopupWindow(mpicView, display.getWidth(), display.getHeight());
        }
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
        // ARGB colour with alpha 0xb0, giving a translucent black backdrop behind the options.
        ColorDrawable cd = new ColorDrawable(0xb0000000);
        mPopupWindow.setBackgroundDrawable(cd);
        mPopupWindow.setOutsideTouchable(true);// 当点击黑色背景外的区域popupWindow消失
        // Focusable lets the popup take touch and back-key events while it is open.
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAsDropDown(mTvHengLine);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The size check avoids indexing an empty list. One is subtracted because the
        // pull-to-refresh list counts its header row in the reported position.
        if (clientLoanEntityList.size() != 0) {
            ClientLoanEntity clientLoanEntity = clientLoanEntityList.get(position - 1);
            setDetailPopup(clientLoanEntity);
        }
    }

    /**
     * The detail view is inflated once, into a local that shadows the mpicView field, and its
     * child views are kept in fields. Every call refills those views from the given record and
     * shows the popup centred over mllMax.
     */
    public void setDetailPopup(ClientLoanEntity clientLoanEntity) {
        if (mPopupDetail == null) {
            View mpicView = LayoutInflater.from(this).inflate(R.layout.popup_my_tuikuan_detail, null);
            ivClose = (ImageView) mpicView.findViewById(R.id.iv_popup_my_tuikuan_detail_close);
            tvName = (TextView) mpicView.findViewById(R.id.tv_popup_my_tuikuan_detail_name);
            tvNum = (TextView) mpicView.findViewById(R.id.tv_popup_my_tuikuan_detail_num);
            tvTuiKuanYuanYin = (TextView) mpicView.findViewById(R.id.tv_popup_my_tuikuan_detail_tuikuan_yuanyin);
            tvTuiKuanShiJian = (TextView) mpicView.findViewById(R.id.tv_popup_my_tuikuan_detail_tuikuanshijian);
            tvTuiKuanShiBai = (TextView) mpicView.findViewById(R.id.tv_popup_my_tuikuan_detail_tuikuan_shibai);
            llTuiKuanShiBai = (LinearLayout) mpicView.findViewById(R.id.ll_popup_my_tuikuan_detail_tuikuan_shibai);
            btnState = (Button) mpicView.findViewById(R.id.btn_popup_my_tuikuan_detail);
            WindowManager windowManager = getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            mPopupDetail = new PopupWindow(mpicView, display.getWidth(), display.getHeight());
        }
        tvName.setText(clientLoanEntity.fullname);
        tvNum.setText(clientLoanEntity.res_integral);
        tvTuiKuanYuanYin.setText(clientLoanEntity.refund_msg);
        tvTuiKuanShiJian.setText(clientLoanEntity.create_time);
        // Code "3" shows the failure row with refund_content. Other codes hide that row, and "2"
        // and "1" set the button label.
        if ("3".equals(clientLoanEntity.refund_type)) {
            btnState.setText("退款失败");
            llTuiKuanShiBai.setVisibility(View.VISIBLE);
            tvTuiKuanShiBai.setText(clientLoanEntity.refund_content);
        } else {
            llTuiKuanShiBai.setVisibility(View.GONE);
            if ("2".equals(clientLoanEntity.refund_type)) {
                btnState.setText("审核中");
            } else if ("1".equals(clientLoanEntity.refund_type)) {
                btnState.setText("已退款");
            }
        }
        // The close listener is set again on each call. It only dismisses the shared popup
        // instance.
        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupDetail.dismiss();
            }
        });
        ColorDrawable cd = new ColorDrawable(0xb0000000);
        mPopupDetail.setBackgroundDrawable(cd);
        mPopupDetail.setOutsideTouchable(true);// 当点击黑色背景外的区域popupWindow消失
        mPopupDetail.setFocusable(true);
        // Shown at the centre of the screen, sized to the full display, over the root layout
        // mllMax.
        mPopupDetail.showAtLocation(mllMax, Gravity.CENTER, 0, 0);
    }
}
