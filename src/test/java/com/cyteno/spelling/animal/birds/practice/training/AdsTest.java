/*
 * Builds every screen and checks that each holds an AdView banner. For Home, Learn and Test it
 * also checks that the share request code is registered in each activity's callbackManager. It
 * also checks that an interstitial failure was logged under each activity's simple class name.
 * About gets only the banner check.
 */
package com.cyteno.spelling.animal.birds.practice.training;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.internal.CallbackManagerImpl;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

/** Banners, interstitial load failures and the share dialog's callback on each screen. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Reads the CallbackManager's private "callbacks" field by reflection, as a map keyed by
     * request code.
     */
    private static Map<Integer, ?> registered(CallbackManager callbackManager) {
        return ReflectionHelpers.getField(callbackManager, "callbacks");
    }

    @Test
    public void everyScreenHasItsBannerLogsInterstitialFailuresAndRegistersShareCallback() {
        ShadowChoreographer.setPaused(true);
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(about.findViewById(R.id.adView) instanceof AdView);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        LearnActivity learn = Robolectric.buildActivity(LearnActivity.class).setup().get();
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        // InterstitialAd.loadAd posts its ERROR_CODE_NO_FILL failure to the main looper instead of
        // calling the listener at once. The looper is therefore advanced one second before the
        // logs are read; without this, no failure log would exist yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Share's request code as the Facebook SDK computes it; each screen's share callback is
        // looked up under this key.
        int share = CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode();

        assertTrue(registered(home.callbackManager).containsKey(share));
        assertTrue(registered(learn.callbackManager).containsKey(share));
        assertTrue(registered(test.callbackManager).containsKey(share));
        for (Activity activity : new Activity[]{home, learn, test}) {
            assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
            // Code 3 is AdRequest.ERROR_CODE_NO_FILL, the failure that InterstitialAd.loadAd
            // reports.
            assertTrue(ShadowLog.getLogsForTag(activity.getClass().getSimpleName()).stream()
                    .anyMatch(log -> log.msg.equals("onAdFailedToLoad: error code 3, no fill")));
        }
    }
}
