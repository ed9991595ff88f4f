/*
 * Tests the settings dialog's rows and some menu actions by clicking them as a user would. It
 * checks the stored GameSettings values, the board's drawing, sound playback, toasts and started
 * intents. row() finds a row by its label and climbs to the nearest ancestor holding a clickable
 * view or a Switch, so rows are driven by text whatever their layout. lose() ends a game so the
 * result dialog's statistics and share buttons can be reached. tearDown restores the default
 * Locale, which the language test changes.
 */
package com.galnono.android.game.reversi;

import static com.galnono.android.game.reversi.ScreenDriver.clickText;
import static com.galnono.android.game.reversi.ScreenDriver.dialog;
import static com.galnono.android.game.reversi.ScreenDriver.dialogShows;
import static com.galnono.android.game.reversi.ScreenDriver.find;
import static com.galnono.android.game.reversi.ScreenDriver.idle;
import static com.galnono.android.game.reversi.ScreenDriver.playAndWait;
import static com.galnono.android.game.reversi.ScreenDriver.startGame;
import static com.galnono.android.game.reversi.ScreenDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.ColorIds;
import app.game.ids.RawResourceIds;
import app.game.ids.ViewIds;
import app.reversi.GameSettings;
import com.galnono.android.game.library.ui.dialog.CustomDialog;
import com.galnono.android.game.library.ui.dialog.GuideDialog;
import com.galnono.android.game.library.ui.dialog.InputDialog;
import com.galnono.android.game.library.ui.dialog.StatisticsDialog;
import util.LocaleProvider;
import utils.ResUtils;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

/** Jobs: statistics, the settings dialog's rows, night mode, sharing the result. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * JUnit builds a new instance for each test, so this captures the default Locale before every
     * test for tearDown to restore.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        ScreenDriver.freshApp();
        GameSettings.getInstance().setPlayAs(1);
        GameSettings.getInstance().setBoolean("showSeqPlayGuide", false);
        GameSettings.getInstance().setComputerThinkTime("1");
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    private static Dialog settings(ReversiActivity a) {
        // Opens the dialog from the menu and returns whichever dialog is now on top.
        a.findViewById(ViewIds.menu_setting).performClick();
        idle(100);
        return dialog();
    }

    /** Clicks the button or switch in the row of the dialog that shows this text. */
    private static void row(Dialog d, String text) {
        // Starts at the label's TextView, then walks up its ancestors until control() finds
        // something clickable within one of them.
        View view = find(d.getWindow().getDecorView(), text);
        assertNotNull("no row " + text, view);
        View control = null;
        while ((control = control(view)) == null) {
            view = (View) view.getParent();
        }
        control.performClick();
        idle(100);
    }

    /**
     * Depth-first search: returns v itself when it has a click listener or is a Switch, otherwise
     * the first match among its children, and null when the subtree has none.
     */
    private static View control(View v) {
        if (v.hasOnClickListeners() || v instanceof android.widget.Switch) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = control(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The legal-move dots the board draws. */
    private static int dots(ReversiActivity a) {
        // Draws the board onto an offscreen 400 x 400 canvas. Robolectric's shadow canvas records
        // a text description of the draw calls, and each hint dot adds one "drawable/reversi_hint"
        // entry. The -1 limit keeps trailing empty pieces, so the count is pieces minus one; for
        // example, two dots give three pieces, which is 2.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        a.board.draw(canvas);
        return shadowOf(canvas).getDescription().split("drawable/reversi_hint", -1).length - 1;
    }

    /** Ends a running game from menu_new (a loss) and waits for its result dialog. */
    private static CustomDialog lose(ReversiActivity a) {
        // One move is played first, so the game ends with real moves on the record.
        playAndWait(a, a.game.getCurrentMoves()[0]);
        // Confirming a new game with OK ends the running game as a loss and brings up its result
        // dialog.
        a.findViewById(ViewIds.menu_new).performClick();
        clickText("OK");
        waitUntil(() -> dialogShows("You lost"));
        return (CustomDialog) dialog();
    }

    @Test
    public void soundSwitchSilencesTheMoveSound() {
        ReversiActivity a = startGame("Beginner");
        // The shadow pool records every sound played, so it is captured before the switch is
        // touched.
        ShadowSoundPool pool = shadowOf(SoundManager.getInstance().soundPool);
        // The first click turns sound off, so the move that follows plays no click sound.
        row(settings(a), "Sound");
        dialog().dismiss();
        assertFalse(GameSettings.getInstance().isSoundOn());
        playAndWait(a, a.game.getCurrentMoves()[0]);
        assertFalse(pool.wasResourcePlayed(RawResourceIds.reversi_click_move3));

        // The second click turns sound back on. The resource was never played before, so a true
        // result here means this move played it.
        row(settings(a), "Sound");
        dialog().dismiss();
        playAndWait(a, a.game.getCurrentMoves()[0]);
        assertTrue(pool.wasResourcePlayed(RawResourceIds.reversi_click_move3));
    }

    @Test
    public void highlightSwitchShowsOrHidesTheLegalMoves() {
        ReversiActivity a = startGame("Beginner");
        // The opening position gives the player four legal moves, each drawn as a dot.
        assertEquals(4, dots(a));
        Dialog settings = settings(a);
        // Toggling the row repaints the board at once, while the dialog is still open.
        row(settings, "Highlight legal moves");
        assertEquals(0, dots(a));
        row(settings, "Highlight legal moves");
        assertEquals(4, dots(a));
    }

    @Test
    public void thinkTimeTakesOneToFifteenSeconds() {
        ReversiActivity a = startGame("Beginner");
        Dialog settings = settings(a);
        row(settings, "Computer think time");
        InputDialog input = (InputDialog) dialog();
        // An empty field disables the confirm button.
        input.inputField.setText("");
        assertFalse(input.confirmButton.isEnabled());
        // Each refused value keeps the dialog open and shows its error toast, and the stored think
        // time stays "1".
        String[][] refused = {{"0.5", "Error(<1)"}, {"16", "Error(>15)"}, {"x", "Error"}};
        for (String[] value : refused) {
            input.inputField.setText(value[0]);
            input.confirmButton.performClick();
            assertTrue(input.isShowing());
            assertEquals(value[1], ShadowToast.getTextOfLatestToast());
        }
        assertEquals("1", GameSettings.getInstance().getComputerThinkTime());
        input.inputField.setText("3");
        input.confirmButton.performClick();
        assertFalse(input.isShowing());
        assertEquals("3", GameSettings.getInstance().getComputerThinkTime());
        // Once accepted, the settings row shows the new value with its " s" suffix.
        assertNotNull(find(settings.getWindow().getDecorView(), "3 s"));
    }

    @Test
    public void playAsRowChoosesTheSide() {
        Dialog settings = settings(startGame("Beginner"));
        row(settings, "Play as");
        // Choosing "Second" stores 0 as the side, and the row then shows "Second".
        clickText("Second");
        assertEquals(0, GameSettings.getInstance().getPlayAs());
        assertNotNull(find(settings.getWindow().getDecorView(), "Second"));
    }

    @Test
    public void guideShowsTwoPagesAndTheSecondPlaysItsTimedCaptions() {
        row(settings(startGame("Beginner")), "How to play");
        GuideDialog guide = (GuideDialog) dialog();
        assertEquals(2, guide.pager.getAdapter().getCount());
        assertTrue(dialogShows("How to play Reversi"));
        guide.pager.setCurrentItem(1);
        idle(100);
        assertTrue(dialogShows("Passing"));
        TextView caption = guide.pages.get(1).tipView;
        // The captions appear in turn, so each waitUntil runs the looper until the caption holds
        // the next text.
        for (String text : new String[] {"must pass", "plays again", "neither side"}) {
            waitUntil(() -> caption.isShown() && caption.getText().toString().contains(text));
        }
    }

    @Test
    public void languageRowSwitchesTheLocale() {
        ActivityController<ReversiActivity> controller = Robolectric.buildActivity(ReversiActivity.class).setup();
        idle(100);
        ReversiActivity a = controller.get();
        row(settings(a), "Language");
        clickText("Deutsch");
        // Picking "Deutsch" recreates the activity: the old one is destroyed and the controller
        // now holds a new instance. The locale applies both to the application resources and to
        // LocaleProvider.
        assertTrue(a.isDestroyed() && controller.get() != a);
        assertEquals("de", a.getApplication().getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("de", LocaleProvider.getLocale().getLanguage());
    }

    @Test
    public void versionRateAndMoreGamesRows() {
        ReversiActivity a = startGame("Beginner");
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // Installing the store package lets the store-facing rows find it on the device.
        shadowOf(a.getPackageManager()).installPackage(store);
        Dialog settings = settings(a);
        // The version label itself is clickable and opens a dialog with a date and time string.
        find(settings.getWindow().getDecorView(), "Version 1.7").performClick();
        assertTrue(dialogShows("2026-04-12 22:44:24"));
        dialog().dismiss();

        row(settings, "Rate us");
        CustomDialog rate = (CustomDialog) dialog();
        // Tapping the fourth star and then confirming stores a rating of 4 and counts one rate
        // click.
        rate.findViewById(ViewIds.iv_star4).performClick();
        rate.confirmButton.performClick();
        assertEquals(4, GameSettings.getInstance().getInt("KEY_STAR", 0));
        assertEquals(1, GameSettings.getInstance().getInt("KEY_RATE_CLICK_TIMES", 0));

        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"))
                .setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.vending";
        info.activityInfo.name = "Store";
        // Registering a resolver for the intent lets the row start it. filterEquals then compares
        // action, data, type, package and categories, but not extras.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(page, info);
        row(settings, "More games");
        assertTrue(page.filterEquals(shadowOf(a).getNextStartedActivity()));
    }

    @Test
    public void statisticsShowEachLevelAndResetClearsTheFiveLevels() {
        ReversiActivity a = startGame("Beginner");
        // Stores 2 under index 5, outside the five levels that reset clears, so it must survive
        // the reset.
        GameSettings.getInstance().setWinTimes(0, 5, 2);
        // The result dialog's bottom-left button opens the statistics.
        lose(a).bottomLeftImage.performClick();
        StatisticsDialog stats = (StatisticsDialog) dialog();
        // After the one loss, the first tab's item 2 reads 1 and its item 3 shows the game's
        // formatted time.
        assertEquals("1", stats.tabs.get(0).items.get(2).value);
        assertEquals(a.formatTime(a.game.usedTime), stats.tabs.get(0).items.get(3).value);
        assertEquals("2", stats.tabs.get(5).items.get(0).value);
        // Clicking a tab title moves the pager to that tab.
        clickText("Easy");
        assertEquals(1, stats.pager.getCurrentItem());
        assertEquals("0", stats.tabs.get(1).items.get(2).value);

        // Reset asks for confirmation. OK then closes the statistics and zeroes the counts of the
        // five levels.
        clickText("Reset");
        clickText("OK");
        assertFalse(stats.isShowing());
        assertEquals(0, GameSettings.getInstance().getLoseTimes(0, 0));
        assertEquals(0, GameSettings.getInstance().getTotalTimes(0, 0));
        assertEquals(2, GameSettings.getInstance().getWinTimes(0, 5));
    }

    @Test
    public void nightModeTogglesTheMaskAndPersists() {
        ActivityController<ReversiActivity> controller = Robolectric.buildActivity(ReversiActivity.class).setup();
        int mask = ResUtils.getColor(ColorIds.reversi_night_mode_mask);
        controller.get().findViewById(ViewIds.menu_night).performClick();
        assertEquals(mask, ((ColorDrawable) controller.get().nightView.getBackground()).getColor());
        // After the activity is destroyed and rebuilt, the night setting persists in GameSettings
        // and the new activity applies the mask when it is created.
        controller.pause().stop().destroy();

        ReversiActivity a = Robolectric.buildActivity(ReversiActivity.class).setup().get();
        assertTrue(GameSettings.getInstance().isNightMode());
        assertEquals(mask, ((ColorDrawable) a.nightView.getBackground()).getColor());
        a.findViewById(ViewIds.menu_night).performClick();
        // Turning night mode off sets the mask colour to 0, which is fully transparent.
        assertEquals(0, ((ColorDrawable) a.nightView.getBackground()).getColor());
        assertFalse(GameSettings.getInstance().isNightMode());
    }

    @Test
    public void shareFromTheResultSendsTheShareText() {
        ReversiActivity a = startGame("Beginner");
        // The result dialog's bottom-right button starts a chooser that wraps a plain-text send
        // intent carrying the share text.
        lose(a).bottomRightImage.performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("I am playing Reversi. Get it here: http://reversi.example", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
