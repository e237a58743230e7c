/*
 * Robolectric tests of the launch path from the splash screen. splashThenNext builds the splash as
 * a launcher start, advances the main looper three seconds, asserts the splash finished and
 * returns the intent it started. On a first run that leads to the guide, whose button goes to
 * login and stores false under the app's version code; the next start then skips the guide. With
 * false stored under that key and a stored telephone, the splash goes to the main screen, whose
 * four tabs are checked by title and by switching to each.
 */
package com.zennotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.zalvidex.commonbase.utils.PreferenceUtils;
import com.zalvidex.commonbase.utils.SystemUtil;
import com.zennotro.activity.LoginActivity;
import com.zennotro.activity.MainActivity;
import com.zennotro.activity.StartActivity;
import com.zennotro.activity.StartViewPagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import android.os.Looper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Intent splashThenNext() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), StartActivity.class);
        StartActivity splash = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunGoesThroughTheGuideToLogin() {
        Intent next = splashThenNext();
        assertEquals(StartViewPagerActivity.class.getName(), next.getComponent().getClassName());

        StartViewPagerActivity guide = Robolectric.buildActivity(StartViewPagerActivity.class, next).setup().get();
        ViewPager pager = guide.findViewById(R.id.vp_start_view_pager);
        // Jumps to the last guide page, so a three-page guide ends on item 2.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        guide.findViewById(R.id.btn_start_view_pager).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // The default passed is true, so the assertion passes only if the guide stored false under
        // the version-code key.
        assertFalse(PreferenceUtils.getBool(SystemUtil.getAppCode(guide) + "", true));

        // the guide shows once: the next start goes straight to the login screen
        assertEquals(LoginActivity.class.getName(), splashThenNext().getComponent().getClassName());
    }

    @Test
    public void storedTelephoneOpensTheFourTabs() {
        // Guide already seen plus a stored phone number sends the splash to the main screen.
        PreferenceUtils.putBool(SystemUtil.getAppCode(RuntimeEnvironment.getApplication()) + "", false);
        PreferenceUtils.putString("telephone", "13800138000");
        Intent next = splashThenNext();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        FragmentTabHost tabs = main.findViewById(R.id.th_mytabhost);
        String[] titles = {"首页", "抢单", "跟单", "我的"};
        // The tab widget must hold exactly one tab per expected title.
        assertEquals(titles.length, tabs.getTabWidget().getTabCount());
        for (int i = 0; i < titles.length; i++) {
            TextView title = tabs.getTabWidget().getChildTabViewAt(i).findViewById(R.id.tv_item_mytabhost_icon);
            assertEquals(titles[i], title.getText().toString());
            tabs.setCurrentTab(i);
            // The looper is drained so the tab switch has run before the current tab is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, tabs.getCurrentTab());
        }
    }
}
