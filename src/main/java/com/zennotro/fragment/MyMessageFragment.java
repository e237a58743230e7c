/*
 * Shows a pull-to-refresh list of either notices or messages, chosen by the status argument passed
 * to newInstance. onCreateView builds the view once, then runs setupView, addListener and
 * getServerData in that order. setupView binds the adapter to messageEntities, addListener wires
 * row taps and both pull directions, and getServerData fetches the first page. pageNumber and
 * mPageFinish are shared by the pull handlers and the response callbacks: pull-down resets them to
 * page 1, and pull-up advances one page at a time until the last page has loaded. Tapping a row
 * opens its page in WebviewActivity.
 */
package com.zennotro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalvidex.commonbase.http.GsonObjModel;
import com.zalvidex.commonbase.http.HttpPost;
import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zalvidex.commonbase.utils.StringUtil;
import com.zalvidex.commonbase.utils.SystemUtil;
import com.zennotro.R;
import com.zennotro.activity.WebviewActivity;
import com.zennotro.adapter.MessageAdapter;
import com.zennotro.entity.OrderInfoEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * One page of 我的消息: the user's notices (status "1", act "uc_members_log") or messages
 * (status "2", act "messages"), loaded and paged as in the message centre (SystemInfoActivity).
 * "total" in the response is the number of pages.
 */
@ContentView(R.layout.fragment_integral)
public class MyMessageFragment extends BaseFragment {
    /**
     * Argument key under which newInstance stores the status; onCreateView reads it back once.
     */
    public static final String STATUS = "com.zennotro.MESSAGE_STATUS";
    private View view;
    @ViewInject(R.id.lv_fragment_integral)
    private PullToRefreshListView mListView;
    @ViewInject(R.id.ll_fragment_integral_max)
    private LinearLayout mllMax;
    /**
     * Backing list shared with the adapter; each response clears or extends it and then notifies
     * the adapter.
     */
    private List<OrderInfoEntity> messageEntities = new ArrayList<>();
    private MessageAdapter messageAdapter;
    /**
     * 1-based page to request next: pull-down resets it, pull-up increments it, and a network
     * error steps it back.
     */
    private int pageNumber = 1;
    /**
     * Set once the loaded page equals the response total; it blocks further pull-up requests until
     * a pull-down clears it.
     */
    private boolean mPageFinish = false;
    private String status;

    /**
     * @param status "1" for the notices, "2" for the messages
     */
    public static MyMessageFragment newInstance(String status) {
        // Status travels in the fragment arguments rather than a field, because arguments are kept
        // when the system recreates the fragment.
        MyMessageFragment fragment = new MyMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putString(STATUS, status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is made and loaded once; later calls return it detached from its old parent.
        if (view == null) {
            view = super.onCreateView(inflater, container, savedInstanceState);
            // Status must be read before getServerData, which picks the act and parameters from
            // it.
            status = getArguments().getString(STATUS);
            setupView();
            addListener();
            getServerData();
        }
        // The cached view may still belong to the container from an earlier onCreateView. Android
        // refuses to add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    public void setupView() {
        messageAdapter = new MessageAdapter(getActivity(), messageEntities);
        mListView.setAdapter(messageAdapter);
    }

    public void addListener() {
        // BOTH enables pull-down to reload from page 1 and pull-up to load the next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh header takes position 0.
                OrderInfoEntity orderInfoEntity = messageEntities.get(position - 1);
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                // The row's log_url is opened only when StringUtil.isNulls accepts it; otherwise a
                // fixed home page opens. In both cases the row's log_value becomes the page title.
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
                // A pull-down starts over: it goes back to page 1 and clears mPageFinish, so the
                // response replaces the list instead of appending to it.
                pageNumber = 1;
                mPageFinish = false;
                getServerData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Once every page is in, no request is sent. The footer closes after 1000 ms, and
                // a toast names notices or messages according to status.
                if (mPageFinish) {
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    }, 1000);
                    Toast.makeText(getActivity(), "1".equals(status) ? "公告已全部加载" : "消息已全部加载", Toast.LENGTH_SHORT).show();
                } else {
                    // Example: after page 2 has loaded, a pull-up requests page 3.
                    pageNumber++;
                    getServerData();
                }
            }
        });
    }

    private void getServerData() {
        try {
            JSONObject map = new JSONObject();
            // Messages ("2") send only uid and page; any other status sends act uc_members_log
            // with the status as well. uid comes from the stored "uid" preference.
            if ("2".equals(status)) {
                map.put("act", "messages");
                map.put("uid", PreferenceUtils.getString("uid", null));
            } else {
                map.put("act", "uc_members_log");
                map.put("uid", PreferenceUtils.getString("uid", null));
                map.put("status", status);
            }
            // The page number is sent as a string, e.g. "3".
            map.put("page", pageNumber + "");
            new HttpPost<GsonObjModel<List<OrderInfoEntity>>>(map, getActivity(), false) {
                @Override
                public void onParseSuccess(GsonObjModel<List<OrderInfoEntity>> mResponse, String results) {
                    super.onParseSuccess(mResponse, results);
                    // A placeholder left by an empty answer sits before the list; it goes once
                    // rows arrive.
                    if (2 == mllMax.getChildCount()) {
                        mllMax.removeViewAt(0);
                        mListView.setVisibility(View.VISIBLE);
                    }
                    mListView.onRefreshComplete();
                    // total must be a decimal string. Example: with total "3", loading page 3 sets
                    // mPageFinish, so the next pull-up only shows the all-loaded toast.
                    if (pageNumber == Integer.valueOf(mResponse.total)) {
                        mPageFinish = true;
                    }
                    List<OrderInfoEntity> list = mResponse.info;
                    if (list != null && list.size() != 0) {
                        // Page 1 replaces the rows, so a pull-down does not duplicate them; later
                        // pages append. An empty page changes nothing here, but the refresh has
                        // already ended above.
                        if (pageNumber == 1) {
                            messageEntities.clear();
                        }
                        messageEntities.addAll(list);
                        // The last-loaded label on the pull header changes only when rows actually
                        // arrived.
                        mListView.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:" + SystemUtil.getUploadtime(getActivity()));
                        messageAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onParseError(String results) {
                    // The refresh indicator is stopped before the base handler runs, so the list
                    // never stays stuck in the loading state.
                    mListView.onRefreshComplete();
                    super.onParseError(results);
                }

                @Override
                public void onErrorWIFI() {
                    // Stepping back lets the next pull-up ask for the same page again rather than
                    // skipping it.
                    pageNumber--;
                    mListView.onRefreshComplete();
                    super.onErrorWIFI();
                }

                @Override
                public void onParseNullInfo(String result) {
                    super.onParseNullInfo(result);
                    mListView.onRefreshComplete();
                    // Nothing to show: the placeholder replaces the empty list.
                    if (messageEntities.size() == 0 && mllMax.getChildCount() < 2) {
                        mllMax.addView(nullView, 0);
                        mListView.setVisibility(View.GONE);
                        mTvDataNull.setText("暂无消息");
                    }
                }
            };
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
