/*
 * Binds NewClientLoanEntity rows, each a name and a value, into the key/value layout of the
 * selection lists. The list is held by reference. Views are inflated once per row and reused
 * through a tagged ViewHolder.
 */
package com.zennotro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennotro.R;
import com.zennotro.entity.NewClientLoanEntity;

import java.util.List;

/**
 * Detail rows of a loan demand (the group and item lists of dkresumeinfo): a name and its value
 * per row, in the key/value row of the selection lists.
 */
public class NewClientLoanAdapter extends BaseAdapter {
    private Activity activity;
    private List<NewClientLoanEntity> list;

    public NewClientLoanAdapter(Activity activity, List<NewClientLoanEntity> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public NewClientLoanEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The shared item_custom_select layout is reused here, so the ids are those of its key
            // and value text views.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_custom_select, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_quick_loan_key);
            holder.tvValue = (TextView) convertView.findViewById(R.id.tv_item_quick_loan_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NewClientLoanEntity entity = getItem(position);
        // The public fields are read directly; they are shown as they are.
        holder.tvName.setText(entity.name);
        holder.tvValue.setText(entity.value);
        return convertView;
    }

    class ViewHolder {
        TextView tvName, tvValue;
    }
}
