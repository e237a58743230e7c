/*
 * Lists client loan entries, showing name, repayment time, amount, a view count and how long ago
 * each entry was added. The clock is read once when the adapter is created, and every row's age is
 * measured against that instant. Ages therefore do not advance on scroll or redraw until a new
 * adapter is built. Rows are recycled through a tag-held holder of text views.
 */
package com.zennotro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvidex.commonbase.utils.TimeUtils;
import com.zennotro.R;
import com.zennotro.entity.ClientLoanEntity;

import java.util.ArrayList;
import java.util.List;

public class HomepageClientAdapter extends BaseAdapter {
    public static final String TAG = "HomepageClientAdapter";
    private Context mContext;
    private List<ClientLoanEntity> homeLoanEntityList;
    /**
     * Milliseconds since the epoch, taken at construction; the reference point for every row's
     * elapsed time.
     */
    private long currentTime;

    public HomepageClientAdapter(Context context, List<ClientLoanEntity> homeLoanEntityList) {
        // A null list becomes an empty one, so the adapter shows no rows instead of failing in
        // getCount.
        if (homeLoanEntityList == null) {
            this.homeLoanEntityList = new ArrayList<ClientLoanEntity>();
        } else {
            this.homeLoanEntityList = homeLoanEntityList;
        }
        mContext = context;
        currentTime = System.currentTimeMillis();
    }

    @Override
    public int getCount() {
        return homeLoanEntityList.size();
    }

    @Override
    public ClientLoanEntity getItem(int position) {
        return homeLoanEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_homepage_client_info, null);

            viewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_item_homepage_client_info_name);
            viewHolder.mTvTime = (TextView) convertView.findViewById(R.id.tv_item_homepage_client_info_time);
            viewHolder.mTvMoney = (TextView) convertView.findViewById(R.id.tv_item_homepage_client_info_money);
            viewHolder.mTvChaKanNum = (TextView) convertView.findViewById(R.id.tv_item_homepage_client_info_chakan_num);
            viewHolder.mTvShiJianCha = (TextView) convertView.findViewById(R.id.tv_item_homepage_client_info_shijiancha);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ClientLoanEntity homeLoanEntity = getItem(position);

        if (homeLoanEntity.addtime != null) {
            // addtime holds whole seconds as text, and appending three zeros turns it into
            // milliseconds, so "1700000000" becomes 1700000000000. Text that is not a number makes
            // parseLong throw.
            long serverTime = Long.parseLong(homeLoanEntity.addtime + "000");
            // An entry added before the adapter was created gives a positive difference. One dated
            // after it gives a negative difference, which is passed to TimeUtils.TimeCha
            // unchanged.
            long timeResult = currentTime - serverTime;
            viewHolder.mTvShiJianCha.setText(TimeUtils.TimeCha(timeResult));
        }
        viewHolder.mTvName.setText(homeLoanEntity.fullname);
        viewHolder.mTvTime.setText(homeLoanEntity.repay_time);
        viewHolder.mTvMoney.setText(homeLoanEntity.borrow_money);
        viewHolder.mTvChaKanNum.setText(homeLoanEntity.chakan);

        return convertView;
    }

    class ViewHolder {
        private TextView mTvName;
        private TextView mTvTime;
        private TextView mTvMoney;
        private TextView mTvChaKanNum;
        private TextView mTvShiJianCha;
    }
}
