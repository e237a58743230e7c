/*
 * Binds each CustomSelectEntity to a row with its image resource and its key text. Rows are
 * inflated once and then reused. The ViewHolder stored as the view's tag keeps the findViewById
 * lookups out of rebinding.
 */
package com.zennotro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennotro.R;
import com.zennotro.entity.CustomSelectEntity;

import java.util.List;

/**
 * 消息中心: one row per message kind, its icon and its name (the entity's key).
 */
public class InformationCenterAdapter extends BaseAdapter {
    private Activity activity;
    private List<CustomSelectEntity> list;

    public InformationCenterAdapter(Activity activity, List<CustomSelectEntity> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CustomSelectEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so it is only stable while the list does not change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_information_center, null);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_item_information_center);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_information_center);
            // The holder is stored on the row so that a recycled row skips the view lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CustomSelectEntity entity = getItem(position);
        // The entity carries a drawable resource id, which is set directly.
        holder.ivIcon.setImageResource(entity.getImgResources());
        holder.tvName.setText(entity.getKey());
        return convertView;
    }

    class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
    }
}
