/*
 * Resolves the launch intent from the package manager, loads the named class by reflection and
 * builds it with that intent. The check therefore follows the manifest's launcher entry rather
 * than a fixed class. It then requires that the launcher is MainActivity with a toolbar, a
 * DrawerLayout and an AdView banner.
 */
package com.cyteno.spelling.animal.birds.practice.training;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/** Starts the app as its host does: the manifest's launcher activity, resolved and set up. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** Home's character sways forever: frames follow the clock, so idling ends. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void launcherActivityOpensWithToolbarDrawerAndBanner() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Returns null if no launcher activity is declared, and the next statement would then
        // throw NullPointerException.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);

        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        assertTrue(activity instanceof MainActivity);
        assertNotNull(activity.findViewById(R.id.toolbar));
        assertTrue(activity.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
    }
}
