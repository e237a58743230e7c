/*
 * Lists city groups for a picker. Each row shows a group name and a nested grid of that group's
 * cities, filled by CityListItemAdapter. Tapping a city whose name StringUtil.isNulls accepts
 * sends it back to the calling screen under the "city" extra with result code 2 and closes the
 * hosting activity.
 */
package com.zennotro.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvidex.commonbase.utils.StringUtil;
import com.zennotro.R;
import com.zennotro.entity.CityEntity;
import com.zennotro.entity.CityListEntity;
import com.zennotro.view.MyPerGrideView;

import java.util.List;

/**
 * 热门城市
 */
public class CityListAdapter extends BaseAdapter{
    private List<CityListEntity> cityListEntities;
    private Activity activity;
    public CityListAdapter(Activity activity,List<CityListEntity> strings){
        this.cityListEntities = strings;
        this.activity = activity;
    }
    @Override
    public int getCount() {
        return cityListEntities.size();
    }

    @Override
    public CityListEntity getItem(int position) {
        return cityListEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled. A new view and holder are made only when convertView is null;
        // otherwise the holder kept in its tag is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_city_lists, null);
            viewHolder.tv = (TextView)convertView.findViewById(R.id.tv_item_citylist_title);
            viewHolder.gv = (MyPerGrideView)convertView.findViewById(R.id.gv_item_citylist_value);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final CityListEntity cityListEntity = getItem(position);
        // The group title is written only when StringUtil.isNulls accepts the name.
        if(StringUtil.isNulls(cityListEntity.getCategoryname())){
            viewHolder.tv.setText(cityListEntity.getCategoryname());
        }
        if(cityListEntity.getList() != null){
            // A fresh inner adapter is built on each bind. The click listener captures this
            // group's city list, so a click's position indexes that list.
            CityListItemAdapter cityListItemAdapter = new CityListItemAdapter(activity,cityListEntity.getList());
            viewHolder.gv.setAdapter(cityListItemAdapter);
            final List<CityEntity>cityEntity = cityListEntity.getList();
            viewHolder.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(StringUtil.isNulls(cityEntity.get(position).getCategoryname())){
                        Intent intent = new Intent();
                        intent.putExtra("city", cityEntity.get(position).getCategoryname());
                        // Result code 2 and the "city" extra are what the caller receives once the
                        // activity finishes.
                        activity.setResult(2,intent);
                        activity.finish();
                    }
                }
            });
        } else {
            // Clearing both the adapter and the listener stops a recycled row from showing, or
            // acting on, the cities of the group it showed before.
            viewHolder.gv.setAdapter(null);
            viewHolder.gv.setOnItemClickListener(null);
        }
        return convertView;
    }
    private class ViewHolder {
        private TextView tv;
        private MyPerGrideView gv;
    }
}
