package com.galnono.android.game.library.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.AppContext;

/** Hearts refill one per period while the game is closed, up to the maximum. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HeartTimerTest {
    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication(), new AppContext.Config());
        HeartTimer.init(10);
    }

    /** Saves the state as on exit, then moves the exit stamp awayMillis into the past. */
    private static void closeFor(long count, long remainingMillis, long awayMillis) {
        HeartTimer timer = new HeartTimer();
        timer.setCount(count);
        timer.setRemainingMillis(remainingMillis, false);
        timer.save();
        // Written after save so it replaces the stamp that save recorded.
        HeartPrefs.getInstance().putLong("KEY_HEART_SAVED_TIME", System.currentTimeMillis() - awayMillis);
    }

    @Test
    public void refillsOnePerPeriodAndCarriesTheRestOver() {
        // 200000 ms were left of the running period; 1000000 ms away covers it, one more
        // period of 600000 ms, and 200000 ms of the next.
        closeFor(3, 200000, 1000000);
        HeartTimer restarted = new HeartTimer();
        long remaining = restarted.getRemainingMillis(true);
        assertEquals(5, restarted.getCount());
        // 3 + 2 hearts; 600000 - 200000 = 400000 ms left, less up to 1 s the test itself takes.
        assertTrue("remaining " + remaining, remaining > 399000 && remaining <= 400000);

        // The time away is credited once only.
        restarted.getRemainingMillis(true);
        // A new timer reads the saved count, showing the second call added nothing.
        assertEquals(5, new HeartTimer().getCount());

        // Refills stop at the maximum.
        closeFor(9, 200000, 1000000);
        HeartTimer full = new HeartTimer();
        full.getRemainingMillis(true);
        assertEquals(HeartTimer.maxCount, full.getCount());
    }
}
