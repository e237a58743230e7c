/*
 * Shows a pull-to-refresh list backed by a UsageAdapter built on this activity. setupView finds
 * the list and attaches the adapter, and no listeners or logic are added.
 */
package com.zennotro.myself;

import android.os.Bundle;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zennotro.activity.BaseActivity;
import com.zennotro.adapter.UsageAdapter;
import com.zennotro.R;

public class UsageRecordActivity extends BaseActivity {
    private PullToRefreshListView listView;
    private UsageAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestNoTilteBar(false, false, false);
        setContentView(R.layout.activity_usage_record);
    }

    @Override
    public void setupView() {
        setTitle("记录");
        listView = (PullToRefreshListView)findViewById(R.id.list_usage);
        // The adapter is created on each setupView call and handed to the list, which draws its
        // rows from it.
        adapter = new UsageAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void addListener() {

    }

    @Override
    public void processLogic() {

    }

    @Override
    public void onClickEvent(View v) {

    }
}
