/*
 * Base fragment whose onCreateView lets xUtils inflate the subclass's layout and fill its injected
 * views. onClick is an empty default, so subclasses override only the clicks they handle.
 */
package com.zennotro.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

/**
 * Fragment基类:按子类的@ContentView加载布局并注入@ViewInject字段,
 * 子类把自身作为点击监听,覆写onClick处理各自的点击
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    public BaseFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from the subclass's @ContentView, so subclasses that call super get
        // injection without inflating themselves.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onClick(View v) {
    }
}
