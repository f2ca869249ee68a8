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
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CountDownActivityTest {

    // Frames come only as the clock is moved on, as on a device, not each time the looper idles.
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    private static CountDownActivity startCountDown(String gameType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CountDownActivity.class);
        intent.putExtra("game_type", gameType);
        return Robolectric.buildActivity(CountDownActivity.class, intent).setup().get();
    }

    private static void idleSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void countsDownThenStartsTheRoundWithTheSameGameType() {
        CountDownActivity activity = startCountDown("voice");
        TextView timerText = activity.findViewById(R.id.timerText);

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
        CountDownActivity activity = startCountDown("song");
        idleSeconds(1);

        activity.onBackPressed();
        idleSeconds(5);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameOptionActivity.class.getName(), started.getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
