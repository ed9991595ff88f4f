/*
 * Sets up PreferenceStore in the same order as the app's reader does, lets a fetch run with no
 * server, then reads several game keys and one ad key to confirm they hold the XML defaults.
 */
package remote.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;

import com.galnono.android.game.reversi.ScreenDriver;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ad.clickguard.AdPreference;
import app.game.ids.XmlResourceIds;

/** With the fetch failing (no server), the game's values come from res/xml/reversi_remote_config_defaults.xml. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceStoreTest {
    @Test
    public void gameDefaultsComeFromTheXmlWhenTheFetchFails() {
        Application app = ScreenDriver.freshApp();
        // the steps of RemoteConfigReader's constructor
        PreferenceStore.init(app, true);
        PreferenceStore config = PreferenceStore.getInstance();
        config.setDefault(XmlResourceIds.reversi_remote_config_defaults);
        config.fetch();
        // Drains the main looper so whatever the fetch queued there has run before any value is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // A fetch time of zero shows that no successful fetch was stored, so the values below come
        // from the defaults.
        assertEquals(0, AdPreference.getInstance().getRemoteFetchTime());
        assertTrue(config.getBoolean("reversi_Entry_Use_Open"));
        assertEquals(30, config.getLong("reversi_Entry_Random_Step_Select").intValue());
        assertEquals(2, config.getLong("reversi_Entry_Random_Step_Freq").intValue());
        assertEquals(6, config.getLong("reversi_Hard_Random_Step_Freq").intValue());
        assertEquals(10, config.getLong("reversi_heart_num_limit").intValue());
        assertEquals("AF", config.getString("Ad_Click_Monitor"));
    }
}
