/*
 * Shows a list of RechargeMealEntity packages, one row each. The first row gets its own
 * background. A savings figure is worked out by parsing the point and rmb strings as integers and
 * subtracting. A VIP bonus line is hidden when the entity's of field is "0". A null list is
 * replaced by an empty one, so the adapter can still be used and shows no rows.
 */
package com.zennotro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennotro.R;
import com.zennotro.entity.RechargeMealEntity;

import java.util.ArrayList;
import java.util.List;

public class UpgradeMealAdapter extends BaseAdapter {
    private List<RechargeMealEntity> mealEntityList;
    private Context mContext;

    public UpgradeMealAdapter(Context context, List<RechargeMealEntity> mlist) {
        // Without this check getCount would throw on null. With it the list simply shows zero
        // rows.
        if (mlist == null) {
            mealEntityList = new ArrayList<RechargeMealEntity>();
        } else {
            mealEntityList = mlist;
        }
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mealEntityList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_upgrademeal, null);
            holder.mTvStep = (TextView) convertView.findViewById(R.id.tv_name);
            holder.mTvRam = (TextView) convertView.findViewById(R.id.tv_jiage);
            holder.mTvCard = (TextView) convertView.findViewById(R.id.tv_jifen);
            holder.mTvPoint = (TextView) convertView.findViewById(R.id.tv_xinyongzhi);
            holder.mTvHuodong = (TextView) convertView.findViewById(R.id.tv_huodong);
            holder.mTvZengjifen = (TextView) convertView.findViewById(R.id.tv_zengjf);
            holder.mTvVipTime = (TextView) convertView.findViewById(R.id.tv_viptime);
            holder.ll_back = (LinearLayout) convertView.findViewById(R.id.ll_back);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The background, the visibility and all the texts below are set on every bind, because a
        // recycled view keeps whatever its last row left on it.
        RechargeMealEntity mealEntity = mealEntityList.get(position);

        // Both branches are needed: without the else, a recycled view from row 0 would carry its
        // first-row drawable onto other rows.
        if (position == 0) {
            holder.ll_back.setBackgroundDrawable(convertView.getResources()
                    .getDrawable(R.drawable.reddingbu));
        } else {
            holder.ll_back.setBackgroundDrawable(convertView.getResources()
                    .getDrawable(R.drawable.itembeijing));
        }

        // of must not be null, since equals is called on it directly.
        if (mealEntity.of.equals("0")) {
            holder.mTvVipTime.setVisibility(View.GONE);
        } else {
            holder.mTvVipTime.setVisibility(View.VISIBLE);
        }
        holder.mTvStep.setText(mealEntity.name);
        holder.mTvRam.setText(mealEntity.rmb);
        holder.mTvCard.setText(mealEntity.rmb);
        holder.mTvPoint.setText(mealEntity.card);
        // Example: point "120" and rmb "100" give "省20元". If either string is not an integer,
        // NumberFormatException is thrown. If rmb is larger than point, the result is negative.
        holder.mTvHuodong.setText("省"
                + String.valueOf((Integer.valueOf(mealEntity.point) - Integer
                .valueOf(mealEntity.rmb))) + "元");
        // The same difference as above, shown without the surrounding text, for example "20".
        holder.mTvZengjifen.setText(String.valueOf((Integer.valueOf(mealEntity.point) - Integer
                .valueOf(mealEntity.rmb))));
        // time is inserted exactly as stored, with no parsing.
        holder.mTvVipTime.setText("赠" + mealEntity.time + "天VIP特权");

        return convertView;
    }

    class ViewHolder {
        private TextView mTvStep, mTvRam, mTvCard, mTvPoint, mTvZengjifen, mTvVipTime;
        private TextView mTvHuodong;
        private LinearLayout ll_back;
    }
}
