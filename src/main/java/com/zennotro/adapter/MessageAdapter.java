/*
 * Shows OrderInfoEntity records as rows with a log text, a date and a time. The activity and list
 * fields are protected so that subclasses can append rows and call notifyDataSetChanged(). The
 * rows reuse inflated views through a tagged ViewHolder.
 */
package com.zennotro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennotro.R;
import com.zennotro.entity.OrderInfoEntity;

import java.util.List;

/**
 * 公告 / 消息 list: each row shows the text of one record and the date and time it was added.
 * The list is kept by reference; callers add pages to it and call notifyDataSetChanged().
 */
public class MessageAdapter extends BaseAdapter {
    /**
     * Protected so subclasses can reach the context and the shared list they fill.
     */
    protected Activity activity;
    protected List<OrderInfoEntity> orderInfoEntities;

    public MessageAdapter(Activity activity, List<OrderInfoEntity> orderInfoEntities) {
        this.activity = activity;
        this.orderInfoEntities = orderInfoEntities;
    }

    @Override
    public int getCount() {
        return orderInfoEntities.size();
    }

    @Override
    public OrderInfoEntity getItem(int position) {
        return orderInfoEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes when rows are inserted before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_message, null);
            holder.tvValue = (TextView) convertView.findViewById(R.id.tv_item_message_value);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_item_message_date);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_message_time);
            // The holder is kept on the row so that recycled rows skip findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderInfoEntity entity = getItem(position);
        holder.tvValue.setText(entity.getLog_value());
        // The date and the time come from separate fields and go into separate views; neither is
        // formatted here.
        holder.tvDate.setText(entity.getLog_adddate());
        holder.tvTime.setText(entity.getLog_addtime());
        return convertView;
    }

    class ViewHolder {
        TextView tvValue, tvDate, tvTime;
    }
}
