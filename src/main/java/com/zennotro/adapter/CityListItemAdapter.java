/*
 * Supplies one grid cell per CityEntity and shows its category name in it. The list is held by
 * reference, not copied. A cell is inflated only when no recycled view is offered; otherwise the
 * recycled view is rebound.
 */
package com.zennotro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennotro.R;
import com.zennotro.entity.CityEntity;

import java.util.List;

/**
 * City names of one group of the city list, one grid cell each.
 */
public class CityListItemAdapter extends BaseAdapter {
    private Activity activity;
    private List<CityEntity> list;

    public CityListItemAdapter(Activity activity, List<CityEntity> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CityEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvName;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_city_list_item, null);
        }
        // The text view is looked up on every bind, because no holder is stored on the cell.
        tvName = (TextView) convertView.findViewById(R.id.tv_item_city_list_item);
        tvName.setText(getItem(position).getCategoryname());
        return convertView;
    }
}
