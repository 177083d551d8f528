/*
 * Drives LearnActivity through its multiple-choice flow, save-on-pause, text-to-speech, volume
 * warning, state restore and Facebook result forwarding. The static helpers hint, options and
 * image are shared with TestActivityTest. hint clicks the hint view and returns the toasted word,
 * which the tests treat as the correct answer. Before each test the music stream is set to its
 * maximum and the ANIMAL_BIRDS_PREF preferences are cleared, so no seen list or accent carries
 * over.
 */
package com.cyteno.spelling.animal.birds.practice.training;

import static com.cyteno.spelling.animal.birds.practice.training.MainActivityTest.background;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.FacebookSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LearnActivityTest {
    /**
     * The four answer buttons in layout order; the helpers and loops scan all of them.
     */
    static final int[] OPTIONS = {R.id.btnOption1, R.id.btnOption2, R.id.btnOption3, R.id.btnOption4};

    @Before
    public void startFresh() {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Full volume keeps the low-volume toast out of every test except the one that lowers it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        // commit writes synchronously, so the clear is done before any activity reads the
        // preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("ANIMAL_BIRDS_PREF", 0).edit().clear().commit();
    }

    /** The word shown, as the hint toasts it. */
    static String hint(Activity activity) {
        // Idling lets the posted toast appear before its text is read.
        activity.findViewById(R.id.hint).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * With right true, returns the buttons whose text equals answer ignoring case; with false, the
     * rest. When one option is correct, that gives one button and three buttons respectively.
     */
    static List<Button> options(Activity activity, String answer, boolean right) {
        List<Button> buttons = new ArrayList<>();
        for (int id : OPTIONS) {
            Button button = activity.findViewById(id);
            if (button.getText().toString().equalsIgnoreCase(answer) == right) buttons.add(button);
        }
        return buttons;
    }

    static int image(Activity activity, int id) {
        // The resource id the ImageView's drawable was created from, read through its shadow, so
        // icons can be compared by id.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pickingSpellingsMarksWrongAndRightThenNextLoadsAnotherPicture() {
        LearnActivity activity = Robolectric.buildActivity(LearnActivity.class).setup().get();
        View next = activity.findViewById(R.id.next);
        assertNotNull(((ImageView) activity.findViewById(R.id.ivContainer)).getDrawable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.new_image).getVisibility());
        String answer = hint(activity);
        assertEquals(1, options(activity, answer, true).size());

        Button wrong = options(activity, answer, false).get(0);
        wrong.performClick();
        // A wrong pick disables only that button and keeps Next hidden.
        assertFalse(wrong.isEnabled());
        assertEquals(R.drawable.btn_wrong, background(wrong));
        assertEquals(View.GONE, next.getVisibility());

        Button right = options(activity, answer, true).get(0);
        right.performClick();
        // A right pick disables all four options at once.
        for (int id : OPTIONS) assertFalse(activity.findViewById(id).isEnabled());
        assertEquals(R.drawable.btn_right, background(right));
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(R.drawable.ic_true, image(activity, R.id.hint));

        // Next must re-enable every option, reset its background to btn_default, hide itself and
        // restore the hint icon.
        next.performClick();
        assertEquals(1, options(activity, hint(activity), true).size());
        for (int id : OPTIONS) {
            assertTrue(activity.findViewById(id).isEnabled());
            assertEquals(R.drawable.btn_default, background(activity.findViewById(id)));
        }
        assertEquals(View.GONE, next.getVisibility());
        assertEquals(R.drawable.ic_hint, image(activity, R.id.hint));
    }

    @Test
    public void seenWordsSavedOnPauseAreCountedByHomeAndLoseTheNewBadge() {
        ActivityController<LearnActivity> learn = Robolectric.buildActivity(LearnActivity.class).setup();
        // The pause saves the current picture as seen; after resume the new badge is gone.
        learn.pause().resume();
        assertEquals(View.GONE, learn.get().findViewById(R.id.new_image).getVisibility());
        learn.pause();

        ShadowChoreographer.setPaused(true);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One seen word: 285 - 1 = 284 new, and 1 to test.
        assertEquals("284 new words to learn", ((TextView) home.findViewById(R.id.tvLearn)).getText().toString());
        assertEquals("1 words to test", ((TextView) home.findViewById(R.id.tvTest)).getText().toString());
    }

    @Test
    public void speakerSpeaksHintToastsAndFlagSwitchesAndSavesAccent() {
        ActivityController<LearnActivity> learn = Robolectric.buildActivity(LearnActivity.class).setup();
        LearnActivity activity = learn.get();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The init listener is called by hand with SUCCESS so the activity sets up the engine.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        String answer = hint(activity);
        // Cleared so the next assertion sees only what the speaker click spoke.
        tts.clearLastSpokenText();
        activity.findViewById(R.id.speaker).performClick();
        assertEquals(answer, tts.getLastSpokenText());

        activity.findViewById(R.id.ic_flag_uk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Text-to-speech language: English (UK)", ShadowToast.getTextOfLatestToast());
        assertEquals(Locale.UK, tts.getCurrentLanguage());
        assertEquals(R.mipmap.ic_flag_uk_selected, image(activity, R.id.ic_flag_uk));
        assertEquals(R.mipmap.ic_flag_us, image(activity, R.id.ic_flag_us));
        learn.pause();
        // On pause the chosen accent is stored as "UK" under the "locale" key.
        assertEquals("UK", activity.getSharedPreferences("ANIMAL_BIRDS_PREF", 0).getString("locale", null));

        learn.resume();
        // Fetches the newest engine instance, so the check applies to whichever one is current
        // after resume; its init reapplies the saved UK accent.
        ShadowTextToSpeech resumed = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        resumed.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.UK, resumed.getCurrentLanguage());
    }

    @Test
    public void lowOrMutedVolumeAsksToTurnItUp() {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        LearnActivity activity = Robolectric.buildActivity(LearnActivity.class).setup().get();
        // Clears toasts from setup, so the count reflects only the click.
        ShadowToast.reset();
        activity.findViewById(R.id.speaker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // At full volume the speaker shows no toast.
        assertEquals(0, ShadowToast.shownToastCount());

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        activity.findViewById(R.id.speaker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please turn the volume up", ShadowToast.getTextOfLatestToast());

        // A volume of 1 still counts as low: a fresh LearnActivity warns during its setup.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        ShadowToast.reset();
        Robolectric.buildActivity(LearnActivity.class).setup();
        assertEquals("Please turn the volume up", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recreatedScreenShowsTheSamePicture() {
        ActivityController<LearnActivity> learn = Robolectric.buildActivity(LearnActivity.class).setup();
        // The picture view's tag identifies the shown picture and must survive recreate.
        Object picture = learn.get().findViewById(R.id.ivContainer).getTag();

        learn.recreate();

        assertEquals(picture, learn.get().findViewById(R.id.ivContainer).getTag());
    }

    @Test
    public void answerIsThePictureNameWithNumbersDroppedAndWordsSpaced() {
        Bundle state = new Bundle();
        state.putInt("current_index", 88); // earth_globe_1_123
        // setup(state) passes the bundle as saved state, so the screen opens on picture index 88.
        LearnActivity activity = Robolectric.buildActivity(LearnActivity.class).setup(state).get();

        assertEquals("earth globe", hint(activity));
        assertEquals(1, options(activity, "earth globe", true).size());
    }

    @Test
    public void facebookSdkStartsAndActivityResultsReachTheCallbackManager() {
        LearnActivity activity = Robolectric.buildActivity(LearnActivity.class).setup().get();
        assertTrue(FacebookSdk.isInitialized());
        int[] handed = new int[1];
        // Swaps in a lambda that records the request code it receives; its boolean result is not
        // checked.
        activity.callbackManager = (requestCode, resultCode, data) -> (handed[0] = requestCode) != 0;

        // Calling onActivityResult directly checks that the code reaches callbackManager
        // unchanged.
        activity.onActivityResult(64207, Activity.RESULT_OK, new Intent());

        assertEquals(64207, handed[0]);
    }
}
