/*
 * Robolectric test that builds the home screen, which also begins loading the interstitial ad, and
 * checks that clicking the play button records a started intent for the mode screen.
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
public class MainActivityTest {

    @Test
    public void playStartsTheModeScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.playButton).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameOptionActivity.class.getName(), started.getComponent().getClassName());
    }
}
