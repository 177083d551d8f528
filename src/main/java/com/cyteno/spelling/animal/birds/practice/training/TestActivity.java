/*
 * Runs a spelling quiz. A picture is picked from the drawable list, its name is derived from the
 * resource file name and spoken by text-to-speech, and the typed text is compared with that name
 * until it matches. onResume reads the saved accent and the pictures already seen from shared
 * preferences, creates the speech engine and loads a picture; onPause shuts the engine down and
 * writes the same state back. The current index and name live in static fields, and the
 * instance-state bundle also carries them. Around the quiz sit a navigation drawer, banner and
 * interstitial ads, app-event logging, and Play Store and share links.
 */
package com.cyteno.spelling.animal.birds.practice.training;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.StringTokenizer;

public class TestActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Name of the preferences file. onResume reads it, and onPause clears and rewrites all of it.
     */
    private static final String ANIMAL_BIRDS_PREF = "ANIMAL_BIRDS_PREF";

    private final String TAG = this.getClass().getSimpleName();

    /**
     * Index into drawableRes of the picture on screen; -1 means none has been chosen yet, so
     * onResume picks a random one. Being static, it is shared by every instance of this activity
     * in the process, so a recreated or newly started instance shows the same picture.
     */
    private static int CURRENT_INDEX = -1;

    private ImageView ivContainer;

    private EditText editText;

    /**
     * Both the text spoken aloud and the expected answer. loadImage rebuilds it.
     * onRestoreInstanceState assigns it straight from the bundle, which may give null, so the text
     * watcher checks for null before comparing.
     */
    private static String CURRENT_IMAGE_NAME = "";

    private ImageView ibSpeaker;

    private ImageView ibNext;

    private ImageView ibHint;

    private ImageView ibNewImage;

    private TextToSpeech textToSpeech;

    private Random random = new Random();

    private Handler mHandler = new Handler();

    /**
     * Holds drawable resource ids, not array indexes, of pictures already shown. It drives the
     * "new" badge and is persisted as numbered preference keys.
     */
    private ArrayList<Integer> seenDrawableList = new ArrayList<>();

    private ImageView ivFlagUs;

    private ImageView ivFlagUk;

    private InterstitialAd mInterstitialAd;

    private AdRequest mAdRequest;

    private AudioManager audioManager;

    private AdView mAdView;

    /**
     * Becomes "US" or "UK" once the speech engine starts; it is null when the preferences hold no
     * saved accent.
     */
    private String locale = "US";

    AlertDialog.Builder builder;

    /**
     * Facebook app events logger
     */
    AppEventsLogger appEventsLogger;

    /**
     * Facebook share callbacks
     */
    CallbackManager callbackManager;
    ShareDialog shareDialog;

    /**
     * Candidate pictures. The expected answer comes from each entry's resource file name, so
     * renaming a drawable changes what the user must type. A saved CURRENT_INDEX points into this
     * order, so reordering entries changes which picture a restored index shows.
     */
    private int[] drawableRes = {
            R.drawable.albatross,
            R.drawable.angler,
            R.drawable.anteater,
            R.drawable.ant_095,
            R.drawable.baboon,
            R.drawable.bamboo_154,
            R.drawable.bat_119,
            R.drawable.bear,
            R.drawable.bear_033,
            R.drawable.bear_1,
            R.drawable.beaver,
            R.drawable.beaver_1,
            R.drawable.bee,
            R.drawable.beetle,
            R.drawable.bee_109,
            R.drawable.bird_135,
            R.drawable.bison,
            R.drawable.blowfish_067,
            R.drawable.boar,
            R.drawable.boar_115,
            R.drawable.bouquet_141,
            R.drawable.buffalo_048,
            R.drawable.bug,
            R.drawable.bull,
            R.drawable.bulldog,
            R.drawable.bullfinch,
            R.drawable.butterfly,
            R.drawable.butterfly_1,
            R.drawable.butterfly_105,
            R.drawable.cactus_099,
            R.drawable.camel_041,
            R.drawable.camel_1_039,
            R.drawable.capybara,
            R.drawable.cat,
            R.drawable.caterpillar_107,
            R.drawable.cat_143,
            R.drawable.cat_1_015,
            R.drawable.centipede,
            R.drawable.chameleon,
            R.drawable.cherry_blossom_129,
            R.drawable.chicken,
            R.drawable.chicken_133,
            R.drawable.chicken_1_130,
            R.drawable.chicken_2_128,
            R.drawable.chimpanzee,
            R.drawable.chipmunk_003,
            R.drawable.christmas_tree_077,
            R.drawable.cloudy_066,
            R.drawable.cloudy_1_064,
            R.drawable.cloudy_2_060,
            R.drawable.cloudy_day_062,
            R.drawable.cloud_057,
            R.drawable.clover_158,
            R.drawable.cock,
            R.drawable.colibri,
            R.drawable.cow,
            R.drawable.cow_159,
            R.drawable.cow_1_045,
            R.drawable.coyote,
            R.drawable.crab,
            R.drawable.crab_081,
            R.drawable.crab_1,
            R.drawable.crane,
            R.drawable.cricket_009,
            R.drawable.crocodile,
            R.drawable.crocodile_056,
            R.drawable.deadlock,
            R.drawable.deer,
            R.drawable.deer_043,
            R.drawable.deer_1,
            R.drawable.dinosaur_014,
            R.drawable.dog,
            R.drawable.dog_165,
            R.drawable.dog_1_019,
            R.drawable.dolphin,
            R.drawable.dolphin_065,
            R.drawable.dove,
            R.drawable.dove_007,
            R.drawable.dragonfly,
            R.drawable.dragon_142,
            R.drawable.dragon_1_121,
            R.drawable.drops_024,
            R.drawable.drop_027,
            R.drawable.duck,
            R.drawable.duck_127,
            R.drawable.eagle,
            R.drawable.eagle_125,
            R.drawable.earth_globe_124,
            R.drawable.earth_globe_1_123,
            R.drawable.earth_globe_2_118,
            R.drawable.elephant,
            R.drawable.elephant_036,
            R.drawable.ewe_021,
            R.drawable.explosion_073,
            R.drawable.fennec,
            R.drawable.fire_075,
            R.drawable.fish_070,
            R.drawable.fish_1_069,
            R.drawable.flounder,
            R.drawable.flower_134,
            R.drawable.flower_1_131,
            R.drawable.fly,
            R.drawable.fog_031,
            R.drawable.fox,
            R.drawable.fox_054,
            R.drawable.fox_1,
            R.drawable.fox_2,
            R.drawable.frog,
            R.drawable.frog_153,
            R.drawable.full_moon_117,
            R.drawable.giraffe,
            R.drawable.giraffe_020,
            R.drawable.globefish,
            R.drawable.goat,
            R.drawable.goat_025,
            R.drawable.goat_1,
            R.drawable.goldfish,
            R.drawable.gorilla_030,
            R.drawable.guinea_pig,
            R.drawable.half_moon_093,
            R.drawable.half_moon_1_091,
            R.drawable.half_moon_2_089,
            R.drawable.hamster_098,
            R.drawable.hedgehog,
            R.drawable.hedgehog_017,
            R.drawable.hedgehog_1,
            R.drawable.hen_139,
            R.drawable.hen_1_013,
            R.drawable.herb_163,
            R.drawable.hibiscus_126,
            R.drawable.hippopotamus,
            R.drawable.hippopotamus_1,
            R.drawable.horse,
            R.drawable.horse_113,
            R.drawable.horse_1_029,
            R.drawable.hyena,
            R.drawable.kangaroo,
            R.drawable.koala,
            R.drawable.koala_002,
            R.drawable.koala_1,
            R.drawable.ladybug,
            R.drawable.ladybug_096,
            R.drawable.leaves_152,
            R.drawable.leaves_1_151,
            R.drawable.lemur,
            R.drawable.lemur_1,
            R.drawable.leopard_052,
            R.drawable.lightning_079,
            R.drawable.lion,
            R.drawable.lion_161,
            R.drawable.lizard_085,
            R.drawable.llama,
            R.drawable.maple_leaf_149,
            R.drawable.mink,
            R.drawable.mite,
            R.drawable.mole,
            R.drawable.monkey_150,
            R.drawable.monkey_1_148,
            R.drawable.monkey_2_147,
            R.drawable.monkey_3_144,
            R.drawable.monkey_4_140,
            R.drawable.moon_114,
            R.drawable.moon_1_112,
            R.drawable.moon_2_110,
            R.drawable.moon_3_108,
            R.drawable.moon_4_106,
            R.drawable.moon_5_104,
            R.drawable.moon_6_102,
            R.drawable.moon_7_101,
            R.drawable.moon_8_097,
            R.drawable.moose,
            R.drawable.moray,
            R.drawable.mosquito,
            R.drawable.mouse,
            R.drawable.mouse_120,
            R.drawable.mouse_1_005,
            R.drawable.mushroom_146,
            R.drawable.octopus_074,
            R.drawable.orca,
            R.drawable.ostrich,
            R.drawable.owl,
            R.drawable.owl_1,
            R.drawable.owl_122,
            R.drawable.ox_046,
            R.drawable.palm_tree_011,
            R.drawable.panda_010,
            R.drawable.panda_bear,
            R.drawable.parrot,
            R.drawable.pawprints_164,
            R.drawable.penguin,
            R.drawable.penguin_137,
            R.drawable.perch,
            R.drawable.pig,
            R.drawable.pig_1,
            R.drawable.pig_157,
            R.drawable.pig_1_155,
            R.drawable.pig_2_026,
            R.drawable.pike,
            R.drawable.pine_055,
            R.drawable.piranha,
            R.drawable.plant_156,
            R.drawable.plant_1_001,
            R.drawable.platypus,
            R.drawable.poodle_016,
            R.drawable.rabbit,
            R.drawable.rabbit_076,
            R.drawable.rabbit_1,
            R.drawable.rabbit_1_006,
            R.drawable.raccoon,
            R.drawable.raccoon_1,
            R.drawable.rainbow_059,
            R.drawable.rain_053,
            R.drawable.rain_1_022,
            R.drawable.ram_023,
            R.drawable.rat_004,
            R.drawable.rhinoceros_035,
            R.drawable.rice_145,
            R.drawable.rose_136,
            R.drawable.salmon,
            R.drawable.scorpio,
            R.drawable.scorpion_082,
            R.drawable.seal,
            R.drawable.sea_snail_100,
            R.drawable.sea_urchin,
            R.drawable.shamrock_160,
            R.drawable.shark,
            R.drawable.shark_063,
            R.drawable.sheep,
            R.drawable.shooting_star_087,
            R.drawable.shrimp,
            R.drawable.shrimp_072,
            R.drawable.silverfish,
            R.drawable.skunk,
            R.drawable.sloth,
            R.drawable.snail_103,
            R.drawable.snake,
            R.drawable.snake_086,
            R.drawable.snowflake_040,
            R.drawable.snowing_047,
            R.drawable.snowman_044,
            R.drawable.snowman_1_042,
            R.drawable.sparkles_080,
            R.drawable.sparrow,
            R.drawable.spider,
            R.drawable.spider_092,
            R.drawable.spider_web_090,
            R.drawable.squid,
            R.drawable.squid_078,
            R.drawable.squirrel,
            R.drawable.starfish,
            R.drawable.star_084,
            R.drawable.star_1_083,
            R.drawable.storm_051,
            R.drawable.storm_1_049,
            R.drawable.sunflower_132,
            R.drawable.sun_094,
            R.drawable.sun_1_068,
            R.drawable.swan,
            R.drawable.swordfish,
            R.drawable.tiger,
            R.drawable.tiger_1,
            R.drawable.tiger_162,
            R.drawable.tiger_1_050,
            R.drawable.tornado_034,
            R.drawable.tree_032,
            R.drawable.tulip_138,
            R.drawable.tuna,
            R.drawable.turkey_008,
            R.drawable.turtle,
            R.drawable.turtle_088,
            R.drawable.tyrannosaurus_rex_012,
            R.drawable.unicorn_111,
            R.drawable.wasp,
            R.drawable.wave_028,
            R.drawable.whale,
            R.drawable.whale_061,
            R.drawable.whale_1_058,
            R.drawable.wind_038,
            R.drawable.wind_1_037,
            R.drawable.wolf,
            R.drawable.wolf_1,
            R.drawable.wolf_116,
            R.drawable.zander,
            R.drawable.zebra,
            R.drawable.zebra_018
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        // The SDK is initialised before the events logger that the rest of the class uses is
        // created.
        FacebookSdk.sdkInitialize(getApplicationContext());
        appEventsLogger = AppEventsLogger.newLogger(this);

        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        // The share callbacks are registered with empty bodies, so share results have no effect
        // here.
        shareDialog.registerCallback(
                callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException error) {

                    }
                });

        // Besides warning about low volume, this stores the AudioManager in the field that
        // isVolumeMute reuses.
        checkAudioLevel();

        MobileAds.initialize(getApplicationContext(), getString(R.string.admob_app_id));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle =
                new ActionBarDrawerToggle(this, drawer, toolbar,
                        R.string.navigation_drawer_open,
                        R.string.navigation_drawer_close);
        // Ties the drawer to the toolbar's menu button; syncState makes the icon match the
        // drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // set version name
        View headerLayout = navigationView.getHeaderView(0);
        TextView tvVersionName = headerLayout.findViewById(R.id.tvVersionName);
        // The version label is a fixed string and is not read from the package.
        String versionName = "Version 1.0.0";
        tvVersionName.setText(versionName);

        ivContainer = findViewById(R.id.ivContainer);
        editText = findViewById(R.id.editText);
        ibSpeaker = findViewById(R.id.speaker);
        ibNext = findViewById(R.id.next);
        ibHint = findViewById(R.id.hint);
        ibNewImage = findViewById(R.id.new_image);
        ivFlagUs = findViewById(R.id.ic_flag_us);
        ivFlagUk = findViewById(R.id.ic_flag_uk);

        Typeface typeface = Typeface.createFromAsset(getAssets(), getString(R.string.font_family));
        editText.setTypeface(typeface);

        // Next stays hidden until the typed text matches the answer.
        ibNext.setVisibility(View.GONE);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The whole field must equal the name, ignoring case, so a multi-word name such as
                // "cherry blossom" needs its single space. On a match the field is locked so it
                // takes no more edits, Next appears and the hint button turns into a tick. Any
                // other text keeps the field editable and Next hidden.
                if (CURRENT_IMAGE_NAME != null && CURRENT_IMAGE_NAME.equalsIgnoreCase(editText.getText().toString())) {
                    editText.setEnabled(false);
                    ibNext.setVisibility(View.VISIBLE);
                    ibHint.setImageResource(R.drawable.ic_true);

                    appEventsLogger.logEvent("spellWordCorrectly");

                } else {
                    editText.setEnabled(true);
                    ibNext.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ibSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // QUEUE_FLUSH cuts off any speech still playing, so repeated taps restart the word
                // instead of queueing it.
                textToSpeech.speak(CURRENT_IMAGE_NAME, TextToSpeech.QUEUE_FLUSH, null);
                isVolumeMute();
            }
        });

        ibNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The random index can repeat the current picture or one already seen; nothing
                // excludes them.
                loadImage(random.nextInt(drawableRes.length));
            }
        });

        ibHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hint simply shows the full answer as a toast.
                Toast.makeText(getApplicationContext(), CURRENT_IMAGE_NAME, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        mAdView = findViewById(R.id.adView);
        // Built before loadInterstitialAd runs, because that method loads with this same request
        // and reloads with it after each close.
        mAdRequest = new AdRequest.Builder().build();
        mAdView.loadAd(mAdRequest);

        // Prepare the Interstitial Ad Listener
        mInterstitialAd = loadInterstitialAd();


        // read data from shared preferences
        SharedPreferences settings = getSharedPreferences(ANIMAL_BIRDS_PREF, MODE_PRIVATE);
        // A null default tells the speech engine's init callback to choose the accent from the
        // device locale.
        locale = settings.getString("locale", null);
        int size = settings.getInt("size", 0);
        seenDrawableList.clear();
        // Rebuilds the seen list from keys "0" to "size-1". For example, size 3 reads keys "0",
        // "1" and "2"; a missing key yields 0.
        for (int i = 0; i < size; i++) {
            seenDrawableList.add(settings.getInt(Integer.toString(i), 0));
        }


        // A new engine is created on every resume because onPause shuts the previous one down.
        // onInit runs asynchronously, after this method has already loaded a picture.
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {

                // On ERROR nothing is set: locale keeps the value read from preferences, which may
                // be null, and the flags are left unchanged.
                if(status != TextToSpeech.ERROR) {

                    if (locale == null) {
                        // Only a device country that equals "US" or "GB" (kept as "UK") is kept.
                        // Any other country falls back to US.
                        if (Locale.getDefault().getCountry().equalsIgnoreCase("US") || Locale.getDefault().getCountry().equalsIgnoreCase("GB")) {
                            textToSpeech.setLanguage(Locale.getDefault());
                            locale = Locale.getDefault().getCountry().equalsIgnoreCase("GB") ? "UK" : "US";
                        } else {
                            textToSpeech.setLanguage(Locale.US);
                            locale = "US";
                        }
                    } else if (locale.equalsIgnoreCase("US")) {
                        textToSpeech.setLanguage(Locale.US);
                    } else if (locale.equalsIgnoreCase("UK")) {
                        textToSpeech.setLanguage(Locale.UK);
                    } else {
                        // A stored value other than "US" or "UK" is reset to "US", so the next
                        // save writes a known value.
                        textToSpeech.setLanguage(Locale.US);
                        locale = "US";
                    }

                    // change flag image
                    if (locale.equalsIgnoreCase("US")) {
                        // Only the selected flag is set here; the other flag keeps whatever image
                        // it already has.
                        ivFlagUs.setImageResource(R.mipmap.ic_flag_us_selected);
                    } else if (locale.equalsIgnoreCase("UK")) {
                        ivFlagUk.setImageResource(R.mipmap.ic_flag_uk_selected);
                    }

                    // loadImage in onResume asked to speak before the engine was ready, so the
                    // word is spoken here.
                    textToSpeech.speak(CURRENT_IMAGE_NAME, TextToSpeech.QUEUE_FLUSH, null);

                }
            }
        });

        // onRestoreInstanceState runs before onResume, so a restored index is used here; -1 means
        // no picture yet, so a random one is picked.
        if (CURRENT_INDEX == -1) {
            loadImage(random.nextInt(drawableRes.length));
        } else {
            loadImage(CURRENT_INDEX);
        }
    }

    @Override
    public void onPause() {

        // Shutting down releases the engine; it must not be used again until onResume creates a
        // new one.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }

        // save data to shared preferences
        SharedPreferences settings = getSharedPreferences(ANIMAL_BIRDS_PREF, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Clearing first leaves the file holding exactly what follows. A seen list of two ids, for
        // example, writes "locale", "size"=2, "0" and "1".
        editor.clear();
        editor.putString("locale", locale);
        editor.putInt("size", seenDrawableList.size());
        for (int i = 0; i < seenDrawableList.size(); i++) {
            editor.putInt(Integer.toString(i), seenDrawableList.get(i));
        }
        // apply writes to disk asynchronously and does not block the pause.
        editor.apply();

        super.onPause();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // First pass: every item except share, more apps and rate tries to show an interstitial
        // before its action runs.
        switch (item.getItemId()) {
            case R.id.nav_share:
            case R.id.nav_apps:
            case R.id.nav_rate:
                break;

            default:
                showInterstitialAd();
                break;
        }

        // Second pass: dispatches the item's action.
        switch (item.getItemId()) {
            case R.id.action_about:
                startActivity(new Intent(getApplicationContext(), AboutActivity.class));
                break;

            case R.id.action_learn:
                startActivity(new Intent(getApplicationContext(), LearnActivity.class));
                break;

            case R.id.action_test:
                // The new instance reads the static CURRENT_INDEX, so it reloads the same picture.
                startActivity(new Intent(getApplicationContext(), TestActivity.class));
                break;

            case R.id.nav_apps:
                openGooglePlay(this, false);
                break;

            case R.id.nav_rate:
                openGooglePlay(this, true);
                break;

            case R.id.nav_share:
                shareApp();
                break;

            // Any other id only shows a notice toast.
            default:
                Toast.makeText(this, "This feature will be available in next version of app.",
                        Toast.LENGTH_SHORT).show();
                break;

        }

        // The drawer is closed after every item, and returning true marks the item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Save current animal image.
     *
     * @param savedInstanceState bundle object where current animal image is being saved
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);

        // Save the current image index and name
        savedInstanceState.putInt("current_index", CURRENT_INDEX);
        // The bundle copy lets the index and name come back even when the static fields have been
        // lost along with the process.
        savedInstanceState.putString("current_image_name", CURRENT_IMAGE_NAME);
    }

    /**
     * Restore current animal image when activity re-created
     *
     * @param savedInstanceState bundle object where current animal image index is being saved
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Restore current image index and name
        CURRENT_INDEX = savedInstanceState.getInt("current_index");
        // getString returns null if the key is absent, which is why the text watcher guards
        // against a null name.
        CURRENT_IMAGE_NAME = savedInstanceState.getString("current_image_name");
    }


    /**
     * Shows the picture at index and records it as seen, derives the expected name from its
     * resource name, resets the input, speaks the name and raises the keyboard. For example, the
     * resource name "…:drawable/cherry_blossom_129" gives "cherry blossom", and
     * "…:drawable/camel_1_039" gives "camel". The index must be within 0 to drawableRes.length-1,
     * as both callers guarantee through random.nextInt or a saved index.
     */
    private void loadImage(int index) {
        CURRENT_INDEX = index;

        ivContainer.setImageResource(drawableRes[index]);
        // The tag holds the drawable id and is read back just below to look up the resource name.
        ivContainer.setTag(drawableRes[index]);

        // The badge appears only the first time a picture is ever shown; because the list is
        // persisted, this holds across sessions.
        if (seenDrawableList.contains(drawableRes[index])) {
            ibNewImage.setVisibility(View.GONE);
        } else {
            ibNewImage.setVisibility(View.VISIBLE);
            seenDrawableList.add(drawableRes[index]);
        }

        // A resource name has the form "package:type/entry", so splitting on "/" isolates the file
        // name.
        String file = getResources().getResourceName((Integer) ivContainer.getTag());
        Log.d(TAG, "loadImage: file=" + file);

        StringTokenizer tokenizer = new StringTokenizer(file, "/");
        Log.d(TAG, "loadImage: " + tokenizer);
        // Each "/" token resets and rebuilds the name, so only the last token, the entry name, is
        // kept.
        while (tokenizer.hasMoreTokens()) {
            String fileName = tokenizer.nextToken();
            Log.d(TAG, "loadImage: file=" + fileName);

            StringTokenizer tokenizer2 = new StringTokenizer(fileName, "_");
            CURRENT_IMAGE_NAME = "";
            // The flag becomes false after the first "_" token whether or not that token was kept,
            // so every later word kept gets a leading space.
            Boolean spaceFlag = true;
            while (tokenizer2.hasMoreTokens()) {
                String name = tokenizer2.nextToken();

                // Drops tokens that are whole numbers or decimals such as "039" or "1", so numeric
                // suffixes never become part of the answer.
                if (!name.matches("\\d+(?:\\.\\d+)?")) {
                    if (!spaceFlag) {
                        CURRENT_IMAGE_NAME = CURRENT_IMAGE_NAME.concat(" ");
                    }
                    CURRENT_IMAGE_NAME = CURRENT_IMAGE_NAME.concat(name);
                    Log.d(TAG, "loadImage: name=" + CURRENT_IMAGE_NAME);
                }
                spaceFlag = false;
            }
        }

        // Clearing the text fires the watcher. An empty string does not match a non-empty name, so
        // Next is hidden again, and the next line re-enables the field.
        editText.setText("");
        editText.setEnabled(true);
        ibHint.setImageResource(R.drawable.ic_hint);

        // During onResume the engine may not be ready yet; the init callback speaks the word again
        // once it is.
        textToSpeech.speak(CURRENT_IMAGE_NAME, TextToSpeech.QUEUE_FLUSH, null);

        // Posted to the main looper so the keyboard and focus requests run after the current
        // callback returns.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // show the keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // Toggles the soft keyboard, forcing it to show, against the window of the
                    // input field.
                    imm.toggleSoftInputFromWindow(editText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                }

                editText.requestFocus();
            }
        });

        isVolumeMute();

    }

    /**
     * Extract animal's name from drawable resource.
     *
     * @param rName string representation of drawable resource
     * @return ret string representation of animal's name
     */
    @NonNull
    private String extractNameFromDrawable(@NonNull String rName) {
        // Uses the same splitting rules as loadImage but returns the name instead of storing it.
        // For example, "…:drawable/sea_snail_100" returns "sea snail"; input with no "/" is
        // treated as a single file name.
        String ret = "";

        StringTokenizer tokenizer = new StringTokenizer(rName, "/");

        while (tokenizer.hasMoreTokens()) {
            String fileName = tokenizer.nextToken();

            StringTokenizer tokenizer2 = new StringTokenizer(fileName, "_");
            ret = "";
            Boolean spaceFlag = true;
            while (tokenizer2.hasMoreTokens()) {
                String name = tokenizer2.nextToken();

                if (!name.matches("\\d+(?:\\.\\d+)?")) {
                    if (!spaceFlag) {
                        ret = ret.concat(" ");
                    }
                    ret = ret.concat(name);
                }
                spaceFlag = false;
            }
        }

        return ret;
    }

    /**
     * Creates the interstitial, starts loading it with the shared mAdRequest and attaches a
     * listener that logs load failures, records openings and reloads after each close. The caller
     * keeps the returned ad in mInterstitialAd for showInterstitialAd.
     */
    private InterstitialAd loadInterstitialAd() {

        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.loadAd(mAdRequest);

        // Prepare an Interstitial Ad Listener
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Failures are only logged by their error code; no new load is started here.
                switch (errorCode) {
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        Log.e(TAG, "onAdFailedToLoad: error code " + errorCode + ", internal error");
                        break;

                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                        Log.e(TAG, "onAdFailedToLoad: error code " + errorCode + ", invalid request");
                        break;

                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        Log.e(TAG, "onAdFailedToLoad: error code " + errorCode + ", network error");
                        break;

                    case AdRequest.ERROR_CODE_NO_FILL:
                        Log.e(TAG, "onAdFailedToLoad: error code " + errorCode + ", no fill");
                        break;

                    default:
                        Log.e(TAG, "onAdFailedToLoad: error code " + errorCode + ", unknown error");
                        break;
                }
            }

            @Override
            public void onAdOpened() {
                appEventsLogger.logEvent("openInterstitialAd");
            }

            @Override
            public void onAdClosed() {
                // Reloading after each close lets a later drawer selection show another ad.
                interstitialAd.loadAd(mAdRequest);
            }

            @Override
            public void onAdLeftApplication() {

            }


        });

        return interstitialAd;
    }

    /**
     * Show an interstitial ad
     */
    private void showInterstitialAd() {
        // Nothing is shown while the ad is still loading or after it has failed, so the menu
        // action simply goes ahead.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();

            appEventsLogger.logEvent("triggerInterstitialAd");

        }
    }

    private void openGooglePlay(Context context, boolean rate) {
        Intent intent;

        if (rate) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.cyteno.spelling.animal.birds.practice.training"));

            appEventsLogger.logEvent("rateApp");

        } else {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://dev?id=1234567890123456789"));

            appEventsLogger.logEvent("moreApps");
        }

        final PackageManager pm = context.getPackageManager();
        List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);

        boolean found = false;

        for (ResolveInfo info : apps) {
            // Pinning the component to the Play Store package sends the intent straight there,
            // with no app chooser.
            if (info.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                ActivityInfo activityInfo = info.activityInfo;
                ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                // Open the Play Store in its own task, clearing activities above it
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // Set the component of the Intent with the ComponentName object
                intent.setComponent(name);

                context.startActivity(intent);
                found = true;
                break;
            }
        }

        // With no Play Store app installed, the https page opens in whichever app handles web
        // links.
        if (!found) {
            if (rate) {
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.cyteno.spelling.animal.birds.practice.training"));
            } else {
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/dev?id=1234567890123456789"));
            }

            context.startActivity(intent);
        }
    }

    /**
     * share the app content to other people
     */
    protected void shareApp() {
        appEventsLogger.logEvent("shareApp");

        // The shared text is the app name followed by the store link on its own line.
        String info = "Download free " + getString(R.string.app_name) + " app and rate 5 stars.";

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, info + "\n" +
                "https://play.google.com/store/apps/details?id=com.cyteno.spelling.animal.birds.practice.training");

        // Wrapping the intent in a chooser makes the system ask which app to share with on every
        // call.
        startActivity(Intent.createChooser(share, "Share via"));
    }

    /**
     * Takes the tapped flag view: it switches the speech accent, swaps both flag images and speaks
     * the current word again in the new accent. The new locale is persisted at the next onPause.
     */
    public void changeTextToSpeechLanguage(@NonNull View v) {
        appEventsLogger.logEvent("changeTextToSpeechLanguage");

        switch (v.getId()) {
            case R.id.ic_flag_uk:
                textToSpeech.setLanguage(Locale.UK);
                locale = "UK";
                ivFlagUk.setImageResource(R.mipmap.ic_flag_uk_selected);
                ivFlagUs.setImageResource(R.mipmap.ic_flag_us);
                Toast.makeText(this, "Text-to-speech language: English (UK)", Toast.LENGTH_SHORT).show();
                break;

            case R.id.ic_flag_us:
                textToSpeech.setLanguage(Locale.US);
                locale = "US";
                ivFlagUs.setImageResource(R.mipmap.ic_flag_us_selected);
                ivFlagUk.setImageResource(R.mipmap.ic_flag_uk);
                Toast.makeText(this, "Text-to-speech language: English (US)", Toast.LENGTH_SHORT).show();
                break;

            // Any other view changes nothing but still replays the word below.
            default:
                break;
        }

        textToSpeech.speak(CURRENT_IMAGE_NAME, TextToSpeech.QUEUE_FLUSH, null);
        isVolumeMute();
    }

    /**
     * Check if device volume is smaller than 50%. If so, show Toast to remind user!
     */
    private void checkAudioLevel() {
        // Warns when music volume is below half of the maximum, using integer division. With a
        // maximum of 15 the threshold is 7, so volume 6 shows the toast and 7 does not. It runs
        // only from onCreate.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioManager != null) {
            int audioVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            int maxAudioVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            if (audioVolume < maxAudioVolume / 2) {
                Toast.makeText(getApplicationContext(), "Please turn the volume up",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows a toast only when music volume is exactly 0. It fetches the AudioManager here if
     * checkAudioLevel did not get one.
     */
    private void isVolumeMute() {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        }

        if (audioManager != null) {
            int audioVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (audioVolume == 0) {
                Toast.makeText(getApplicationContext(), "Please turn the volume up",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

}
