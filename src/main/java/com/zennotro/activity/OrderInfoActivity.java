/*
 * Lists either order messages or system messages in a pull-to-refresh list, picking the title and
 * adapter from an int extra in the launching intent. Tapping any row opens the client order
 * details screen.
 */
package com.zennotro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zennotro.adapter.DingDanXiaoXiAdapter;
import com.zennotro.adapter.OrderInfoAdapter;
import com.zennotro.R;
import com.zennotro.myclient.ClientOrderDetailsActivity;

/*订单消息页面  系统消息页面*/
public class OrderInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private OrderInfoAdapter orderInfoAdapter;
    private PullToRefreshListView pullToRefreshListView;
    private DingDanXiaoXiAdapter dingDanXiaoXiAdapter;
    private int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the title bar and hides the edit button and bottom line; this must come before
        // setContentView, which reads these flags.
        requestNoTilteBar(false, true, true);
        setContentView(R.layout.activity_order_info);
    }


    @Override
    public void setupView() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_orider_info);
        // A missing extra gives -1 and falls into the else branch, so only an explicit 0 shows
        // order messages.
        flag = getIntent().getIntExtra(InformationCenterActivity.TO_SECOND, -1);
        if (flag == 0) {
            setTitle("订单消息");
            dingDanXiaoXiAdapter = new DingDanXiaoXiAdapter(this);
            pullToRefreshListView.setAdapter(dingDanXiaoXiAdapter);
        } else {
            setTitle("系统消息");
            orderInfoAdapter = new OrderInfoAdapter(this);
            pullToRefreshListView.setAdapter(orderInfoAdapter);
        }
    }

    @Override
    public void addListener() {
        pullToRefreshListView.setOnItemClickListener(this);
    }

    @Override
    public void processLogic() {
    }

    @Override
    public void onClickEvent(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position and id are ignored, so every row opens the same details screen with no extras.
        Intent intent = new Intent(this, ClientOrderDetailsActivity.class);
        startActivity(intent);
    }
}
