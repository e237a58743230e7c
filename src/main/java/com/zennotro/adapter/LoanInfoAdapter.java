/*
 * Binds a list of ClientLoanEntity records to list rows, inflating one item layout per row.
 * getView fills the name, amount, time and attribute texts from the entity. It then picks the
 * state label text, its colour, its background, and whether the points row or the free icon shows,
 * using the currentListIndex fixed at construction. Views are recycled through a ViewHolder stored
 * as the row's tag, so every view a branch touches must be set again on each bind. The list is
 * public and shared by reference, so callers change it and then call notifyDataSetChanged.
 */
package com.zennotro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennotro.R;
import com.zennotro.entity.ClientLoanEntity;

import java.util.ArrayList;
import java.util.List;

public class LoanInfoAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, not copied, so edits made through this field or through the caller's list
     * appear after notifyDataSetChanged.
     */
    public List<ClientLoanEntity> clientLoanEntityList;
    public static final String TAG = "LoanInfoAdapter";

    /**
     * Selects which state rules getView applies; only 0 to 4 are handled, and any other value
     * leaves the state views as the recycled row last had them.
     */
    private int currentListIndex;

    public LoanInfoAdapter(Context context, List<ClientLoanEntity> clientLoanEntityList,int currentListIndex) {
        // A null list is replaced by an empty one so getCount returns 0 instead of throwing.
        if (clientLoanEntityList == null) {
            this.clientLoanEntityList = new ArrayList<>();
        } else {
            this.clientLoanEntityList = clientLoanEntityList;
        }
        this.mContext = context;
        this.currentListIndex = currentListIndex;
    }

    @Override
    public int getCount() {
        return clientLoanEntityList.size();
    }

    @Override
    public ClientLoanEntity getItem(int position) {
        return clientLoanEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions, so an id does not stay with its entity when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are inflated and looked up only for a new row; a recycled row reuses the
        // holder stored in its tag.
        if (null == convertView) {
            holder = new ViewHolder();
            // Inflated with a null parent, so this call does not apply the layout parameters
            // declared on the item's root element.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_loan_info1, null);

            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_item_loan_info_name);
            holder.mTvMoney = (TextView) convertView.findViewById(R.id.tv_item_loan_info_money);
            holder.mTvTime = (TextView) convertView.findViewById(R.id.tv_item_loan_info_time);
            holder.mTvShiJianCha = (TextView) convertView.findViewById(R.id.tv_item_loan_info_shijiacha);
            holder.mTvXinYong = (TextView) convertView.findViewById(R.id.tv_item_loan_info_xinyong);
            holder.mTvFangChe = (TextView) convertView.findViewById(R.id.tv_item_loan_info_fangche);
            holder.mTvLookPoints = (TextView) convertView.findViewById(R.id.tv_item_loan_info_look_points);
            holder.mTvShenFen = (TextView) convertView.findViewById(R.id.tv_item_loan_info_shefen);
            holder.mTvShouRu = (TextView) convertView.findViewById(R.id.tv_item_loan_info_shouru);
            holder.mTvSheBao = (TextView) convertView.findViewById(R.id.tv_item_loan_info_shebao);
            holder.mTvGongJiJin = (TextView) convertView.findViewById(R.id.tv_item_loan_info_gongjijin);
            holder.mTvState = (TextView) convertView.findViewById(R.id.tv_item_loan_info_state);
            holder.mTvDiYa = (TextView) convertView.findViewById(R.id.tv_item_loan_info_diya);
            holder.iv_mf = (ImageView) convertView.findViewById(R.id.iv_vipmf);
            holder.mllPoints = (LinearLayout) convertView.findViewById(R.id.ll_item_loan_info_points);
            holder.mllState = (LinearLayout) convertView.findViewById(R.id.ll_item_loan_info_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ClientLoanEntity clientLoanEntity = getItem(position);
        // The texts below are set on every bind, including the empty cases, because a recycled row
        // would otherwise still show the previous entity's values.
        holder.mTvShiJianCha.setText(clientLoanEntity.addtime);
        holder.mTvName.setText(clientLoanEntity.fullname);
        holder.mTvMoney.setText(clientLoanEntity.borrow_money);
        holder.mTvTime.setText(clientLoanEntity.repay_time);
        // Each attribute field must be non-null because length() is called on it; a non-empty
        // value gets a trailing semicolon, so credit_cn "A" shows "A;", and an empty value clears
        // the view.
        if (clientLoanEntity.credit_cn.length() != 0) {
            holder.mTvXinYong.setText(clientLoanEntity.credit_cn + ";");
        } else {
            holder.mTvXinYong.setText("");
        }

        if (clientLoanEntity.asset_cn.length() != 0) {
            holder.mTvFangChe.setText(clientLoanEntity.asset_cn + ";");
        } else {
            holder.mTvFangChe.setText("");
        }

        // Unlike the other attributes, career_cn is shown without a trailing semicolon.
        if (clientLoanEntity.career_cn.length() != 0) {
            holder.mTvShenFen.setText(clientLoanEntity.career_cn);
        } else {
            holder.mTvShenFen.setText("");
        }

        if (clientLoanEntity.fund_cn.length() != 0) {
            holder.mTvSheBao.setText(clientLoanEntity.fund_cn + ";");
        } else {
            holder.mTvSheBao.setText("");
        }

        if (clientLoanEntity.insurance_cn.length() != 0) {
            holder.mTvGongJiJin.setText(clientLoanEntity.insurance_cn + ";");
        } else {
            holder.mTvGongJiJin.setText("");
        }
        if (clientLoanEntity.mortgage.length() != 0) {
            holder.mTvDiYa.setText(clientLoanEntity.mortgage + ";");
        } else {
            holder.mTvDiYa.setText("");
        }


        // Every path through indexes 0 to 4 sets the state text, colour, background and points-row
        // visibility, so a recycled row does not keep another entity's state.
        if (currentListIndex == 0) { //不同的列表显示状态值
             // Calling equals on the literal means a null x_s_buy falls through to the active
             // branch; the value "1" shows the grey state and hides the points row.
             if ("1".equals(clientLoanEntity.x_s_buy)){
                holder.mTvState.setText("被买断");
                holder.mTvState.setTextColor(Color.parseColor("#999999"));
                holder.mllPoints.setVisibility(View.GONE);
                holder.mllState.setBackgroundResource(R.drawable.loan_no_click);
            }else{
                // Here equals is called on is_free itself, so the field must be non-null; "0"
                // shows the points cost (integral 20 gives "20 积分") and hides the free icon, while
                // any other value hides the points row and shows the icon.
                if (clientLoanEntity.is_free.equals("0")){
                    holder.mllPoints.setVisibility(View.VISIBLE);
                    holder.mTvLookPoints.setText(clientLoanEntity.integral + " 积分");
                    holder.iv_mf.setVisibility(View.GONE);
                }else{
                    holder.mllPoints.setVisibility(View.GONE);
                    holder.iv_mf.setVisibility(View.VISIBLE);
                }

                holder.mTvState.setText("抢单中");
                holder.mTvState.setTextColor(Color.parseColor("#fa5a5a"));
                holder.mllState.setBackgroundResource(R.drawable.shenhe_state);
            }


        } else if (1 == currentListIndex) {
            // The blue default state is set first and is overridden in grey only when refund_type
            // is "1", "2" or "3"; any other refund_type keeps the default.
            holder.mTvState.setText("已抢单");
            holder.mllState.setBackgroundResource(R.drawable.yiqiangdan);
            holder.mTvState.setTextColor(Color.parseColor("#0097ff"));
            holder.mllPoints.setVisibility(View.GONE);
            if ("1".equals(clientLoanEntity.refund_type)) {
                holder.mllState.setBackgroundResource(R.drawable.loan_no_click);
                holder.mTvState.setTextColor(Color.parseColor("#999999"));
                holder.mTvState.setText("已退款");
            } else if ("2".equals(clientLoanEntity.refund_type)) {
                holder.mllState.setBackgroundResource(R.drawable.loan_no_click);
                holder.mTvState.setTextColor(Color.parseColor("#999999"));
                holder.mTvState.setText("退款审核中");
            } else if ("3".equals(clientLoanEntity.refund_type)) {
                holder.mllState.setBackgroundResource(R.drawable.loan_no_click);
                holder.mTvState.setTextColor(Color.parseColor("#999999"));
                holder.mTvState.setText("退款未通过");
            }


        } else if (2 == currentListIndex) {
            // Indexes 2 and 4 render the same orange state with the points row hidden.
            holder.mllPoints.setVisibility(View.GONE);
            holder.mTvState.setText("独享中");
            holder.mTvState.setTextColor(Color.parseColor("#fd8f01"));
            holder.mllState.setBackgroundResource(R.drawable.duxiangzhong);
        }else if(3 == currentListIndex){
            // Same as index 0, except that the points row is always shown when the record is not
            // bought out; is_free is not checked and the free icon is not touched.
            if ("1".equals(clientLoanEntity.x_s_buy)){
                holder.mTvState.setText("被买断");
                holder.mTvState.setTextColor(Color.parseColor("#999999"));
                holder.mllPoints.setVisibility(View.GONE);
                holder.mllState.setBackgroundResource(R.drawable.loan_no_click);
            }else{
                holder.mTvState.setText("抢单中");
                holder.mllPoints.setVisibility(View.VISIBLE);
                holder.mTvState.setTextColor(Color.parseColor("#fa5a5a"));
                holder.mTvLookPoints.setText(clientLoanEntity.integral + " 积分");
                holder.mllState.setBackgroundResource(R.drawable.shenhe_state);
            }


        }else if (4 == currentListIndex) {
            holder.mllPoints.setVisibility(View.GONE);
            holder.mTvState.setText("独享中");
            holder.mTvState.setTextColor(Color.parseColor("#fd8f01"));
            holder.mllState.setBackgroundResource(R.drawable.duxiangzhong);
        }
        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    class ViewHolder {
        private TextView mTvShiJianCha;
        private TextView mTvName;
        private TextView mTvMoney;
        private TextView mTvTime;
        private TextView mTvShouRu;
        private TextView mTvXinYong;
        private TextView mTvFangChe;
        private TextView mTvShenFen;
        private TextView mTvSheBao;
        private TextView mTvGongJiJin;
        private TextView mTvDiYa;
        private TextView mTvState;
        private TextView mTvLookPoints;
        private ImageView iv_mf;
        private LinearLayout mllState;
        private LinearLayout mllPoints;


    }


    /**
     * Only delegates to BaseAdapter, which notifies registered observers so the list view binds
     * its rows again.
     */
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

}
