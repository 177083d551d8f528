/*
 * Runs the home screen of the spelling trainer. onCreate initialises the social and ad SDKs, the
 * toolbar and drawer, the image pools and the click listeners, and builds the character animation
 * once. Each onResume reloads the banner and interstitial ads, rebuilds the seen-image list from
 * shared preferences, refreshes the learn/test counters and the test button background, and picks
 * a new character. Drawer items and the two home buttons share one rule: the test screen opens
 * only when the seen list is non-empty. Most navigations first show an interstitial if one is
 * loaded. The interstitial reloads itself after each close, and analytics events go through the
 * logger made in onCreate.
 */
package com.cyteno.spelling.animal.birds.practice.training;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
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

/**
 * One instance serves as the listener for both drawer menu selections and taps on the learn and
 * test layouts, so all navigation from this screen passes through onNavigationItemSelected or
 * onClick.
 */
public class MainActivity
        extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * getSimpleName gives the runtime class name, for example MainActivity, and this is used as
     * the log tag for ad load failures.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Holds the drawable ids already studied, as read back from preferences in onResume. Its size
     * drives both counters and whether the test screen may open.
     */
    private ArrayList<Integer> seenDrawableList = new ArrayList<>();
    /**
     * The full pool of word images. Its length minus the seen count is shown as the number of new
     * words.
     */
    private int[] drawableRes;
    /**
     * Faces shown in ivCharacter. One is picked at random on every resume.
     */
    private int[] characters;
    /**
     * Replaced by a freshly loading ad on every onResume. It stays null until the first resume.
     */
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    /**
     * Built in onResume and reused for the banner, the interstitial's first load and its reload
     * after each close.
     */
    private AdRequest mAdRequest;
    private LinearLayout llLearn;
    private LinearLayout llTest;
    private TextView tvLearn;
    private TextView tvTest;
    private ImageView ivCharacter;
    /**
     * Name of the private preferences file from which onResume reads the seen-word count and
     * entries.
     */
    private static final String ANIMAL_BIRDS_PREF = "ANIMAL_BIRDS_PREF";
    /**
     * Built once in initAnimation and reattached to the character on each resume.
     */
    private AnimationSet animationSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The SDK must be initialised before the event logger below is created.
        FacebookSdk.sdkInitialize(getApplicationContext());
        appEventsLogger = AppEventsLogger.newLogger(this);
        // The callback manager is what routes share results to the callback registered on the
        // dialog.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);

        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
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

        // Initialises the ad SDK with the app id from resources before onResume loads any banner
        // or interstitial.
        MobileAds.initialize(this.getApplicationContext(), getString(R.string.admob_app_id));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Binds the drawer to the toolbar so the toolbar's navigation icon opens and closes it.
        // The two strings are accessibility descriptions for those actions.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,
                drawer,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        );
        drawer.setDrawerListener(toggle);
        // syncState matches the toolbar icon to the drawer's current open or closed state. Without
        // it the indicator can show the wrong state after creation.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Navigation header
        View headerView = navigationView.getHeaderView(0);
        // The header is the first header view of the navigation view. Its version label is filled
        // here because the header is inflated separately from the activity layout.
        TextView tvHeaderVersionName = headerView.findViewById(R.id.tvVersionName);
        tvHeaderVersionName.setText("Version 1.0.0");

        // Every word the app can teach. onResume subtracts the seen count from this array's length
        // to get the new-word count, so adding or removing entries changes that number directly.
        drawableRes = new int[]{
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

        // The character is chosen by scaling a random value over this array's length, so any
        // number of entries works as long as the array is not empty.
        characters = new int[]{
                R.drawable.man_001,
                R.drawable.girl_002,
                R.drawable.boy_003,
                R.drawable.woman_004,
                R.drawable.girl_1_010,
                R.drawable.woman_2_012,
                R.drawable.woman_3_013,
                R.drawable.man_3_014,
                R.drawable.boy_2_016,
                R.drawable.girl_3_021,
                R.drawable.woman_7_028,
                R.drawable.girl_5_032,
                R.drawable.woman_9_035,
                R.drawable.woman_10_039,
                R.drawable.witch_052,
                R.drawable.pinup_065,
                R.drawable.boy_6_066,
                R.drawable.girl_8_068,
                R.drawable.woman_15_069
        };

        llLearn = findViewById(R.id.llLearn);
        llTest = findViewById(R.id.llTest);
        tvLearn = findViewById(R.id.tvLearn);
        tvTest = findViewById(R.id.tvTest);

        ivCharacter = findViewById(R.id.character);

        // Both layouts share this activity's onClick, which tells them apart by view id.
        llLearn.setOnClickListener(this);
        llTest.setOnClickListener(this);

        // Runs once here and not in onResume, so the random durations stay fixed for the life of
        // the activity.
        initAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Get AdView from the layout
        mAdView = findViewById(R.id.adView);

        // Create an ad request.
        mAdRequest = new AdRequest.Builder()
                .build();

        // Start loading the ad in the background.
        mAdView.loadAd(mAdRequest);

        // This must come after mAdRequest is assigned just above. loadInterstitialAd passes that
        // request to loadAd and again to the reload on close.
        mInterstitialAd = loadInterstitialAd();

        // Entries are stored as a count under "size" and one int per index under keys "0", "1",
        // and so on. For example, size 3 reads keys "0", "1" and "2". A missing key reads as 0.
        SharedPreferences prefs = this.getSharedPreferences(ANIMAL_BIRDS_PREF, MODE_PRIVATE);
        int size = prefs.getInt("size", 0);
        // onResume runs every time the screen returns from the learn or test screens. Clearing
        // first stops entries from being appended a second time.
        seenDrawableList.clear();
        for (int i = 0; i < size; i++) {
            int result = prefs.getInt(Integer.toString(i), 0);
            seenDrawableList.add(result);
        }

        // For example, with 5 entries read from preferences this shows the pool length minus 5 as
        // new words and 5 as words to test.
        tvLearn.setText(String.format("%d new words to learn", drawableRes.length - seenDrawableList.size()));
        tvTest.setText(String.format("%d words to test", seenDrawableList.size()));

        // The test button uses the plain background while nothing has been learned, matching the
        // toast shown when it is tapped in that state.
        if (seenDrawableList.size() == 0)
            llTest.setBackgroundResource(R.drawable.btn_default);
        else
            llTest.setBackgroundResource(R.drawable.btn_main);

        // Math.random returns a value in [0, 1), and the cast truncates, so the index runs from 0
        // to length minus 1. For example, 0.5 times 19 is 9.5, which becomes index 9.
        int characterIndex = (int) (Math.random() * characters.length);
        ivCharacter.setImageResource(characters[characterIndex]);
        // Reattaches the set built in onCreate, so a new character image gets the same wobble.
        animateCharacter();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer. Only when the drawer is already closed does it fall
        // through to the default back handling.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // The first switch only decides whether an interstitial is attempted. It is skipped for
        // the rate, more-apps and share items, and shown if loaded for every other item.
        switch (item.getItemId()) {
            case R.id.nav_rate:
                break;
            case R.id.nav_apps:
                break;
            case R.id.nav_share:
                break;
            default:
                showInterstitialAd();
        }

        switch (item.getItemId()) {
            case R.id.action_learn:
                startActivity(new Intent(getApplicationContext(), LearnActivity.class));
                break;
            case R.id.action_test:
                // The seen list is the one rebuilt in onResume. An empty list means the user has
                // not learned anything yet, so the test screen is refused with a toast.
                if (seenDrawableList.size() != 0) {
                    startActivity(new Intent(getApplicationContext(), TestActivity.class));
                } else {
                    Toast.makeText(this, "Learn new spellings first", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_about:
                startActivity(new Intent(getApplicationContext(), AboutActivity.class));
                break;
            case R.id.nav_share:
                shareApp();
                break;
            case R.id.nav_rate:
                openGooglePlay(this, true);
                break;
            case R.id.nav_apps:
                openGooglePlay(this, false);
                break;
            // Any menu id not listed above lands here and only shows a toast.
            default:
                Toast.makeText(this, "This feature will be available in next version of app.", Toast.LENGTH_SHORT).show();
                break;
        }

        // The drawer is closed after every selection. Returning true marks the item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llLearn:
                // The ad is shown before the learn screen starts. showInterstitialAd does nothing
                // when no ad is loaded, so navigation never waits on it.
                showInterstitialAd();
                startActivity(new Intent(getApplicationContext(), LearnActivity.class));
                break;
            case R.id.llTest:
                // Unlike the learn button, no ad is attempted when the test is refused.
                if (seenDrawableList.size() != 0) {
                    showInterstitialAd();
                    startActivity(new Intent(getApplicationContext(), TestActivity.class));
                } else {
                    Toast.makeText(this, "Learn new spellings first", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Creates a new interstitial on each call, sets its unit id from resources and starts loading
     * it with mAdRequest. The returned instance becomes mInterstitialAd.
     */
    private InterstitialAd loadInterstitialAd() {
        final InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.loadAd(mAdRequest);
        // Load results are delivered through this listener later, so attaching it right after
        // loadAd still receives them.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The ad request could not successfully load an ad.
                switch (errorCode) {
                    // Each known failure code is logged with a readable label, and any other code
                    // falls to the unknown case. Nothing retries here, so a failed load leaves the
                    // ad unloaded until the next onResume.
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
                // Code to be executed when the ad is displayed.
                appEventsLogger.logEvent("openInterstitialAd");
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Starts loading the next ad as soon as this one closes, so a later navigation can
                // show one without waiting for a resume.
                interstitialAd.loadAd(mAdRequest);
            }
        });
        return interstitialAd;
    }

    private void showInterstitialAd() {
        // The null check covers calls before the first onResume. The isLoaded check skips showing
        // while a load is pending or has failed.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            appEventsLogger.logEvent("triggerInterstitialAd");
        }
    }

    private void openGooglePlay(Context context, boolean rate) {
        String releaseId = "com.cyteno.spelling.animal.birds.practice.training";
        String devId = "YOUR_DEVELOPER_ID";

        // rate chooses between this app's store details page and the developer's page. Both use
        // the market scheme so the store app can open them directly.
        Intent intent = rate ?
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + releaseId)) :
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://dev?id=" + devId));

        if (rate)
            appEventsLogger.logEvent("rateApp");
        else
            appEventsLogger.logEvent("moreApps");


        final PackageManager pm = context.getPackageManager();
        // Lists every activity that can handle the market intent. The loop looks for the one
        // belonging to the Play Store package, com.android.vending.
        final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
        boolean found = false;
        for (final ResolveInfo info : matches) {
            if (info.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                final ActivityInfo activity = info.activityInfo;
                // Pinning the component makes the intent open in the store app, not a chooser or
                // another handler of the market scheme.
                final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                found = true;
                // NEW_TASK lets the store start in its own task, as required when context is not
                // an activity. CLEAR_TOP and RESET_TASK_IF_NEEDED bring an existing store task to
                // this page instead of stacking on top of it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(name);
                context.startActivity(intent);
                break;
            }
        }

        // When the store app is not installed, the same page is opened as an https link in
        // whatever app handles web URLs.
        if (!found)
            context.startActivity(rate ?
                    new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + releaseId)) :
                    new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=" + devId))
            );
    }

    /**
     * Sends plain text made of a message that includes the app name, followed on a new line by the
     * store link, through the system chooser titled "Share via".
     */
    protected void shareApp() {
        appEventsLogger.logEvent("shareApp");
        String shareThis = "Download free " + this.getString(R.string.app_name) + " app and rate 5 stars." ;
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareThis + "\nhttps://play.google.com/store/apps/details?id=com.cyteno.spelling.animal.birds.practice.training");
        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    private void initAnimation() {
        // Each duration is 210 plus a truncated value from 0 to 29, giving 210 to 239 ms. Rotation
        // and translation draw separate durations, so they drift out of step instead of moving in
        // lockstep.
        int animDuration = 210 + (int) (Math.random() * 30);

        // Swings between -3 and 3 degrees around the view's centre, with pivot values of 0.5
        // relative to self.
        RotateAnimation rotateAnimation = new RotateAnimation(-3, 3, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(animDuration);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        // REVERSE with INFINITE repeats makes each cycle play backwards after forwards, so the
        // motion rocks back and forth without jumping.
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        rotateAnimation.setFillAfter(true);

        animDuration = 210 + (int) (Math.random() * 30);
        // The start types are -1, which is no defined type, so their values act as absolute offsets
        TranslateAnimation translateAnimation = new TranslateAnimation(
                -1,
                0.02f,
                Animation.RELATIVE_TO_SELF,
                0.02f,
                -1,
                0.02f,
                Animation.RELATIVE_TO_SELF,
                0.02f
        );
        translateAnimation.setDuration(animDuration);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setFillAfter(true);

        // false lets each child animation keep its own interpolator instead of sharing the set's.
        animationSet = new AnimationSet(false);
        animationSet.addAnimation(rotateAnimation);
        animationSet.addAnimation(translateAnimation);
    }

    private void animateCharacter() {
        // Uses the shared set, so initAnimation must have run first, which onCreate guarantees
        // before any onResume.
        ivCharacter.setAnimation(animationSet);
    }

    //region Facebook code

    AppEventsLogger appEventsLogger;
    /**
     * Created in onCreate and passed when the share dialog's callback is registered.
     */
    CallbackManager callbackManager;
    ShareDialog shareDialog;

    //endregion
}
