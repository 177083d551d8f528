/*
 * Drives TestActivity's typed-answer flow, save-on-pause, text-to-speech accent and state restore,
 * reusing LearnActivityTest's hint and image helpers; the toasted hint word is the expected
 * spelling. Before each test the music stream is set to maximum, and the ANIMAL_BIRDS_PREF
 * preferences are cleared and committed. Each test therefore starts with no seen list, no saved
 * accent and no volume warning.
 */
package com.cyteno.spelling.animal.birds.practice.training;

import static com.cyteno.spelling.animal.birds.practice.training.LearnActivityTest.hint;
import static com.cyteno.spelling.animal.birds.practice.training.LearnActivityTest.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    /**
     * Assigned in startFresh; tests seed and read it directly.
     */
    private SharedPreferences prefs;

    @Before
    public void startFresh() {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ANIMAL_BIRDS_PREF", 0);
        prefs.edit().clear().commit();
    }

    @Test
    public void typingTheSpellingInAnyCaseLocksTheFieldThenNextLoadsAnother() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        EditText editText = activity.findViewById(R.id.editText);
        View next = activity.findViewById(R.id.next);

        // Setting the text alone triggers the check, with no key or button press; upper case shows
        // that the match ignores case.
        editText.setText(hint(activity).toUpperCase(Locale.ROOT));

        assertFalse(editText.isEnabled());
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(R.drawable.ic_true, image(activity, R.id.hint));

        // Next clears and re-enables the field, hides itself and restores the hint icon.
        next.performClick();
        assertTrue(editText.isEnabled());
        assertEquals("", editText.getText().toString());
        assertEquals(View.GONE, next.getVisibility());
        assertEquals(R.drawable.ic_hint, image(activity, R.id.hint));
    }

    @Test
    public void emptyOrWrongTextKeepsNextHidden() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        EditText editText = activity.findViewById(R.id.editText);

        // One extra character makes the answer wrong, and the field stays editable.
        editText.setText(hint(activity) + "x");
        assertEquals(View.GONE, activity.findViewById(R.id.next).getVisibility());
        assertTrue(editText.isEnabled());
        // Clearing the field keeps Next hidden too.
        editText.setText("");
        assertEquals(View.GONE, activity.findViewById(R.id.next).getVisibility());
    }

    @Test
    public void seenWordsSavedOnPauseAreCountedByHome() {
        Robolectric.buildActivity(TestActivity.class).setup().pause();
        // The one picture shown during setup is saved on pause, giving size 1.
        assertEquals(1, prefs.getInt("size", 0));

        ShadowChoreographer.setPaused(true);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("1 words to test", ((TextView) home.findViewById(R.id.tvTest)).getText().toString());
    }

    @Test
    public void speakerSpeaksAndFlagSwitchesAccentRestoredOnResume() {
        // Seeded before setup, so the activity starts with the UK accent.
        prefs.edit().putString("locale", "UK").commit();
        ActivityController<TestActivity> test = Robolectric.buildActivity(TestActivity.class).setup();
        TestActivity activity = test.get();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.clearLastSpokenText();
        // The text is cleared before init, so the assertion sees what init spoke: the current
        // word, in the saved accent.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(hint(activity), tts.getLastSpokenText());
        assertEquals(Locale.UK, tts.getCurrentLanguage());
        assertEquals(R.mipmap.ic_flag_uk_selected, image(activity, R.id.ic_flag_uk));

        tts.clearLastSpokenText();
        activity.findViewById(R.id.speaker).performClick();
        // The speaker repeats the same word.
        assertEquals(hint(activity), tts.getLastSpokenText());

        // Switching to US shows a toast, changes the engine language, swaps the flag icons, and is
        // saved as "US" on pause.
        activity.findViewById(R.id.ic_flag_us).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Text-to-speech language: English (US)", ShadowToast.getTextOfLatestToast());
        assertEquals(Locale.US, tts.getCurrentLanguage());
        assertEquals(R.mipmap.ic_flag_us_selected, image(activity, R.id.ic_flag_us));
        assertEquals(R.mipmap.ic_flag_uk, image(activity, R.id.ic_flag_uk));
        test.pause();
        assertEquals("US", prefs.getString("locale", null));
    }

    @Test
    public void recreatedScreenShowsTheSamePicture() {
        ActivityController<TestActivity> test = Robolectric.buildActivity(TestActivity.class).setup();
        // The picture view's tag must be the same after recreate.
        Object picture = test.get().findViewById(R.id.ivContainer).getTag();

        test.recreate();

        assertEquals(picture, test.get().findViewById(R.id.ivContainer).getTag());
    }
}
