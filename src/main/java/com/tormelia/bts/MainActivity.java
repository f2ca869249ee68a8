/*
 * Sets up the home screen and starts loading an interstitial ad, which it keeps in a static field
 * that other screens use. The play button's click handler opens the mode screen.
 */
package com.tormelia.bts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The home screen. Its interstitial ad is the one CountDownActivity reloads and QuestionActivity's
 * popup buttons show.
 */
public class MainActivity extends AppCompatActivity {

    // Google AdMob
    public static InterstitialAd interstitialAd;

    public void onPlaySelected(View view) {
        Intent intent = new Intent(getApplicationContext(), GameOptionActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Load interstitial ad
        interstitialAd = new InterstitialAd(this);
        // The ad unit id comes from a string resource. Each onCreate replaces the static field
        // with a new ad, so later readers always get the most recent instance.
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

}
