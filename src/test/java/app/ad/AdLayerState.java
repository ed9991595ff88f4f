package app.ad;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import ad.clickguard.AdFrequencyChecker;
import ad.clickguard.AdInvalidClickMonitor;
import ad.clickguard.AdPreference;
import app.core.AppContext;
import app.game.ids.ReversiAdConfig;
import b3.Analytics;
import com.google.firebase.FirebaseApp;
import remote.config.PreferenceStore;

/** Drops the ad layer's singletons (Robolectric keeps statics between tests) and starts it as App does. */
public final class AdLayerState {
    public static Application start() {
        AdManager.instance = null;
        AdManager.initialized = false;
        AdPreference.instance = null;
        AdFrequencyChecker.instance = null;
        PreferenceStore.instance = null;
        Analytics.instance = null;
        ReversiAdConfig.instance = null;
        FirebaseApp.instance = null;
        AdInvalidClickMonitor.trackedAdTypes.clear();
        AdInvalidClickMonitor.currentAd = null;
        Application app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        AdProductBase.initSdk(app);
        return app;
    }
}
