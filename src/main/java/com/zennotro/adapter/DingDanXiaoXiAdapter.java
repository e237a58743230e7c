package com.zennotro.adapter;

import com.zennotro.activity.OrderInfoActivity;

/**
 * 订单消息 list of OrderInfoActivity: the user's order and points records, which the message
 * centre shows as 公告 ("uc_members_log" with status "1"). Rows and loading as in
 * OrderInfoAdapter.
 */
public class DingDanXiaoXiAdapter extends OrderInfoAdapter {

    public DingDanXiaoXiAdapter(OrderInfoActivity activity) {
        // "1" switches the parent from the messages request to the members log with status 1.
        super(activity, "1");
    }
}
