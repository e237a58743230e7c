/*
 * Main screen: a tab host of four fragment tabs that needs a second back press within two seconds
 * to exit the program.
 */
package com.zennotro.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.zalvidex.commonbase.utils.ActivityStackControlUtils;
import com.zennotro.R;
import com.zennotro.fragment.FirstFragment;
import com.zennotro.fragment.FourthFragment;
import com.zennotro.fragment.SecondFragment;
import com.zennotro.fragment.ThirdFragment;

public class MainActivity extends MyTabHostActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // 退出
    private long exitTime = 0;

    /**
     * These three arrays are parallel: index i gives the fragment, icon and title of tab i, so
     * they must keep the same length and order.
     */
    private Class<?>[] fragmentArray = new Class<?>[]{FirstFragment.class, SecondFragment.class, ThirdFragment.class, FourthFragment.class};

    private int[] iconArray = new int[]{R.drawable.default_homepage, R.drawable.default_qiangdan, R.drawable.default_gendan, R.drawable.default_myself};

    private String[] titleArray = new String[]{"首页", "抢单", "跟单", "我的"};

    public MainActivity() {
        // Field initializers run before the constructor body, so the arrays are already filled
        // when passed to setFragments.
        setFragments(fragmentArray,iconArray,titleArray);
    }

    @Override
    public void onBackPressed() {
        // exitTime starts at 0, so the first press always shows the toast. For presses at t and
        // t+1500, the gap of 1500 is not above 2000, so the program finishes.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(MainActivity.this, "再按一次退出麦贷客", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            ActivityStackControlUtils.finishProgram();
        }
    }
}
