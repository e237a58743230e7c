/*
 * Binds log entries to item_integral rows, one LogDataEntity per row in list order. Each row shows
 * the entry's date, used amount, type name, time of day and message text.
 */
package com.zennotro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennotro.R;
import com.zennotro.entity.LogDataEntity;

import java.util.List;

/**
 * 积分适配器
 */

public class IntegralAdapter extends BaseAdapter {
    private Context context;
    List<LogDataEntity> rechargeLogEntityList;

    /**
     * The list is stored as given and must be non-null, since getCount and getItem read it
     * directly.
     */
    public IntegralAdapter(Context context, List<LogDataEntity> rechargeLogEntityList) {
        this.context = context;
        this.rechargeLogEntityList=rechargeLogEntityList;
    }

    @Override
    public int getCount() {
        return rechargeLogEntityList.size();
    }

    @Override
    public LogDataEntity getItem(int position) {
        return rechargeLogEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A holder with the five text views is built only for a new row. Recycled rows get it back
        // from the tag, which avoids repeating the findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_integral, null);
            viewHolder.mTvTime = (TextView) convertView.findViewById(R.id.tv_item_integral_time);
            viewHolder.mTvNum = (TextView) convertView.findViewById(R.id.tv_item_integral_num);
            viewHolder.mTvType = (TextView) convertView.findViewById(R.id.tv_item_integral_type);
            viewHolder.mTvHour= (TextView) convertView.findViewById(R.id.tv_item_integral_hour);
            viewHolder.mTvConent= (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        LogDataEntity logDataEntitiy = getItem(position);
        // All five texts are written on every bind, so a recycled row shows only the current
        // entry's values.
        viewHolder.mTvTime.setText(logDataEntitiy.log_adddate);
        viewHolder.mTvNum.setText(logDataEntitiy.log_op_used);
        viewHolder.mTvType.setText(logDataEntitiy.log_op_type_cn);
        viewHolder.mTvHour.setText(logDataEntitiy.log_addtime);
        viewHolder.mTvConent.setText(logDataEntitiy.log_value_mag);
        return convertView;
    }

    class ViewHolder {
        private TextView mTvTime, mTvNum, mTvType,mTvHour,mTvConent;
    }
}
