/*
 * Checks under Robolectric that the splash screen starts the storage chooser once three seconds of
 * main-looper time have passed, and not before.
 */
package com.evbetia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Host.freshProcess();
    }

    @Test
    public void startingTheAppReachesTheStorageChooserAfterTheSplash() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // At 2900 ms nothing has started yet; the further 100 ms below reaches 3000 ms, and the
        // chooser follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(StorageOptionsChooserActivity.class, Host.launchStarted(splash).getClass());
    }
}
