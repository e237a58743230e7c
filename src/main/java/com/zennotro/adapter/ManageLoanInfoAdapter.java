package com.zennotro.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.zennotro.R;
import com.zennotro.entity.CustomSelectEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 贷款产品信息列表: each row shows a field label (key) and its value. The product name and the
 * monthly rate are typed in the row itself; every change is handed to ManageLoanInfoInterface
 * with the field's submit key, the row position and the text. All other rows only show their
 * value, and the activity handles their taps.
 */
public class ManageLoanInfoAdapter extends BaseAdapter {
    /**
     * Placeholder the activities put on the typed rows (their default_et). It is shown as the
     * hint, never as text to be typed over.
     */
    private static final String DEFAULT_ET = "未填写";
    private Activity activity;
    private List<CustomSelectEntity> list;
    private ManageLoanInfoInterface manageLoanInfoInterface;
    /**
     * Labels of the rows typed in place, mapped to the selectMap key (loankeys) each is saved
     * under.
     */
    private Map<String, String> editKeys = new HashMap<>();

    public ManageLoanInfoAdapter(Activity activity, List<CustomSelectEntity> list, ManageLoanInfoInterface manageLoanInfoInterface) {
        this.activity = activity;
        this.list = list;
        this.manageLoanInfoInterface = manageLoanInfoInterface;
        // Labels must equal the entities' keys exactly. Any other label is shown as plain text,
        // not typed.
        editKeys.put("产品名称", "ProductName");
        editKeys.put("月利率", "ProductRate");
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CustomSelectEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are recycled between typed and display-only kinds, so both views' visibility is set on
     * every bind.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_manage_loan_info, null);
            holder.tvKey = (TextView) convertView.findViewById(R.id.tv_item_manage_loan_info_key);
            holder.tvValue = (TextView) convertView.findViewById(R.id.tv_item_manage_loan_info_value);
            holder.etValue = (EditText) convertView.findViewById(R.id.et_item_manage_loan_info_value);
            // One watcher per row; it reads the row's current position from the holder, so a
            // recycled row reports for the item it now shows.
            holder.etValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // binding is true only while getView sets the text itself, so only user typing
                    // reaches the interface.
                    if (!holder.binding) {
                        // The row's current position is read at change time, so a recycled row
                        // reports its current item, not the one it was created for.
                        String key = editKeys.get(getItem(holder.position).getKey());
                        manageLoanInfoInterface.manageLoanInfo(key, holder.position, s.toString());
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set this before the text below, so that any later edit is reported for this item.
        holder.position = position;
        CustomSelectEntity entity = getItem(position);
        holder.tvKey.setText(entity.getKey());
        if (editKeys.containsKey(entity.getKey())) {
            holder.tvValue.setVisibility(View.GONE);
            holder.etValue.setVisibility(View.VISIBLE);
            String value = DEFAULT_ET.equals(entity.getValue()) ? "" : entity.getValue();
            // Text is only replaced when it differs, so a refresh of the list while typing keeps
            // the cursor where it is. Setting it does not count as an edit.
            if (!value.equals(holder.etValue.getText().toString())) {
                holder.binding = true;
                holder.etValue.setText(value);
                holder.binding = false;
            }
        } else {
            // A hidden EditText keeps its old text. The comparison above handles it if the row
            // becomes a typed one again.
            holder.etValue.setVisibility(View.GONE);
            holder.tvValue.setVisibility(View.VISIBLE);
            holder.tvValue.setText(entity.getValue());
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvKey, tvValue;
        EditText etValue;
        int position;
        boolean binding;
    }

    /**
     * Receives the text typed into a row: key is the field's submit key, position the row.
     */
    public interface ManageLoanInfoInterface {
        /**
         * This is called on every change, including when the field is cleared to "".
         */
        void manageLoanInfo(String key, int position, String value);
    }
}
