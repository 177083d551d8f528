/*
 * Shows the About screen: it loads a banner ad, turns on the action bar's up arrow, applies one
 * asset font to four text views, and fills the version and credits text from inline HTML. The
 * credits view gets a link movement method so its anchors open when tapped.
 */
package com.cyteno.spelling.animal.birds.practice.training;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class AboutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // The ad SDK is initialised with the app id from resources before the banner in this
        // layout is asked to load.
        MobileAds.initialize(this.getApplicationContext(), getString(R.string.admob_app_id));
        AdView mAdView = findViewById(R.id.adView);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);

        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the activity's theme supplies no action bar, so
        // the up arrow is only set up when one exists.
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        TextView tvAbout = findViewById(R.id.tvAbout);
        TextView tvVersion = findViewById(R.id.tvVersion);
        TextView tvCredits = findViewById(R.id.tvCredits);
        TextView tvCopyright = findViewById(R.id.tvCopyright);
        // The asset path comes from a string resource. One Typeface instance is shared by all four
        // views.
        Typeface font = Typeface.createFromAsset( getAssets(), getString(R.string.font_family));
        tvAbout.setTypeface(font);
        tvVersion.setTypeface(font);
        tvCredits.setTypeface(font);
        tvCopyright.setTypeface(font);

        // fromHtml turns the bold tag and line break into styled text, so the heading and value
        // show on two lines.
        tvVersion.setText(Html.fromHtml("<b>Version</b><br/>1.0.0"));
        // Without LinkMovementMethod the anchors in the credits text would be styled as links but
        // would not respond to taps.
        tvCredits.setMovementMethod(LinkMovementMethod.getInstance());
        tvCredits.setText(Html.fromHtml("<b>Credits</b><br/>Icon made by <a href=\"https://www.freepik.com/\">Freepik</a> from <a href=\"https://www.flaticon.com/\">Flaticon</a>, and <a href=\"https://www.vecteezy.com\">Vecteezy</a><br/>"));
    }
}
