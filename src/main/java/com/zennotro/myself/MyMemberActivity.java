/*
 * Shows a member list in a pull-to-refresh list view and opens the usage record screen when an
 * item is tapped. The adapter is built from the context alone, no data is fetched here, and no
 * refresh listener is set.
 */
package com.zennotro.myself;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zennotro.activity.BaseActivity;
import com.zennotro.adapter.MemberAdapter;
import com.zennotro.R;

public class MyMemberActivity extends BaseActivity {

    private PullToRefreshListView listView;
    private MemberAdapter memberAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestNoTilteBar(false,false,false);
        setContentView(R.layout.activity_member);

    }

    @Override
    public void setupView() {
        setTitle("会员");
        listView = (PullToRefreshListView) findViewById(R.id.huiyuan_list);
        memberAdapter = new MemberAdapter(this);
        listView.setAdapter(memberAdapter);
    }

    @Override
    public void addListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped position and id are ignored, so every item opens the same screen. The
                // intent is built with the application context.
                Intent in =new Intent(MyMemberActivity.this.getApplicationContext(),UsageRecordActivity.class);
                startActivity(in);
            }
        });
    }

    @Override
    public void processLogic() {

    }

    @Override
    public void onClickEvent(View v) {

    }
}
