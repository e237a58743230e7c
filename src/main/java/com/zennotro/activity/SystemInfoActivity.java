/*
 * Shows a paged, pull-to-refresh list of either notices (status 1) or messages (status 2), chosen
 * by the intent's status extra. getServerData posts a request for pageNumber. Pulling down resets
 * to page 1, and pulling up advances the page until mPageFinish is set. Page 1 replaces the list,
 * later pages append to it, and mPageFinish becomes true when the loaded page equals the server's
 * total. Tapping an entry opens WebviewActivity with the entry's URL and title.
 */
package com.zennotro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalvidex.commonbase.http.GsonObjModel;
import com.zalvidex.commonbase.http.HttpPost;
import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zalvidex.commonbase.utils.StringUtil;
import com.zalvidex.commonbase.utils.SystemUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zennotro.R;
import com.zennotro.adapter.MessageAdapter;
import com.zennotro.entity.OrderInfoEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemInfoActivity extends BaseActivity {

    private PullToRefreshListView mListView;
    private List<OrderInfoEntity> messageEntities = new ArrayList<>();
    private MessageAdapter messageAdapter;
    /**
     * pageNumber is 1-based and shared by the refresh listeners and the response callbacks.
     */
    private int pageSize = 10;
    private int pageNumber = 1;
    private String infoFlag;
    private View noDataView;
    private RelativeLayout lrLoanInfoLs;
    private View netWorkView;
    private boolean mPageFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestNoTilteBar(false, false, false);
        setContentView(R.layout.activity_loan_information);
    }

    @Override
    public void setupView() {
        infoFlag = getIntent().getStringExtra("status");
        // Status 1 titles the screen 公告 and 2 titles it 消息; any other value keeps the default
        // title.
        if ("1".equals(infoFlag)) {
            setTitle("公告");
        } else if ("2".equals(infoFlag)) {
            setTitle("消息");
        }
        lrLoanInfoLs = (RelativeLayout) findViewById(R.id.lr_loan_info_ls);
        mListView = (PullToRefreshListView) findViewById(R.id.lv_daikuanzixun);
        messageAdapter = new MessageAdapter(SystemInfoActivity.this, messageEntities);
        mListView.setAdapter(messageAdapter);
    }

    @Override
    public void processLogic() {
        getServerData();
    }

    @Override
    public void addListener() {
        // BOTH enables pull-down refresh and pull-up loading on the same list.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                Intent intent = new Intent(SystemInfoActivity.this, WebviewActivity.class);
                // Click positions are one ahead of messageEntities indexes: position 1 maps to
                // element 0.
                OrderInfoEntity orderInfoEntity = messageEntities.get(position - 1);
                // The entry's log_url is opened when StringUtil.isNulls accepts it; otherwise a
                // fixed home page address is used.
                if (StringUtil.isNulls(orderInfoEntity.getLog_url())) {
                    intent.putExtra(WebviewActivity.EXTRA_URL, orderInfoEntity.getLog_url());
                } else {
                    intent.putExtra(WebviewActivity.EXTRA_URL, "http://www.homepage.example");
                }
                intent.putExtra(WebviewActivity.EXTRA_TITLE, orderInfoEntity.getLog_value());
                startActivity(intent);
            }
        });
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts paging and re-enables pull-up before fetching page 1.
                pageNumber = 1;
                mPageFinish = false;
                getServerData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // When every page is loaded, no request is sent. The refresh indicator is closed
                // after 1000 ms, and a toast matching the notice or message mode is shown.
                if (mPageFinish) {
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                            messageAdapter.notifyDataSetChanged();
                        }
                    }, 1000);
                    if ("1".equals(infoFlag)) {
                        SystemUtil.showToast(SystemInfoActivity.this, "公告已全部加载");
                    } else if ("2".equals(infoFlag)) {
                        SystemUtil.showToast(SystemInfoActivity.this, "消息已全部加载");
                    }
                } else {
                    // The page is advanced before the request; onErrorWIFI steps it back so the
                    // next pull-up retries the same page.
                    pageNumber++;
                    getServerData();
                }
            }
        });
    }

    @Override
    public void onClickEvent(View v) {

    }

    public void getServerData() {
        try {
            JSONObject map = new JSONObject();
            // Messages use act messages with no status field; every other status uses
            // uc_members_log and sends the status along.
            if (getIntent().getStringExtra("status").equals("2")) {
                map.put("act", "messages");
                map.put("uid", PreferenceUtils.getString("uid", null));
                map.put("page", pageNumber + "");
            } else {
                map.put("act", "uc_members_log");
                map.put("uid", PreferenceUtils.getString("uid", null));
                map.put("status", getIntent().getStringExtra("status"));
                map.put("page", pageNumber + "");
            }
            new HttpPost<GsonObjModel<List<OrderInfoEntity>>>(map, SystemInfoActivity.this, false) {
                @Override
                public void onParseSuccess(GsonObjModel<List<OrderInfoEntity>> mResponse, String results) {
                    super.onParseSuccess(mResponse, results);
                    mListView.onRefreshComplete();
                    ArrayList<OrderInfoEntity> clientOrderInfoList = (ArrayList<OrderInfoEntity>) mResponse.info;
                    // total is compared with pageNumber as a page count. With a total of 3,
                    // loading page 3 sets mPageFinish, and later pull-ups stop requesting.
                    Integer total = Integer.valueOf(mResponse.total);
                    if (pageNumber == total) {
                        mPageFinish = true;
                    }
                    // An empty page leaves the current list untouched, even when it is page 1 from
                    // a pull-down.
                    if (clientOrderInfoList == null || clientOrderInfoList.size() == 0) {

                    } else {
                        // Page 1 clears the old entries first, so a pull-down replaces the list
                        // instead of duplicating it.
                        if (pageNumber == 1) {
                            messageEntities.clear();
                        }
                        messageEntities.addAll(clientOrderInfoList);
                        mListView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + SystemUtil.getUploadtime(SystemInfoActivity.this));
                        messageAdapter.notifyDataSetChanged();
                    }

                }

                @Override
                public void onParseError(String results) {
                    mListView.onRefreshComplete();
                }

                @Override
                public void onErrorWIFI() {
                    pageNumber--;
                    Toast.makeText(SystemInfoActivity.this, getResources().getString(R.string.wifi_fail), Toast.LENGTH_SHORT).show();
                    mListView.onRefreshComplete();
                }

                @Override
                public void onParseNullInfo(String result) {
                    super.onParseNullInfo(result);
                    mListView.onRefreshComplete();
                    Toast.makeText(SystemInfoActivity.this, "暂无消息", Toast.LENGTH_SHORT).show();
                }
            };
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
