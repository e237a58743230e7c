/*
 * Builds a fixed list of the five privileges and hands it to the parent, which draws the rows.
 * Nothing is loaded and nothing changes after construction.
 */
package com.zennotro.adapter;

import com.zennotro.R;
import com.zennotro.entity.VipRecordInfoEntity;
import com.zennotro.myself.MyMemberActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员 list of the older member screen: the VIP privileges, with the icons, titles and texts of
 * the member centre (VipTeQuanActivity), in the rows of VipRecordInfoAdapter.
 */
public class MemberAdapter extends VipRecordInfoAdapter {

    public MemberAdapter(MyMemberActivity activity) {
        super(activity, privileges());
    }

    /**
     * Must be static because it runs inside the super(...) argument, before the instance exists.
     */
    private static List<VipRecordInfoEntity> privileges() {
        int[] imgs = {R.drawable.vip_record_info_1, R.drawable.vip_record_info_2, R.drawable.vip_record_info_3,
                R.drawable.vip_record_info_4, R.drawable.vip_record_info_5};
        String[] titles = {"免费定向", "产品靠前", "精准推送", "免费抢单", "免费订阅"};
        String[] values = {"免费获得向您提交贷款申请的客户信息。",
                "贷款产品排序位于普通会员前面。",
                "平台会定期向您推送与您产品高度匹配的优质客户。",
                "会员每天可获得5次免费抢单机会，被抢单客户为有“VIP免费”标签的客户。",
                "自定义设置订阅条件，开启订阅后系统将为您推送与您订阅条件高匹配度的贷款需求。"};
        List<VipRecordInfoEntity> list = new ArrayList<VipRecordInfoEntity>();
        // The three arrays are read at the same index, so icon i, title i and text i form one row;
        // the title count sets the number of rows.
        for (int i = 0; i < titles.length; i++) {
            VipRecordInfoEntity entity = new VipRecordInfoEntity();
            entity.setImg(imgs[i]);
            entity.setTitle(titles[i]);
            entity.setValue(values[i]);
            list.add(entity);
        }
        return list;
    }
}
