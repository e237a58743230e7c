/*
 * Binds a list of VipRecordInfoEntity objects to rows made of an icon, a title and a value. getImg
 * supplies a drawable resource id, which is passed straight to setImageResource. A ViewHolder
 * keeps the row views so recycled rows can be rebound without a new lookup.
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
import com.zennotro.entity.VipRecordInfoEntity;

import java.util.List;

public class VipRecordInfoAdapter extends BaseAdapter {
    public Activity activity;
    /**
     * The caller's own list is kept and read on every getCount and getView, with no copy made.
     */
    public List<VipRecordInfoEntity> vipRecordInfoEntitys;

    public VipRecordInfoAdapter(Activity activity, List<VipRecordInfoEntity> vipRecordInfoEntitys) {
        this.activity = activity;
        this.vipRecordInfoEntitys = vipRecordInfoEntitys;
    }

    @Override
    public int getCount() {
        // The list must be non-null, since size() is called on it directly.
        return vipRecordInfoEntitys.size();
    }

    @Override
    public VipRecordInfoEntity getItem(int position) {
        // Returns the entity itself, while getItemId returns the row index.
        return vipRecordInfoEntitys.get(position);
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
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_vip_record_info, null);
            holder.ivLoGo = (ImageView) convertView.findViewById(R.id.iv_item_vip_record_info);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvt_item_vip_record_info);
            holder.tvValue = (TextView) convertView.findViewById(R.id.tv_item_vip_record_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        VipRecordInfoEntity vipRecordInfoEntity = vipRecordInfoEntitys.get(position);
        // getImg must return a valid drawable resource id, otherwise setImageResource cannot load
        // an image.
        holder.ivLoGo.setImageResource(vipRecordInfoEntity.getImg());
        holder.tvTitle.setText(vipRecordInfoEntity.getTitle());
        holder.tvValue.setText(vipRecordInfoEntity.getValue());
        return convertView;
    }

    class ViewHolder {
        ImageView ivLoGo;
        TextView tvTitle, tvValue;
    }
}
