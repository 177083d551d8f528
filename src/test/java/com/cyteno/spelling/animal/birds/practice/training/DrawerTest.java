/*
 * Runs the same drawer checks against LearnActivity and TestActivity in one loop, casting each to
 * NavigationView's item listener and driving it with RoboMenuItem ids. Each selection queues an
 * intent that nextStarted() pops, so each assertion reads the intent of the item just selected.
 * After the navigation items it checks the fallback toast. Last, it checks that back closes an
 * open drawer without finishing the activity.
 */
package com.cyteno.spelling.animal.birds.practice.training;

import static com.cyteno.spelling.animal.birds.practice.training.MainActivityTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/** The drawer that Learn and Test share with Home. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    @Test
    public void learnAndTestDrawersOpenScreensShareRateAndCloseOnBack() {
        ShadowChoreographer.setPaused(true);
        // Raw Class array; both screens must implement the listener, or the cast below throws
        // ClassCastException.
        for (Class<? extends Activity> screen : new Class[]{LearnActivity.class, TestActivity.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            NavigationView.OnNavigationItemSelectedListener drawer =
                    (NavigationView.OnNavigationItemSelectedListener) activity;
            NavigationView navigation = activity.findViewById(R.id.nav_view);
            // Header view 0 holds the version label, which reads "Version 1.0.0" with a space,
            // unlike About's line break.
            assertEquals("Version 1.0.0", ((TextView) navigation.getHeaderView(0).findViewById(R.id.tvVersionName)).getText().toString());

            drawer.onNavigationItemSelected(new RoboMenuItem(R.id.action_learn));
            assertEquals(LearnActivity.class.getName(), nextStarted().getComponent().getClassName());
            drawer.onNavigationItemSelected(new RoboMenuItem(R.id.action_test));
            assertEquals(TestActivity.class.getName(), nextStarted().getComponent().getClassName());
            drawer.onNavigationItemSelected(new RoboMenuItem(R.id.action_about));
            assertEquals(AboutActivity.class.getName(), nextStarted().getComponent().getClassName());
            drawer.onNavigationItemSelected(new RoboMenuItem(R.id.nav_share));
            // Share starts a chooser whose EXTRA_INTENT is the send intent; its text must end with
            // the store link on its own line.
            Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                    "\nhttps://play.google.com/store/apps/details?id=com.cyteno.spelling.animal.birds.practice.training"));
            drawer.onNavigationItemSelected(new RoboMenuItem(R.id.nav_rate));
            assertEquals("https://play.google.com/store/apps/details?id=com.cyteno.spelling.animal.birds.practice.training",
                    nextStarted().getDataString());
            drawer.onNavigationItemSelected(new RoboMenuItem(R.id.nav_apps));
            // Only the prefix is checked, so the developer id after "id=" may be anything.
            assertTrue(nextStarted().getDataString().startsWith("https://play.google.com/store/apps/dev?id="));
            // tvVersionName is not one of the handled menu items, so it reaches the fallback
            // branch. The toast is posted, hence the idle before it is read.
            drawer.onNavigationItemSelected(new RoboMenuItem(R.id.tvVersionName));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("This feature will be available in next version of app.", ShadowToast.getTextOfLatestToast());

            DrawerLayout layout = activity.findViewById(R.id.drawer_layout);
            // Passing false opens the drawer without animation, so it is open at once when back is
            // pressed.
            layout.openDrawer(GravityCompat.START, false);
            activity.onBackPressed();
            assertFalse(layout.isDrawerOpen(GravityCompat.START));
            assertFalse(activity.isFinishing());
        }
    }
}
