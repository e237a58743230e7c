/*
 * Shows six fixed credit-earning rows, each pairing a date, an amount and a different action
 * label, in a pull-to-refresh list via IntegralAdapter. The view and rows are built on the first
 * onCreateView only, and later calls detach and return the same view.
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
public class FragmentIntegral extends BaseFragment {
    private View view;
    @ViewInject(R.id.lv_fragment_integral)
    private PullToRefreshListView pullToRefreshListView;

    private IntegralAdapter integralAdapter;

    /**
     * Filled only in setupView, which runs once per fragment instance because it is guarded by the
     * null view check.
     */
    private List<LogDataEntity> logList = new ArrayList<>();
    private String[] times = {"2016/3/12", "2016/3/13", "2016/3/14", "2016/3/15", "2016/3/16", "2016/3/17"};
    private String[] numbers = {"30", "50", "20", "100", "100", "100"};
    /**
     * Six distinct action labels, one per row, indexed in step with times and numbers.
     */
    private String[] types = {"新会员注册","完善资料","上传头像/LOGO","手机认证提升信用值","实名认证","机构营业执照提升信用值"};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = super.onCreateView(inflater, container, savedInstanceState);
            setupView();
            addListener();
        }

        // Detaching from a previous parent is needed before the cached view can be returned and
        // attached again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * Copies each index of the three arrays into a LogDataEntity's fields, then binds the finished
     * list through a new adapter.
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
