/*
 * Shows one VIP purchase record per row: package name, amount, start time and end time. The
 * activity and list fields are protected so that a subclass can fill the list after construction
 * and call notifyDataSetChanged(). Rows are inflated once and rebound through a tagged ViewHolder.
 */
package com.zennotro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennotro.R;
import com.zennotro.entity.GetMealListEntity;

import java.util.List;

/**
 * 开通记录: one row per VIP purchase of the user (user_log of uc_vip_log): the package, the amount
 * paid, when it was opened and when it ends.
 */
public class VipTeQuanAdapter extends BaseAdapter {
    /**
     * Protected so subclasses can use the context for requests and append to the shared list.
     */
    protected Activity activity;
    protected List<GetMealListEntity> list;

    public VipTeQuanAdapter(Activity activity, List<GetMealListEntity> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public GetMealListEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, with no id from the record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_vip_open_record, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_vip_open_record_name);
            holder.tvAmount = (TextView) convertView.findViewById(R.id.tv_item_vip_open_record_amount);
            holder.tvAddTime = (TextView) convertView.findViewById(R.id.tv_item_vip_open_record_addtime);
            holder.tvEndTime = (TextView) convertView.findViewById(R.id.tv_item_vip_open_record_endtime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GetMealListEntity entity = getItem(position);
        holder.tvName.setText(entity.setmeal);
        // The currency suffix is appended to the raw amount text, e.g. amount 300 shows "300元".
        holder.tvAmount.setText(entity.amount + "元");
        // The start and end times get label prefixes and are otherwise shown as they come from the
        // record.
        holder.tvAddTime.setText("开通时间：" + entity.addtime);
        holder.tvEndTime.setText("到期时间：" + entity.endtime);
        return convertView;
    }

    class ViewHolder {
        TextView tvName, tvAmount, tvAddTime, tvEndTime;
    }
}
