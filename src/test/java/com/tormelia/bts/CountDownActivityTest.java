/*
 * Robolectric tests that drive CountDownActivity by moving the main looper's clock in whole
 * seconds. They check the label shown each second, the intent started when the countdown ends, and
 * how back, stop and restart change that. Each test builds the activity with a game_type extra and
 * reads started intents from its shadow.
 */
package com.tormelia.bts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CountDownActivityTest {

    // Frames come only as the clock is moved on, as on a device, not each time the looper idles.
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    private static ActivityController<CountDownActivity> startCountDown(String gameType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CountDownActivity.class);
        intent.putExtra("game_type", gameType);
        return Robolectric.buildActivity(CountDownActivity.class, intent).setup();
    }

    private static void idleSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void countsDownThenStartsTheRoundWithTheSameGameType() {
        CountDownActivity activity = startCountDown("voice").get();
        TextView timerText = activity.findViewById(R.id.timerText);

        // Each label must stay up for a full second with nothing started. Only after the fourth
        // second has passed must the round be started, so START is shown for a full second too.
        for (String label : new String[] {"3", "2", "1", "START"}) {
            assertEquals(label, timerText.getText().toString());
            assertNull(shadowOf(activity).getNextStartedActivity());
            idleSeconds(1);
        }

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("voice", started.getStringExtra("game_type"));
    }

    @Test
    public void backCancelsTheCountdown() {
        CountDownActivity activity = startCountDown("song").get();
        idleSeconds(1);

        // Back after one second must start the mode screen. The further five seconds then prove
        // the countdown was cancelled, because no round intent follows.
        activity.onBackPressed();
        idleSeconds(5);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameOptionActivity.class.getName(), started.getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void leavingStopsTheCountdownAndComingBackStartsItAgain() {
        ActivityController<CountDownActivity> countDown = startCountDown("image");
        idleSeconds(1);

        // Five stopped seconds would be enough to end a running countdown, so finding no started
        // intent shows it was halted.
        countDown.pause().stop();
        idleSeconds(5);
        assertNull(shadowOf(countDown.get()).getNextStartedActivity());

        // On return the countdown runs again from the start: nothing has started three seconds
        // later, and the fourth second starts the round.
        countDown.restart().start().resume();
        idleSeconds(3);
        assertNull(shadowOf(countDown.get()).getNextStartedActivity());
        idleSeconds(1);
        Intent started = shadowOf(countDown.get()).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), started.getComponent().getClassName());
    }
}
