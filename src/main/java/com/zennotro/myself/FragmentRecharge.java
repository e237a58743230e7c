/*
 * Shows six fixed recharge rows, all with the status label "成功", in a pull-to-refresh list via
 * IntegralAdapter. The view and rows are built on the first onCreateView only, and later calls
 * detach and return the cached view.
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
import com.zennotro.entity.LogEntitiy;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_integral)
public class FragmentRecharge extends BaseFragment {
    private View view;
    @ViewInject(R.id.lv_fragment_integral)
    private PullToRefreshListView pullToRefreshListView;

    private IntegralAdapter integralAdapter;

    /**
     * Holds LogEntitiy objects filled through setters, while the other two fragments give the same
     * adapter LogDataEntity lists.
     */
    private List<LogEntitiy> logList = new ArrayList<>();
    private String[] times = {"2016/3/12", "2016/3/13", "2016/3/14", "2016/3/15", "2016/3/16", "2016/3/17"};
    private String[] numbers = {"30", "50", "20", "100", "100", "100"};
    private String[] types = {"成功", "成功", "成功", "成功", "成功", "成功"};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = super.onCreateView(inflater, container, savedInstanceState);
            setupView();
            addListener();
        }

        // Removing the cached view from its old parent lets it be attached again on a later
        // creation.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * Builds one LogEntitiy per index with setTime, setNumber and setType, looping over
     * times.length.
     */
    public void setupView() {
        for (int i = 0; i < times.length; i++) {
            LogEntitiy logEntitiy = new LogEntitiy();
            logEntitiy.setTime(times[i]);
            logEntitiy.setNumber(numbers[i]);
            logEntitiy.setType(types[i]);
            logList.add(logEntitiy);
        }

        integralAdapter = new IntegralAdapter(getActivity(), logList);
        pullToRefreshListView.setAdapter(integralAdapter);
    }

    public void addListener() {}
}
