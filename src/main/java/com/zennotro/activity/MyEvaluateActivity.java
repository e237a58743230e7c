/*
 * Shows the company's received evaluations as a paged pull-to-refresh list, under a header with
 * name, phone, avatar and star rating. getServerData posts act dkpingjia with the stored uid and a
 * page number. Its callbacks fill mEvaluateEntityList, refresh the header from the response's
 * profile object, and keep pageNumber and mPageFinish up to date. When the list is empty or the
 * network fails, the base class's nullView is inserted into mllMax at index 3; later callbacks
 * take a child count of 5 to mean it is showing. A help icon opens a full-screen explanation
 * popup.
 */
package com.zennotro.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvidex.commonbase.http.GsonObjModel;
import com.zalvidex.commonbase.http.HttpPost;
import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zalvidex.commonbase.view.XCRoundImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zennotro.R;
import com.zennotro.adapter.MyEvluateAdapter;
import com.zennotro.entity.EvaluateEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 我的评价
 */
public class MyEvaluateActivity extends BaseActivity {
    private LinearLayout mllBack; // 返回
    private ImageView mIvHelp;
    private PullToRefreshListView mListView;
    private LinearLayout mllMax;

    private ArrayList<EvaluateEntity> mEvaluateEntityList = new ArrayList<>();
    private MyEvluateAdapter myEvluateAdapter;
    /**
     * A page that returns fewer rows than pageSize is treated as the last one.
     */
    private int pageSize = 10;
    /**
     * Next page to request. Pull-up raises it, pull-down resets it to 1, and a failed later page
     * rolls it back by one.
     */
    private int pageNumber = 1;
    /**
     * Set once a page returns fewer than pageSize rows, and cleared only by pull-down refresh.
     */
    private boolean mPageFinish = false;
    PopupWindow mPopupWindow;
    private TextView tv_phone,tv_name;
    private XCRoundImageView mCircleImageView;
    private ImageOptions options = new ImageOptions.Builder().setIgnoreGif(false)
            .setImageScaleType(ImageView.ScaleType.FIT_XY).setLoadingDrawableId(R.drawable.default_user_pic).setFailureDrawableId(R.drawable.default_user_pic).build();
    private RatingBar ratingBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_evaluate);
        // The first load runs from onCreate with page 1.
        getServerData(pageNumber);
    }

    @Override
    public void setupView() {
        mIvHelp = (ImageView) findViewById(R.id.bangzhu);
        mllBack = (LinearLayout) findViewById(R.id.ll_my_evaluate_back);
        mllMax = (LinearLayout) findViewById(R.id.rl_my_evaluate_max);
        mListView = (PullToRefreshListView) findViewById(R.id.lv_my_evaluate);
        tv_name  = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        mCircleImageView = (XCRoundImageView) findViewById(R.id.iv_fragment_fourth_touxiang);

        // Both the companyname and avatars extras are read with length(), so the caller must
        // supply them. An empty name hides the view and an empty avatar shows the default picture;
        // both are overwritten when the server's profile arrives.
        if(getIntent().getStringExtra("companyname").length() != 0){
            tv_name.setText(getIntent().getStringExtra("companyname"));
        }else{
            tv_name.setVisibility(View.GONE);
        }
        // The stored phone is shown until a successful response replaces it.
        tv_phone.setText(PreferenceUtils.getString("telephone",null));

        if(getIntent().getStringExtra("avatars").length() != 0){
            x.image().bind(mCircleImageView,getIntent().getStringExtra("avatars"),options);
        }else{
            mCircleImageView.setImageResource(R.drawable.default_user_pic);
        }

        // The adapter is given mEvaluateEntityList. The callbacks change that list in place and
        // then call notifyDataSetChanged.
        myEvluateAdapter = new MyEvluateAdapter(this, mEvaluateEntityList);
        mListView.setAdapter(myEvluateAdapter);
    }

    @Override
    public void addListener() {
        mllBack.setOnClickListener(this);
        mIvHelp.setOnClickListener(this);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 1 makes onParseSuccess clear the list before adding the fresh
                // rows.
                pageNumber = 1;
                mPageFinish = false;
                getServerData(pageNumber);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Once everything is loaded, no request is sent: the spinner stops after 1000 ms
                // and a toast says so. With 23 evaluations, pages 1 and 2 return 10 rows each and
                // page 3 returns 3, which sets mPageFinish, so the next pull-up ends up here.
                if (mPageFinish) {
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete(); // 暂停刷新
                            myEvluateAdapter.notifyDataSetChanged();
                        }
                    }, 1000);
                    Toast.makeText(MyEvaluateActivity.this, "列表已全部加载", Toast.LENGTH_SHORT).show();
                } else {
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
            case R.id.ll_my_evaluate_back:
                finish();
                break;
            case R.id.bangzhu:
                initHelpWindow();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new full-screen help popup on each call over a semi-transparent black background
     * (alpha 0xb0). Tapping its content dismisses it.
     */
    private void initHelpWindow() {
        View mpicView = LayoutInflater.from(this).inflate(R.layout.xinyongzhi_shuoming, null);
        mpicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        mPopupWindow = new PopupWindow(mpicView, display.getWidth(), display.getHeight());
        ColorDrawable cd = new ColorDrawable(0xb0000000);
        mPopupWindow.setBackgroundDrawable(cd);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable together with outside-touchable and focusable lets the popup also
        // close on outside touches or the back key.
        mPopupWindow.setFocusable(true);
        getWindowManager();
        mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }


    /**
     * The parameter shadows the field. The callbacks see the page this request asked for, while
     * MyEvaluateActivity.this.pageNumber is the current page that the rollback adjusts.
     */
    private void getServerData(final int pageNumber) {
        try {
            JSONObject map = new JSONObject();
            map.put("act", "dkpingjia");
            map.put("company_id", PreferenceUtils.getString("uid",null));
            map.put("page", pageNumber + "");

            new HttpPost<GsonObjModel<List<EvaluateEntity>>>(map, this,false) {
                @Override
                public void onParseNullInfo(String result) {
                    super.onParseNullInfo(result);
                    // An empty reply for page 1 clears stale rows; for later pages the rows
                    // already shown are kept.
                    if (1 == pageNumber) {
                        if (mEvaluateEntityList.size() != 0) {
                            mEvaluateEntityList.clear();
                        }
                    }
                    if (mEvaluateEntityList.size() == 0) {
                        // If the placeholder is already in mllMax (more than 4 children), it is
                        // removed before being added again, so only one copy sits at index 3.
                        if (mllMax.getChildCount() > 4) {
                            mllMax.removeViewAt(3);
                        }
                        mllMax.addView(nullView, 3);
                        mListView.setVisibility(View.GONE);
                        mTvDataNull.setText("您还没有评价信息");
                    } else if (mListView.isRefreshing()) {
                        Toast.makeText(MyEvaluateActivity.this, "列表已全部加载", Toast.LENGTH_SHORT).show();
                        mListView.onRefreshComplete();
                    }
                }

                // 网络加载失败会回调
                @Override
                public void onErrorWIFI() {
                    super.onErrorWIFI();
                    // Only an empty list gets the placeholder. The fewer-than-5 check avoids
                    // adding it twice, and mllMax becomes a retry target that reloads the same
                    // page.
                    if (myEvluateAdapter.getCount() == 0) {
                        if (mllMax.getChildCount() < 5) {
                            mllMax.addView(nullView, 3);
                            mListView.setVisibility(View.GONE);
                        }
                        mllMax.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getServerData(pageNumber);
                            }
                        });
                    } else {
                        Toast.makeText(MyEvaluateActivity.this, "请检查网络设置", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onParseSuccess(GsonObjModel<List<EvaluateEntity>> mResponse, String results) {
                    // Five children means the placeholder from an earlier empty or failed load is
                    // present. It is removed along with the retry click listener, and the list is
                    // shown again.
                    if (5 == mllMax.getChildCount()) {
                        mllMax.removeViewAt(3);
                        mllMax.setOnClickListener(null);
                        mListView.setVisibility(View.VISIBLE);
                    }
                    mListView.onRefreshComplete(); // 暂停刷新
                    super.onParseSuccess(mResponse, results);
                    try {
                        // The header fields are read from the raw response's profile object,
                        // separately from the parsed info list.
                        JSONObject jsonObject = new JSONObject(results);
                        String telephone = jsonObject.getJSONObject("profile").getString("telephone");
                        String companyname = jsonObject.getJSONObject("profile").getString("companyname");
                        String logo = jsonObject.getJSONObject("profile").getString("logo");
                        String xx_num = jsonObject.getJSONObject("profile").getString("xx_num");
                        if(logo.length() != 0){
                            x.image().bind(mCircleImageView, logo, options);
                        }else{
                            mCircleImageView.setImageResource(R.drawable.default_user_pic);
                        }
                        tv_phone.setText(telephone);
                        tv_name.setText(companyname);
                        // xx_num becomes the star rating. If it is not numeric, the exception is
                        // only printed: phone and name keep their new values, the rating is left
                        // unchanged, and the list update below still runs.
                        ratingBar.setRating(Float.parseFloat(xx_num));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // The cast expects info to be an ArrayList. Null or empty info changes
                    // nothing; a non-empty page 1 replaces the rows, and later pages append to
                    // them.
                    ArrayList<EvaluateEntity> evaluateEntityList = (ArrayList<EvaluateEntity>) mResponse.info;
                    if (evaluateEntityList != null && evaluateEntityList.size() != 0) {
                        if (pageNumber == 1) {
                            mEvaluateEntityList.clear();
                        }
                        mEvaluateEntityList.addAll(evaluateEntityList);
                        // For example, 7 rows against a pageSize of 10 marks the end of the list.
                        if (evaluateEntityList.size() < pageSize) {
                            mPageFinish = true;
                        }
                        myEvluateAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    mListView.onRefreshComplete(); // 暂停刷新
                    // If the failed request was for a later page that is still current, pageNumber
                    // steps back so the next pull-up asks for that page again. For example,
                    // pull-up raises it to 3, the request fails, and it returns to 2.
                    if (pageNumber > 1 && MyEvaluateActivity.this.pageNumber == pageNumber) {
                        MyEvaluateActivity.this.pageNumber = pageNumber - 1;
                    }
                    super.onError(ex, isOnCallback);
                }

                @Override
                public void onParseError(String results) {
                    mListView.onRefreshComplete(); // 暂停刷新
                    // Same rollback as in onError, for a response that could not be parsed.
                    if (pageNumber > 1 && MyEvaluateActivity.this.pageNumber == pageNumber) {
                        MyEvaluateActivity.this.pageNumber = pageNumber - 1;
                    }
                    super.onParseError(results);
                }
            };


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
