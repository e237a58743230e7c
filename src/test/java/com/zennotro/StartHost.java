package com.zennotro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.zennotro.activity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start command (README): launches the app as the phone's launcher does, beside the
 * replacement server, and prints each screen that shows and its texts. A new user sees the splash,
 * pages through the guide and taps its button, and lands on the login screen.
 */
public class StartHost extends AppTest {

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + texts(screen.getWindow().getDecorView()));
    }

    @Test
    public void start() throws Exception {
        // ACTION_MAIN with CATEGORY_LAUNCHER is what a phone launcher sends, so StartActivity
        // starts just as it does when tapped on the home screen.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), StartActivity.class);
        Activity screen = Robolectric.buildActivity(StartActivity.class, intent).setup().get();
        // Each pass prints one screen, drives it if it is the guide, then opens whatever activity
        // that screen started. The walk ends at the first screen that starts none.
        while (true) {
            print(screen);
            ViewPager guide = screen.findViewById(R.id.vp_start_view_pager);
            if (guide != null) {
                // Page 0 was already printed above, so this starts at 1 and prints each later page
                // once.
                for (int page = 1; page < guide.getAdapter().getCount(); page++) {
                    guide.setCurrentItem(page);
                    print(screen);
                }
                screen.findViewById(R.id.btn_start_view_pager).performClick();
            }
            // Runs work posted on the main looper up to 3 seconds ahead, so the screen's delayed
            // switch happens before the next started activity is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                break;
            }
            // asSubclass throws if the started component is not an Activity, so a wrong intent
            // stops the run rather than building the wrong thing.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
        }
    }
}
