package com.zennotro;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps added tabs in a list instead of the TabWidget, where
 * MyTabHostActivity looks for them. These empty shadows replace it and its TabSpec shadow, so the
 * real TabHost runs.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /**
     * TabSpec is shadowed empty as well, so the real TabSpec code runs together with the real
     * TabHost.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
