/*
 * Drives ReversiActivity under Robolectric the way a player would. ScreenDriver helpers start the
 * app, click texts and tap squares. The helpers here press toolbar views, force a draw so
 * frame-driven animations advance, record where the board draws a picture, and write a saved game
 * for the app to restore at launch. Each test then checks the activity's fields, the native
 * engine's history count and the counters in GameSettings. setUp gives every test, including
 * GameEndTest through it, a fresh app with the player on colour 1, the pass guide off and a think
 * time of "1".
 */
package com.galnono.android.game.reversi;

import static com.galnono.android.game.reversi.ScreenDriver.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.reversi.AppUtils;
import app.reversi.GameSettings;
import app.reversi.PackedBundle;
import game.ReversiGame;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs: play against the computer, two players, handicap, play as, new game, undo and hint. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    @Before
    public void setUp() {
        freshApp();
        GameSettings.getInstance().setPlayAs(1);
        GameSettings.getInstance().setBoolean("showSeqPlayGuide", false);
        GameSettings.getInstance().setComputerThinkTime("1");
    }

    /** Clicks a toolbar view as a finger does: only while it is enabled. */
    static void press(View view) {
        // The enabled check comes first because performClick runs the listener even on a disabled
        // view. The idle afterwards lets the posted work run.
        assertTrue("disabled", view.isEnabled());
        view.performClick();
        idle(100);
    }

    /** Draws the window as the display does (the win's star burst moves on each frame), then looks for the text. */
    static boolean shows(ReversiActivity activity, String text) {
        View root = activity.getWindow().getDecorView();
        // Drawing into a throwaway bitmap runs each view's onDraw, which moves frame-driven
        // animations such as the win's star burst on before the dialog is searched.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        return dialogShows(text);
    }

    /** Squares where the board draws this picture (the legal-move dot, a stone). */
    static List<Integer> drawn(ReversiBoard board, Bitmap picture) {
        List<Integer> squares = new ArrayList<>();
        // Only the drawBitmap overload with source and destination rects is intercepted. A call
        // that uses the picture records the square under the centre of its destination rect, and
        // none of these calls reaches the bitmap. Squares are listed in the order the board draws
        // them, so a picture drawn twice on one square is counted twice.
        board.draw(new Canvas(Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
                if (bitmap == picture) {
                    squares.add(board.getCellIndex(dst.centerX(), dst.centerY()));
                }
            }
        });
        return squares;
    }

    static View byDescription(View root, String description) {
        // String.valueOf turns a missing description into the text "null", which is then compared
        // like any other description.
        if (description.contentEquals(String.valueOf(root.getContentDescription()))) {
            return root;
        }
        // Searches depth first, a view before its children and the children in index order, and
        // returns the first match, or null if none matches.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = byDescription(((ViewGroup) root).getChildAt(i), description);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Writes the save pair the program restores at start, the player holding colour 1 against the
     * computer: the start position (64 digits 0/1/3), the colour to move, the level, then the moves
     * played from it as (colour, square) pairs. Then launches.
     */
    static ReversiActivity launchAt(String cells, int turn, int showLevel, int... moves) {
        // The save goes in the app's files dir at reversi_/tmp_saved_game, and its info goes in
        // the same path with .info appended.
        String path = RuntimeEnvironment.getApplication().getFilesDir() + "/reversi_/tmp_saved_game";
        new File(path).getParentFile().mkdirs();
        // For example, launchAt(cells(0, 1, 1, 3), 1, 0) writes "reversi-save 1", then the 64
        // digits starting 13, then 0 and no move lines. moves must come in pairs: with an odd
        // count the loop reads moves[i + 1] past the end and throws.
        StringBuilder save = new StringBuilder("reversi-save 1\n" + cells + "\n" + moves.length / 2 + "\n");
        for (int i = 0; i < moves.length; i += 2) {
            save.append(moves[i]).append(' ').append(moves[i + 1]).append('\n');
        }
        AppUtils.writeFile(path, save.toString().getBytes(StandardCharsets.UTF_8));
        PackedBundle info = new PackedBundle();
        // The level is fixed at 1 and the player colour at 1, and the finish time is 0. The turn
        // and shown level are taken from the arguments, and a used time of 75 is carried in, which
        // GameEndTest checks against the result dialog.
        info.putInt("reversi_level", 1);
        info.putInt("reversi_show_level", showLevel);
        info.putInt("reversi_turn", turn);
        info.putInt("reversi_myColor", 1);
        info.putLong("reversi_game_finish_time", 0L);
        info.putInt("reversi_used_time", 75);
        AppUtils.writeFile(path + ".info", info.toBytes());
        // Both files are written before launch, so the app finds them when it starts.
        return launchToLevelChooser();
    }

    /** A position: all empty but the given (square, value) pairs. */
    static String cells(int... squaresAndValues) {
        char[] cells = new char[64];
        Arrays.fill(cells, '0');
        // Unlisted squares stay '0', and a value v becomes the digit '0' + v. A square listed
        // twice keeps its last value. For example, cells(27, 3, 28, 1) gives 27 zeros, then 31,
        // then 34 zeros.
        for (int i = 0; i < squaresAndValues.length; i += 2) {
            cells[squaresAndValues[i]] = (char) ('0' + squaresAndValues[i + 1]);
        }
        return new String(cells);
    }

    @Test
    public void aTapPlacesAStoneAndTheComputerAnswers() {
        ReversiActivity activity = startGame("Beginner");
        ReversiGame game = activity.game;
        assertEquals("Beginner", activity.levelText.getText().toString());
        assertEquals(View.VISIBLE, activity.myIconHint.getVisibility());
        // The hint dots sit on the same four opening squares the engine offers colour 1.
        assertEquals(Arrays.asList(19, 26, 37, 44), drawn(activity.board, ReversiBoard.hintBitmap));
        byte[] start = game.getBoard().clone();
        // Square 0 flanks nothing, so tapping it changes neither the board nor the engine's
        // history.
        tapCell(activity, 0);
        assertArrayEquals(start, game.getBoard());
        assertEquals(0, NativeReversiGames.getUndoStepsCount());

        tapCell(activity, 19);
        waitUntil(() -> !game.isMyTurn());
        // 19 flips 27, which gives the player four stones and the computer one.
        assertEquals(1, game.getBoard()[27]);
        assertEquals("4", activity.myScore.getText().toString());
        assertEquals("1", activity.rivalScore.getText().toString());
        assertEquals(View.VISIBLE, activity.rivalIconHint.getVisibility());
        waitUntil(() -> game.isMyTurn() && !activity.board.isFlipping);
        assertEquals(2, NativeReversiGames.getUndoStepsCount());
        // After both moves there are six stones: the four of the opening plus one per move.
        assertEquals(6, count(game.getBoard(), 1) + count(game.getBoard(), 3));
        assertEquals(game.getScore(), activity.myScore.getText() + ":" + activity.rivalScore.getText());
        assertEquals(View.VISIBLE, activity.myIconHint.getVisibility());
        // After the idle, the clock text has moved off its --:--:-- placeholder.
        idle(1500);
        assertNotEquals("--:--:--", activity.timeText.getText().toString());

        press(activity.menuSetting);
        ((ViewGroup) find(dialog().getWindow().getDecorView(), "Highlight legal moves").getParent()).getChildAt(1).performClick();
        assertTrue(drawn(activity.board, ReversiBoard.hintBitmap).isEmpty());
    }

    @Test
    public void aTapOnTheFrameBesideARowPlaysNothing() {
        ReversiActivity activity = launchAt(cells(17, 3, 18, 1, 27, 3, 28, 1, 35, 1, 36, 3), 1, 0);
        ReversiBoard board = activity.board;
        byte[] start = activity.game.getBoard().clone();
        // The y of the centre of row 2, which holds squares 16 to 23: the top line, then two cells
        // each with its line, then half a cell. The x is boardLeft, which lies on the frame to the
        // left of square 16.
        float row2 = board.boardTop + board.lineWidth + 2 * (board.cellSize + board.lineWidth) + board.cellSize / 2f;
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, board.boardLeft, row2, 0);
        // Only ACTION_DOWN is sent, and the checks below require that a press on the frame plays
        // nothing.
        board.dispatchTouchEvent(down);
        idle(50);
        assertArrayEquals(start, activity.game.getBoard());
        assertEquals(0, NativeReversiGames.getUndoStepsCount());
        // Here 16 is legal, since it flanks 17 against 18, so the frame tap above was refused for
        // its position and not for an illegal move.
        tapCell(activity, 16);
        assertEquals(1, NativeReversiGames.getUndoStepsCount());
    }

    @Test
    public void eachLevelButtonStartsItsOwnSearchDepth() {
        ReversiActivity activity = launchToLevelChooser();
        String[] levels = {"Beginner", "Easy", "Normal", "Hard", "Expert", "Handicap", "Two players - Offline"};
        // The search depth each button sets, in the order of the labels. Handicap shares Expert's
        // 9, and two players use 1.
        int[] depths = {1, 2, 3, 5, 9, 9, 1};
        for (int i = 0; i < levels.length; i++) {
            clickText(levels[i]);
            assertEquals(levels[i], depths[i], activity.game.level);
            // With no move played, New game returns straight to the chooser, so the next label can
            // be clicked without a confirmation.
            press(activity.menuNew);
        }
    }

    @Test
    public void twoPlayersTakeTurnsAndUndoTakesBackOneMove() {
        ReversiActivity activity = launchToLevelChooser();
        ReversiGame game = activity.game;
        clickText("Two players - Offline");
        // Hints are disabled in the two-player game.
        assertFalse(activity.hintButton.isEnabled());
        tapCell(activity, 19);
        // After colour 1 plays, game.turn is 0, and the rival's icon marks the second player's
        // turn.
        waitUntil(() -> game.turn == 0 && !activity.board.isFlipping);
        assertEquals(View.VISIBLE, activity.rivalIconHint.getVisibility());
        byte[] afterFirst = game.getBoard().clone();
        tapCell(activity, game.getCurrentMoves()[0]);
        waitUntil(() -> game.turn == 1 && !activity.board.isFlipping);
        assertFalse(activity.hintButton.isEnabled());
        // In the two-player game, undo takes back only the last move, hands the turn back to 0 and
        // opens no "More undos" dialog.
        press(activity.undoButton);
        assertEquals(0, game.turn);
        assertArrayEquals(afterFirst, game.getBoard());
        assertEquals(1, NativeReversiGames.getUndoStepsCount());
        assertFalse(dialogShows("More undos"));
    }

    @Test
    public void handicapStonesAreShownBeforeTheComputerOpens() {
        // The player holds colour 0, so the computer has 1 and moves first. The handicap stones
        // are 1 as well.
        GameSettings.getInstance().setPlayAs(0);
        ReversiActivity activity = launchToLevelChooser();
        ReversiBoard board = activity.board;
        clickText("Handicap");
        int n = board.handicapCount;
        assertTrue(n >= 1 && n <= 4);
        assertEquals(2 + n, count(activity.game.getBoard(), 1));
        for (int i = 0; i < n; i++) {
            assertEquals(1, activity.game.getBoard()[board.handicapPositions[i]]);
        }
        // While animState is 2, only the n handicap stones are drawn with the red picture. Once it
        // is back to 0, the two red opening stones are drawn too.
        waitUntil(() -> board.animState == 2);
        assertEquals(n, drawn(board, ReversiBoard.redChessBitmap).size());
        waitUntil(() -> board.animState == 0);
        assertEquals(2 + n, drawn(board, ReversiBoard.redChessBitmap).size());
        // The computer's opening move enters the history only after the stones have been shown.
        assertEquals(0, NativeReversiGames.getUndoStepsCount());
        waitUntil(() -> activity.game.isMyTurn() && !board.isFlipping);
        assertEquals(1, NativeReversiGames.getUndoStepsCount());
    }

    @Test
    public void playAsSecondFromTheSettingsThenFirstFromTheResult() {
        ReversiActivity activity = launchToLevelChooser();
        clickText("Beginner");
        press(activity.menuSetting);
        Dialog settings = dialog();
        clickText("First");
        // Clicking First and then Second leaves the settings dialog open, with Second still in it.
        clickText("Second");
        assertNotNull(find(settings.getWindow().getDecorView(), "Second"));
        settings.cancel();
        // The new choice takes effect with the next game: the player holds 0, and the computer has
        // already opened.
        press(activity.menuNew);
        clickText("Beginner");
        waitUntil(() -> activity.game.isMyTurn() && !activity.board.isFlipping);
        assertEquals(0, activity.game.myColor);
        assertEquals(1, NativeReversiGames.getUndoStepsCount());

        press(activity.menuNew);
        // Confirming New game during a game ends it as a loss and shows the result.
        clickText("OK");
        waitUntil(() -> shows(activity, "You lost"));
        // The result dialog's New game button is found by its content description.
        byDescription(dialog().getWindow().getDecorView(), "New game").performClick();
        clickText("First");
        clickText("Beginner");
        assertEquals(1, activity.game.myColor);
        assertTrue(activity.game.isMyTurn());
        assertEquals(0, NativeReversiGames.getUndoStepsCount());
    }

    @Test
    public void newGameWhilePlayingCountsALossThenOpensTheLevelChooser() {
        ReversiActivity activity = startGame("Easy");
        press(activity.menuNew);
        // No move has been played yet, so New game goes straight to the chooser; once 19 is
        // played, it asks first.
        clickText("Easy");
        playAndWait(activity, 19);
        press(activity.menuNew);
        assertTrue(dialogShows("End the current game? It counts as a loss."));
        clickText("Cancel");
        assertTrue(activity.game.gameActive);
        press(activity.menuNew);
        clickText("OK");
        // The loss is counted when OK is clicked, before the result dialog appears.
        assertEquals(1, GameSettings.getInstance().getLoseTimes(0, 1));
        waitUntil(() -> shows(activity, "You lost"));
        clickText("OK");
        assertTrue(dialogShows("Beginner"));
    }

    @Test
    public void undoTakesBackTheLastTwoMovesAndSpendsOne() {
        GameSettings.getInstance().setIntClamped("UndoNumber", 3, 99);
        ReversiActivity activity = startGame("Beginner");
        ReversiGame game = activity.game;
        byte[] start = game.getBoard().clone();
        playAndWait(activity, 19);
        // One undo takes back both the player's move and the computer's answer, and spends one of
        // the three undos.
        press(activity.undoButton);
        assertArrayEquals(start, game.getBoard());
        assertTrue(game.isMyTurn());
        assertEquals(2, GameSettings.getInstance().getIntClamped("UndoNumber", 0, 99));

        // After recordUnlimitUndoTime, an undo costs nothing, and the count stays at 2.
        GameSettings.getInstance().recordUnlimitUndoTime();
        playAndWait(activity, 19);
        press(activity.undoButton);
        assertArrayEquals(start, game.getBoard());
        assertEquals(2, GameSettings.getInstance().getIntClamped("UndoNumber", 0, 99));

        // With the unlimited time cleared and no undos left, undo opens "More undos" instead, and
        // both moves stay in the history.
        GameSettings.getInstance().setLong("LastUnlimitUndoTime", 0);
        GameSettings.getInstance().setIntClamped("UndoNumber", 0, 99);
        playAndWait(activity, 19);
        press(activity.undoButton);
        assertTrue(dialogShows("More undos"));
        assertEquals(2, NativeReversiGames.getUndoStepsCount());
    }

    @Test
    public void hintShowsTheBestMoveBrieflyAndSpendsOne() {
        GameSettings.getInstance().setIntClamped("HintNumber", 1, 99);
        ReversiActivity activity = startGame("Beginner");
        ReversiGame game = activity.game;
        byte[] start = game.getBoard().clone();
        press(activity.hintButton);
        waitUntil(() -> activity.board.isFlipping && activity.board.flipProgress > 0);
        // During the hint animation, the flipBoard entries over the legal squares add up to 1, so
        // exactly one of them is marked.
        int shown = 0;
        for (int square : game.getCurrentMoves()) {
            shown += activity.board.flipBoard[square];
        }
        assertEquals(1, shown);
        waitUntil(() -> !activity.board.isFlipping);
        idle(600);
        // After the animation, the board and the history are as they were, and the only hint has
        // been spent.
        assertArrayEquals(start, game.getBoard());
        assertTrue(game.isMyTurn());
        assertEquals(0, NativeReversiGames.getUndoStepsCount());
        assertEquals(0, GameSettings.getInstance().getIntClamped("HintNumber", 0, 99));
        // With no hints left, the button opens the "More hints" dialog.
        press(activity.hintButton);
        assertTrue(dialogShows("More hints"));
    }
}
