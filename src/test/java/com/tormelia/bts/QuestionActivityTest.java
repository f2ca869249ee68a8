/*
 * Robolectric tests of a quiz round, reached the way a user reaches it. The home screen is built
 * first so the shared ad exists, then a countdown is run to its end, and the intent it starts is
 * used to build the round. A shadow replaces MediaPlayer.create and a media info provider gives
 * every sound a fixed length. Helpers read the private question list and index by reflection and
 * build resource names from the current key. Tests use them to pick the right or a wrong button
 * and check scores, lives, timers, sounds and the game-over popup.
 */
package com.tormelia.bts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = QuestionActivityTest.DeviceMediaPlayer.class)
public class QuestionActivityTest {

    /**
     * MediaPlayer.create as a device does it: a player on the raw resource, prepared before it is
     * returned. Robolectric's own create marks the player initialized before it sets the data
     * source, which the device-like EMULATE mode of the build refuses, so it returns null.
     */
    @Implements(MediaPlayer.class)
    public static class DeviceMediaPlayer extends ShadowMediaPlayer {

        /**
         * Every player the shadow's create has returned, in order. A test clears it just before
         * the step it checks, so earlier players are not counted.
         */
        static final List<MediaPlayer> created = new ArrayList<>();

        @Implementation
        protected static MediaPlayer create(Context context, int resId) {
            try {
                MediaPlayer player = new MediaPlayer();
                // The data source is set before prepare so the player goes through the idle,
                // initialized and prepared states in order. The URI names the raw resource by its
                // numeric id.
                player.setDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + resId));
                player.prepare();
                created.add(player);
                return player;
            } catch (IOException e) {
                // If setting the source or preparing fails, the result is null, as the platform's
                // create returns on failure.
                return null;
            }
        }
    }

    @Before
    public void setUp() {
        // Every sound can be decoded, as on a device, and lasts a minute.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The app starts on the home screen, which loads the interstitial ad.
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Starts a round as CountDownActivity does when its countdown ends. */
    private static QuestionActivity startRound(String gameType) {
        return round(gameType).get();
    }

    /**
     * The round is built from the exact intent the countdown started, so it receives whatever
     * extras the countdown passes on.
     */
    private static ActivityController<QuestionActivity> round(String gameType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CountDownActivity.class);
        intent.putExtra("game_type", gameType);
        CountDownActivity countDown = Robolectric.buildActivity(CountDownActivity.class, intent).setup().get();
        // Four seconds cover the 3, 2, 1 and START labels, after which the countdown has started
        // the round.
        idle(4000);
        Intent round = shadowOf(countDown).getNextStartedActivity();
        return Robolectric.buildActivity(QuestionActivity.class, round).setup();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Both private fields are read by name, so renaming questionKeys or currentIndex breaks every
     * test that uses this helper.
     */
    private static String currentKey(QuestionActivity activity) throws Exception {
        Field keys = QuestionActivity.class.getDeclaredField("questionKeys");
        Field index = QuestionActivity.class.getDeclaredField("currentIndex");
        keys.setAccessible(true);
        index.setAccessible(true);
        return (String) ((List<?>) keys.get(activity)).get(index.getInt(activity));
    }

    /**
     * Resolves a string resource by a name built at run time, such as the current key plus _answer
     * or _option_1. An unknown name gives id 0, and getString then throws.
     */
    private static String string(QuestionActivity activity, String name) {
        return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
    }

    private static Button[] answerButtons(QuestionActivity activity) {
        return new Button[] {activity.findViewById(R.id.answerButton1), activity.findViewById(R.id.answerButton2),
                activity.findViewById(R.id.answerButton3), activity.findViewById(R.id.answerButton4)};
    }

    /** The answer button whose text is (or, for right false, is not) the current question's answer. */
    private static Button answerButton(QuestionActivity activity, boolean right) throws Exception {
        String answer = string(activity, currentKey(activity) + "_answer");
        for (Button button : answerButtons(activity)) {
            // Returns the first button whose match result equals right. With right true that is
            // the button showing the answer; with right false, the first button that does not.
            if (button.getText().toString().equals(answer) == right) {
                return button;
            }
        }
        throw new AssertionError("no such button");
    }

    private static int backgroundOf(View view) {
        // Compares backgrounds by the drawable resource id Robolectric records when it loads the
        // drawable, so tests can name question_btn_correct, ic_pause and the like.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static String text(QuestionActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void eachModeShowsItsFirstQuestionWithFourShuffledOptions() throws Exception {
        // Each row pairs a game type with the prefix its question keys must have; classic's prefix
        // accepts any key.
        String[][] modes = {{"classic", ""}, {"song", "audio_"}, {"voice", "voice_"}, {"image", "image_"}};
        for (String[] mode : modes) {
            QuestionActivity activity = startRound(mode[0]);
            String key = currentKey(activity);
            assertTrue(key, key.startsWith(mode[1]));

            View question = ((ViewGroup) activity.findViewById(R.id.questionContainer)).getChildAt(0);
            // The first child of questionContainer depends on the key. A text_ key gives a text
            // view holding the question string, and an image_ key gives a view backed by the
            // drawable of that name. Any other key gives an audio button showing ic_pause while
            // the player runs.
            if (key.startsWith("text_")) {
                assertEquals(string(activity, key), ((TextView) question).getText().toString());
            } else if (key.startsWith("image_")) {
                assertEquals(activity.getResources().getIdentifier(key, "drawable", activity.getPackageName()), backgroundOf(question));
            } else {
                assertEquals(R.drawable.ic_pause, backgroundOf(question));
                assertTrue(activity.mediaPlayer.isPlaying());
            }

            // Comparing sets checks that the buttons show exactly the four options in any order,
            // so the shuffle cannot make the test flaky.
            Set<String> options = new HashSet<>();
            Set<String> shown = new HashSet<>();
            for (int i = 1; i <= 4; i++) {
                options.add(string(activity, key + "_option_" + i));
                shown.add(answerButtons(activity)[i - 1].getText().toString());
            }
            assertEquals(options, shown);
        }
    }

    @Test
    public void rightAnswerScoresAndWrongAnswerCostsALife() throws Exception {
        QuestionActivity activity = startRound("classic");
        String firstKey = currentKey(activity);

        Button right = answerButton(activity, true);
        right.performClick();
        // One right answer from a fresh round gives 500 points with all three lives kept. The
        // button turns to the correct drawable and the answer image appears.
        assertEquals("500 PTS", text(activity, R.id.pointsTextView));
        assertEquals("3 ♥", text(activity, R.id.livesTextView));
        assertEquals(R.drawable.question_btn_correct, backgroundOf(right));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.answerImage).getVisibility());

        // After the 1.5 s answer pause, the next question is shown and the button backgrounds are
        // reset.
        idle(1500);
        assertNotEquals(firstKey, currentKey(activity));
        assertEquals(R.drawable.question_btn, backgroundOf(right));

        // A wrong answer keeps the score but takes a life. It marks the chosen button wrong and
        // still shows the right one as correct.
        Button wrong = answerButton(activity, false);
        wrong.performClick();
        assertEquals("500 PTS", text(activity, R.id.pointsTextView));
        assertEquals("2 ♥", text(activity, R.id.livesTextView));
        assertEquals(R.drawable.question_btn_wrong, backgroundOf(wrong));
        assertEquals(R.drawable.question_btn_correct, backgroundOf(answerButton(activity, true)));
    }

    @Test
    public void timeoutCostsALifeAndShowsTheAnswer() throws Exception {
        QuestionActivity activity = startRound("image");
        // The question timer starts at ten seconds, shown as m:ss, and reads 0:07 three seconds
        // later.
        assertEquals("0:10", text(activity, R.id.countDownTextView));
        idle(3000);
        assertEquals("0:07", text(activity, R.id.countDownTextView));
        assertEquals("3 ♥", text(activity, R.id.livesTextView));

        // Eleven seconds in all passes the ten-second limit, which costs a life and highlights the
        // answer. After the following pause, a fresh timer shows 0:10.
        idle(8000);
        assertEquals("2 ♥", text(activity, R.id.livesTextView));
        assertEquals(R.drawable.question_btn_correct, backgroundOf(answerButton(activity, true)));

        idle(1500);
        assertEquals("0:10", text(activity, R.id.countDownTextView));
    }

    @Test
    public void pausingRightAfterAnAnswerLeavesOneTimerAfterResume() throws Exception {
        ActivityController<QuestionActivity> round = round("image");
        QuestionActivity activity = round.get();
        // The answer click schedules the move to the next question. Pausing before that move runs
        // and then resuming must leave a single timer counting from 0:10.
        answerButton(activity, true).performClick();

        round.pause();
        idle(1500);
        round.resume();
        assertEquals("0:10", text(activity, R.id.countDownTextView));
        idle(3000);
        assertEquals("0:07", text(activity, R.id.countDownTextView));
    }

    @Test
    public void answerSoundsAreReleasedOncePlayed() throws Exception {
        // Half-second sounds finish within the one-second idle that follows, so every player
        // created for the answer has completed.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        QuestionActivity activity = startRound("image");
        DeviceMediaPlayer.created.clear();

        answerButton(activity, true).performClick();
        idle(1000);

        assertFalse(DeviceMediaPlayer.created.isEmpty());
        for (MediaPlayer player : DeviceMediaPlayer.created) {
            // END is the state a released player reaches.
            assertEquals(ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) Shadow.extract(player)).getState());
        }
    }

    @Test
    public void audioButtonPausesAndPlaysAgain() {
        QuestionActivity activity = startRound("song");
        View audioButton = ((ViewGroup) activity.findViewById(R.id.questionContainer)).getChildAt(0);

        // Each click toggles the question player and swaps the icon between ic_play and ic_pause.
        audioButton.performClick();
        assertFalse(activity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play, backgroundOf(audioButton));

        audioButton.performClick();
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_pause, backgroundOf(audioButton));
    }

    @Test
    public void backStartsTheHomeScreen() {
        QuestionActivity activity = startRound("voice");

        activity.onBackPressed();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    /** Answers wrong until the third life is lost, and returns the popup. */
    private static Dialog loseAllLives(QuestionActivity activity) throws Exception {
        // Waiting 1.5 s after each wrong answer lets the next question appear, so answerButton
        // reads a fresh key. The popup is the latest dialog after the third loss.
        for (int life = 0; life < 3; life++) {
            answerButton(activity, false).performClick();
            idle(1500);
        }
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void highScoreIsSavedAndKeptIntoALaterRound() throws Exception {
        // One right answer followed by three wrong ones ends the round at 500 points, a new high
        // score, so the popup shows the high score image.
        QuestionActivity first = startRound("classic");
        answerButton(first, true).performClick();
        idle(1500);
        Dialog popup = loseAllLives(first);

        assertTrue(popup.isShowing());
        assertNotNull(popup.findViewById(R.id.highScoreImageView));
        assertEquals("Your Score: 500 PTS", text(popup, R.id.currentScoreTextView));
        assertEquals("High Score: 500 PTS", text(popup, R.id.highScoreTextView));

        // The later round runs out of time on each question.
        startRound("song");
        // 12.5 s per question lets each of three questions time out and pass its answer pause. The
        // second round therefore ends at 0 points while the saved high score stays at 500.
        idle(3 * 12500);
        popup = ShadowDialog.getLatestDialog();

        assertTrue(popup.isShowing());
        assertNotNull(popup.findViewById(R.id.gameOverImageView));
        assertEquals("Your Score: 0 PTS", text(popup, R.id.currentScoreTextView));
        assertEquals("High Score: 500 PTS", text(popup, R.id.highScoreTextView));
    }

    @Test
    public void popupButtonsTryAgainInTheSameModeOrGoHome() throws Exception {
        QuestionActivity activity = startRound("voice");
        Dialog popup = loseAllLives(activity);

        // Try again restarts the countdown in the round's own mode. The same popup is then used
        // for the home button, and each click's intent is read in turn.
        popup.findViewById(R.id.tryAgainBtn).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CountDownActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("voice", started.getStringExtra("game_type"));

        popup.findViewById(R.id.goBackHomeBtn).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void backOnThePopupGoesHome() throws Exception {
        QuestionActivity activity = startRound("image");
        Dialog popup = loseAllLives(activity);

        // A back key press on the dialog must start the home screen and close the popup.
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(popup.isShowing());
    }
}
