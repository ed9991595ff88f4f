/*
 * Robolectric tests of three ad rules: a play-time block on showing ads, a ban on an ad proxy
 * after a click followed by a quick return to the screen, and the order in which an app-open fill
 * is stored and reported. Each test starts by calling ScreenDriver.freshApp() and then works
 * through singletons such as AdPreference, AdUnitTimeBlockChecker and AdManager.
 */
package ad.clickguard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

import com.galnono.android.game.reversi.ScreenDriver;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.ad.AdManager;
import app.ads.AdProxy;
import app.ads.AdProxyListener;
import app.ads.GoogleAdProvider;
import app.game.ids.ReversiAdConfig;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdRulesTest {
    @Test
    public void adsAreBlockedInTheFirstTwoHoursOfPlay() {
        ScreenDriver.freshApp();
        assertFalse(ReversiAdConfig.getInstance().isSdkReady());
        // With no recorded play time, ad type 1 at entrance 4001 must be refused.
        assertFalse(AdUnitTimeBlockChecker.getInstance().canShowNow(1, 4001));

        // 2 * 3600 * 1000 is 7,200,000 ms, so 7,201,000 ms lies one second past the two-hour line.
        AdPreference.getInstance().setPlayingTime(2 * 3600 * 1000L + 1000);
        assertTrue(AdUnitTimeBlockChecker.getInstance().canShowNow(1, 4001));
    }

    /** One click (below the 3 that end the app), then a return within 3 s: the proxy is banned for 12 h. */
    @Test
    public void aQuickReturnAfterAClickBansTheProxy() {
        Application app = ScreenDriver.freshApp();
        // setup() takes the activity to resumed, so the later pause/stop and start/resume calls
        // model leaving the app and coming back.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        GoogleAdProvider admob = new GoogleAdProvider(app);
        AdProxyListener events = AdManager.getInstance().adProxyListener;
        assertFalse(AdInvalidClickMonitor.isProxyBanned(admob.getProxyType()));

        // the listener names are shifted: onAdShown reports "opened", onAdClicked "clicked"
        events.onAdShown(admob, 1, 4001);
        events.onAdClicked(admob, 1, 4001);
        // Stopping and restarting straight away keeps the return well inside the 3 s window.
        screen.pause().stop();
        screen.start().resume();

        assertTrue(AdInvalidClickMonitor.isProxyBanned(admob.getProxyType()));
        // A banned proxy must also report its unit as not loaded.
        assertFalse(admob.isAdLoaded(1, 4001));
    }

    /** An app-open fill is stored before the listener hears of it, so the listener may show it. */
    @Test
    public void anOpenAdIsLoadedWhenItsListenerHearsOfIt() {
        GoogleAdProvider admob = new GoogleAdProvider(ScreenDriver.freshApp());
        // AppOpenUnit is an inner class, so it needs the admob instance to be created.
        final GoogleAdProvider.AppOpenUnit open = admob.new AppOpenUnit(4001, "open");
        // A one-element array lets the anonymous listener record a result the test can read.
        final boolean[] loaded = {false};
        admob.listener = new AdProxyListener() {
            public void onAdLoaded(AdProxy p, int adType, int entranceType) { loaded[0] = open.isLoaded(); }
            public void onAdRewarded(AdProxy p, int adType, int entranceType) {}
            public void onAdShown(AdProxy p, int adType, int entranceType) {}
            public void onAdClosed(AdProxy p, int adType, int entranceType) {}
            public void onAdImpression(AdProxy p, int adType, int entranceType) {}
            public void onAdFailed(AdProxy p, int adType, int entranceType) {}
            public void onAdClicked(AdProxy p, int adType, int entranceType) {}
        };
        // Calling the load callback directly with a stub ad simulates a fill without any network
        // request.
        open.loadCallback.onAdLoaded(new AppOpenAd() {
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {}
            public void show(Activity activity) {}
        });
        assertTrue(loaded[0]);
    }
}
