/*
 * Shows a list of XinYongDataEntity log records, one row each, with its type, date, amount used
 * and time. Each row's four TextViews are filled from the entity's string fields on every bind. A
 * ViewHolder keeps the lookups so recycled rows can be reused.
 */
package com.zennotro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennotro.R;
import com.zennotro.entity.XinYongDataEntity;

import java.util.List;

public class XinYongAdapter extends BaseAdapter {
    List<XinYongDataEntity> rechargeLogEntityList;
    private Context context;

    public XinYongAdapter(Context context,
                          List<XinYongDataEntity> rechargeLogEntityList) {
        this.context = context;
        // The list is stored by reference and must not be null, because getCount calls size() on
        // it.
        this.rechargeLogEntityList = rechargeLogEntityList;
    }

    @Override
    public int getCount() {
        return rechargeLogEntityList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so code that needs an entry has to read it from the
        // list itself.
        return null;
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
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_xinyong, null);
            holder.mTvTime = (TextView) convertView.findViewById(R.id.tv_item_integral_time);
            holder.mTvNum = (TextView) convertView.findViewById(R.id.tv_item_integral_num);
            holder.mTvType = (TextView) convertView.findViewById(R.id.tv_item_integral_type);
            holder.mTvHour = (TextView) convertView.findViewById(R.id.tv_item_integral_hour);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All four fields are set on every bind, so nothing from a recycled row's earlier entry
        // stays on screen.
        holder.mTvType.setText(rechargeLogEntityList.get(position).log_op_type_cn);
        holder.mTvTime.setText(rechargeLogEntityList.get(position).log_adddate);
        holder.mTvNum.setText(rechargeLogEntityList.get(position).log_op_used);
        holder.mTvHour.setText(rechargeLogEntityList.get(position).log_addtime);

        return convertView;
    }

    class ViewHolder {
        private TextView mTvTime, mTvNum, mTvType, mTvHour;
    }
}
