/*
 * Calls the native engine directly through the static NativeReversiGames methods. Each test starts
 * a game with newGame or loadGame, plays squares, then checks the returned arrays, the 64-byte
 * board and the length of the undo history. The engine keeps one game, so a test relies only on
 * the calls it has made since its own newGame. A move is a colour (1 or 0) and a square from 0 to
 * 63. doMove returns the square played followed by the squares it flips, or null when it refuses
 * the move.
 */
package com.galnono.android.game.reversi;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The native engine through its JNI methods; its state is global, so each test starts a game. It runs
 * in Robolectric's class loader, as the other tests do: a JVM loads a native library in one loader only.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeReversiGamesTest {
    /**
     * Five handicap slots. An entry that is a square places a stone there, as {0, 63, ...} does
     * below; 100 is no square, so the board keeps the plain opening.
     */
    private static final byte[] NO_HANDICAP = {100, 100, 100, 100, 100};
    /**
     * Goes in the argument where the book test passes a file path.
     */
    private static final byte[] NO_BOOK = new byte[0];

    private static void newGame(int depth) {
        // With the flag true, handicap stones come out as 3; the handicap test below shows that
        // false gives 1.
        assertTrue(NativeReversiGames.newGame(0, depth, NO_HANDICAP, true, NO_BOOK));
    }

    /** Plays the squares in turn, colour 1 first from the start (no passes in these sequences). */
    private static void play(int... squares) {
        for (int square : squares) {
            // The history length gives whose turn it is: an even count means colour 1 is to move.
            // This holds only while nobody passes.
            int colour = NativeReversiGames.getUndoStepsCount() % 2 == 0 ? 1 : 0;
            assertNotNull("square " + square, NativeReversiGames.doMove(colour, square));
        }
    }

    private static int[] moves(int colour) {
        int[] moves = NativeReversiGames.getMoves(colour);
        // A null from getMoves is treated as no legal move, so callers can check the length.
        return moves == null ? new int[0] : moves;
    }

    private static byte[] board() {
        return NativeReversiGames.getChessBoard(-1);
    }

    @Test
    public void startOffersColourOneFourSquaresEachFlippingOneStone() {
        newGame(1);
        byte[] b = board();
        assertEquals(64, b.length);
        assertArrayEquals(new byte[] {3, 1, 1, 3}, new byte[] {b[27], b[28], b[35], b[36]});
        // The four legal squares of the opening, in ascending order.
        assertArrayEquals(new int[] {19, 26, 37, 44}, moves(1));
        // The square played, then the single stone it flips.
        assertArrayEquals(new int[] {19, 27}, NativeReversiGames.doMove(1, 19));
        assertEquals(1, board()[27]);
        assertEquals(1, NativeReversiGames.getUndoStepsCount());
    }

    @Test
    public void illegalSquareIsRefusedAndChangesNothing() {
        newGame(1);
        byte[] before = board();
        // Each refusal returns null. The board and the history stay exactly as they were, as the
        // checks below confirm.
        assertNull("flips nothing", NativeReversiGames.doMove(1, 0));
        assertNull("occupied", NativeReversiGames.doMove(1, 28));
        assertNull("off the board", NativeReversiGames.doMove(1, 64));
        assertArrayEquals(before, board());
        assertEquals(0, NativeReversiGames.getUndoStepsCount());
    }

    @Test
    public void passAndGameEnd() {
        // Sets the time limit for the computer's searches that follow.
        NativeReversiGames.setComputerStepTime(300);
        newGame(3);
        // Nine moves, so colour 0 is to move.
        play(19, 18, 17, 11, 3, 20, 37, 2, 21);
        // 4 leaves colour 1 without a move; a search that ends the game (or stops) at a pass picks 29
        assertEquals(4, NativeReversiGames.computerMove(0)[0]);
        assertEquals("colour 1 must pass", 0, moves(1).length);
        // computerMove returns null for a colour with no legal square, while the other colour can
        // still move.
        assertNull(NativeReversiGames.computerMove(1));
        assertTrue(moves(0).length > 0);

        newGame(3);
        // Eight moves, so colour 1 is to move.
        play(19, 18, 17, 11, 4, 43, 51, 20);
        // 29 takes colour 0's last stones (depth 1 would play 21)
        assertEquals(29, NativeReversiGames.computerMove(1)[0]);
        assertEquals(0, moves(0).length);
        assertEquals(0, moves(1).length);
        // Once neither colour can move, getBestMove also returns null.
        assertNull(NativeReversiGames.getBestMove(0));
    }

    @Test
    public void undoRestoresBoardAndCountAndRefusesMoreThanTheHistory() {
        newGame(1);
        play(37);
        byte[] afterOne = board();
        play(43, 18);
        byte[] afterThree = board();
        // A negative count, or more steps than the three made, returns 0 and leaves both the board
        // and the history untouched.
        assertEquals(0, NativeReversiGames.undoSteps(-1));
        assertEquals(0, NativeReversiGames.undoSteps(4));
        assertArrayEquals(afterThree, board());
        assertEquals(3, NativeReversiGames.getUndoStepsCount());
        // Going back two of three steps leaves the position after the first move. The test checks
        // only that the result is not zero.
        assertNotEquals(0, NativeReversiGames.undoSteps(2));
        assertArrayEquals(afterOne, board());
        assertEquals(1, NativeReversiGames.getUndoStepsCount());
    }

    @Test
    public void hintLeavesBoardAndHistoryUnchanged() {
        NativeReversiGames.setComputerStepTime(300);
        newGame(5);
        play(37);
        byte[] before = board();
        // getBestMove searches for colour 0 without playing, so the board and the one-move history
        // stay as they were.
        int[] hint = NativeReversiGames.getBestMove(0);
        assertArrayEquals(before, board());
        assertEquals(1, NativeReversiGames.getUndoStepsCount());
        // Playing the hinted square returns the same array, so the hint also carries the flips.
        assertArrayEquals("same flips as playing it", hint, NativeReversiGames.doMove(0, hint[0]));
    }

    @Test
    public void saveThenLoadRestoresBoardAndHistory() throws Exception {
        File saved = File.createTempFile("reversi", ".save");
        File broken = File.createTempFile("reversi", ".broken");
        saved.deleteOnExit();
        broken.deleteOnExit();
        // The handicap stone on square 0 is saved along with the three moves; the broken file
        // below relies on that.
        assertTrue(NativeReversiGames.newGame(0, 3, new byte[] {0, 100, 100, 100, 100}, true, NO_BOOK));
        play(37, 43);
        byte[] afterTwo = board();
        play(18);
        byte[] afterThree = board();
        assertTrue(NativeReversiGames.saveGame(saved.getPath().getBytes(UTF_8)));

        // Starts a different game, so a failed load can be checked against this board.
        newGame(1);
        byte[] fresh = board();
        // the last move made illegal: square 0 holds the handicap stone
        String text = new String(Files.readAllBytes(saved.toPath()), UTF_8);
        // The saved text holds each move as a "colour square" line. Changing colour 1's 18 to the
        // occupied square 0 makes the file impossible to replay.
        Files.write(broken.toPath(), text.replace("1 18\n", "1 0\n").getBytes(UTF_8));
        assertFalse(NativeReversiGames.loadGame(0, 3, broken.getPath().getBytes(UTF_8), NO_BOOK));
        assertFalse(NativeReversiGames.loadGame(0, 3, (saved.getPath() + ".missing").getBytes(UTF_8), NO_BOOK));
        // A file with an illegal move and a missing file both return false and leave the current
        // game as it was.
        assertArrayEquals(fresh, board());

        assertTrue(NativeReversiGames.loadGame(0, 3, saved.getPath().getBytes(UTF_8), NO_BOOK));
        assertArrayEquals(afterThree, board());
        // Loading restores the full history as well, so the undo below steps back to the saved
        // second position.
        assertEquals(3, NativeReversiGames.getUndoStepsCount());
        assertNotEquals(0, NativeReversiGames.undoSteps(1));
        assertArrayEquals(afterTwo, board());
    }

    @Test
    public void handicapStonesTakeTheColourThePlayerDoesNotHold() {
        // With the flag true, the stones on 0 and 63 are 3 and the history stays empty; with
        // false, the stone on 7 is 1.
        assertTrue(NativeReversiGames.newGame(0, 9, new byte[] {0, 63, 100, 100, 100}, true, NO_BOOK));
        assertArrayEquals(new byte[] {3, 3}, new byte[] {board()[0], board()[63]});
        assertEquals(0, NativeReversiGames.getUndoStepsCount());
        assertTrue(NativeReversiGames.newGame(0, 9, new byte[] {7, 100, 100, 100, 100}, false, NO_BOOK));
        assertEquals(1, board()[7]);
    }

    @Test
    public void computerPlaysALegalMoveWithinTheThinkTime() {
        NativeReversiGames.setComputerStepTime(300);
        // Depth 1 and depth 9 must both answer within 1000 ms under the 300 step time; only the
        // limit lets depth 9 do so.
        for (int depth : new int[] {1, 9}) {
            newGame(depth);
            play(37, 43, 18, 19, 26, 29); // depth 9 from here needs seconds without the time limit
            int[] legal = moves(1);
            long start = System.nanoTime();
            int[] move = NativeReversiGames.computerMove(1);
            long ms = (System.nanoTime() - start) / 1_000_000;
            assertTrue("depth " + depth + " took " + ms + " ms", ms < 1000);
            assertTrue(Arrays.stream(legal).anyMatch(m -> m == move[0]));
            assertEquals(1, board()[move[0]]);
            // Six played moves plus the computer's make seven history entries.
            assertEquals(7, NativeReversiGames.getUndoStepsCount());
        }
    }

    @Test
    public void bookLinesAreLegalAndTheBookIsUsedOnlyWhereTheLevelAllows() throws Exception {
        Path book = Paths.get("src/main/res/raw/reversi_open");
        // Each line not starting with # lists squares separated by spaces. The line is replayed
        // from the opening, and play fails the test at the first illegal square.
        for (String line : Files.readAllLines(book)) {
            if (!line.startsWith("#")) {
                newGame(1);
                play(Arrays.stream(line.trim().split(" +")).mapToInt(Integer::parseInt).toArray());
            }
        }
        byte[] path = book.toAbsolutePath().toString().getBytes(UTF_8);
        NativeReversiGames.setParams(0, false, false, false, 0, 0, 0, 0, 0, 0, 0, 0, 300);
        // the four first moves are equal for the search, which keeps the first; the book starts 37
        assertTrue(NativeReversiGames.newGame(0, 1, NO_HANDICAP, false, path));
        assertEquals(19, NativeReversiGames.computerMove(1)[0]);
        assertTrue(NativeReversiGames.newGame(0, 9, NO_HANDICAP, false, path));
        assertEquals(37, NativeReversiGames.computerMove(1)[0]);
        // handicap games are out of book: the search plays 19 here
        assertTrue(NativeReversiGames.newGame(0, 5, new byte[] {0, 100, 100, 100, 100}, false, path));
        assertEquals(19, NativeReversiGames.computerMove(1)[0]);
    }
}
