package com.zennotro.adapter;

import com.zalvidex.commonbase.http.GsonObjModel;
import com.zalvidex.commonbase.http.HttpPost;
import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zennotro.entity.GetMealListEntity;
import com.zennotro.entity.VipTeQuanEntity;
import com.zennotro.myself.UsageRecordActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录 list of the older member screen: the user's VIP purchases, in the rows of the current
 * 开通记录 list. Built from the activity alone, it loads them itself from uc_vip_log, as the
 * member centre does.
 */
public class UsageAdapter extends VipTeQuanAdapter {

    public UsageAdapter(UsageRecordActivity activity) {
        // Starts with an empty list, so the view shows no rows until uc_vip_log answers.
        super(activity, new ArrayList<GetMealListEntity>());
        getServerData();
    }

    private void getServerData() {
        try {
            JSONObject map = new JSONObject();
            map.put("act", "uc_vip_log");
            map.put("uid", PreferenceUtils.getString("uid", null));
            new HttpPost<GsonObjModel<VipTeQuanEntity>>(map, activity, false) {
                @Override
                public void onParseSuccess(GsonObjModel<VipTeQuanEntity> mResponse, String results) {
                    super.onParseSuccess(mResponse, results);
                    // Appends to what is already there, so each answer adds rows and never
                    // replaces them. The constructor sends the request only once.
                    list.addAll(mResponse.info.user_log);
                    notifyDataSetChanged();
                }
            };
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
