/*
 * Declares the entry points of the Reversi engine, which are implemented in the native library
 * "reversi"; the static block loads it the first time the class is used. All methods are static
 * and hold no Java state. Board, history and move data pass as byte and int arrays whose layouts
 * the native side defines.
 */
package com.galnono.android.game.reversi;

public abstract class NativeReversiGames {
    static {
        System.loadLibrary("reversi");
    }

    public static native void setParams(int size, boolean undoable, boolean hintable, boolean possibleMoves, int hardness, int maxDepth,
                                 int cornerPower, int edgePower, int stepPower, int stablePower, int innerPower, int paritySteps, int aiTime);
    public static native boolean newGame(int computer, int size, byte[] board, boolean canUndo, byte[] data);
    public static native boolean loadGame(int size, int rule, byte[] gameInfo, byte[] gameHistory);
    public static native boolean saveGame(byte[] gameData);
    public static native int getUndoStepsCount();
    public static native int[] getMoves(int x);
    public static native int[] doMove(int move, int canSkip);
    public static native int undoSteps(int steps);
    public static native int[] computerMove(int computer);
    public static native int[] getBestMove(int computer);

    public static native byte[] getChessBoard(int size);
    public static native void setComputerStepTime(int time);
}
