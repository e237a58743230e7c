/*
 * Lists the latest activities fetched from the server. When an unexpired activity is tapped, it
 * requests that activity again by id and opens its image URL in WebviewActivity. processLogic
 * attaches the adapter to the shared entity list and makes a first request with no entity; the
 * item click listener reuses getServerData with the tapped entity. Both filling the list and the
 * navigation happen in the HttpPost callbacks, where an empty list swaps the ListView for the base
 * class's nullView.
 */
package com.zennotro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.zalvidex.commonbase.http.GsonObjModel;
import com.zalvidex.commonbase.http.HttpPost;
import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zalvidex.commonbase.utils.StringUtil;
import com.zalvidex.commonbase.utils.SystemUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zennotro.R;
import com.zennotro.adapter.LatelyActivityAdapter;
import com.zennotro.entity.LatelyActivityEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最新活动
 */
public class LatelyActivityActivity extends BaseActivity {

    /**
     * Backing list shared with the adapter. The callbacks add to it and then notify the adapter.
     */
    private List<LatelyActivityEntity> loanLabelItemEntities = new ArrayList<>();

    private PullToRefreshListView lvLatelyActivity;

    private LatelyActivityAdapter latelyActivityAdapter;

    private LinearLayout viewLatelyActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestNoTilteBar(false, false, false);
        setContentView(R.layout.activity_lately_activity);
    }

    @Override
    public void setupView() {
        viewLatelyActivity = (LinearLayout) findViewById(R.id.view_lately_activity);
        lvLatelyActivity = (PullToRefreshListView) findViewById(R.id.lv_lately_activity);
        // Pull-to-refresh is disabled, so the list is filled only by the request made in
        // processLogic.
        lvLatelyActivity.setMode(PullToRefreshBase.Mode.DISABLED);
        setTitle("最新活动");
    }

    @Override
    public void addListener() {
        lvLatelyActivity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is one ahead of the list index, so tapping position 1 reads
                // entry 0.
                LatelyActivityEntity latelyActivityEntity = loanLabelItemEntities.get(position - 1);
                // Only an expire value of 1 sends a request. Any other value shows the expired
                // toast.
                if (latelyActivityEntity.getExpire() == 1) {
                    getServerData(latelyActivityEntity);
                } else {
                    SystemUtil.showToast(LatelyActivityActivity.this, "此活动已过期");
                }
            }
        });
    }

    @Override
    public void processLogic() {
        latelyActivityAdapter = new LatelyActivityAdapter(LatelyActivityActivity.this, loanLabelItemEntities);
        lvLatelyActivity.setAdapter(latelyActivityAdapter);

        getServerData(null);
    }

    /**
     * With a null entity this loads the list. With an entity it adds that entity's id to the
     * request and, on a null-info reply, opens the entity's page.
     */
    private void getServerData(final LatelyActivityEntity latelyActivityEntity) {

        try {
            JSONObject map = new JSONObject();
            map.put("act", "ac_info");

            String id = null;
            if (latelyActivityEntity != null) {
                id = latelyActivityEntity.getId();
                if (StringUtil.isNulls(id)) {
                    map.put("id", id);
                }
            }
            // The stored uid is sent with every request, and it is null if no uid has been saved.
            map.put("uid", PreferenceUtils.getString("uid", null));

            // Copied into a final local so the anonymous callback can read it. It stays null for
            // the first load, which keeps that load from navigating.
            final String finalId = id;
            new HttpPost<GsonObjModel<List<LatelyActivityEntity>>>(map, LatelyActivityActivity.this, false) {

                @Override
                public void onParseSuccess(GsonObjModel<List<LatelyActivityEntity>> mResponse, String results) {
                    super.onParseSuccess(mResponse, results);
                    // The returned entries are appended to whatever the list already holds.
                    loanLabelItemEntities.addAll(mResponse.info);
                    if (loanLabelItemEntities.size() != 0) {
                        latelyActivityAdapter.notifyDataSetInvalidated();
                    } else {
                        // When the list is empty, the ListView is hidden and the empty view is
                        // added with its message.
                        lvLatelyActivity.setVisibility(View.GONE);
                        viewLatelyActivity.addView(nullView);
                        mTvDataNull.setText("暂无最新活动敬请期待");
                    }

                }

                @Override
                public void onParseNullInfo(String result) {
                    super.onParseNullInfo(result);
                    if (loanLabelItemEntities.size() != 0) {
                        latelyActivityAdapter.notifyDataSetInvalidated();
                    } else {
                        lvLatelyActivity.setVisibility(View.GONE);
                        viewLatelyActivity.addView(nullView);
                        mTvDataNull.setText("暂无最新活动敬请期待");
                    }

                    // Navigation happens only when the request carried an id, which means it came
                    // from an item click. latelyActivityEntity is then non-null, because finalId
                    // was taken from it.
                    if (StringUtil.isNulls(finalId)) {
                        Intent intent = new Intent(LatelyActivityActivity.this, WebviewActivity.class);
                        intent.putExtra("extra_url", latelyActivityEntity.getImg_url());
                        // The title extra is added only when StringUtil.isNulls accepts the title.
                        // The URL extra is always set.
                        if (StringUtil.isNulls(latelyActivityEntity.getTitle())) {
                            intent.putExtra("extra_title", latelyActivityEntity.getTitle());
                        }
                        LatelyActivityActivity.this.startActivity(intent);
                    }
                }
            };
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickEvent(View v) {

    }

}
