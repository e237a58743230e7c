/*
 * Binds a list of CounselorEntity objects to rows that show a name, a job title, a phone number
 * and a checkbox. Checking and unchecking are passed to a getItemState callback, which owns the
 * selection and returns its current size from clickJudge. The adapter allows at most four checks.
 * An accepted counselor is wrapped in a new LoanLabelItemEntity that carries its id and
 * manager_name, so the callback takes the same kind of object that SelectCheckboxAdapter sends.
 */
package com.zennotro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvidex.commonbase.utils.StringUtil;
import com.zennotro.R;
import com.zennotro.entity.CounselorEntity;
import com.zennotro.entity.LoanLabelItemEntity;

import java.util.List;

public class SelectCounselorAdapter extends BaseAdapter {
    /**
     * Stored by reference, so changes the caller makes to the list appear after the next
     * notifyDataSetChanged.
     */
    private List<CounselorEntity> counselorEntityList;
    private Context mContext;
    private getItemState getItemState;

    @Override
    public int getCount() {
        return counselorEntityList.size();
    }

    public SelectCounselorAdapter(Context context, List<CounselorEntity> counselorEntityList,
                                  getItemState getItemState) {
        this.counselorEntityList = counselorEntityList;
        mContext = context;
        this.getItemState = getItemState;
    }

    @Override
    public CounselorEntity getItem(int position) {
        // Returns the entity itself, unlike getItemId, which returns the row index.
        return counselorEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_counselor, null);
            holder.llSelectCounselor = (LinearLayout) convertView.findViewById(R.id.ll_item_select_counselor);
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_item_select_counselor_name);
            holder.mTvZhiWu = (TextView) convertView.findViewById(R.id.tv_item_select_counselor_zhiwu);
            holder.mTvPhone = (TextView) convertView.findViewById(R.id.tv_item_select_counselor_phone);
            holder.mCb = (CheckBox) convertView.findViewById(R.id.cb_item_select_counselor);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so the listener can read this row's id and manager_name.
        final CounselorEntity counselorEntity = counselorEntityList.get(position);
        holder.mCb.setChecked(counselorEntity.isCbState());
        // Each label is written only when StringUtil.isNulls accepts its field. Otherwise the
        // TextView is cleared.
        if (StringUtil.isNulls(counselorEntity.manager_name))
            holder.mTvName.setText("姓名:" + counselorEntity.manager_name);
        else holder.mTvName.setText("");

        if (StringUtil.isNulls(counselorEntity.position_cn))
            holder.mTvZhiWu.setText("职务:" + counselorEntity.position_cn);
        else holder.mTvZhiWu.setText("");

        if (StringUtil.isNulls(counselorEntity.mobile))
            holder.mTvPhone.setText("手机:" + counselorEntity.mobile);
        else holder.mTvPhone.setText("");

        final ViewHolder finalHolder = holder;
        // A new listener is set on every bind, so a recycled view never keeps the position of an
        // earlier row.
        holder.mCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled when onClick runs, so true means the user has just
                // checked it.
                if (finalHolder.mCb.isChecked()) {
                    // For example, with four counselors already linked, the fifth check is undone
                    // and a message is shown.
                    if (getItemState.clickJudge() >= 4) {
                        finalHolder.mCb.setChecked(false);
                        Toast.makeText(mContext, "您最多可关联4位顾问", Toast.LENGTH_SHORT).show();
                        // The entity's cbState is also set to false, so this row shows unchecked
                        // when it is rebound after scrolling.
                        counselorEntityList.get(position).setCbState(false);
                    } else {
                        // A new wrapper is built on every accepted click, with its id taken from
                        // the counselor and its categoryname from manager_name.
                        LoanLabelItemEntity loanLabelItemEntity = new LoanLabelItemEntity();
                        loanLabelItemEntity.setId(counselorEntity.id);
                        loanLabelItemEntity.setCategoryname(counselorEntity.manager_name);
                        getItemState.addCheckBox(position, loanLabelItemEntity);
                    }
                } else {
                    // Removal is reported by position only, so the callback has to key its
                    // selection by row index.
                    getItemState.removeCheckBox(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the view lookups so recycled rows skip findViewById.
     */
    class ViewHolder {
        private TextView mTvName, mTvZhiWu, mTvPhone;
        private CheckBox mCb;
        private LinearLayout llSelectCounselor;
    }

    /**
     * clickJudge must return how many counselors are selected now, because the adapter compares
     * that count with 4.
     */
    public interface getItemState {
        public int clickJudge();

        public void addCheckBox(int position, LoanLabelItemEntity loanLabelItemEntity);

        public void removeCheckBox(int position);
    }
}
