/*
 * Checks that a game survives the activity being destroyed and rebuilt. It covers the board, turn,
 * colour, level, clock, both the Java and engine undo histories, the finished result within an
 * hour, the fallback to a new game when save files are missing or damaged, and the resume prompt
 * after a long pause. Tests play two moves through playTwoMoves, then reopen destroys the activity
 * and resets the native engine's game, so only the saved files can bring the game back. The
 * controller field ties these steps to one activity lifecycle.
 */
package com.galnono.android.game.reversi;

import static com.galnono.android.game.reversi.ScreenDriver.clickText;
import static com.galnono.android.game.reversi.ScreenDriver.dialogShows;
import static com.galnono.android.game.reversi.ScreenDriver.idle;
import static com.galnono.android.game.reversi.ScreenDriver.playAndWait;
import static com.galnono.android.game.reversi.ScreenDriver.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.game.ids.ViewIds;
import app.reversi.GameSettings;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs: leaving and reopening the app keeps the game (onStop saves, onCreate restores). */
@RunWith(RobolectricTestRunner.class)
public class SaveResumeTest {
    private ActivityController<ReversiActivity> controller;

    @Before
    public void setUp() {
        ScreenDriver.freshApp();
        GameSettings.getInstance().setPlayAs(1);
        GameSettings.getInstance().setBoolean("showSeqPlayGuide", false);
        // A think time of "1" keeps the computer's replies short, so waitUntil finishes well
        // within its limit.
        GameSettings.getInstance().setComputerThinkTime("1");
        GameSettings.getInstance().setBoolean("firstLogin", false);
        // Offline, so the startup shows no daily reward over the board.
        ScreenDriver.offline();
    }

    private ReversiActivity open() {
        // The controller is kept in a field so reopen and the tests can drive the same activity's
        // lifecycle.
        controller = Robolectric.buildActivity(ReversiActivity.class).setup();
        idle(100);
        return controller.get();
    }

    /** A Beginner game with two moves of each side played. */
    private ReversiActivity playTwoMoves() {
        ReversiActivity a = open();
        clickText("Beginner");
        waitUntil(() -> a.game.gameActive && a.game.isMyTurn() && !a.board.isFlipping);
        playAndWait(a, a.game.getCurrentMoves()[0]);
        playAndWait(a, a.game.getCurrentMoves()[0]);
        return a;
    }

    /** Leaves the app as a device does, the process dying with it: the engine forgets its game. */
    private ReversiActivity reopen() {
        controller.pause().stop().destroy();
        // Overwrites the engine's current game with a fresh one, as a dead process would have lost
        // it. Only the saved files can then restore the game.
        NativeReversiGames.newGame(0, 1, new byte[] {100, 100, 100, 100, 100}, true, new byte[0]);
        return open();
    }

    private static boolean levelChooserShows() {
        // Both level buttons showing at once is how the level chooser is recognised.
        return dialogShows("Beginner") && dialogShows("Expert");
    }

    @Test
    public void reopeningRestoresBoardTurnColoursClockAndUndoHistory() {
        ReversiActivity a = playTwoMoves();
        // The board is cloned so the expected copy stays fixed, even if getBoard returns a live
        // array.
        byte[] board = a.game.getBoard().clone();
        // Pausing first means the clock reading is taken after the pause has begun.
        controller.pause();
        int time = a.game.usedTime;
        Object undo = a.game.undoStack.clone();
        int engineUndo = NativeReversiGames.getUndoStepsCount();

        ReversiActivity b = reopen();
        assertFalse(levelChooserShows());
        assertArrayEquals(board, b.game.getBoard());
        assertTrue(b.game.isMyTurn());
        assertEquals(1, b.game.myColor);
        assertEquals("Beginner", b.levelText.getText().toString());
        assertEquals(undo, b.game.undoStack);
        assertEquals(engineUndo, NativeReversiGames.getUndoStepsCount());
        // The clock may gain at most one second across the save and restore.
        assertTrue(b.game.usedTime >= time && b.game.usedTime <= time + 1);
        assertEquals(a.myScore.getText().toString(), b.myScore.getText().toString());
        playAndWait(b, b.game.getCurrentMoves()[0]);
        // The player's move plus the computer's reply add two undo steps to the restored engine
        // count.
        assertEquals(engineUndo + 2, NativeReversiGames.getUndoStepsCount());
    }

    @Test
    public void aFinishedGameReopensItsResultForAnHourThenANewGame() {
        ReversiActivity a = playTwoMoves();
        // Confirming a new game with OK ends the running game as a loss.
        a.findViewById(ViewIds.menu_new).performClick();
        clickText("OK");
        waitUntil(() -> dialogShows("You lost"));

        reopen();
        assertTrue(dialogShows("You lost"));
        assertTrue(dialogShows("Beginner"));

        // Moves the finish time back by one hour and one millisecond, so on the next reopen the
        // result is too old and the level chooser appears instead.
        controller.get().game.finishTime -= 3600001L;
        reopen();
        assertTrue(levelChooserShows());
    }

    @Test
    public void aMissingOrDamagedSaveStartsANewGame() throws Exception {
        // The save file and its ".info" companion both live in the app's files directory.
        File save = new File(playTwoMoves().getFilesDir(), "reversi_/tmp_saved_game");
        File info = new File(save.getPath() + ".info");
        controller.pause().stop().destroy();
        byte[] good = Files.readAllBytes(save.toPath());
        byte[] goodInfo = Files.readAllBytes(info.toPath());
        // Three damaged cases: a good save with a garbage info file, a short header-like save with
        // a good info file, and a good save with no info file.
        byte[][][] damaged = {
                {good, "garbage".getBytes()},
                {"reversi-save 1\n0000\n".getBytes(), goodInfo},
                {good, null},
        };
        for (byte[][] files : damaged) {
            Files.write(save.toPath(), files[0]);
            // The info file is deleted every round, so the third case, whose info entry is null,
            // leaves none behind.
            info.delete();
            if (files[1] != null) {
                Files.write(info.toPath(), files[1]);
            }
            open();
            assertTrue(levelChooserShows());
            controller.pause().stop().destroy();
        }
        // Last case: no save file at all.
        save.delete();
        open();
        assertTrue(levelChooserShows());
    }

    @Test
    public void aLongPauseOffersResumeOrNewGame() {
        ReversiActivity a = playTwoMoves();
        controller.pause().stop();
        // A stop followed straight away by a restart is a short pause, so no prompt appears.
        controller.restart().resume();
        idle(100);
        assertFalse(dialogShows("Resume game"));

        controller.pause().stop();
        // A pause time 301 s in the past counts as a long pause on the next resume.
        GameSettings.getInstance().setGamePauseTime(System.currentTimeMillis() - 301000L);
        controller.restart().resume();
        idle(100);
        assertTrue(dialogShows("Resume game") && dialogShows("New game"));
        int time = a.game.usedTime;
        // While the prompt shows, the clock stands still. Choosing "Resume game" restarts it and
        // the player's turn continues.
        idle(2000);
        assertEquals(time, a.game.usedTime);

        clickText("Resume game");
        assertFalse(dialogShows("Resume game"));
        idle(2000);
        assertTrue(a.game.usedTime > time);
        assertTrue(a.game.gameActive && a.game.isMyTurn());
    }
}
