/*
 * Fills a pull-to-refresh list with six fixed log rows through IntegralAdapter. The first
 * onCreateView call builds the view, rows and adapter, and later calls return the cached view
 * detached from any old parent.
 */
package com.zennotro.myself;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zennotro.adapter.IntegralAdapter;
import com.zennotro.fragment.BaseFragment;
import com.zennotro.R;
import com.zennotro.entity.LogDataEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_integral)
public class FragmentCreditLog extends BaseFragment {
    /**
     * Once set, this makes later onCreateView calls skip setupView, so rows are not added twice.
     */
    private View view;
    @ViewInject(R.id.lv_fragment_integral)
    private PullToRefreshListView pullToRefreshListView;

    private IntegralAdapter integralAdapter;

    private List<LogDataEntity> logList = new ArrayList<>();
    /**
     * Parallel arrays read by index; setupView loops to times.length, so numbers and types need at
     * least that many entries.
     */
    private String[] times = {"2016/3/12", "2016/3/13", "2016/3/14", "2016/3/15", "2016/3/16", "2016/3/17"};
    private String[] numbers = {"30", "50", "20", "100", "100", "100"};
    private String[] types = {"包断","包断","包断","包断","包断","包断"};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = super.onCreateView(inflater, container, savedInstanceState);
            setupView();
            addListener();
        }

        // A reused view may still hang on an earlier container; removing it lets the caller attach
        // it again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * One LogDataEntity per index gets its date, amount and type from the arrays before a new
     * adapter binds the list.
     */
    public void setupView() {
        for (int i = 0; i < times.length; i++) {
            LogDataEntity logEntitiy = new LogDataEntity();
            logEntitiy.log_adddate = times[i];
            logEntitiy.log_op_used = numbers[i];
            logEntitiy.log_op_type_cn = types[i];
            logList.add(logEntitiy);
        }

        integralAdapter = new IntegralAdapter(getActivity(), logList);
        pullToRefreshListView.setAdapter(integralAdapter);
    }

    public void addListener() {}
}
