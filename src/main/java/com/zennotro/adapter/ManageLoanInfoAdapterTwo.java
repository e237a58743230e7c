package com.zennotro.adapter;

import android.app.Activity;

import com.zennotro.entity.CustomSelectEntity;

import java.util.List;

/**
 * 借款人要求列表, the second step of the product form. Its rows look and behave like the first
 * step's: a label and its value. All of this step's fields are picked from lists or edited on
 * another screen (the activity handles those taps); only the first step has typed fields.
 */
public class ManageLoanInfoAdapterTwo extends ManageLoanInfoAdapter {

    public ManageLoanInfoAdapterTwo(Activity activity, List<CustomSelectEntity> list, ManageLoanInfoInterface manageLoanInfoInterface) {
        // The same label map applies, so a row labelled 产品名称 or 月利率 here would still be typed in
        // place.
        super(activity, list, manageLoanInfoInterface);
    }

    /**
     * Receives the text typed into a row: key is the field's submit key, position the row.
     */
    public interface ManageLoanInfoInterface extends ManageLoanInfoAdapter.ManageLoanInfoInterface {
    }
}
