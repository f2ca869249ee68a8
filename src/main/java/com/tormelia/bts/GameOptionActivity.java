/*
 * Offers the four game modes. Each button handler starts CountDownActivity with a game_type extra
 * of classic, song, voice or image, which then picks the question list. Back closes this screen
 * and opens MainActivity.
 */
package com.tormelia.bts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class GameOptionActivity extends AppCompatActivity {

    // Google AdMob
    private AdView adView;

    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity before MainActivity is started.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
    }

    public void onClassicSelected(View view) {
        Intent intent = new Intent(getApplicationContext(), CountDownActivity.class);
        // The value must be one of the four strings QuestionActivity's list builder checks for.
        // CountDownActivity passes it on unchanged when it starts QuestionActivity.
        intent.putExtra("game_type", "classic");
        startActivity(intent);
    }

    public void onSongSelected(View view) {
        Intent intent = new Intent(getApplicationContext(), CountDownActivity.class);
        intent.putExtra("game_type", "song");
        startActivity(intent);
    }

    public void onVoiceSelected(View view) {
        Intent intent = new Intent(getApplicationContext(), CountDownActivity.class);
        intent.putExtra("game_type", "voice");
        startActivity(intent);
    }

    public void onImageSelected(View view) {
        Intent intent = new Intent(getApplicationContext(), CountDownActivity.class);
        intent.putExtra("game_type", "image");
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_option);

        // Google Ads
        adView = findViewById(R.id.adView_option);
        if (adView != null) {
            adView.loadAd(new AdRequest.Builder().build());
        }

    }

}
