/*
 * Shows a list of key/value entries, one row each, with the key and value text taken from the
 * entity at that position. getView inflates a row once and keeps its text views in a holder stored
 * as the view's tag. On recycle it only rebinds the two texts.
 */
package com.zennotro.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennotro.R;
import com.zennotro.entity.CustomSelectEntity;

import java.util.List;

public class CustomSelectAdapter extends BaseAdapter {
    public static final String TAG = "CustomSelectAdapter";
    private Context mContext;
    private List<CustomSelectEntity> customSelectEntity;
    private Activity activity;
    private String[] strLoanJinE = {"1万", "2万", "3万", "6万", "10万", "15万", "20万"};


    public CustomSelectAdapter(Activity activity, Context context, List<CustomSelectEntity> customSelectEntity) {
        this.activity = activity;
        mContext = context;
        // The list is kept by reference without a null check, so it must be non-null before the
        // adapter is first counted.
        this.customSelectEntity = customSelectEntity;
    }

    @Override
    public int getCount() {
        return customSelectEntity.size();
    }

    @Override
    public CustomSelectEntity getItem(int position) {
        return customSelectEntity.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they stay valid only while the list order is unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_custom_select, null);

            viewHolder = new ViewHolder();
            viewHolder.mTvKey = (TextView) convertView.findViewById(R.id.tv_item_quick_loan_key);
            viewHolder.mTvValue = (TextView) convertView.findViewById(R.id.tv_item_quick_loan_value);

            viewHolder.mllSelect = (LinearLayout) convertView.findViewById(R.id.ll_custom_select);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        // Both texts are set on every bind, so a recycled row never keeps the previous entry's key
        // or value.
        final CustomSelectEntity quickLoanEntity = getItem(position);
        viewHolder.mTvKey.setText(quickLoanEntity.getKey());
        viewHolder.mTvValue.setText(quickLoanEntity.getValue());

        return convertView;
    }

    class ViewHolder {
        private TextView mTvKey;
        private TextView mTvValue;
        private LinearLayout mllSelect;

    }

}
