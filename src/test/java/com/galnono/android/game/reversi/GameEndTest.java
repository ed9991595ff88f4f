/*
 * Drives the activity through the ends of a game. Each test writes a position with
 * PlayTest.launchAt, taps squares or toolbar items through the ScreenDriver and PlayTest helpers,
 * then waits for the result dialog and checks its texts and the counters GameSettings keeps. Setup
 * reuses PlayTest's, so every test starts from a fresh app with the player on colour 1, the pass
 * guide off and a think time of "1". A position is a string of 64 digits: 1 for the player's
 * stones, 3 for the computer's and 0 for empty squares.
 */
package com.galnono.android.game.reversi;

import static com.galnono.android.game.reversi.PlayTest.cells;
import static com.galnono.android.game.reversi.PlayTest.launchAt;
import static com.galnono.android.game.reversi.PlayTest.press;
import static com.galnono.android.game.reversi.PlayTest.shows;
import static com.galnono.android.game.reversi.ScreenDriver.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import app.game.ids.ViewIds;
import app.reversi.GameSettings;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs: pass, game end (win, loss, draw), resign or offer a draw. */
@RunWith(RobolectricTestRunner.class)
public class GameEndTest {
    /** Ten legal moves from the start, as (colour, square); then colour 1 moves. */
    static final int[] TEN_MOVES = {1, 19, 0, 18, 1, 17, 0, 9, 1, 1, 0, 0, 1, 26, 0, 2, 1, 10, 0, 11};
    /**
     * The engine's opening position: 27 and 36 hold 3, and 28 and 35 hold 1, the same squares the
     * native start test reads.
     */
    static final String START = cells(27, 3, 28, 1, 35, 1, 36, 3);

    @Before
    public void setUp() {
        // Runs PlayTest's setup directly, because this class does not extend PlayTest and so does
        // not inherit its @Before method.
        new PlayTest().setUp();
    }

    /** The text of a result dialog view, which must lie within the screen. */
    static String shown(int id) {
        View view = dialog().findViewById(id);
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Fails when the view's left edge is off screen or its right edge passes the root's width,
        // so a text cut off by the dialog layout fails even when its string is right.
        assertTrue(at[0] >= 0 && at[0] + view.getWidth() <= view.getRootView().getWidth());
        return ((TextView) view).getText().toString();
    }

    /** A full board but the corner 63, where colour 1 plays and flips 62 only: the last move. */
    static ReversiActivity playTheLastMove(int mine, String title) {
        char[] cells = new char[64];
        // The corner 63 stays empty and 62 holds 3. Squares 61, 55 and 54 hold 1, so a stone on 63
        // flanks 62 from the west, while its north and north-west neighbours are already the
        // player's and flip nothing. The other 59 squares are filled in index order, the first
        // mine - 3 with 1 and the rest with 3; n counts only those squares. For mine = 40 that
        // gives 40 stones for the player and 23 for the computer, and playing 63 adds one stone
        // and flips 62: 42:22.
        for (int i = 0, n = 0; i < 64; i++) {
            cells[i] = i == 63 ? '0' : i == 62 ? '3' : i == 61 || i == 55 || i == 54 ? '1' : n++ < mine - 3 ? '1' : '3';
        }
        ReversiActivity activity = launchAt(new String(cells), 1, 0);
        // 63 is the only empty square, so this move fills the board and ends the game.
        tapCell(activity, 63);
        waitUntil(() -> shows(activity, title));
        assertEquals("Beginner", shown(ViewIds.level_value));
        // launchAt stores a used time of 75 in the info file, so the restored clock starts there,
        // and the dialog must show it as formatTime renders it.
        assertEquals(activity.formatTime(activity.game.usedTime), shown(ViewIds.time_value));
        assertTrue(activity.game.usedTime >= 75);
        return activity;
    }

    @Test
    public void whenTheComputerHasNoMoveTheTurnPassesBack() {
        // With the guide on, a pass opens the "Passing" dialog, and its "Do not remind me" turns
        // the setting off.
        GameSettings.getInstance().setBoolean("showSeqPlayGuide", true);
        // Playing 2 flips 1. The computer's stones on 9 and 63 then have no line through the
        // player's stones to an empty square, so the turn comes back.
        ReversiActivity activity = launchAt(cells(0, 1, 1, 3, 8, 1, 9, 3, 63, 3), 1, 0);
        tapCell(activity, 2);
        waitUntil(() -> dialogShows("Passing"));
        assertEquals("No legal move: the turn passes", activity.thinkingText.getText().toString());
        assertEquals(View.VISIBLE, activity.thinkingText.getVisibility());
        assertTrue(activity.game.isMyTurn());
        clickText("Do not remind me");
        assertFalse(GameSettings.getInstance().getBoolean("showSeqPlayGuide", true));
        assertEquals(View.GONE, activity.thinkingText.getVisibility());
        // Square 10 flanks 9 against 8, so colour 1 ends with 0, 1, 2, 8, 9 and 10.
        playAndWait(activity, 10);
        assertEquals(6, count(activity.game.getBoard(), 1));
    }

    @Test
    public void afterThePlayerPassesTheComputerPlaysOn() {
        // The computer holds colour 0 and is to move. After its first move the player has no legal
        // square, so the computer moves again without a pass dialog, and that move ends the game.
        ReversiActivity activity = launchAt(cells(0, 3, 1, 1, 56, 3, 57, 1, 63, 1), 0, 0);
        waitUntil(() -> activity.thinkingText.getVisibility() == View.VISIBLE);
        assertEquals(1, NativeReversiGames.getUndoStepsCount());
        assertFalse(activity.game.isMyTurn());
        assertFalse(dialogShows("Passing"));
        waitUntil(() -> shows(activity, "You lost"));
        assertEquals(2, NativeReversiGames.getUndoStepsCount());
        // Two computer moves take the five stones to seven, scored from the player's side.
        assertEquals("1:6", shown(ViewIds.score));
    }

    @Test
    public void aWinIsScoredRecordedAndRewarded() {
        playTheLastMove(40, "You won");
        assertEquals("42:22", shown(ViewIds.score));
        assertEquals(1, GameSettings.getInstance().getWinTimes(0, 0));
        // A win adds a diamond: the loss and draw tests end with 10, this one ends with 11.
        assertEquals(11, GameSettings.getInstance().getDiamondNum());
        assertEquals("42:22", GameSettings.getInstance().getBestScore(0));
        // The best score shows up in the open dialog only after a later redraw, so the test waits
        // for it.
        waitUntil(() -> "42:22".equals(shown(ViewIds.best_score)));
    }

    @Test
    public void aLossIsScoredAndRecorded() {
        playTheLastMove(20, "You lost");
        assertEquals("22:42", shown(ViewIds.score));
        // A loss leaves the level's best score unset, and the dialog shows --:--.
        assertEquals("--:--", shown(ViewIds.best_score));
        assertEquals(1, GameSettings.getInstance().getLoseTimes(0, 0));
        assertEquals(10, GameSettings.getInstance().getDiamondNum());
    }

    @Test
    public void aDrawIsScoredAndRecorded() {
        playTheLastMove(30, "Draw");
        assertEquals("32:32", shown(ViewIds.score));
        assertEquals(1, GameSettings.getInstance().getDrawTimes(0, 0));
        assertEquals(10, GameSettings.getInstance().getDiamondNum());
    }

    @Test
    public void takingTheLastStoneWinsAtOnce() {
        // Playing 2 flips the computer's only stone, so the game ends at 3:0 while empty squares
        // remain.
        ReversiActivity activity = launchAt(cells(0, 1, 1, 3), 1, 0);
        tapCell(activity, 2);
        waitUntil(() -> shows(activity, "You won"));
        assertEquals("3:0", shown(ViewIds.score));
        assertEquals(1, GameSettings.getInstance().getWinTimes(0, 0));
    }

    @Test
    public void undoAfterTheEndReopensTheGame() {
        GameSettings.getInstance().setIntClamped("UndoNumber", 3, 99);
        ReversiActivity activity = launchAt(cells(0, 1, 1, 3), 1, 0);
        tapCell(activity, 2);
        waitUntil(() -> shows(activity, "You won"));
        // Cancelling the result dialog frees the toolbar. The undo then takes back the winning
        // move, so the stone on 1 is the computer's again, and it spends one of the three undos.
        dialog().cancel();
        press(activity.undoButton);
        waitUntil(() -> !activity.game.gameFinished);
        assertTrue(activity.game.gameActive);
        assertEquals(1, count(activity.game.getBoard(), 3));
        assertEquals(2, GameSettings.getInstance().getIntClamped("UndoNumber", 0, 99));
    }

    @Test
    public void resignAfterTenMovesIsALossAndTheComputerRefusesADrawOnItsTurn() {
        // Only the first eight moves are restored, and with them the end menu is still disabled;
        // the draw test below finds it enabled after all ten.
        ReversiActivity activity = launchAt(START, 1, 0, Arrays.copyOf(TEN_MOVES, 16));
        assertFalse(activity.menuEnd.isEnabled());
        playAndWait(activity, 10);
        // The player's 10 above is the ninth move of TEN_MOVES. After the computer answers, the
        // player plays the first legal square, so the draw is offered while the computer is
        // thinking.
        tapCell(activity, activity.game.getCurrentMoves()[0]);
        waitUntil(() -> !activity.game.isMyTurn());
        press(activity.menuEnd);
        assertTrue(dialogShows("End this game?"));
        clickText("Draw");
        assertEquals("The computer declines the draw", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.game.gameActive);
        // Waits for both the computer's move and its flip animation to finish before the menu is
        // pressed again.
        waitUntil(() -> activity.game.isMyTurn() && !activity.board.isFlipping);
        press(activity.menuEnd);
        clickText("Resign");
        waitUntil(() -> shows(activity, "You lost"));
        assertEquals(1, GameSettings.getInstance().getLoseTimes(0, 0));
    }

    @Test
    public void aDrawOfferOnThePlayersTurnIsAccepted() {
        // All ten moves are restored, so the player's colour 1 is to move, and the offer is
        // accepted at once.
        ReversiActivity activity = launchAt(START, 1, 0, TEN_MOVES);
        press(activity.menuEnd);
        clickText("Draw");
        assertTrue(dialogShows("Draw"));
        assertEquals("Beginner", shown(ViewIds.level_value));
        assertEquals(1, GameSettings.getInstance().getDrawTimes(0, 0));
    }
}
