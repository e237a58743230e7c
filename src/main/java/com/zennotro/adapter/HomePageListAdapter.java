/*
 * Feeds a list that looks endless. It reports Integer.MAX_VALUE rows and maps each position back
 * into the loan list with a modulo, so the same entries repeat in order. Each row shows the
 * entry's full name, district, amount and time.
 */
package com.zennotro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennotro.R;
import com.zennotro.entity.ClientLoanEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播Adapter
 */
public class HomePageListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<ClientLoanEntity> homeLoanEntityList;

    /**
     * A null list is replaced by an empty one, so getCount and the modulo calls never see null.
     */
    public HomePageListAdapter(Context context, List<ClientLoanEntity> homeLoanEntityList) {
        if (homeLoanEntityList == null) {
            this.homeLoanEntityList = new ArrayList<ClientLoanEntity>();
        } else {
            this.homeLoanEntityList = homeLoanEntityList;
        }
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // an empty list has nothing to loop over
        return homeLoanEntityList.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // position % size folds the huge virtual range onto real entries: with 3 entries, position
        // 7 gives 7 % 3 = 1, the second entry. This divides by the size, so it needs a non-empty
        // list, and getCount ensures that by reporting 0 rows when the list is empty.
        return homeLoanEntityList.get(position % homeLoanEntityList.size());
    }

    @Override
    public long getItemId(int position) {
        // The id is the real index, so repeated copies of one entry share an id.
        return position % homeLoanEntityList.size();
    }

    @Override
    public View getView(int postition, View convertView, ViewGroup parent) {
        ViewHoler viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHoler();
            convertView = mInflater.inflate(R.layout.adapter_list_layout, null);
            viewHolder.tvCity = (TextView) convertView.findViewById(R.id.adapter_list_layout_tv);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.name);
            viewHolder.tvJine = (TextView) convertView.findViewById(R.id.jine);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHoler) convertView.getTag();
        }
        // Each text uses the same folded index as getItem, so row 5 of a 2-entry list shows entry
        // 1.
        viewHolder.tvName.setText(homeLoanEntityList.get(postition%homeLoanEntityList.size()).fullname);
        viewHolder.tvCity.setText(homeLoanEntityList.get(postition % homeLoanEntityList.size()).district_cn);
        viewHolder.tvJine.setText(homeLoanEntityList.get(postition % homeLoanEntityList.size()).borrow_money);
        viewHolder.tvTime.setText(homeLoanEntityList.get(postition % homeLoanEntityList.size()).addtime);
        return convertView;
    }

    static class ViewHoler {
        TextView tvCity;
        TextView tvName;
        TextView tvJine;
        TextView tvTime;
    }
}
