/*
 * Binds an array of LoanLabelItemEntity objects to a list of checkbox rows, taking each row's
 * checked state and label from its entity. Clicks are not stored here: they go to a getItemState
 * callback, which keeps the selection and reports its size through clickJudge. With type 0 a new
 * check is refused once that size reaches three. With type 1 there is no limit. Unchecking a box
 * always reports a removal by position.
 */
package com.zennotro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.zalvidex.commonbase.utils.SystemUtil;
import com.zennotro.R;
import com.zennotro.entity.LoanLabelItemEntity;

public class SelectCheckboxAdapter extends BaseAdapter {
    /**
     * Every element must be a LoanLabelItemEntity, because getView casts it and would throw
     * ClassCastException otherwise.
     */
    private Object[] traitList;
    private Activity activity;
    private getItemState getItemState;
    /**
     * 0 limits selections to three, 1 has no limit, and any other value makes a check do nothing.
     */
    private int type;

    public SelectCheckboxAdapter(Activity activity, Object[] traitList,
                                 getItemState getItemState, int type) {
        this.activity = activity;
        this.traitList = traitList;
        this.getItemState = getItemState;
        this.type = type;
    }

    @Override
    public int getCount() {
        return traitList.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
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
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_select_checkbox, null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_item_select_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Declared final so the click listener can capture the entity of this row.
        final LoanLabelItemEntity loanLabelItemEntities = (LoanLabelItemEntity) traitList[position];
        holder.checkBox.setChecked(loanLabelItemEntities.isCbState());
        holder.checkBox.setText("    " + loanLabelItemEntities.getCategoryname());
        // holder is reassigned above, so the anonymous listener needs this effectively-final copy.
        final ViewHolder finalHolder = holder;
        // A fresh listener replaces the old one each time a recycled view is rebound, so position
        // and entity always match the row now shown.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The CheckBox toggles itself before onClick runs, so isChecked() gives the new
                // state.
                if (finalHolder.checkBox.isChecked()) {
                    if (type == 0) {
                        // With three already selected, the fourth check is undone here and never
                        // reaches addCheckBox.
                        if (getItemState.clickJudge() >= 3) {
                            SystemUtil.showToast(activity, "最多只能选择三个特点");
                            finalHolder.checkBox.setChecked(false);
                        } else {
                            getItemState.addCheckBox(position, loanLabelItemEntities);
                        }
                    } else if (type == 1) {
                        getItemState.addCheckBox(position, loanLabelItemEntities);
                    }

                } else {
                    getItemState.removeCheckBox(position);
                }
            }
        });
        return convertView;
    }

    public interface getItemState {
        public int clickJudge();

        public void addCheckBox(int position, LoanLabelItemEntity loanLabelItemEntity);

        public void removeCheckBox(int position);
    }

    class ViewHolder {
        CheckBox checkBox;
    }
}
