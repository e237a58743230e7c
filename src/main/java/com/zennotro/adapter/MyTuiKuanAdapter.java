/*
 * Binds ClientLoanEntity refund records to item_loan_info1 rows, showing name, amount, repay time,
 * points cost, applicant attributes and a refund status. A null list given to the constructor is
 * replaced by an empty one, so the list shows no rows instead of failing on size(). getView reuses
 * rows through ViewHolder and writes each field straight from the entity on every bind. Attribute
 * texts are emptied when their value is empty, and refund_type codes "1", "2" and "3" switch the
 * status block to a grey, non-clickable look with a matching label.
 */
package com.zennotro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennotro.R;
import com.zennotro.entity.ClientLoanEntity;

import java.util.ArrayList;
import java.util.List;

public class MyTuiKuanAdapter extends BaseAdapter {

	public static final String TAG = "LoanInfoAdapter";
	private Context mContext;
	/**
	 * Public so callers can change the records in place before calling notifyDataSetChanged.
	 */
	public List<ClientLoanEntity> clientLoanEntityList;

	public MyTuiKuanAdapter(Context context, List<ClientLoanEntity> clientLoanEntities) {
		if (null==clientLoanEntities) {
			clientLoanEntityList = new ArrayList<>();
		} else {
			clientLoanEntityList = clientLoanEntities;
		}
		mContext = context;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// New rows inflate item_loan_info1 and keep their view lookups in a ViewHolder tag;
		// recycled rows reuse it.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_loan_info1, null);
			viewHolder.mTvName = (TextView) convertView.findViewById(R.id.tv_item_loan_info_name);
			viewHolder.mTvMoney = (TextView) convertView.findViewById(R.id.tv_item_loan_info_money);
			viewHolder.mTvTime = (TextView) convertView.findViewById(R.id.tv_item_loan_info_time);
			viewHolder.mTvShiJianCha = (TextView) convertView.findViewById(R.id.tv_item_loan_info_shijiacha);
			viewHolder.mTvXinYong = (TextView) convertView.findViewById(R.id.tv_item_loan_info_xinyong);
			viewHolder.mTvFangChe = (TextView) convertView.findViewById(R.id.tv_item_loan_info_fangche);
			viewHolder.mTvLookPoints = (TextView) convertView.findViewById(R.id.tv_item_loan_info_look_points);
			viewHolder.mTvShenFen = (TextView) convertView.findViewById(R.id.tv_item_loan_info_shefen);
			viewHolder.mTvShouRu = (TextView) convertView.findViewById(R.id.tv_item_loan_info_shouru);
			viewHolder.mTvSheBao = (TextView) convertView.findViewById(R.id.tv_item_loan_info_shebao);
			viewHolder.mTvGongJiJin = (TextView) convertView.findViewById(R.id.tv_item_loan_info_gongjijin);
			viewHolder.mTvState = (TextView) convertView.findViewById(R.id.tv_item_loan_info_state);
			viewHolder.mTvDiYa = (TextView) convertView.findViewById(R.id.tv_item_loan_info_diya);

			viewHolder.mllPoints = (LinearLayout) convertView.findViewById(R.id.ll_item_loan_info_points);
			viewHolder.mllState = (LinearLayout) convertView.findViewById(R.id.ll_item_loan_info_state);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ClientLoanEntity clientLoanEntity = getItem(position);
        // The points label appends a unit, e.g. integral "10" shows "10 积分".
        viewHolder.mTvLookPoints.setText(clientLoanEntity.integral + " 积分");
		// addtime is shown in the mTvShiJianCha view.
		viewHolder.mTvShiJianCha.setText(clientLoanEntity.addtime);

		viewHolder.mTvName.setText(clientLoanEntity.fullname);
		viewHolder.mTvMoney.setText(clientLoanEntity.borrow_money);
		viewHolder.mTvTime.setText(clientLoanEntity.repay_time);

		// credit_cn, asset_cn, fund_cn and mortgage get a trailing ";" as a separator, while
		// career_cn and insurance_cn do not. An empty value clears the view, so no stray separator
		// shows.
		if (clientLoanEntity.credit_cn.length() != 0) {
			viewHolder.mTvXinYong.setText(clientLoanEntity.credit_cn + ";");
		} else {
			viewHolder.mTvXinYong.setText("");
		}
		if (clientLoanEntity.asset_cn.length() != 0) {
			viewHolder.mTvFangChe.setText(clientLoanEntity.asset_cn + ";");
		} else {
			viewHolder.mTvFangChe.setText("");
		}
		if (clientLoanEntity.career_cn.length() != 0) {
			viewHolder.mTvShenFen.setText(clientLoanEntity.career_cn);
		} else {
			viewHolder.mTvShenFen.setText("");
		}
		// fund_cn goes to mTvSheBao and insurance_cn to mTvGongJiJin, as written.
		if (clientLoanEntity.fund_cn.length() != 0) {
			viewHolder.mTvSheBao.setText(clientLoanEntity.fund_cn + ";");
		} else {
			viewHolder.mTvSheBao.setText("");
		}
		if (clientLoanEntity.insurance_cn.length() != 0) {
			viewHolder.mTvGongJiJin.setText(clientLoanEntity.insurance_cn);
		} else {
			viewHolder.mTvGongJiJin.setText("");
		}
		if (clientLoanEntity.mortgage.length() != 0) {
			viewHolder.mTvDiYa.setText(clientLoanEntity.mortgage + ";");
		} else {
			viewHolder.mTvDiYa.setText("");
		}

		// Code "1" shows 已退款, "2" shows 审核中 and "3" shows 未通过, each with the loan_no_click
		// background and #999999 text; any other code leaves the state views untouched.
		if ("1".equals(clientLoanEntity.refund_type)) {
			viewHolder.mllState.setBackgroundResource(R.drawable.loan_no_click);
			viewHolder.mTvState.setTextColor(Color.parseColor("#999999"));
			viewHolder.mTvState.setText("已退款");
		} else if ("2".equals(clientLoanEntity.refund_type)) {
			viewHolder.mllState.setBackgroundResource(R.drawable.loan_no_click);
			viewHolder.mTvState.setTextColor(Color.parseColor("#999999"));
			viewHolder.mTvState.setText("审核中");
		} else if ("3".equals(clientLoanEntity.refund_type)) {
			viewHolder.mllState.setBackgroundResource(R.drawable.loan_no_click);
			viewHolder.mTvState.setTextColor(Color.parseColor("#999999"));
			viewHolder.mTvState.setText("未通过");
		}
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	class ViewHolder {
		private TextView mTvName, mTvMoney, mTvTime, mTvShiJianCha, mTvXinYong, mTvFangChe, mTvShenFen, mTvShouRu, mTvSheBao, mTvGongJiJin;
		private TextView mTvLookPoints, mTvState, mTvDiYa;
		private LinearLayout mllPoints, mllState;
	}
}
