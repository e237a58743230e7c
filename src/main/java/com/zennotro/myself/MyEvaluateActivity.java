/*
 * Lists the user's evaluations in a pull-to-refresh list that loads pages from the server. Pulling
 * down resets to page 1 and replaces the adapter's list, while pulling up requests the next page
 * and appends to it. getServerData sends the page number, and its callbacks update shared state:
 * the pageNumber field, the mPageFinish flag and the adapter's own evaluateEntityList. A short
 * page, or an empty reply after page 1, marks the end, and only a pull-down clears that mark.
 */
package com.zennotro.myself;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zalvidex.commonbase.http.GsonObjModel;
import com.zalvidex.commonbase.http.HttpGet;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zennotro.activity.BaseActivity;
import com.zennotro.Adapter.MyEvluateAdapter;
import com.zennotro.R;
import com.zennotro.entity.EvaluateEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyEvaluateActivity extends BaseActivity {

    private LinearLayout mllMax;
    private PullToRefreshListView mListView;
    private MyEvluateAdapter myEvluateAdapter;
    private ArrayList<EvaluateEntity> evaluateEntityList;
    /**
     * Set once a page shorter than pageSize arrives, or an empty page after page 1; while it is
     * true, pulling up shows a toast instead of sending a request. Only pull-down resets it.
     */
    private boolean mPageFinish = false;

    /**
     * Used only to spot the last page by comparing it with the size of the returned list; it is
     * not sent with the request, so the check works only if it equals the page length the server
     * returns.
     */
    private int pageSize = 10;
    /**
     * Page currently loaded or being loaded, starting at 1.
     */
    private int pageNumber = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestNoTilteBar(false,true,true);
        setContentView(R.layout.activity_my_evaluate);

        getServerData(pageNumber);
    }

    @Override
    public void setupView() {
        setTitle("我的评价");

        mllMax = (LinearLayout) findViewById(R.id.rl_my_evaluate_max);
        mListView = (PullToRefreshListView) findViewById(R.id.lv_my_evaluate);

        myEvluateAdapter = new MyEvluateAdapter(this,evaluateEntityList);
        mListView.setAdapter(myEvluateAdapter);
    }

    @Override
    public void addListener() {

        // BOTH turns on pull-down and pull-up at the same time.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新的逻辑
                pageNumber = 1;
                mPageFinish =false;
                getServerData(pageNumber);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(mPageFinish){
                    // With no more pages to load, the indicator is closed after a one-second delay
                    // rather than at once.
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                            myEvluateAdapter.notifyDataSetChanged();
                        }
                    },1000);
                    Toast.makeText(MyEvaluateActivity.this,"列表已全部加载",Toast.LENGTH_SHORT).show();
                }else {
                    // The page number advances before the request goes out. A network failure
                    // moves the counter back to the last loaded page.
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

    }

    /**
     * The parameter shadows the field, and the callbacks below read this captured value, so they
     * know which page a reply belongs to even if the field has changed since.
     */
    private void getServerData(final int pageNumber){
        Map<String,String> map = new HashMap<String,String>();
        map.put("act","dkpingjia");
        map.put("company_id","15");
        map.put("page",pageNumber+"");

        new HttpGet<GsonObjModel<List<EvaluateEntity>>>(map, this,false){

            @Override
            public void onParseNullInfo() {
                super.onParseNullInfo();
                mListView.onRefreshComplete();
                // An empty reply after page 1 means the previous page was the last one; only on
                // page 1 does the empty-state view replace the list.
                if(pageNumber > 1){
                    mPageFinish = true;
                    return;
                }
                mllMax.addView(nullView);
                mTvDataNull.setText("您还没有评价信息");
                mListView.setVisibility(View.GONE);
            }

            @Override
            public void onParseSuccess(GsonObjModel<List<EvaluateEntity>> mResponse, String results) {
                mListView.onRefreshComplete();
                super.onParseSuccess(mResponse, results);
                evaluateEntityList = ( ArrayList<EvaluateEntity>)mResponse.info;

                // A null or empty list leaves the adapter as it was.
                if(evaluateEntityList != null && evaluateEntityList.size() != 0){
                    // Page 1 replaces the adapter contents and later pages append. Example: a
                    // reply of 7 items for page 3 appends them, and since 7 is under 10 it also
                    // marks the end.
                    if(pageNumber == 1){
                        myEvluateAdapter.evaluateEntityList.clear();
                    }
                    myEvluateAdapter.evaluateEntityList.addAll(evaluateEntityList);
                    if(evaluateEntityList.size() < pageSize){
                        mPageFinish = true;
                    }
                    myEvluateAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mListView.onRefreshComplete();
                // Rolls back only if the field still holds the failed page. Example: pull-up moves
                // the field to 3 and page 3 fails, so it returns to 2; if a pull-down had already
                // reset it to 1, the values differ and 1 is kept.
                if(pageNumber > 1 && MyEvaluateActivity.this.pageNumber == pageNumber){
                    MyEvaluateActivity.this.pageNumber = pageNumber - 1;
                }
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onParseError(String results) {
                mListView.onRefreshComplete();
                super.onParseError(results);
            }
        };

    }

}
