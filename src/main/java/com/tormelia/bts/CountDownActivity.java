package com.tormelia.bts;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class CountDownActivity extends AppCompatActivity {

    CountDownTimer countDownTimer;
    String gameType;

    // Set once the round is started, so a return to this screen does not count down again
    boolean roundStarted = false;

    // Google AdMob
    private AdView adView;

    @Override
    public void onBackPressed() {
        // Cancelled first so onFinish cannot still open QuestionActivity after the user has gone
        // back.
        countDownTimer.cancel();
        Intent intent = new Intent(getApplicationContext(), GameOptionActivity.class);
        // Returns to the option screen below instead of stacking a new one
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Left (home button or another screen): no round may start from the background
        countDownTimer.cancel();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Back on this screen before the round began: the countdown starts again from the top
        if (!roundStarted) {
            countDownTimer.start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_count_down);

        // Google Ads
        adView = findViewById(R.id.adView_count_down);
        if (adView != null) {
            adView.loadAd(new AdRequest.Builder().build());
        }

        // Game Type
        gameType = getIntent().getStringExtra("game_type");

        // Count down text
        final TextView countDownTextView = findViewById(R.id.timerText);

        // Load interstitial ad
        if (MainActivity.interstitialAd != null) {
            MainActivity.interstitialAd.loadAd(new AdRequest.Builder().build());
        }

        // Count down timer
        countDownTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millis) {
                // Ticks come at 4000, 3000, 2000 and 1000 ms left, or slightly under. Integer
                // division of millis - 1 turns both 4000 and 3998 into 3, so the label reads 3, 2,
                // 1, then START for the tick at or just under 1000.
                if(millis <= 1000) {
                    countDownTextView.setText("START");
                }
                else {
                    countDownTextView.setText("" + (millis - 1) / 1000);
                }
            }

            @Override
            public void onFinish() {
                roundStarted = true;
                Intent intent = new Intent(getApplicationContext(), QuestionActivity.class);
                // Passed on unchanged; QuestionActivity picks its question list from it.
                intent.putExtra("game_type", gameType);
                startActivity(intent);

                // Transition
                overridePendingTransition(R.anim.from_left_in_countdown, R.anim.from_right_in_countdown);

            }
        }.start();

        // Loading bar animations
        final ImageView loadingBarRight = findViewById(R.id.loading_right);
        final ImageView loadingBarLeft = findViewById(R.id.loading_left);

        // translationX is in pixels. Both bars finish their 415 px slides at 3500 ms, before the
        // 4000 ms countdown ends.
        ObjectAnimator barRightAnim = ObjectAnimator.ofFloat(loadingBarRight, "translationX", -415);
        ObjectAnimator barLeftAnim = ObjectAnimator.ofFloat(loadingBarLeft, "translationX", 415);

        barRightAnim.setDuration(3500);
        barLeftAnim.setDuration(3500);

        barRightAnim.start();
        barLeftAnim.start();

    }
}
