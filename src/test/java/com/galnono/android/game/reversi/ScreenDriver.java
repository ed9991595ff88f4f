package com.galnono.android.game.reversi;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ad.clickguard.AdFrequencyChecker;
import ad.clickguard.AdInvalidClickMonitor;
import ad.clickguard.AdPreference;
import app.ad.AdManager;
import app.game.ids.AvatarDialogHelper;
import app.game.ids.ReversiAdConfig;
import app.reversi.GameSettings;
import b3.Analytics;
import com.galnono.android.game.library.ui.dialog.HeartPrefs;
import com.galnono.android.game.library.ui.dialog.HeartTimer;
import com.google.firebase.FirebaseApp;
import remote.config.PreferenceStore;
import theme.ThemeManager;
import theme.ThemeResources;

import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the program as a user does, for the job tests: starts App and ReversiActivity, clicks
 * views by their text, taps board cells and waits for the computer.
 */
public final class ScreenDriver {
    private ScreenDriver() {
    }

    /**
     * Robolectric makes a new App for each test but keeps static fields: the singletons that hold
     * the previous App are dropped, and App.initialize runs again on this test's App.
     */
    public static Application freshApp() {
        // Singletons are cleared before App.initialize so it builds them on this test's App; the
        // heart holders are replaced after it.
        AdManager.instance = null;
        AdManager.initialized = false;
        AdPreference.instance = null;
        AdFrequencyChecker.instance = null;
        PreferenceStore.instance = null;
        Analytics.instance = null;
        ReversiAdConfig.instance = null;
        FirebaseApp.instance = null;
        AdInvalidClickMonitor.trackedAdTypes.clear();
        ThemeManager.instance = null;
        ThemeResources.clearCache();
        SoundManager.instance = null;
        // Replaced with a new instance rather than set to null.
        AvatarDialogHelper.InstanceHolder.instance = new AvatarDialogHelper();
        App.initialize(RuntimeEnvironment.getApplication());
        HeartPrefs.HeartPrefsHolder.instance = new HeartPrefs(RuntimeEnvironment.getApplication());
        HeartTimer.HeartManagerHolder.instance = new HeartTimer();
        return RuntimeEnvironment.getApplication();
    }

    /** Puts the device offline, so the startup shows no daily reward. */
    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both are needed: no active network, and the default network not active.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setDefaultNetworkActive(false);
    }

    /** Launches the activity as the platform does and lets its startup run. */
    public static ReversiActivity launch() {
        // setup() runs create, start and resume; the idle then lets the startup's posted work run.
        ReversiActivity activity = Robolectric.buildActivity(ReversiActivity.class).setup().get();
        idle(100);
        return activity;
    }

    /** A returning player (no first-login gift), offline, at the level chooser. */
    public static ReversiActivity launchToLevelChooser() {
        GameSettings.getInstance().setBoolean("firstLogin", false);
        offline();
        return launch();
    }

    /** Launches and picks a level by its button text; the board is then ready. */
    public static ReversiActivity startGame(String levelText) {
        ReversiActivity activity = launchToLevelChooser();
        clickText(levelText);
        waitUntil(() -> activity.game.gameActive && activity.game.isMyTurn() && !activity.board.isFlipping);
        return activity;
    }

    public static void idle(long millis) {
        // Advances the main looper's clock; tasks posted or delayed within that span run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds; the computer searches on its own thread. */
    public static void waitUntil(BooleanSupplier condition) {
        // A 20-second real-time limit, so a condition that never holds fails the test instead of
        // hanging it.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Each round runs 50 ms of looper time, then parks 5 ms of real time so the engine's
            // thread can go on.
            idle(50);
            LockSupport.parkNanos(5_000_000);
        }
    }

    public static Dialog dialog() {
        // Only the latest dialog is looked at; a dialog under it is not.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    public static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null;
    }

    /** Clicks the view that shows this text, in the dialog on top. */
    public static void clickText(String text) {
        View view = find(dialog().getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(100);
    }

    public static TextView find(View root, String text) {
        // Only shown views match, on equal text, not contained text; the search is depth first and
        // the first match wins.
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a cell (row * 8 + col) of the board, as a finger does. */
    public static void tapCell(ReversiActivity activity, int position) {
        ReversiBoard board = activity.board;
        // One step is a cell plus a line: with cellSize 40 and lineWidth 2, position 10 is row 1,
        // column 2, at x = boardLeft + 2 + 84 + 20.
        int step = board.cellSize + board.lineWidth;
        float x = board.boardLeft + board.lineWidth + (position % 8) * step + board.cellSize / 2f;
        float y = board.boardTop + board.lineWidth + (position / 8) * step + board.cellSize / 2f;
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN is dispatched, with no ACTION_UP after it.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        board.dispatchTouchEvent(down);
        // An event from obtain goes back to the pool once dispatched.
        down.recycle();
        idle(50);
    }

    /** Plays a legal move of the player and waits until the player is to move again, or the game ends. */
    public static void playAndWait(ReversiActivity activity, int position) {
        tapCell(activity, position);
        // The game's end also stops the wait, since after the last move the player is never to
        // move again.
        waitUntil(() -> activity.game.gameFinished
                || (activity.game.isMyTurn() && !activity.board.isFlipping && !activity.game.computerThinking));
    }

    /**
     * Counts the cells equal to value.
     */
    public static int count(byte[] board, int value) {
        int n = 0;
        for (byte b : board) {
            if (b == value) {
                n++;
            }
        }
        return n;
    }
}
