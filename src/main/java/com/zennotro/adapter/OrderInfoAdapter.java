package com.zennotro.adapter;

import com.zalvidex.commonbase.http.GsonObjModel;
import com.zalvidex.commonbase.http.HttpPost;
import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zennotro.activity.OrderInfoActivity;
import com.zennotro.entity.OrderInfoEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息 list of OrderInfoActivity: the user's messages (act "messages"), shown as in the
 * message centre. The adapter is built from the activity alone, so it loads the rows itself,
 * page after page until the last one ("total" is the number of pages).
 */
public class OrderInfoAdapter extends MessageAdapter {
    /**
     * null loads the messages; otherwise the members log ("uc_members_log") with this status.
     */
    private String status;

    public OrderInfoAdapter(OrderInfoActivity activity) {
        this(activity, null);
    }

    OrderInfoAdapter(OrderInfoActivity activity, String status) {
        super(activity, new ArrayList<OrderInfoEntity>());
        this.status = status;
        // Loading starts as soon as the adapter exists; rows arrive later and refresh the list.
        getServerData(1);
    }

    private void getServerData(final int pageNumber) {
        try {
            JSONObject map = new JSONObject();
            if (status == null) {
                map.put("act", "messages");
                // uid is null when none is stored.
                map.put("uid", PreferenceUtils.getString("uid", null));
            } else {
                map.put("act", "uc_members_log");
                map.put("uid", PreferenceUtils.getString("uid", null));
                map.put("status", status);
            }
            // The page number is sent as a string, starting at 1.
            map.put("page", pageNumber + "");
            new HttpPost<GsonObjModel<List<OrderInfoEntity>>>(map, activity, false) {
                @Override
                public void onParseSuccess(GsonObjModel<List<OrderInfoEntity>> mResponse, String results) {
                    super.onParseSuccess(mResponse, results);
                    if (mResponse.info != null) {
                        // Pages are appended in request order, because the next page is only asked
                        // for after this one is parsed.
                        orderInfoEntities.addAll(mResponse.info);
                        notifyDataSetChanged();
                    }
                    // total is the page count. For example, with "3", pages 1, 2 and 3 are fetched
                    // one after another. A non-numeric or null total makes Integer.valueOf throw.
                    if (pageNumber < Integer.valueOf(mResponse.total)) {
                        getServerData(pageNumber + 1);
                    }
                }
            };
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
