/*
 * Runs a picture-naming quiz screen. A randomly picked drawable is shown, its name is spoken
 * through text-to-speech, and four buttons offer that name plus three other names drawn from the
 * same list. Two parallel arrays built in onCreate map each index to a drawable id and a
 * resource-style name. loadImage turns an index into the shown picture, the static
 * CURRENT_IMAGE_NAME and the button texts, and onClick later compares a pressed button against
 * that name. onResume reads the speech locale and the already-seen drawable ids from shared
 * preferences and onPause writes them back, so the speech engine is rebuilt on every resume and
 * shut down on every pause. The screen also hosts a navigation drawer, banner and interstitial
 * ads, event logging and a share dialog.
 */
package com.cyteno.spelling.animal.birds.practice.training;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import java.util.Locale;
import java.util.Random;
import java.util.StringTokenizer;

/**
 * Acts as its own listener for drawer menu items and for the four answer buttons, while the
 * speaker, next and hint views get separate anonymous listeners in onCreate.
 * changeTextToSpeechLanguage has the public single-View signature of a layout click handler, and
 * no listener registration for it appears in this class.
 */
public class LearnActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    // AdMob
    protected AdView mAdView;
    /**
     * Built in onResume and reused for the banner, the first interstitial load and every reload
     * after an interstitial closes.
     */
    protected AdRequest mAdRequest;
    /**
     * Replaced with a newly loading ad on every onResume; showInterstitialAd shows it only once
     * isLoaded reports true.
     */
    protected InterstitialAd mInterstitialAd;

    // Facebook
    AppEventsLogger appEventsLogger;

    /**
     * Receives the activity results forwarded from onActivityResult, which is how the share
     * dialog's callback gets delivered.
     */
    CallbackManager callbackManager;

    /**
     * Registered in onCreate with a callback whose three outcomes are all ignored.
     */
    ShareDialog shareDialog;

    /**
     * Log tag taken from the runtime class name, used by the interstitial failure logging.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Name of the private preferences file that holds the locale choice under "locale", the
     * seen-list length under "size" and each seen drawable id under its list position written as a
     * string key.
     */
    private static final String ANIMAL_BIRDS_PREF = "ANIMAL_BIRDS_PREF";
    /**
     * Static, so its value outlives this instance. loadImage sets it, and it is read by the
     * speaker, the hint, the answer buttons, speech init and the saved instance state. It can
     * become null when restored from a bundle that lacks the key, which is why onClick checks for
     * null.
     */
    private static String CURRENT_IMAGE_NAME = "";
    /**
     * Index into drawableRes of the picture on screen, with -1 meaning none chosen yet. Being
     * static, a later instance of this activity resumes on the same picture instead of drawing a
     * new one.
     */
    private static int CURRENT_INDEX = -1;

    /**
     * Created in each onResume and shut down in onPause. loadImage calls speak on it, so loadImage
     * must only run after onResume has created the engine.
     */
    private TextToSpeech textToSpeech;
    /**
     * Fetched once by checkAudioLevel and fetched lazily by isVolumeMute if it is still null.
     */
    private AudioManager audioManager;

    /**
     * Drawable ids in a fixed order; position i must describe the same picture as
     * drawableNames[i], because loadImage uses one index for both arrays.
     */
    private int drawableRes[];
    private String drawableNames[];
    private Random random = new Random();
    /**
     * An id is added only when it is absent, so the list holds no duplicates and keeps first-seen
     * order. It decides whether the new-image marker appears.
     */
    private ArrayList<Integer> seenDrawableList = new ArrayList<>(); // Store already seen drawables.

    private ImageView ivContainer, ibSpeaker, ibNext, ibNewImage, ibHint, ivFlagUs, ivFlagUk;

    /**
     * After a successful speech init it holds "US" or "UK". Between reading preferences and the
     * asynchronous init it can be null, and onPause stores whatever it holds at that moment.
     */
    private String locale = "US";

    /**
     * Fixed at four slots; loadImage picks one slot at random for the right answer, and onClick
     * maps each button id to its slot.
     */
    private Button btnOptions[] = new Button[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn);

        // Initialize Facebook sdk.
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Shared by every custom event logged in this class, so it must be created before any
        // click, ad or share path can fire.
        appEventsLogger = AppEventsLogger.newLogger(this);
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        // Attaches the callback to callbackManager; results only reach it because onActivityResult
        // forwards them.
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

        // Warns at start-up when media volume is below half its maximum; later checks through
        // isVolumeMute warn only at zero.
        checkAudioLevel();

        // Initialises the ads library with the app id from resources before onResume requests the
        // banner and interstitial.
        MobileAds.initialize(getApplicationContext(), getString(R.string.admob_app_id));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Routes drawer open and close events to the toggle so the toolbar icon follows the drawer
        // state.
        drawer.setDrawerListener(toggle);
        // Aligns the toolbar icon with the drawer's current open or closed state right after
        // setup.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        // Sends menu taps to onNavigationItemSelected in this class.
        navigationView.setNavigationItemSelectedListener(this);

        // Header at index 0 is the layout-defined header holding the version text view.
        View header = navigationView.getHeaderView(0);
        TextView tvVersionName = header.findViewById(R.id.tvVersionName);
        // The header text is fixed here rather than read from package info.
        tvVersionName.setText("Version 1.0.0");

        ivContainer = findViewById(R.id.ivContainer);
        ibSpeaker = findViewById(R.id.speaker);
        ibNext = findViewById(R.id.next);
        ibHint = findViewById(R.id.hint);
        ibNewImage = findViewById(R.id.new_image);
        ivFlagUs = findViewById(R.id.ic_flag_us);
        ivFlagUk = findViewById(R.id.ic_flag_uk);

        btnOptions[0] = findViewById(R.id.btnOption1);
        btnOptions[1] = findViewById(R.id.btnOption2);
        btnOptions[2] = findViewById(R.id.btnOption3);
        btnOptions[3] = findViewById(R.id.btnOption4);

        // Every answer button shares this activity as its click listener and gets the typeface
        // loaded from the asset path named in the font_family string.
        for (Button button : btnOptions) {
            button.setOnClickListener(this);
            button.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font_family)));
        }

        // Initially, the "Next" button should be hidden until the right answer is chosen.
        ibNext.setVisibility(View.GONE);

        // Resources Id of the drawable.
        drawableRes = new int[]{
                R.drawable.albatross, R.drawable.angler, R.drawable.anteater, R.drawable.ant_095,
                R.drawable.baboon, R.drawable.bamboo_154, R.drawable.bat_119, R.drawable.bear,
                R.drawable.bear_033, R.drawable.bear_1, R.drawable.beaver, R.drawable.beaver_1,
                R.drawable.bee, R.drawable.beetle, R.drawable.bee_109,
                R.drawable.bird_135, R.drawable.bison, R.drawable.blowfish_067,
                R.drawable.boar, R.drawable.boar_115, R.drawable.bouquet_141,
                R.drawable.buffalo_048, R.drawable.bug, R.drawable.bull,
                R.drawable.bulldog, R.drawable.bullfinch, R.drawable.butterfly,
                R.drawable.butterfly_1, R.drawable.butterfly_105,
                R.drawable.cactus_099, R.drawable.camel_041, R.drawable.camel_1_039,
                R.drawable.capybara, R.drawable.cat, R.drawable.caterpillar_107,
                R.drawable.cat_143, R.drawable.cat_1_015,
                R.drawable.centipede, R.drawable.chameleon, R.drawable.cherry_blossom_129,
                R.drawable.chicken, R.drawable.chicken_133, R.drawable.chicken_1_130,
                R.drawable.chicken_2_128, R.drawable.chimpanzee, R.drawable.chipmunk_003,
                R.drawable.christmas_tree_077, R.drawable.cloudy_066, R.drawable.cloudy_1_064,
                R.drawable.cloudy_2_060, R.drawable.cloudy_day_062, R.drawable.cloud_057,
                R.drawable.clover_158, R.drawable.cock, R.drawable.colibri,
                R.drawable.cow, R.drawable.cow_159, R.drawable.cow_1_045,
                R.drawable.coyote, R.drawable.crab, R.drawable.crab_081,
                R.drawable.crab_1, R.drawable.crane, R.drawable.cricket_009,
                R.drawable.crocodile, R.drawable.crocodile_056, R.drawable.deadlock,
                R.drawable.deer, R.drawable.deer_043, R.drawable.deer_1,
                R.drawable.dinosaur_014, R.drawable.dog, R.drawable.dog_165,
                R.drawable.dog_1_019, R.drawable.dolphin, R.drawable.dolphin_065,
                R.drawable.dove, R.drawable.dove_007, R.drawable.dragonfly,
                R.drawable.dragon_142, R.drawable.dragon_1_121, R.drawable.drops_024,
                R.drawable.drop_027, R.drawable.duck, R.drawable.duck_127,
                R.drawable.eagle, R.drawable.eagle_125, R.drawable.earth_globe_124,
                R.drawable.earth_globe_1_123, R.drawable.earth_globe_2_118, R.drawable.elephant,
                R.drawable.elephant_036, R.drawable.ewe_021, R.drawable.explosion_073,
                R.drawable.fennec, R.drawable.fire_075, R.drawable.fish_070,
                R.drawable.fish_1_069, R.drawable.flounder, R.drawable.flower_134,
                R.drawable.flower_1_131, R.drawable.fly, R.drawable.fog_031,
                R.drawable.fox, R.drawable.fox_054, R.drawable.fox_1,
                R.drawable.fox_2, R.drawable.frog, R.drawable.frog_153,
                R.drawable.full_moon_117, R.drawable.giraffe, R.drawable.giraffe_020,
                R.drawable.globefish, R.drawable.goat, R.drawable.goat_025,
                R.drawable.goat_1, R.drawable.goldfish, R.drawable.gorilla_030,
                R.drawable.guinea_pig, R.drawable.half_moon_093,
                R.drawable.half_moon_1_091, R.drawable.half_moon_2_089, R.drawable.hamster_098,
                R.drawable.hedgehog, R.drawable.hedgehog_017, R.drawable.hedgehog_1,
                R.drawable.hen_139, R.drawable.hen_1_013,
                R.drawable.herb_163, R.drawable.hibiscus_126, R.drawable.hippopotamus,
                R.drawable.hippopotamus_1, R.drawable.horse, R.drawable.horse_113,
                R.drawable.horse_1_029, R.drawable.hyena, R.drawable.kangaroo,
                R.drawable.koala, R.drawable.koala_002, R.drawable.koala_1,
                R.drawable.ladybug, R.drawable.ladybug_096, R.drawable.leaves_152,
                R.drawable.leaves_1_151, R.drawable.lemur, R.drawable.lemur_1,
                R.drawable.leopard_052, R.drawable.lightning_079, R.drawable.lion,
                R.drawable.lion_161, R.drawable.lizard_085, R.drawable.llama,
                R.drawable.maple_leaf_149, R.drawable.mink, R.drawable.mite,
                R.drawable.mole, R.drawable.monkey_150, R.drawable.monkey_1_148,
                R.drawable.monkey_2_147, R.drawable.monkey_3_144, R.drawable.monkey_4_140,
                R.drawable.moon_114, R.drawable.moon_1_112, R.drawable.moon_2_110,
                R.drawable.moon_3_108, R.drawable.moon_4_106, R.drawable.moon_5_104,
                R.drawable.moon_6_102, R.drawable.moon_7_101, R.drawable.moon_8_097,
                R.drawable.moose, R.drawable.moray, R.drawable.mosquito,
                R.drawable.mouse, R.drawable.mouse_120, R.drawable.mouse_1_005,
                R.drawable.mushroom_146, R.drawable.octopus_074,
                R.drawable.orca, R.drawable.ostrich, R.drawable.owl,
                R.drawable.owl_1, R.drawable.owl_122, R.drawable.ox_046,
                R.drawable.palm_tree_011, R.drawable.panda_010, R.drawable.panda_bear,
                R.drawable.parrot, R.drawable.pawprints_164, R.drawable.penguin,
                R.drawable.penguin_137, R.drawable.perch, R.drawable.pig,
                R.drawable.pig_1, R.drawable.pig_157, R.drawable.pig_1_155,
                R.drawable.pig_2_026, R.drawable.pike, R.drawable.pine_055,
                R.drawable.piranha, R.drawable.plant_156, R.drawable.plant_1_001,
                R.drawable.platypus, R.drawable.poodle_016, R.drawable.rabbit,
                R.drawable.rabbit_076, R.drawable.rabbit_1, R.drawable.rabbit_1_006,
                R.drawable.raccoon, R.drawable.raccoon_1, R.drawable.rainbow_059,
                R.drawable.rain_053, R.drawable.rain_1_022, R.drawable.ram_023,
                R.drawable.rat_004, R.drawable.rhinoceros_035, R.drawable.rice_145,
                R.drawable.rose_136, R.drawable.salmon, R.drawable.scorpio,
                R.drawable.scorpion_082, R.drawable.seal, R.drawable.sea_snail_100,
                R.drawable.sea_urchin, R.drawable.shamrock_160, R.drawable.shark,
                R.drawable.shark_063, R.drawable.sheep, R.drawable.shooting_star_087,
                R.drawable.shrimp, R.drawable.shrimp_072, R.drawable.silverfish,
                R.drawable.skunk, R.drawable.sloth, R.drawable.snail_103,
                R.drawable.snake, R.drawable.snake_086, R.drawable.snowflake_040,
                R.drawable.snowing_047, R.drawable.snowman_044, R.drawable.snowman_1_042,
                R.drawable.sparkles_080, R.drawable.sparrow, R.drawable.spider,
                R.drawable.spider_092, R.drawable.spider_web_090, R.drawable.squid,
                R.drawable.squid_078, R.drawable.squirrel, R.drawable.starfish,
                R.drawable.star_084, R.drawable.star_1_083, R.drawable.storm_051,
                R.drawable.storm_1_049, R.drawable.sunflower_132, R.drawable.sun_094,
                R.drawable.sun_1_068, R.drawable.swan, R.drawable.swordfish,
                R.drawable.tiger, R.drawable.tiger_1, R.drawable.tiger_162,
                R.drawable.tiger_1_050, R.drawable.tornado_034, R.drawable.tree_032,
                R.drawable.tulip_138, R.drawable.tuna, R.drawable.turkey_008,
                R.drawable.turtle, R.drawable.turtle_088, R.drawable.tyrannosaurus_rex_012,
                R.drawable.unicorn_111, R.drawable.wasp, R.drawable.wave_028,
                R.drawable.whale, R.drawable.whale_061, R.drawable.whale_1_058,
                R.drawable.wind_038, R.drawable.wind_1_037, R.drawable.wolf,
                R.drawable.wolf_1, R.drawable.wolf_116, R.drawable.zander,
                R.drawable.zebra, R.drawable.zebra_018
        };

        // This array will be parallel to resourceId array to make sure that the both are in sync.
        // so that exact drawable name will get stored in CURRENT_IMAGE_NAME.
        drawableNames = new String[]{
                "albatross", "angler", "anteater", "ant_095",
                "baboon", "bamboo_154", "bat_119", "bear",
                "bear_033", "bear_1", "beaver", "beaver_1",
                "bee", "beetle", "bee_109",
                "bird_135", "bison", "blowfish_067",
                "boar", "boar_115", "bouquet_141",
                "buffalo_048", "bug", "bull",
                "bulldog", "bullfinch", "butterfly",
                "butterfly_1", "butterfly_105",
                "cactus_099", "camel_041", "camel_1_039",
                "capybara", "cat", "caterpillar_107",
                "cat_143", "cat_1_015",
                "centipede", "chameleon", "cherry_blossom_129",
                "chicken", "chicken_133", "chicken_1_130",
                "chicken_2_128", "chimpanzee", "chipmunk_003",
                "christmas_tree_077", "cloudy_066", "cloudy_1_064",
                "cloudy_2_060", "cloudy_day_062", "cloud_057",
                "clover_158", "cock", "colibri",
                "cow", "cow_159", "cow_1_045",
                "coyote", "crab", "crab_081",
                "crab_1", "crane", "cricket_009",
                "crocodile", "crocodile_056", "deadlock",
                "deer", "deer_043", "deer_1",
                "dinosaur_014", "dog", "dog_165",
                "dog_1_019", "dolphin", "dolphin_065",
                "dove", "dove_007", "dragonfly",
                "dragon_142", "dragon_1_121", "drops_024",
                "drop_027", "duck", "duck_127",
                "eagle", "eagle_125", "earth_globe_124",
                "earth_globe_1_123", "earth_globe_2_118", "elephant",
                "elephant_036", "ewe_021", "explosion_073",
                "fennec", "fire_075", "fish_070",
                "fish_1_069", "flounder", "flower_134",
                "flower_1_131", "fly", "fog_031",
                "fox", "fox_054", "fox_1",
                "fox_2", "frog", "frog_153",
                "full_moon_117", "giraffe", "giraffe_020",
                "globefish", "goat", "goat_025",
                "goat_1", "goldfish", "gorilla_030",
                "guinea_pig", "half_moon_093",
                "half_moon_1_091", "half_moon_2_089", "hamster_098",
                "hedgehog", "hedgehog_017", "hedgehog_1",
                "hen_139", "hen_1_013",
                "herb_163", "hibiscus_126", "hippopotamus",
                "hippopotamus_1", "horse", "horse_113",
                "horse_1_029", "hyena", "kangaroo",
                "koala", "koala_002", "koala_1",
                "ladybug", "ladybug_096", "leaves_152",
                "leaves_1_151", "lemur", "lemur_1",
                "leopard_052", "lightning_079", "lion",
                "lion_161", "lizard_085", "llama",
                "maple_leaf_149", "mink", "mite",
                "mole", "monkey_150", "monkey_1_148",
                "monkey_2_147", "monkey_3_144", "monkey_4_140",
                "moon_114", "moon_1_112", "moon_2_110",
                "moon_3_108", "moon_4_106", "moon_5_104",
                "moon_6_102", "moon_7_101", "moon_8_097",
                "moose", "moray", "mosquito",
                "mouse", "mouse_120", "mouse_1_005",
                "mushroom_146", "octopus_074",
                "orca", "ostrich", "owl",
                "owl_1", "owl_122", "ox_046",
                "palm_tree_011", "panda_010", "panda_bear",
                "parrot", "pawprints_164", "penguin",
                "penguin_137", "perch", "pig",
                "pig_1", "pig_157", "pig_1_155",
                "pig_2_026", "pike", "pine_055",
                "piranha", "plant_156", "plant_1_001",
                "platypus", "poodle_016", "rabbit",
                "rabbit_076", "rabbit_1", "rabbit_1_006",
                "raccoon", "raccoon_1", "rainbow_059",
                "rain_053", "rain_1_022", "ram_023",
                "rat_004", "rhinoceros_035", "rice_145",
                "rose_136", "salmon", "scorpio",
                "scorpion_082", "seal", "sea_snail_100",
                "sea_urchin", "shamrock_160", "shark",
                "shark_063", "sheep", "shooting_star_087",
                "shrimp", "shrimp_072", "silverfish",
                "skunk", "sloth", "snail_103",
                "snake", "snake_086", "snowflake_040",
                "snowing_047", "snowman_044", "snowman_1_042",
                "sparkles_080", "sparrow", "spider",
                "spider_092", "spider_web_090", "squid",
                "squid_078", "squirrel", "starfish",
                "star_084", "star_1_083", "storm_051",
                "storm_1_049", "sunflower_132", "sun_094",
                "sun_1_068", "swan", "swordfish",
                "tiger", "tiger_1", "tiger_162",
                "tiger_1_050", "tornado_034", "tree_032",
                "tulip_138", "tuna", "turkey_008",
                "turtle", "turtle_088", "tyrannosaurus_rex_012",
                "unicorn_111", "wasp", "wave_028",
                "whale", "whale_061", "whale_1_058",
                "wind_038", "wind_1_037", "wolf",
                "wolf_1", "wolf_116", "zander",
                "zebra", "zebra_018"
        };

        // When user clicks on the speaker, pronounce the CURRENT_IMAGE_NAME.
        ibSpeaker.setOnClickListener(new View.OnClickListener() {
            // Replays the current name on demand; QUEUE_FLUSH drops anything still being spoken so
            // repeated taps do not stack.
            @Override
            public void onClick(View view) {
                textToSpeech.speak(CURRENT_IMAGE_NAME, TextToSpeech.QUEUE_FLUSH, null);
                // Warns only when the media stream is fully muted, since a muted stream plays the
                // speech silently.
                isVolumeMute();
            }
        });

        // Only becomes visible after a right answer, so this path runs once per solved picture.
        ibNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Load the next image randomly.
                int index = random.nextInt(drawableRes.length);
                // Any index may come up, including the picture just solved or one already seen; a
                // seen picture only hides the new-image marker.
                loadImage(index);
            }
        });

        // Shows the answer as a short toast; once a correct answer is chosen, onClick swaps this
        // view's icon to the tick.
        ibHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows CURRENT_IMAGE_NAME in its stripped form, for example "polar bear" style
                // spacing and no number parts, the same text that is placed on the right button.
                Toast.makeText(getApplicationContext(), CURRENT_IMAGE_NAME, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the callback manager so the share dialog's registered callback
        // receives its outcome.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        // Ads, preferences, speech and the picture are all rebuilt here rather than in onCreate,
        // so each return to the screen starts with fresh state from preferences.
        super.onResume();

        // Load AdMob banner ad.
        mAdView = findViewById(R.id.adView);
        // One request object serves both ad kinds; it must exist before loadInterstitialAd, which
        // loads with it.
        mAdRequest = new AdRequest.Builder().build();
        mAdView.loadAd(mAdRequest);
        // Overwrites any previous interstitial, so an ad loaded before a pause is dropped and a
        // new load starts.
        mInterstitialAd = loadInterstitialAd();

        // Get shared preferences.
        SharedPreferences sharedPreferences = getSharedPreferences(ANIMAL_BIRDS_PREF, MODE_PRIVATE);
        // A missing key returns null, and the speech init then falls back to the device country.
        locale = sharedPreferences.getString("locale", null);

        // Get seen drawables from preferences and add them into seenDrawableList.
        int length = sharedPreferences.getInt("size", 0);
        // Cleared first so that a second resume does not append the stored ids again on top of
        // those already in memory.
        seenDrawableList.clear();
        for (int i = 0; i < length; i++) {
            // A missing position key would add 0, but keys 0 to size-1 are always written together
            // by onPause.
            int drawableId = sharedPreferences.getInt(Integer.toString(i), 0);
            seenDrawableList.add(drawableId);
        }

        // Initialize text-to-speech constructor inside onResume() method
        // so that whenever user gets back from any activity,
        // speech language will be the same.
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            // The init runs later on the main thread, so locale and the flag images are only
            // settled once this fires.
            @Override
            public void onInit(int status) {

                // The engine starts asynchronously, so this runs after loadImage in onResume has
                // already asked to speak, and the word is spoken again here. On ERROR, neither the
                // language nor the flag is set, and locale keeps its preferences value, which may
                // be null.
                if (status != TextToSpeech.ERROR) {
                    if (locale == null) {
                        // No saved choice: use the device locale if it is US or GB (kept as
                        // "UK"), otherwise US.
                        if (!Locale.getDefault().getCountry().equalsIgnoreCase("US")
                                && !Locale.getDefault().getCountry().equalsIgnoreCase("GB")) {
                            // The device country is neither US nor GB, for example France, so US
                            // English is used and recorded.
                            textToSpeech.setLanguage(Locale.US);
                            locale = "US";
                        } else {
                            textToSpeech.setLanguage(Locale.getDefault());
                            // The device country is US or GB here; for en_GB the device locale is
                            // used and "UK" is stored, while for en_US "US" is stored.
                            locale = Locale.getDefault().getCountry().equalsIgnoreCase("GB") ? "UK" : "US";
                        }
                    } else if (locale.equalsIgnoreCase("US")) {
                        textToSpeech.setLanguage(Locale.US);
                    } else if (locale.equalsIgnoreCase("UK")) {
                        textToSpeech.setLanguage(Locale.UK);
                    } else {
                        // A saved value other than US or UK falls back to US and overwrites
                        // locale, so the next onPause saves "US".
                        textToSpeech.setLanguage(Locale.US);
                        locale = "US";
                    }

                    // Only the matching flag is set to its selected image; the other keeps the
                    // image it already had.
                    if (locale.equalsIgnoreCase("US")) {
                        ivFlagUs.setImageResource(R.mipmap.ic_flag_us_selected);
                    } else if (locale.equalsIgnoreCase("UK")) {
                        ivFlagUk.setImageResource(R.mipmap.ic_flag_uk_selected);
                    }
                    textToSpeech.speak(CURRENT_IMAGE_NAME, TextToSpeech.QUEUE_FLUSH, null);
                }

            }
        });

        // Restored or earlier-set index wins, so rotation, resume or a new instance keeps the same
        // picture; loadImage still re-randomises the button order and re-enables all buttons.
        int index = CURRENT_INDEX;
        if (index == -1) {
            // -1 only occurs before any picture has been loaded in this process.
            index = random.nextInt(drawableRes.length);
        }
        // Runs before the asynchronous speech init completes, so its own speak call may be lost
        // and onInit speaks the name again.
        loadImage(index);

    }

    @Override
    public void onPause() {
        if(textToSpeech != null) {
            // stop then shutdown releases the engine; the onInit listener of an engine shut down
            // here can no longer speak, and onResume builds a replacement.
            textToSpeech.stop();
            textToSpeech.shutdown();
        }

        // Save seen drawables using shared preferences.
        SharedPreferences sharedPreferences = getSharedPreferences(ANIMAL_BIRDS_PREF, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // clear() removes every key first, so the file ends up holding exactly the entries written
        // below.
        editor.clear();
        editor.putString("locale", locale);

        // For example, a seen list of two ids [a, b] is saved as "size"=2, "0"=a and "1"=b,
        // matching the read loop in onResume.
        editor.putInt("size", seenDrawableList.size());
        for(int i = 0; i < seenDrawableList.size(); i++) {
            editor.putInt(Integer.toString(i), seenDrawableList.get(i));
        }

        // apply writes asynchronously, so the pause is not held up by disk I/O.
        editor.apply();

        // Called after saving, so the write is queued before the pause completes.
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // Back first closes an open drawer; only a closed drawer lets Back leave the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Show interstitial ad.
        switch (item.getItemId()){
            // Apps, rate and share skip the interstitial; every other item, including learn, test
            // and about, may show one if it is loaded.
            case R.id.nav_apps:
            case R.id.nav_rate:
            case R.id.nav_share:
                break;
            default:
                showInterstitialAd();
        }


        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Starts a new instance of this same screen, which shows the same picture because
        // CURRENT_INDEX is static.
        if (id == R.id.action_learn) {
            startActivity(new Intent(getApplicationContext(), LearnActivity.class));
        } else if (id == R.id.action_test) {
            startActivity(new Intent(getApplicationContext(), TestActivity.class));
        } else if (id == R.id.action_about) {
            startActivity(new Intent(getApplicationContext(), AboutActivity.class));
        } else if (id == R.id.nav_share) {
            shareApp();
        } else if (id == R.id.nav_apps) {
            // false opens the developer's store page rather than this app's details page.
            openGooglePlay(this, false);
        } else if (id == R.id.nav_rate) {
            openGooglePlay(this, true);
        } else {
            // Any menu id not matched above only shows this notice.
            Toast.makeText(this, "This feature will be available in next version of app.", Toast.LENGTH_SHORT).show();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Closed for every item, including those that start another activity.
        drawer.closeDrawer(GravityCompat.START);

        // Returning true marks the tapped item as handled and selected.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Each case below compares the pressed button's text to CURRENT_IMAGE_NAME, ignoring case,
        // and records the slot index in id.
        boolean isCorrect = false;
        int id = -1;
        switch (v.getId()) {
            case R.id.btnOption1:
                // loadImage gives exactly one button the right name and rejects any distractor
                // that equals it ignoring case, so at most one button can match.
                if (CURRENT_IMAGE_NAME != null && CURRENT_IMAGE_NAME.equalsIgnoreCase(btnOptions[0].getText().toString())) {
                    isCorrect = true;
                }
                id = 0;
                break;

            case R.id.btnOption2:
                if (CURRENT_IMAGE_NAME != null && CURRENT_IMAGE_NAME.equalsIgnoreCase(btnOptions[1].getText().toString())) {
                    isCorrect = true;
                }
                id = 1;
                break;

            case R.id.btnOption3:
                if (CURRENT_IMAGE_NAME != null && CURRENT_IMAGE_NAME.equalsIgnoreCase(btnOptions[2].getText().toString())) {
                    isCorrect = true;
                }
                id = 2;
                break;

            case R.id.btnOption4:
                if (CURRENT_IMAGE_NAME != null && CURRENT_IMAGE_NAME.equalsIgnoreCase(btnOptions[3].getText().toString())) {
                    isCorrect = true;
                }
                id = 3;
                break;
        }
        // The pressed button is greyed and disabled whether right or wrong, so a wrong choice
        // cannot be tapped again while the other buttons stay active.
        btnOptions[id].setTextColor(Color.WHITE);
        btnOptions[id].setEnabled(false);

        if (isCorrect) {
            // Reveals Next; loadImage hides it again for the following picture.
            ibNext.setVisibility(View.VISIBLE);

            // Since it is right answer, we should change the hint.
            ibHint.setImageResource(R.drawable.ic_true);

            // Disable buttons.
            for (Button button : btnOptions) {
                // After a right answer no further choice is possible until Next loads a new
                // picture, which re-enables all four buttons.
                button.setEnabled(false);
            }

            // Change button background.
            btnOptions[id].setBackgroundResource(R.drawable.btn_right);

            // Log event for a correctly spelled word.
            appEventsLogger.logEvent("spellWordCorrectly");

        } else {
            // A wrong pick keeps Next hidden, so the user must go on choosing among the remaining
            // buttons.
            ibNext.setVisibility(View.GONE);
            btnOptions[id].setBackgroundResource(R.drawable.btn_wrong);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The superclass call saves view state; the two statics are then added to the same bundle.
        super.onSaveInstanceState(savedInstanceState);

        // Save the user's current game state
        savedInstanceState.putInt("current_index", CURRENT_INDEX);
        // The name is saved alongside the index so the hint and answer check still have text if
        // the bundle is restored.
        savedInstanceState.putString("current_image_name", CURRENT_IMAGE_NAME);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onStart and before onResume, so the onResume call to loadImage sees the
        // restored index.
        super.onRestoreInstanceState(savedInstanceState);

        // Restore variable from savedInstanceState
        CURRENT_INDEX = savedInstanceState.getInt("current_index");
        // getString returns null for a missing key, which is one way CURRENT_IMAGE_NAME can become
        // null.
        CURRENT_IMAGE_NAME = savedInstanceState.getString("current_image_name");
    }

    private void loadImage(int index) {
        // index is the index of the resource id array which is used
        // to load the current image.
        CURRENT_INDEX = index;

        // Load appropriate image.
        ivContainer.setImageResource(drawableRes[index]);
        // The drawable id is stored as the view tag so that getResourceName can read it back a few
        // steps below.
        ivContainer.setTag(drawableRes[index]);

        // A picture is marked new only on its first appearance; after that it is in
        // seenDrawableList and the marker stays hidden.
        if (seenDrawableList.contains(drawableRes[index])) { // Already seen image.
            ibNewImage.setVisibility(View.GONE);
        } else { // New image.
            ibNewImage.setVisibility(View.VISIBLE);
            seenDrawableList.add(drawableRes[index]);
        }

        // getResourceName gives the full "package:drawable/entry" form, so for the entry bear_033
        // the stripped result is "bear".
        String name = getResources().getResourceName((Integer) ivContainer.getTag());
        CURRENT_IMAGE_NAME = extractNameFromDrawable(name);

        // Picks which of the four slots receives the right name, in the range 0 to 3.
        int rand = random.nextInt(4);

        // Populate random button options from drawableNames.
        for (int i = 0; i < btnOptions.length; i++) {

            // Re-enable each button option and reset its text color.
            btnOptions[i].setEnabled(true);
            btnOptions[i].setTextColor(Color.DKGRAY);

            // Reset button background to default.
            btnOptions[i].setBackgroundResource(R.drawable.btn_default);

            // Populate any random index and set it as options.
            if (i != rand) {
                // Draws random indices until one names something different from the answer.
                int randomIndex;
                while (true) {
                    randomIndex = random.nextInt(drawableNames.length);
                    // Skips the answer's own index before any name comparison.
                    if (randomIndex == index) { // Skip if that name has been selected as the right answer.
                        continue;
                    }
                    // drawableNames hold no "/", so the whole string is one path token; for
                    // example "earth_globe_1_123" becomes "earth globe".
                    String randomName = extractNameFromDrawable(drawableNames[randomIndex]);
                    // Also rejects variants that strip to the same name, for example "cat_143" and
                    // "cat_1_015" when the answer is "cat".
                    if (!randomName.equalsIgnoreCase(CURRENT_IMAGE_NAME)) {
                        btnOptions[i].setText(randomName);
                        break;
                    }
                }
            } else { // Set exact option for the current image.
                // The right slot gets CURRENT_IMAGE_NAME exactly, which is the text onClick
                // compares against.
                btnOptions[i].setText(CURRENT_IMAGE_NAME);
            }
        }

        // Reset hint image.
        ibHint.setImageResource(R.drawable.ic_hint);

        // Whenever new image loads, system will automatically
        // pronounce the drawable name.
        textToSpeech.speak(CURRENT_IMAGE_NAME, TextToSpeech.QUEUE_FLUSH, null);

        // Hidden again in case a previous right answer had revealed it.
        ibNext.setVisibility(View.GONE);

        // Check for the volume level.
        isVolumeMute();
    }

    @NonNull
    private String extractNameFromDrawable(@NonNull String drawableName) {
        // Takes the part after the last "/", drops numeric "_" parts and joins the rest with spaces,
        // e.g. "package:drawable/cat_1_015" becomes "cat".
        StringTokenizer st = new StringTokenizer(drawableName, "/");
        // With input that has no tokens, for example an empty string, the loops never run and ""
        // is returned.
        String primaryString = "";
        String secondaryString = "";
        // Each "/" token rebuilds primaryString from scratch, so only the last token shapes the
        // result.
        while (st.hasMoreTokens()) {
            primaryString = st.nextToken();
            StringTokenizer st1 = new StringTokenizer(primaryString, "_");
            // Goes false after the first "_" token even when that token was dropped, which decides
            // whether later kept parts get a leading space.
            Boolean isFirst = true;
            primaryString = "";
            while (st1.hasMoreTokens()) {
                secondaryString = st1.nextToken();
                // Drops whole tokens made of digits, with an optional decimal part, for example
                // "1" and "015"; so "cloudy_2_060" gives "cloudy" and "cloudy_day_062" gives
                // "cloudy day".
                if (!secondaryString.matches("\\d+(?:\\.\\d+)?")) {
                    if (!isFirst) {
                        primaryString += " ";
                    }
                    primaryString += secondaryString;
                }
                isFirst = false;
            }
        }
        // Returns the space-joined non-numeric parts of the last "/" token.
        return primaryString;
    }

    /**
     * Helper method to open google play store from app
     * @param context
     * @param isRatingPurpose,
     * true to open this app's store page for rating.
     * Otherwise, the developer's page is opened.
     */
    protected void openGooglePlay(Context context, boolean isRatingPurpose) {
        Intent intent;
        // Rating uses this app's store details page; otherwise the developer page is used, and
        // each path logs its own event.
        if (isRatingPurpose) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.cyteno.spelling.animal.birds.practice.training"));

            // Log event for "rate_app".
            appEventsLogger.logEvent("rateApp");

        } else {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://dev?id=8727191236820096007"));

            // Log event for "more_apps".
            appEventsLogger.logEvent("moreApps");

        }
        // The store intent is launched directly only when the Play Store package can handle it;
        // other apps that accept market links are passed over.
        PackageManager manager = context.getPackageManager();
        boolean isPlayStoreInstalled = false;

        // Flag 0 lists every activity that can handle the intent, without filtering to defaults
        // only.
        List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);
        for (ResolveInfo info : infos) {
            if (info.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                ActivityInfo activityInfo = info.activityInfo;
                String pack = activityInfo.applicationInfo.packageName;
                String activity = activityInfo.name;
                ComponentName component = new ComponentName(pack, activity);
                // Pins the intent to the store component and opens it in its own task, clearing
                // any activity above the store's existing one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(component);
                context.startActivity(intent);
                // Set only after a launch, so the web fallback below runs only when no store
                // activity matched.
                isPlayStoreInstalled = true;
                break;
            }
        }
        // Without the store, the same page is opened as an https address that a browser can
        // handle.
        if (!isPlayStoreInstalled) {
            if (isRatingPurpose) {
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.cyteno.spelling.animal.birds.practice.training"));
            } else {
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/dev?id=8727191236820096007"));
            }

            context.startActivity(intent);
        }
    }

    /**
     * Helper method to share application with friends..
     */
    protected void shareApp() {
        // Log event for "share_app".
        appEventsLogger.logEvent("shareApp");
        // The app name comes from resources; the fixed store link is appended on a new line.
        String shareStr = "Download free " + getString(R.string.app_name) + " app and rate 5 stars.";

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // Plain text lets any app that accepts text shares appear in the chooser.
        sendIntent.setType("text/plain");

        String msg = shareStr + "\nhttps://play.google.com/store/apps/details?id=com.cyteno.spelling.animal.birds.practice.training";
        sendIntent.putExtra(Intent.EXTRA_TEXT, msg);

        // A chooser is always shown, even if the user set a default share target earlier.
        startActivity(Intent.createChooser(sendIntent, "Share via"));


    }

    private InterstitialAd loadInterstitialAd() {
        // Declared final so the listener below can reload this same ad object after it closes.
        final InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        // Loading starts with the request built in onResume, so mAdRequest must already be set
        // when this runs.
        interstitialAd.loadAd(mAdRequest);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Since interstitial ad isn't that important,
                // we only log the failure here.
                String error;
                switch (errorCode) {
                    // The four named codes each log their label, and any other code logs "unknown
                    // error".
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        error = "internal error";
                        Log.e(TAG, "onAdFailedToLoad: error code " + errorCode + ", " + error);
                        break;
                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                        error = "invalid request";
                        Log.e(TAG, "onAdFailedToLoad: error code " + errorCode + ", " + error);
                        break;
                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        error = "network error";
                        Log.e(TAG, "onAdFailedToLoad: error code " + errorCode + ", " + error);
                        break;
                    case AdRequest.ERROR_CODE_NO_FILL:
                        error = "no fill";
                        Log.e(TAG, "onAdFailedToLoad: error code " + errorCode + ", " + error);
                        break;
                    default:
                        error = "unknown error";
                        Log.e(TAG, "onAdFailedToLoad: error code " + errorCode + ", " + error);
                        break;
                }
            }

            @Override
            public void onAdOpened() {
                // Log event for "open_interstitial_ad".
                appEventsLogger.logEvent("openInterstitialAd");
            }

            @Override
            public void onAdLeftApplication() {
                // Do nothing
            }

            @Override
            public void onAdClosed() {
                // Request a new interstitial ad.
                interstitialAd.loadAd(mAdRequest);
            }
        });
        return interstitialAd;
    }

    private void showInterstitialAd() {
        // Nothing happens while the ad is missing or still loading; the menu action goes on
        // without it.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();

            // Log event for "trigger_interstitial_ad".
            appEventsLogger.logEvent("triggerInterstitialAd");
        }
    }

    /**
     * Changes the text-to-speech language.
     *
     * @param view view
     */
    public void changeTextToSpeechLanguage(@NonNull View view) {
        // Log event for "change_text_to_speech_language".
        appEventsLogger.logEvent("changeTextToSpeechLanguage");

        // Handles only the two flag ids; any other view skips both cases but still re-speaks the
        // current name below.
        switch (view.getId()) {
            case R.id.ic_flag_us:
                textToSpeech.setLanguage(Locale.US);
                // Records the choice so onPause saves it and the next speech init uses it.
                locale = "US";

                // Both flag images are set on each switch, so exactly one appears selected
                // afterwards.
                ivFlagUs.setImageResource(R.mipmap.ic_flag_us_selected);
                ivFlagUk.setImageResource(R.mipmap.ic_flag_uk);

                Toast.makeText(this, "Text-to-speech language: English (US)", Toast.LENGTH_SHORT).show();

                break;
            case R.id.ic_flag_uk:
                textToSpeech.setLanguage(Locale.UK);
                // "UK" is the value onInit maps back to Locale.UK.
                locale = "UK";

                ivFlagUs.setImageResource(R.mipmap.ic_flag_us);
                ivFlagUk.setImageResource(R.mipmap.ic_flag_uk_selected);

                Toast.makeText(this, "Text-to-speech language: English (UK)", Toast.LENGTH_SHORT).show();


                break;
        }
        // Repeats the current name at once so the new accent can be heard.
        textToSpeech.speak(CURRENT_IMAGE_NAME, TextToSpeech.QUEUE_FLUSH, null);
        // Warns if the stream is muted, since the replay would be silent.
        isVolumeMute();
    }

    private void checkAudioLevel() {
        // Warn if the media volume is below half of its maximum.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            int volume_level = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int max_volume_level = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Integer division rounds down, for example a maximum of 15 gives 7, so levels 0 to 6
            // trigger the warning.
            if (volume_level < max_volume_level / 2) {
                Toast.makeText(getApplicationContext(), "Please turn the volume up", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Unlike checkAudioLevel, this warns only when the media stream is at exactly zero.
     */
    private void isVolumeMute() {
        if(audioManager == null) {
            // Fetched here if checkAudioLevel got no audio service.
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager != null) {
            int volume_level = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Any level above zero, however low, gives no warning here.
            if (volume_level == 0) {
                Toast.makeText(getApplicationContext(), "Please turn the volume up", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
