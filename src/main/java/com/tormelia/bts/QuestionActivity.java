/*
 * Runs a timed quiz round. onCreate builds question keys from the game_type extra, shuffles them
 * and shows the first; each key is turned into string, drawable and raw resource names when it is
 * shown. Each question gets four answer buttons and a countdown. A tap, or the timer running out,
 * marks the question answered and either adds 500 points or takes a life. transitionToNextQuestion
 * then animates to the next key and wraps at the end. Click handlers, the timer and lifecycle
 * callbacks all share answered, secondsLeft, currentIndex, lives and score. At zero lives,
 * showPopup compares the score with the stored high score and offers a restart or home.
 */
package com.tormelia.bts;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class QuestionActivity extends AppCompatActivity {
    // Question list sizes
    private static final int textQuestionCount = 3;
    /**
     * Each count is how many numbered keys of that type buildQuestionList makes. A matching
     * resource must exist for every number up to the count.
     */
    private static final int audioQuestionCount = 2;
    private static final int voiceQuestionCount = 2;
    private static final int imageQuestionCount = 2;

    // Answer image count
    private final int correctImageCount = 26;
    /**
     * Answer images are picked at random as correct_answer_1 to 26 and wrong_answer_1 to 25, so
     * these counts must match the drawables present.
     */
    private final int wrongImageCount = 25;

    // Views
    ImageView questionImage;
    /**
     * These four buttons come from the layout. Their labels are replaced for each question, and a
     * tap is judged by comparing the label with the correct answer.
     */
    private Button[] answerButtons;

    // Timer
    CountDownTimer questionTimer;

    // Button
    private Button correctButton;

    // Question list
    private ArrayList<String> questionKeys;

    // Current question index
    private int currentIndex = 0;

    // Number of lives
    private int lives = 3;

    // Points (Score)
    private int score = 0;

    // Boolean value to check if the user answered the question
    private boolean answered = false;

    // Overall time for a question
    private int secondsLeft = 11;

    // Animations
    Animation slideInAnimation;
    Animation slideOutAnimation;

    // Media Player
    MediaPlayer mediaPlayer;

    // Releases a sound effect once it has played
    private final MediaPlayer.OnCompletionListener releaseWhenDone = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // The finished player is released here, so nothing may use it after it has been
            // started with this listener.
            mp.release();
        }
    };

    // Game Over popup
    Dialog popupDialog;
    /**
     * onCreate loads this from SharedPreferences, and showPopup reloads it after any new record is
     * saved. It stays 0 on a first run, when onCreate saves the score of 0 instead of loading.
     */
    private int highScore;

    // Google AdMob
    private AdView adView;

    /**
     * Returns the first button whose label equals text exactly. With no match it falls back to the
     * first button, so it never returns null for a non-empty array.
     */
    private static Button findButtonByText(Button[] buttons, String text) {
        for (int i = 0; i < buttons.length; i++) {
            if(buttons[i].getText().toString().equals(text)) {
                return buttons[i];
            }
        }
        return buttons[0];
    }

    /**
     * Keys are "<type>_question_<n>" with n from 1 up to the count and are resolved by name later,
     * so each count must match the resources present. "classic" holds all four types: 3 + 2 + 2 +
     * 2 = 9 keys. Any other type gives an empty list.
     */
    private static ArrayList<String> buildQuestionList(String questionType) {
        ArrayList<String> questionList = new ArrayList<>();

        // questionType comes straight from the intent extra, and equals is called on it, so it
        // must not be null.
        if(questionType.equals("classic")) {
            // Add text questions
            for(int i = 1; i <= textQuestionCount; i++) {
                questionList.add("text_question_".concat(String.valueOf(i)));
            }

            // Add audio questions
            for(int i = 1; i <= audioQuestionCount; i++) {
                questionList.add("audio_question_".concat(String.valueOf(i)));
            }

            // Add voice questions
            for(int i = 1; i <= voiceQuestionCount; i++) {
                questionList.add("voice_question_".concat(String.valueOf(i)));
            }

            // Add image questions
            for(int i = 1; i <= imageQuestionCount; i++) {
                questionList.add("image_question_".concat(String.valueOf(i)));
            }

        }
        else if(questionType.equals("song")) {
            // Add audio questions
            for(int i = 1; i <= audioQuestionCount; i++) {
                questionList.add("audio_question_".concat(String.valueOf(i)));
            }
        }
        else if(questionType.equals("voice")) {
            // Add voice questions
            for(int i = 1; i <= voiceQuestionCount; i++) {
                questionList.add("voice_question_".concat(String.valueOf(i)));
            }
        }
        else if (questionType.equals("image")) {
            // Add image questions
            for(int i = 1; i <= imageQuestionCount; i++) {
                questionList.add("image_question_".concat(String.valueOf(i)));
            }
        }

        return questionList;
    }

    /**
     * Shuffles in place. Each position in turn is swapped with a random position anywhere in the
     * list, possibly itself, and the same list object is returned. A list of 0 or 1 items comes
     * back unchanged.
     */
    private static ArrayList<String> shuffleList(ArrayList<String> questionList) {
        Random random = new Random();

        for (int i = 0; i < questionList.size(); i++) {
            int swapIndex = random.nextInt(questionList.size());
            String item = questionList.get(i);
            questionList.set(i, questionList.get(swapIndex));
            questionList.set(swapIndex, item);
        }

        return questionList;
    }

    /**
     * Stores the score as a string under highScore in the sharedPrefs file. loadHighScore parses
     * it back, so both must use the same file, key and decimal form. apply writes to disk in the
     * background but updates the in-memory preferences at once.
     */
    private void saveHighScore(int highScore) {
        SharedPreferences preferences = getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("highScore", Integer.toString(highScore));
        editor.apply();
    }

    private int loadHighScore() {
        SharedPreferences preferences = getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        // onCreate calls this only once the sharedPrefs file exists on disk, and showPopup calls
        // it as well. The stored value must be a decimal integer string, as saveHighScore writes
        // it.
        return Integer.parseInt(preferences.getString("highScore", ""));
    }

    /**
     * Shuffles the first four entries in place, using the same swap scheme as shuffleList, so the
     * array must hold at least four items. Example: from {0,1,2,3}, swapping index 0 with index 2
     * gives {2,1,0,3}.
     */
    private static int[] shuffleArray(int[] order) {
        Random random = new Random();

        for (int i = 0; i < 4; i++) {
            int swapIndex = random.nextInt(4);
            int item = order[i];
            order[i] = order[swapIndex];
            order[swapIndex] = item;
        }
        return order;
    }

    private String getStringByName(String resourceName) {
        // getIdentifier returns 0 when no string has this name, and getString then throws
        // Resources.NotFoundException.
        int resId = getResources().getIdentifier(resourceName, "string", getPackageName());
        return getString(resId);
    }

    private int getDrawableIdByName(String resourceName) {
        // Returns 0 when no drawable has this name. Callers pass the result straight to
        // getDrawable.
        return getResources().getIdentifier(resourceName, "drawable", getPackageName());
    }

    /**
     * Runs once a question is settled, by a tap or by the timer running out. Touches are blocked
     * at once. After one second the buttons slide out, and half a second later the next question
     * is set up and slides in. Touches are allowed again only at the end, so no answer can be
     * given during the change.
     */
    private void transitionToNextQuestion() {

        // Disable touch event
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // A Handler made without arguments uses the calling thread's looper, here the main thread,
        // so both delayed steps run on the UI thread, in order.
        final Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Set the button's appearance back to original
                for (int i = 0; i < answerButtons.length; i++) {
                    // Animate button, better performance using hardware
                    answerButtons[i].setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    answerButtons[i].startAnimation(slideOutAnimation);
                    answerButtons[i].setLayerType(View.LAYER_TYPE_NONE, null);
                }

                // After a tap, the old timer is still running. It must be cancelled before
                // startCountdown replaces questionTimer, because the reference is lost after that.
                // Left running, it would keep lowering the shared secondsLeft, and its onFinish
                // would find answered false on the new question.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Cancel the timer
                        questionTimer.cancel();

                        // Stop the media player
                        if (mediaPlayer != null) {
                            // This puts the question's player back into its idle state.
                            // showQuestion releases it before creating the player for the next
                            // audio question.
                            mediaPlayer.reset();
                        }


                        // Reset the timer to 10 seconds
                        secondsLeft = 11;

                        // Start the timer for the next question. While paused, onResume starts it.
                        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                            // secondsLeft is 11 here, so the timer runs for 11000 ms and its first
                            // tick shows 0:10.
                            startCountdown();
                        }

                        for (int i = 0; i < answerButtons.length; i++) {
                            // Reset all the buttons
                            answerButtons[i].setBackgroundResource(R.drawable.question_btn);
                        }

                        // Show next question
                        currentIndex++;

                        // Wrap around at the end of the list
                        currentIndex = currentIndex % questionKeys.size() - 1;

                        // With the two lines above, this moves the index on by one and wraps at
                        // the end. With 9 keys, index 3 becomes 4, then 4 % 9 - 1 = 3, and 3 < 8
                        // gives 4. Index 8 becomes 9, then 9 % 9 - 1 = -1, and -1 < 8 gives 0.
                        currentIndex = (currentIndex < questionKeys.size() - 1) ? currentIndex + 1 : 0;

                        // The new question's listeners are in place before answered is cleared
                        // below. Touches stay blocked until the window flag is cleared.
                        showQuestion();

                        // Re-enable the button
                        answered = false;

                        // Update button's animation before transition
                        for (int i = 0; i < answerButtons.length; i++) {
                            answerButtons[i].setLayerType(View.LAYER_TYPE_HARDWARE, null);
                            answerButtons[i].startAnimation(slideInAnimation);
                            answerButtons[i].setLayerType(View.LAYER_TYPE_NONE, null);
                        }

                        // re-enable touch event after animation completes
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }, 500);
            }
        }, 1000);
    }

    /**
     * Builds a new timer from the current secondsLeft. When onResume calls it, a paused question
     * continues from the seconds it had left rather than from the start.
     */
    public final void startCountdown() {
        questionTimer = new CountDownTimer(secondsLeft * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Decrements before displaying. With secondsLeft at 11, the first tick shows 0:10
                // and the next shows 0:09.
                secondsLeft--;
                TextView countDownTextView = findViewById(R.id.countDownTextView);
                // Adds a zero to single digits: 10 gives 0:10 and 9 gives 0:09.
                countDownTextView.setText((secondsLeft >= 10 ? "0:" : "0:0") + secondsLeft);
            }

            @Override
            public void onFinish() {
                // A tap already settled this question and started the transition, so running out
                // of time must not take a second life.
                if (answered) {
                    return;
                }
                answered = true;

                // Show correct option
                if(correctButton != null) {
                    correctButton.setBackgroundResource(R.drawable.question_btn_correct);
                }


                // Lose a life
                loseLife();

                // If an image question, show the answer image
                String curQuestionKey = questionKeys.get(currentIndex);

                if(curQuestionKey.contains("image")) {
                    // For image questions the answer drawable is named <key>_answer, for example
                    // image_question_2_answer, and it fills the container.
                    questionImage.setBackground(getResources().getDrawable(getDrawableIdByName(curQuestionKey + "_answer")));
                    questionImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                }

                if(lives == 0) {
                    // lastClickedView is the last answer button tapped this round, or null if none
                    // was tapped. showPopup does not read its argument.
                    showPopup(lastClickedView);
                } else {
                    transitionToNextQuestion();

                }

            }
        };
        questionTimer.start();
    }

    /**
     * Shows the question at currentIndex. The key's type picks a text, a play/pause button or an
     * image view. The four option strings go onto the buttons in random order, and each button
     * gets a click handler for this question. correctButton is then recorded for the timer's
     * onFinish.
     */
    private void showQuestion() {
        // Return if the user clicks the back button
        if (leaving) {
            // onBackPressed does not finish this activity, so a transition already posted would
            // still reach this method. This check stops it from building a question.
            return;
        }

        // Clear the container
        RelativeLayout container = findViewById(R.id.questionContainer);
        // questionImage is reused for every image question. It must be detached here before it is
        // added again, or addView would throw because the view already has a parent.
        container.removeAllViews();

        // The current question key value
        String curQuestionKey = questionKeys.get(currentIndex);

        // Check if the question is in text
        View curQuestionView;

        // The type is read from the key itself. A text_question_n key shows the string resource of
        // the same name.
        if (curQuestionKey.contains("text")) {
            TextView questionTextView = new TextView(this);
            curQuestionView = questionTextView;
            questionTextView.setText(getStringByName(curQuestionKey));
            questionTextView.setTextAppearance(R.style.QuestionTextStyle);
            questionTextView.setGravity(Gravity.CENTER);
        }

        // Check if the question is in audio or voice
        else if (curQuestionKey.contains("audio") || curQuestionKey.contains("voice")) {
            final Button button = new Button(this);
            curQuestionView = button;
            button.setBackgroundResource(R.drawable.ic_pause);

            String songName = getStringByName(curQuestionKey);
            // The string resource holds a file name; dropping ".mp3" gives the raw resource name.
            // create returns null on failure, which the checks below allow for. The previous
            // question's player is released first.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = MediaPlayer.create(this, getApplicationContext().getResources().getIdentifier(songName.replace(".mp3", ""), "raw", getApplicationContext().getPackageName()));

            if (mediaPlayer != null) {
                mediaPlayer.start();
                // Shows the play icon when playback ends, so a tap on the button plays it again.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        button.setBackgroundResource(R.drawable.ic_play);
                    }
                });
            }

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        // Audio playing, pause and show play button
                        mediaPlayer.pause();
                        button.setBackgroundResource(R.drawable.ic_play);
                    }
                    else {
                        // Audio not playing, start and show pause button
                        if (mediaPlayer != null) {
                            mediaPlayer.start();
                        }
                        button.setBackgroundResource(R.drawable.ic_pause);
                    }
                }
            });
            // The play/pause button has a fixed size of 200 by 200 pixels.
            button.setLayoutParams(new RelativeLayout.LayoutParams(200, 200));
        }

        // Check if the question is in image
        else if (curQuestionKey.contains("image")) {
            // The drawable is named exactly as the key, for example image_question_1.
            questionImage.setBackground(getResources().getDrawable(getDrawableIdByName(curQuestionKey)));
            // The image fills the container.
            questionImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            curQuestionView = questionImage;
        }
        else {
            // Return on error
            return;
        }

        // Add question to the container
        container.addView(curQuestionView);

        // Get the correct answer
        final String correctAnswer = getStringByName(curQuestionKey + "_answer");

        // Shuffle the display order
        final int[] displayOrder = shuffleArray(new int[] {0, 1, 2, 3});

        // Button i shows option displayOrder[i] + 1. Example: with displayOrder {2, 0, 3, 1}, the
        // first button shows <key>_option_3 and the second shows <key>_option_1. A tap is judged
        // by comparing labels with <key>_answer, so exactly one option string should equal it.
        for (int i = 0; i < answerButtons.length; i++) {
            // Get the answer text
            final String answerText = getStringByName(curQuestionKey + "_option_" + (displayOrder[i] + 1));
            answerButtons[i].setText(answerText);

            // Captured so the click handler below can recolour the button it belongs to.
            final Button button = answerButtons[i];
            answerButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored for the timer's onFinish, which passes it to showPopup.
                    lastClickedView = v;

                    // Clear media player
                    if (mediaPlayer != null) {
                        // Any tap on an answer stops the question's audio, even after the question
                        // has been answered.
                        mediaPlayer.reset();
                    }

                    // Only the first tap on each question is scored. Later taps skip this block,
                    // but the audio reset above and the image reveal below still run.
                    if (!answered) {
                        answered = true;

                        // Answer sound effect. The one played is released once done, the other
                        // at once.
                        final MediaPlayer correctSoundEffect = MediaPlayer.create(getApplicationContext(), R.raw.correct);
                        final MediaPlayer wrongSoundEffect = MediaPlayer.create(getApplicationContext(), R.raw.wrong);

                        // Answer image (+500/-1)
                        final ImageView answerImage = findViewById(R.id.answerImage);

                        // Display answer image
                        if (answerText.equals(correctAnswer)) {

                            // Add points
                            score += 500;
                            TextView scoreTextView = findViewById(R.id.pointsTextView);
                            scoreTextView.setText(score + " PTS");

                            correctSoundEffect.setOnCompletionListener(releaseWhenDone);
                            correctSoundEffect.start();
                            wrongSoundEffect.release();

                            // Highlight the correct option
                            button.setBackgroundResource(R.drawable.question_btn_correct);

                            Random random = new Random();

                            // Display the correct answer image
                            int pngId = random.nextInt(correctImageCount) + 1;
                            // nextInt(26) gives 0 to 25, so one of correct_answer_1 to
                            // correct_answer_26 is shown.
                            answerImage.setBackgroundResource(getResources().getIdentifier("correct_answer_".concat(String.valueOf(pngId)), "drawable", getPackageName()));
                        } else {
                            // Lose a life
                            loseLife();

                            wrongSoundEffect.setOnCompletionListener(releaseWhenDone);
                            wrongSoundEffect.start();
                            correctSoundEffect.release();

                            // Red for incorrect choice
                            button.setBackgroundResource(R.drawable.question_btn_wrong);

                            // Highlight the correct button
                            findButtonByText(answerButtons, correctAnswer).setBackgroundResource(R.drawable.question_btn_correct);

                            Random random = new Random();

                            // Display the wrong answer image
                            int pngId = random.nextInt(wrongImageCount) + 1;
                            // nextInt(25) + 1 gives 1 to 25, so one of wrong_answer_1 to
                            // wrong_answer_25 is shown.
                            answerImage.setBackgroundResource(getResources().getIdentifier("wrong_answer_".concat(String.valueOf(pngId)), "drawable", getPackageName()));
                        }

                        // At zero lives the popup takes the place of the transition, so the round
                        // stops on this question.
                        if (lives == 0) {
                            showPopup(v);
                        } else {
                            answerImage.setVisibility(View.VISIBLE);

                            // The answer image slides up over one second. When that ends, it
                            // slides down over half a second.
                            YoYo.with(Techniques.SlideInUp).duration(1000).withListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    YoYo.with(Techniques.SlideOutDown).duration(500).playOn(answerImage);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            }).playOn(answerImage);

                            // Show the next question
                            transitionToNextQuestion();
                        }
                    }

                    // Shows the answer image on every tap of an image question, whether or not the
                    // question was already answered.
                    if(curQuestionKey.contains("image")) {
                        questionImage.setBackground(getResources().getDrawable(getDrawableIdByName(curQuestionKey + "_answer")));
                    }

                }
            });
        }

        // Looked up after the labels are set, because findButtonByText matches on label text.
        correctButton = findButtonByText(answerButtons, correctAnswer);

    }
    private View lastClickedView;

    /**
     * Takes one life and refreshes the label; callers check for zero themselves. Starting from 3,
     * the third lost life shows 0 ♥ and leads to showPopup.
     */
    private void loseLife() {
        lives--;
        TextView livesTextView = findViewById(R.id.livesTextView);
        livesTextView.setText(lives + " ♥");
    }
    
    // Set when the user leaves with the back button
    private boolean leaving = false;

    @Override
    public void onBackPressed() {
        // The activity is not finished here, so handler posts already queued still run. This flag
        // turns showQuestion and showPopup into no-ops for the rest of this instance.
        leaving = true;
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
    }

    /**
     * Sets up ads, the high score, the answer buttons, the question list and the first question.
     * No timer starts here: onResume runs after onCreate and calls startCountdown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);

        // Google Ads
        adView = findViewById(R.id.adView_question);
        if (adView != null) {
            adView.loadAd(new AdRequest.Builder().build());
        }

        // Media player
        mediaPlayer = new MediaPlayer();
        
        // Whether the preferences file exists decides if a high score can be read. On a first run
        // the score of 0 is saved instead, which leaves highScore at 0.
        File file = new File(getApplicationInfo().dataDir + "/shared_prefs/sharedPrefs.xml");

        if (file.exists()) {
            highScore = loadHighScore();
        }
        else if (!file.exists()) {
            saveHighScore(score);
        }

        // Answer buttons 1~4
        answerButtons = new Button[] {
                findViewById(R.id.answerButton1), findViewById(R.id.answerButton2),
                findViewById(R.id.answerButton3), findViewById(R.id.answerButton4)
        };

        // Game type (previous activity)
        String gameType = getIntent().getStringExtra("game_type");

        // Image Question view
        questionImage = new ImageView(this);

        // Build the question list
        questionKeys = buildQuestionList(gameType);

        // Shuffle the question list
        questionKeys = shuffleList(questionKeys);

        // Display the question
        showQuestion();

        // Popup game over (dialog)
        popupDialog = new Dialog(this);
        // Tapping outside the popup does not close it, so only its buttons or the back key leave
        // it.
        popupDialog.setCanceledOnTouchOutside(false);
        popupDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event)
            {
                if(keyCode == KeyEvent.KEYCODE_BACK)
                {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                    popupDialog.dismiss();
                }
                // Every key is consumed, so no other key closes the dialog or passes through it.
                return true;
            }
        });

        // Initialize the animations
        slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left);
        slideOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_right);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the game-over popup left by TRY AGAIN or HOME
        popupDialog.dismiss();

        // Media player
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulled so that the checks in later callbacks skip the released player.
            mediaPlayer = null;
        }
    }

    /**
     * Ends the round. It plays a sound, picks the new-record or game-over layout by comparing
     * score with highScore, and saves a new record. It then shows the dialog and wires its two
     * buttons. Both layouts must contain the four view ids looked up below.
     */
    public void showPopup(View v) {

        // Return if not in the layout (back button)
        if (leaving) {
            return;
        }

        // If a new high score is achieved
        if(score > highScore) {
            // Set high score text view and save the data
            MediaPlayer highScoreSound = MediaPlayer.create(getApplicationContext(), R.raw.highscore);
            highScoreSound.setOnCompletionListener(releaseWhenDone);
            highScoreSound.start();

            popupDialog.setContentView(R.layout.new_high_score_popup);

            final ImageView highScoreImageView = popupDialog.findViewById(R.id.highScoreImageView);
            YoYo.with(Techniques.Bounce).duration(1000).repeat(10).playOn(highScoreImageView);

            // Only a strictly higher score is saved; an equal score takes the game-over branch.
            saveHighScore(score);
        }
        else if (score <= highScore) {

            MediaPlayer gameOverSound = MediaPlayer.create(getApplicationContext(), R.raw.fivein);
            gameOverSound.setOnCompletionListener(releaseWhenDone);
            gameOverSound.start();

            // Game over popup
            popupDialog.setContentView(R.layout.game_over_popup);

            final ImageView gameOverImageView = popupDialog.findViewById(R.id.gameOverImageView);
            YoYo.with(Techniques.Shake).duration(1500).repeat(3).playOn(gameOverImageView);
        }

        // Update
        highScore = loadHighScore();

        // highScore was just reloaded. Because apply updates the in-memory preferences at once, it
        // already includes any record saved above.
        try {
            popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupDialog.show();
        } catch (Exception e) {
            Log.d("Error", e.toString());
        }

        // Looked up after setContentView, so they come from whichever layout was chosen.
        final Button tryAgainButton = popupDialog.findViewById(R.id.tryAgainBtn);
        final Button goHomeButton = popupDialog.findViewById(R.id.goBackHomeBtn);

        final TextView currentScore = popupDialog.findViewById(R.id.currentScoreTextView);
        final TextView highestScore = popupDialog.findViewById(R.id.highScoreTextView);

        currentScore.setText("Your Score: " + score + " PTS");

        highestScore.setText("High Score: " + highScore + " PTS");

        // Restarts through CountDownActivity with the same game_type and finishes this activity.
        // When an interstitial is loaded, half the time the ad is shown first and the restart
        // waits for onAdClosed.
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If interstitial ad is loaded, show 50% chance

                if (MainActivity.interstitialAd.isLoaded()) {
                    // Math.random() returns a value in [0, 1), so this branch is taken about half
                    // the time.
                    if (Math.random() >= 0.5) {
                        MainActivity.interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                Intent intent = new Intent(getApplicationContext(), CountDownActivity.class);
                                intent.putExtra("game_type", getIntent().getStringExtra("game_type"));
                                startActivity(intent);
                                finish();

                                // Transition
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                            }
                        });
                        MainActivity.interstitialAd.show();
                    }
                    else {
                        Intent intent = new Intent(getApplicationContext(), CountDownActivity.class);
                        intent.putExtra("game_type", getIntent().getStringExtra("game_type"));
                        startActivity(intent);
                        finish();

                        // Transition
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                    }
                }
                else {
                    Intent intent = new Intent(getApplicationContext(), CountDownActivity.class);
                    intent.putExtra("game_type", getIntent().getStringExtra("game_type"));
                    startActivity(intent);
                    finish();

                    // Transition
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                }
            }
        });

        // Uses the same ad logic as TRY AGAIN but returns to MainActivity.
        goHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If interstitial ad is loaded
                if (MainActivity.interstitialAd.isLoaded()) {
                    if (Math.random() >= 0.5) {
                        MainActivity.interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                startActivity(intent);
                                finish();

                                // Transition
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                            }
                        });
                        MainActivity.interstitialAd.show();
                    }
                    else {
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                        finish();

                        // Transition
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                    }
                }
                else {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();

                    // Transition
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                }
            }
        });

    }



    @Override
    public void onPause() {
        super.onPause();
        // Stops the timer while paused. secondsLeft keeps the value it reached, and onResume
        // builds a new timer from it.
        questionTimer.cancel();

        // Media player
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        // Runs after onCreate as well as after a pause, so it starts the first question's timer
        // and continues a paused one. transitionToNextQuestion does not start a timer while the
        // activity is not resumed, leaving that to this call.
        super.onResume();

        // Timer
        startCountdown();

        // Media player
        if (mediaPlayer != null) {
            // Resumes the question audio that onPause paused.
            mediaPlayer.start();
        }
    }

}
