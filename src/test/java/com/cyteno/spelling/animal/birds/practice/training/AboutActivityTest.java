/*
 * Opens About the way Home's drawer does: it selects the about item, then builds AboutActivity
 * from the intent that selection started. It then checks the version text, the three linked
 * credits, the shared non-default font, and that Up leads back to MainActivity.
 */
package com.cyteno.spelling.animal.birds.practice.training;

import static com.cyteno.spelling.animal.birds.practice.training.MainActivityTest.home;
import static com.cyteno.spelling.animal.birds.practice.training.MainActivityTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    @Test
    public void aboutFromDrawerShowsVersionLinkedCreditsInAssetFontAndUpGoesHome() {
        // Paused before home(0) builds MainActivity, so looper idling can finish while Home's
        // animation keeps running.
        ShadowChoreographer.setPaused(true);
        home(0).onNavigationItemSelected(new RoboMenuItem(R.id.action_about));
        // nextStarted() pops the intent queued by the selection above, so this build also proves
        // that the drawer item targets AboutActivity.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, nextStarted()).setup().get();

        assertEquals("Version\n1.0.0", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
        TextView credits = about.findViewById(R.id.tvCredits);
        // Counts URLSpan spans over the whole credits text: exactly three links must exist.
        assertEquals(3, ((Spanned) credits.getText()).getSpans(0, credits.length(), URLSpan.class).length);
        assertTrue(credits.getMovementMethod() instanceof LinkMovementMethod);
        Typeface font = credits.getTypeface();
        // The credits font is the reference and must differ from the default. The loop then
        // requires the other three text views to use that same typeface.
        assertNotEquals(Typeface.DEFAULT, font);
        for (int id : new int[]{R.id.tvAbout, R.id.tvVersion, R.id.tvCopyright}) {
            assertEquals(font, ((TextView) about.findViewById(id)).getTypeface());
        }

        assertTrue(shadowOf(about).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), about.getSupportParentActivityIntent().getComponent().getClassName());
    }
}
