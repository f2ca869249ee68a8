/*
 * Robolectric tests of the mode screen: each of its four buttons must start the countdown carrying
 * the matching game_type extra, and back must start the home screen.
 */
package com.tormelia.bts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameOptionActivityTest {

    @Test
    public void eachModeButtonStartsTheCountdownWithItsGameType() {
        GameOptionActivity activity = Robolectric.buildActivity(GameOptionActivity.class).setup().get();
        int[] buttons = {R.id.classicButton, R.id.songButton, R.id.voiceButton, R.id.imageButton};
        String[] gameTypes = {"classic", "song", "voice", "image"};

        // buttons and gameTypes are parallel arrays. getNextStartedActivity consumes each intent,
        // so every click is checked against only the intent it caused.
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();

            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(CountDownActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(gameTypes[i], started.getStringExtra("game_type"));
        }
    }

    @Test
    public void backStartsTheHomeScreen() {
        GameOptionActivity activity = Robolectric.buildActivity(GameOptionActivity.class).setup().get();

        // Back must record an explicit start of the home screen, not only finish this activity.
        activity.onBackPressed();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }
}
