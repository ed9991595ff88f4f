/*
 * Checks under Robolectric that ids held in StringIds resolve through the application's string
 * resources. It covers a plain string and a formatted one that takes an argument.
 */
package com.galnono.android.game.reversi;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import app.game.ids.StringIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The numeric ids that the code holds resolve through the app's resources. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {
    @Test
    public void heldStringIdResolvesToItsText() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("Beginner", app.getString(StringIds.lib_level_beginner));
        // The format argument 3 fills a placeholder in the resource, so the resource text must
        // hold exactly one slot for it to produce "Day 3".
        assertEquals("Day 3", app.getString(StringIds.lib_day_ordinal, 3));
    }
}
