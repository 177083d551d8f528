/*
 * Checks Home's counts, tiles, drawer navigation, share and store links, back handling and
 * fallback toast. Its static helpers home, nextStarted and background are also used by the other
 * screen tests. home writes a seen list into ANIMAL_BIRDS_PREF before building MainActivity, so
 * Home reads that list during setup. nextStarted pops the oldest intent the application started,
 * or returns null when none is queued.
 */
package com.cyteno.spelling.animal.birds.practice.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** Saves a seen list of the given size as Learn does, then opens Home. */
    static MainActivity home(int seen) {
        // Clearing drops leftovers from earlier tests. "size" holds the count, and the keys "0" to
        // seen-1 each hold one drawable id.
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("ANIMAL_BIRDS_PREF", 0).edit().clear().putInt("size", seen);
        for (int i = 0; i < seen; i++) {
            // The ids count up from albatross: home(2) stores albatross and the id right after it.
            editor.putInt(Integer.toString(i), R.drawable.albatross + i);
        }
        // commit writes synchronously, so MainActivity finds the list during setup.
        editor.commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Each call removes the intent it returns, so successive calls read successive starts in
     * order.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static int background(View view) {
        // Backgrounds are compared by the resource id they were created from.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void homeCountsSeenWordsAndActivatesTestTile() {
        MainActivity activity = home(2);

        // Two seen: 285 - 2 = 283 new and 2 to test. With any word seen, the Test tile gets the
        // btn_main background.
        assertEquals("283 new words to learn", ((TextView) activity.findViewById(R.id.tvLearn)).getText().toString());
        assertEquals("2 words to test", ((TextView) activity.findViewById(R.id.tvTest)).getText().toString());
        assertEquals(R.drawable.btn_main, background(activity.findViewById(R.id.llTest)));
        ImageView character = activity.findViewById(R.id.character);
        assertNotNull(character.getDrawable());
        // The character runs an animation, which is why frames are paused before each test.
        assertNotNull(character.getAnimation());
    }

    @Test
    public void withNothingSeenTestIsInactiveAndGuardedOnTileAndDrawer() {
        MainActivity activity = home(0);
        assertEquals("285 new words to learn", ((TextView) activity.findViewById(R.id.tvLearn)).getText().toString());
        assertEquals("0 words to test", ((TextView) activity.findViewById(R.id.tvTest)).getText().toString());
        assertEquals(R.drawable.btn_default, background(activity.findViewById(R.id.llTest)));

        // With nothing seen, the tile only toasts and the drawer item starts nothing, so
        // nextStarted() returns null.
        activity.findViewById(R.id.llTest).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Learn new spellings first", ShadowToast.getTextOfLatestToast());
        activity.onNavigationItemSelected(new RoboMenuItem(R.id.action_test));
        assertNull(nextStarted());
    }

    @Test
    public void tilesAndDrawerOpenTheirScreens() {
        // One seen word is enough for the Test tile and the drawer's test item to launch.
        MainActivity activity = home(1);

        activity.findViewById(R.id.llLearn).performClick();
        assertEquals(LearnActivity.class.getName(), nextStarted().getComponent().getClassName());
        activity.findViewById(R.id.llTest).performClick();
        assertEquals(TestActivity.class.getName(), nextStarted().getComponent().getClassName());
        activity.onNavigationItemSelected(new RoboMenuItem(R.id.action_learn));
        assertEquals(LearnActivity.class.getName(), nextStarted().getComponent().getClassName());
        activity.onNavigationItemSelected(new RoboMenuItem(R.id.action_test));
        assertEquals(TestActivity.class.getName(), nextStarted().getComponent().getClassName());
        activity.onNavigationItemSelected(new RoboMenuItem(R.id.action_about));
        assertEquals(AboutActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void shareStartsChooserWithStoreLink() {
        MainActivity activity = home(0);

        activity.onNavigationItemSelected(new RoboMenuItem(R.id.nav_share));

        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                "\nhttps://play.google.com/store/apps/details?id=com.cyteno.spelling.animal.birds.practice.training"));
    }

    @Test
    public void rateAndMoreAppsOpenStoreAppWhenInstalledElseWebPage() {
        MainActivity activity = home(0);

        activity.onNavigationItemSelected(new RoboMenuItem(R.id.nav_rate));
        // No installed app resolves the market link yet, so rate falls back to the https page.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.cyteno.spelling.animal.birds.practice.training"),
                nextStarted().getData());
        activity.onNavigationItemSelected(new RoboMenuItem(R.id.nav_apps));
        assertEquals("https", nextStarted().getData().getScheme());

        // Makes the package manager resolve the market details link to an activity in
        // com.android.vending. After that, rate opens the market link aimed at that package.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.name = "StoreActivity";
        store.activityInfo.applicationInfo = new ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = "com.android.vending";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.cyteno.spelling.animal.birds.practice.training")), store);

        activity.onNavigationItemSelected(new RoboMenuItem(R.id.nav_rate));
        Intent rate = nextStarted();
        assertEquals("market", rate.getData().getScheme());
        assertEquals("com.android.vending", rate.getComponent().getPackageName());
    }

    @Test
    public void backClosesOpenDrawerBeforeLeaving() {
        MainActivity activity = home(0);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);

        // The first back press only closes the drawer; the second one finishes the activity.
        activity.onBackPressed();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherDrawerItemShowsNextVersionToast() {
        MainActivity activity = home(0);

        // An id the drawer does not handle reaches the "next version" toast.
        activity.onNavigationItemSelected(new RoboMenuItem(R.id.tvVersionName));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("This feature will be available in next version of app.", ShadowToast.getTextOfLatestToast());
    }
}
