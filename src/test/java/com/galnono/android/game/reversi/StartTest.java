/*
 * Drives a freshly reset app from launch through the welcome-gift dialog and the level chooser
 * into a first Beginner game, then checks the opening board, the move list and the level and score
 * labels.
 */
package com.galnono.android.game.reversi;

import static com.galnono.android.game.reversi.ScreenDriver.clickText;
import static com.galnono.android.game.reversi.ScreenDriver.count;
import static com.galnono.android.game.reversi.ScreenDriver.dialogShows;
import static com.galnono.android.game.reversi.ScreenDriver.idle;
import static com.galnono.android.game.reversi.ScreenDriver.launch;
import static com.galnono.android.game.reversi.ScreenDriver.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.reversi.GameSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs: the start, from App to a playable board. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        ScreenDriver.freshApp();
    }

    @Test
    public void firstRunShowsTheGiftThenTheLevelChooserThenTheBoard() {
        ReversiActivity activity = launch();
        assertTrue(dialogShows("Welcome gift"));
        clickText("OK");
        assertEquals(20, GameSettings.getInstance().getDiamondNum());
        idle(2500);
        assertTrue(dialogShows("Beginner"));

        // The side is set before Beginner is clicked, because the game that the click starts is
        // the one the wait below checks.
        GameSettings.getInstance().setPlayAs(1);
        clickText("Beginner");
        // Polls until the game is live, it is this player's move and no flip animation runs, so
        // the board read next is settled.
        waitUntil(() -> activity.game.gameActive && activity.game.isMyTurn() && !activity.board.isFlipping);
        byte[] board = activity.game.getBoard();
        // Opening position: two pieces each of codes 1 and 3, four legal moves for the player, and
        // a shown score of 2.
        assertEquals(2, count(board, 1));
        assertEquals(2, count(board, 3));
        assertEquals(4, activity.game.getCurrentMoves().length);
        assertEquals("Beginner", activity.levelText.getText().toString());
        assertEquals("2", activity.myScore.getText().toString());
    }
}
