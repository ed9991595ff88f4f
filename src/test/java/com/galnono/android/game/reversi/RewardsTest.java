/*
 * Drives the reward features end to end through ScreenDriver: hearts spent and refilled by
 * HeartTimer, the diamond balance and its dialog, the first-login gift, the daily login streak
 * stored as day indexes, ad places with no ad, and rewarded-ad closes. setUp runs freshApp before
 * each test, so the singletons held from an earlier test are rebuilt for this test's Application.
 * Most tests seed stored values or the network state before launching, which steers the startup
 * down one chosen branch. Assertions read both the shown TextViews and GameSettings, so the screen
 * and the stored state are checked to agree.
 */
package com.galnono.android.game.reversi;

import static com.galnono.android.game.reversi.ScreenDriver.clickText;
import static com.galnono.android.game.reversi.ScreenDriver.dialog;
import static com.galnono.android.game.reversi.ScreenDriver.dialogShows;
import static com.galnono.android.game.reversi.ScreenDriver.idle;
import static com.galnono.android.game.reversi.ScreenDriver.launch;
import static com.galnono.android.game.reversi.ScreenDriver.launchToLevelChooser;
import static com.galnono.android.game.reversi.ScreenDriver.startGame;
import static com.galnono.android.game.reversi.ScreenDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import app.ad.AdManager;
import app.game.ids.ViewIds;
import app.reversi.GameSettings;
import com.galnono.android.game.library.ui.dialog.HeartPrefs;
import com.galnono.android.game.library.ui.dialog.HeartTimer;
import utils.DateUtils;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs: hearts, diamonds, first-login and daily rewards, ad places and rewarded ads. */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {
    /**
     * Computed once when the class loads and used as the base that days() offsets from. The app
     * compares stored reward days with its own day index, so the stored strings must line up with
     * this value.
     */
    private static final long TODAY = DateUtils.toDayIndex(System.currentTimeMillis());

    @Before
    public void setUp() {
        ScreenDriver.freshApp();
        // Fixes the side setting at 1 through the freshly built GameSettings, so every test starts
        // from the same side.
        GameSettings.getInstance().setPlayAs(1);
    }

    private static GameSettings settings() {
        return GameSettings.getInstance();
    }

    private static void click(ReversiActivity activity, int id) {
        // After the click the main looper runs for 100 ms, so posted updates such as counters and
        // dialogs land before the next assertion.
        activity.findViewById(id).performClick();
        idle(100);
    }

    private static String text(ReversiActivity activity, int id) {
        // The cast fails at once if the id names a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A returning player, online, with the given reward days stored; the startup runs. */
    private static ReversiActivity launchOnline(String rewardDays) {
        // Clearing firstLogin skips the welcome gift, so the startup takes the daily-reward path.
        // The network is left in Robolectric's default connected state, which is what makes this
        // launch online.
        settings().setBoolean("firstLogin", false);
        settings().setStringPref("KEY_SAVED_REWARD_DAYS", rewardDays);
        return launch();
    }

    /**
     * Joins TODAY plus each offset, putting "-" before every entry but the first. For example,
     * with TODAY = 20000, days(-2, -1) gives "19998-19999". With no offsets it gives "".
     */
    private static String days(long... offsets) {
        StringBuilder b = new StringBuilder();
        for (long offset : offsets) {
            b.append(b.length() == 0 ? "" : "-").append(TODAY + offset);
        }
        return b.toString();
    }

    /** Whether a reward popup (a plain dialog over whatever is on top) shows this text. */
    private static boolean popupShows(String text) {
        // Scans every dialog Robolectric recorded, not only the latest one, because a reward popup
        // may show while another dialog is also open. Only dialogs that are still showing count.
        return ShadowDialog.getShownDialogs().stream().anyMatch(
                d -> d.isShowing() && ScreenDriver.find(d.getWindow().getDecorView(), text) != null);
    }

    @Test
    public void newGameSpendsAHeartAndAtZeroTheLivesDialogSellsFiveForTwoDiamonds() {
        // With one heart, starting the Beginner game spends the last heart, so the counter reads
        // 0.
        HeartTimer.getInstance().setCount(1);
        ReversiActivity activity = startGame("Beginner");
        assertEquals("0", text(activity, ViewIds.tv_heart_num));

        // A second new game with no hearts left opens the lives dialog instead of starting a game.
        click(activity, ViewIds.menu_new);
        clickText("Beginner");
        assertTrue(dialogShows("More lives"));
        // "-2" is the button that buys five hearts for two diamonds. The returning player's 10
        // diamonds drop to 8, both on screen and in storage.
        clickText("-2");
        assertEquals("5", text(activity, ViewIds.tv_heart_num));
        assertEquals("8", text(activity, ViewIds.tv_diamond_num));
        assertEquals(8, settings().getDiamondNum());

        // With only 1 diamond the two-diamond purchase cannot go through, so the earn-diamonds
        // dialog opens and the hearts stay at 5.
        settings().setDiamondNum(1);
        click(activity, ViewIds.v_heart);
        clickText("-2");
        assertTrue(dialogShows("How to earn diamonds"));
        assertEquals(5, HeartTimer.getInstance().getCount());
    }

    @Test
    public void heartsRefillWhileClosedAndWhileOpenAsTheTimerCountsDown() {
        // Three hearts, a returning player and an offline device mean no reward dialog covers the
        // board at startup.
        HeartTimer.getInstance().setCount(3);
        settings().setBoolean("firstLogin", false);
        ScreenDriver.offline();
        ActivityController<ReversiActivity> controller = Robolectric.buildActivity(ReversiActivity.class).setup();
        ReversiActivity activity = controller.get();
        idle(100);
        controller.pause().stop();
        // Closed for three periods less 5.5 s: two hearts, and 5.5 s to the third.
        HeartPrefs.getInstance().putLong("KEY_HEART_LAST_MILLI_SECOND", HeartTimer.refillMillis);
        HeartPrefs.getInstance().putLong("KEY_HEART_SAVED_TIME",
                System.currentTimeMillis() - 3 * HeartTimer.refillMillis + 5500);
        controller.start().resume();
        idle(100);
        assertEquals("5", text(activity, ViewIds.tv_heart_num));
        String before = text(activity, ViewIds.tv_heart_time);
        // A string starting with "00:0" means fewer than ten seconds are left.
        assertTrue(before, before.startsWith("00:0"));
        idle(1000);
        // The mm:ss text has a fixed width, so a lexically smaller string means less time remains.
        assertTrue(text(activity, ViewIds.tv_heart_time).compareTo(before) < 0);
        // waitUntil steps the looper in 50 ms slices until the sixth heart lands. The clock then
        // restarts at a full period, shown as 10:00.
        waitUntil(() -> text(activity, ViewIds.tv_heart_num).equals("6"));
        assertEquals("10:00", text(activity, ViewIds.tv_heart_time));

        // At the maximum the timer stands still and no heart is added.
        HeartTimer.getInstance().setCount(HeartTimer.maxCount);
        // Three seconds of looper time would move a running clock, so its staying at 10:00 shows
        // the timer has stopped.
        idle(3000);
        assertEquals(HeartTimer.maxCount, HeartTimer.getInstance().getCount());
        assertEquals("10:00", text(activity, ViewIds.tv_heart_time));
    }

    @Test
    public void diamondCounterShowsTheBalanceAndTheDialogHowToEarnThem() {
        ReversiActivity activity = launchToLevelChooser();
        // A returning player starts with 10 diamonds.
        assertEquals("10", text(activity, ViewIds.tv_diamond_num));
        // what a win grants
        ReversiActivity.addDiamonds(activity, "Wins", 1, true);
        assertEquals("11", text(activity, ViewIds.tv_diamond_num));
        assertTrue(popupShows("Wins +1"));

        click(activity, ViewIds.v_diamond);
        assertTrue(dialogShows("How to earn diamonds"));
        // Each label and amount is checked on its own, so a failure names the exact text that is
        // missing.
        for (String shown : new String[] {"11", "First game", "+10", "Daily login reward", "+1~+7", "Wins", "+1"}) {
            assertTrue(shown, dialogShows(shown));
        }
        // offline: the video button stays off and says why
        assertTrue(dialogShows("No network connection"));
    }

    @Test
    public void firstLoginGrantsTheUnlimitedWindowsWithBadgesAndFlyingIcons() {
        // Because firstLogin was not cleared, the startup shows the welcome-gift dialog.
        ReversiActivity activity = launch();
        View ok = ScreenDriver.find(dialog().getWindow().getDecorView(), "OK");
        // The "OK" text view may not handle clicks itself, so the loop climbs its parents to the
        // first view that has a click listener.
        while (!ok.hasOnClickListeners()) {
            ok = (View) ok.getParent();
        }
        ok.performClick();
        // Claiming the gift adds three flying icons to the animation layer: diamond, hint and
        // undo.
        assertEquals("diamond, hint and undo fly", 3, activity.animationLayer.getChildCount());
        assertTrue(settings().hasUnlimitedHint());
        assertTrue(settings().hasUnlimitedUndo());
        assertEquals(View.VISIBLE, activity.hintBadge.getVisibility());
        assertNotNull(activity.hintBadge.bitmap);
        assertNotNull(activity.undoBadge.bitmap);
        // The welcome popup is checked only after 1.5 s of looper time has let the icon animations
        // run.
        idle(1500);
        assertTrue(popupShows("Welcome gift +10"));
    }

    @Test
    public void dailyLoginGrantsTheStreakDayOnlyOnceADay() {
        // The last two days are stored, so today is the third day of the streak and grants +3.
        // That gives 10 + 3 = 13, and today is appended to the stored list.
        ReversiActivity activity = launchOnline(days(-2, -1));
        assertTrue(dialogShows("Daily login reward"));
        assertTrue(dialogShows("+3"));
        clickText("OK");
        assertEquals("13", text(activity, ViewIds.tv_diamond_num));
        assertEquals(days(-2, -1, 0), settings().getString("KEY_SAVED_REWARD_DAYS", ""));
        idle(2000);
        // The level chooser follows the reward dialog once the 2 s of looper time have passed.
        assertTrue(dialogShows("Beginner"));

        // A relaunch on the same day finds today already stored, so it shows no reward and the
        // balance stays at 13.
        launch();
        assertTrue(dialogShows("Beginner"));
        assertEquals(13, settings().getDiamondNum());
    }

    @Test
    public void aMissedDayOrAFullWeekRestartsTheStreak() {
        // Yesterday is missing from the stored days, so the streak restarts at day one: +1, and
        // the stored list shrinks to today alone.
        launchOnline(days(-3, -2));
        assertTrue(dialogShows("+1"));
        clickText("OK");
        assertEquals(days(0), settings().getString("KEY_SAVED_REWARD_DAYS", ""));

        // Seven days in a row also restart the streak at +1. The balance goes 10 + 1 = 11, then 11
        // + 1 = 12.
        launchOnline(days(-7, -6, -5, -4, -3, -2, -1));
        assertTrue(dialogShows("+1"));
        clickText("OK");
        assertEquals(days(0), settings().getString("KEY_SAVED_REWARD_DAYS", ""));
        assertEquals(12, settings().getDiamondNum());

        // "don't remind": granted without the dialog
        settings().setBoolean("KEY_NOT_REMIND_REWARD", true);
        // With yesterday stored, today is day two: 12 + 2 = 14. It is granted as a popup while the
        // level chooser stays on top.
        launchOnline(days(-1));
        assertEquals(14, settings().getDiamondNum());
        assertTrue(popupShows("Daily login reward +2"));
        assertTrue(dialogShows("Beginner"));
    }

    @Test
    public void diamondIconOnceOnlineGrantsTheFirstDayThenOpensTheDiamondDialog() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saves the default network info before launchToLevelChooser takes the device offline, so
        // it can be restored afterwards.
        NetworkInfo network = cm.getActiveNetworkInfo();
        ReversiActivity activity = launchToLevelChooser();
        // The device comes back online only after startup, so the startup skipped the daily reward
        // and the diamond icon grants it instead.
        shadowOf(cm).setActiveNetworkInfo(network);
        click(activity, ViewIds.v_diamond);
        assertTrue(dialogShows("Daily login reward"));
        clickText("OK");
        // Day one of the streak is granted, so the stored days become today alone. The diamond
        // dialog that follows shows 10 + 1 = 11.
        assertEquals(days(0), settings().getString("KEY_SAVED_REWARD_DAYS", ""));
        assertTrue(dialogShows("How to earn diamonds"));
        assertTrue(dialogShows("11"));
    }

    @Test
    public void withoutAnAdEachPlaceCarriesOn() {
        // Today is already stored, so the startup shows no daily-reward dialog.
        settings().setBoolean("firstLogin", false);
        settings().setStringPref("KEY_SAVED_REWARD_DAYS", days(0));
        ActivityController<ReversiActivity> controller = Robolectric.buildActivity(ReversiActivity.class).setup();
        ReversiActivity activity = controller.get();
        idle(100);
        assertFalse("startup ad", activity.skipFirstAd);
        // a banner or app-open ad reported loaded asks the layer again
        AdManager.getInstance().notifyAdLoaded(3, 4000);
        AdManager.getInstance().notifyAdLoaded(4, 4007);
        idle(100);
        // Even after the loaded notices, no ad view is added to the banner container.
        assertEquals("banner", 0, activity.adBanner.getChildCount());
        clickText("Beginner");
        waitUntil(() -> activity.game.gameActive && activity.game.isMyTurn() && !activity.board.isFlipping);
        ScreenDriver.playAndWait(activity, activity.game.getCurrentMoves()[0]);
        // The clock reading is taken before 2 s of looper time, and it must grow, so no ad place
        // stopped the game clock.
        int time = activity.game.usedTime;
        idle(2000);
        assertTrue("the clock runs", activity.game.usedTime > time);

        click(activity, ViewIds.menu_setting);
        ArrayList<View> sound = new ArrayList<>();
        // This flag matches content descriptions only, case-insensitively, so it finds the Switch
        // described as sound rather than the row's text. The first Switch among the matches is
        // clicked.
        dialog().getWindow().getDecorView().findViewsWithText(sound, "Sound", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        boolean soundOn = settings().isSoundOn();
        sound.stream().filter(v -> v instanceof Switch).findFirst().get().performClick();
        assertEquals(!soundOn, settings().isSoundOn());
        dialog().dismiss();
        idle(100);
        // Closing the settings dialog with no ad shown must leave the UI ready again.
        assertTrue("settings", activity.uiReady);
        click(activity, ViewIds.menu_theme);
        dialog().dismiss();
        idle(100);
        assertTrue("themes", activity.uiReady);

        controller.pause().stop();
        // The pause time is set 400 s in the past, so resuming counts as a long pause and offers
        // "Resume game".
        settings().setGamePauseTime(System.currentTimeMillis() - 400_000);
        controller.start().resume();
        idle(100);
        clickText("Resume game");
        assertFalse(dialog().isShowing());
        assertTrue("resume", activity.uiReady);

        click(activity, ViewIds.v_heart);
        // With no rewarded ad loaded, the video button of the lives dialog stays disabled. The
        // undo dialog reuses the same lifeDialog, so the same button is checked again.
        assertFalse("heart video", activity.lifeDialog.firstButton.isEnabled());
        dialog().dismiss();
        click(activity, ViewIds.game_undo);
        assertTrue(dialogShows("More undos"));
        assertFalse("undo video", activity.lifeDialog.firstButton.isEnabled());
        dialog().dismiss();
        click(activity, ViewIds.v_diamond);
        // The diamond dialog shows "Please wait" where the video offer would be.
        assertTrue("diamond video", dialogShows("Please wait"));
    }

    @Test
    public void dismissedRewardedAdsGrantHeartsUnlimitedUndoAndHintAndDiamonds() {
        ReversiActivity activity = startGame("Beginner");
        click(activity, ViewIds.v_heart);
        // Simulates the rewarded ad closing while the lives dialog asked for it. After 600 ms of
        // looper time the hearts read 14, with a +5 popup.
        AdManager.getInstance().notifyAdClosed(0, 4009);
        idle(600);
        assertEquals("14", text(activity, ViewIds.tv_heart_num));
        assertTrue(popupShows("Video reward +5"));

        click(activity, ViewIds.game_undo);
        // The same close notice, sent after the undo dialog, grants unlimited undo instead. The
        // reward follows whichever dialog requested the ad.
        AdManager.getInstance().notifyAdClosed(0, 4009);
        idle(600);
        assertTrue(settings().hasUnlimitedUndo());
        assertNotNull(activity.undoBadge.bitmap);

        click(activity, ViewIds.game_hint);
        AdManager.getInstance().notifyAdClosed(1, 4009);
        idle(600);
        assertTrue(settings().hasUnlimitedHint());
        assertNotNull(activity.hintBadge.bitmap);
        // the window lasts 12 hours
        settings().setLong("LastUnlimitHintTime", System.currentTimeMillis() - 12 * 3600_000L - 1000);
        click(activity, ViewIds.game_hint);
        assertTrue(dialogShows("More hints"));
        dialog().dismiss();

        // This close notice grants two diamonds: 10 + 2 = 12, with a matching popup.
        AdManager.getInstance().notifyAdClosed(0, 4010);
        idle(600);
        assertEquals("12", text(activity, ViewIds.tv_diamond_num));
        assertTrue(popupShows("Video reward +2"));
    }
}
