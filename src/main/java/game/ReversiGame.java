/*
 * Runs one Reversi game between the player and either the computer or a second person on the same
 * board, with the board state itself held by NativeReversiGames. A tap arrives through
 * moveListener, is checked against the cached legal-move list, and is applied natively. The move
 * is then animated by ReversiBoard via playMove, which finishes in afterMoveTask. That task
 * re-reads the cells, records the mover on undoStack, flips the turn, handles passes and game end,
 * and, against the computer, starts startComputerMove on a background thread, which feeds its move
 * back through playMove. Finished games update per-rule, per-level counters in GameSettings and
 * send analytics events. saveState and restoreState carry the Java-side fields across activity
 * recreation.
 */
package game;

import android.os.Bundle;
import android.util.Log;

import com.galnono.android.game.reversi.NativeReversiGames;
import com.galnono.android.game.reversi.ReversiActivity;
import com.galnono.android.game.reversi.ReversiBoard;

import b3.Analytics;
import app.reversi.AppUtils;
import app.reversi.GameSettings;
import app.reversi.MoveListener;
import app.reversi.PackedBundle;
import app.reversi.StatKeys;

import resources.StringRes;
import utils.NetworkChecker;
import utils.ResUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Stack;

public class ReversiGame {
   public int boardSize;
   public ReversiActivity activity;
   /**
    * Snapshot of the native board, re-read with getChessBoard(-1) after every change; the logging
    * loop reads it as row * 8 + column.
    */
   public byte[] cells;
   public ReversiBoard board;
   /**
    * Legal target positions for myColor, from refreshMoves; null whenever the game is inactive or
    * finished.
    */
   public int[] myMoves;
   public int[] opponentMoves;
   public boolean statsRecorded = false;
   public int undoCount = 0;
   public int hintCount = 0;
   public int rule = 0;
   public int myColor = 0;
   public boolean gameActive = false;
   public boolean gameFinished = false;
   public long finishTime = 0L;
   public int usedTime = 0;
   /**
    * Number of consecutive passes; it is reset to 0 once the side to move has a legal move, and a
    * nonzero value stops afterMoveTask from starting the computer.
    */
   public int seqTimes = 0;
   public int level = 1;
   public boolean againstComputer = true;
   public int showLevel = 0;
   /**
    * Color whose move it is, 0 or 1; it is compared with myColor to tell whose turn it is.
    */
   public int turn = 0;
   public int lastPos = -1;
   public boolean computerThinking = false;
   public boolean inputLocked = false;
   public boolean hintMove = false;
   public boolean moveBusy = false;
   /**
    * 0 while the game runs; finishGame sets 1 for a win, 2 for a loss and 3 for a draw, and
    * several handlers return early once it is nonzero.
    */
   public int gameResult = 0;
   /**
    * Completion callback passed to board.showMove, run once a move's animation ends; it advances
    * the turn, detects passes and game end, and triggers the computer's reply.
    */
   public Runnable afterMoveTask = new Runnable() {
      @Override
      public void run() {
         ReversiGame.this.activity.dismissLoading();
         // A hint move only animates a suggestion, so the board is re-read after 500 ms without
         // touching the turn or undoStack.
         if(ReversiGame.this.hintMove) {
            ReversiGame.this.hintMove = false;
            ReversiGame.this.activity.handler.postDelayed(new Runnable() {
               @Override
               public void run() {
                  ReversiGame.this.moveBusy = false;
                  ReversiGame.this.cells = NativeReversiGames.getChessBoard(-1);
                  ReversiGame.this.activity.refreshPieceViews();
                  ReversiGame.this.board.postInvalidate();
               }
            }, 500L);
            return;
         }

         ReversiGame.this.cells = NativeReversiGames.getChessBoard(-1);

         try {
            // Pushing the color that just moved, before flipping, lets undo() later pop back to a
            // position where a given side was to move.
            ReversiGame.this.undoStack.push(ReversiGame.getTurn(ReversiGame.this));
            ReversiGame.setTurn(ReversiGame.this, ReversiGame.getTurn(ReversiGame.this) == 1 ? 0 : 1);
            ReversiGame.this.moveBusy = false;
            // The move lists must be refreshed before the checks below, which read myMoves and
            // opponentMoves for the new side to move.
            ReversiGame.this.refreshMoves();
            ReversiGame.this.board.postInvalidate();
            if(ReversiGame.this.gameResult == 0) {
               if(ReversiGame.this.isMyTurn()) {
                  // Having no pieces at all ends the game at once as a loss; the handler post runs
                  // it later, and the gameResult check inside skips it if a result was already
                  // set.
                  if(ReversiGame.this.hasNoPieces(ReversiGame.this.myColor)) {
                     ReversiGame.this.activity.handler.post(new Runnable() {
                        @Override
                        public void run() {
                           if(ReversiGame.this.gameResult != 0) {
                              return;
                           }

                           ReversiGame.this.finishGame(2);
                           ReversiGame.this.activity.startNewGameFlow();
                        }
                     });
                     return;
                  }

                  if(ReversiGame.this.myMoves != null && ReversiGame.this.myMoves.length != 0) {
                     ReversiGame.this.seqTimes = 0;
                  } else {
                     // Neither side can move, so the game is over and checkGameEnd decides it by
                     // piece count.
                     if(ReversiGame.this.opponentMoves == null || ReversiGame.this.opponentMoves.length == 0) {
                        ReversiGame.runGameEndCheck(ReversiGame.this);
                        return;
                     }

                     // the side to move has no legal move, so the turn passes back
                     ReversiGame.setTurn(ReversiGame.this, ReversiGame.getTurn(ReversiGame.this) == 1 ? 0 : 1);
                     ReversiGame.this.seqTimes++;
                     // Removing any pending pass callbacks first keeps a chain of passes from
                     // queuing duplicate notices.
                     ReversiGame.this.activity.handler.removeCallbacks(ReversiGame.this.activity.passFollowUpRunnable);
                     ReversiGame.this.activity.handler.removeCallbacks(ReversiGame.this.activity.passNoticeRunnable);
                     ReversiGame.this.activity.handler.post(ReversiGame.this.activity.passNoticeRunnable);
                     // The sequential-play guide is shown only on the first pass in a run while
                     // the setting is on; otherwise the follow-up is just delayed by 1200 ms.
                     if(GameSettings.getInstance().getBoolean("showSeqPlayGuide", true)) {
                        if(ReversiGame.this.seqTimes == 1) {
                           ReversiGame.this.activity.handler.post(new Runnable() {
                              @Override
                              public void run() {
                                 ReversiGame.this.activity.showSeqPlayGuide(ReversiGame.this.activity.passFollowUpRunnable);
                              }
                           });
                        } else {
                           ReversiGame.this.activity.handler.postDelayed(ReversiGame.this.activity.passFollowUpRunnable, 1200L);
                        }
                     } else {
                        ReversiGame.this.activity.handler.postDelayed(ReversiGame.this.activity.passFollowUpRunnable, 1200L);
                     }
                  }
               } else {
                  // Mirror of the branch above for the opponent's turn: an opponent with no pieces
                  // left means the player wins (result 1).
                  if(ReversiGame.this.hasNoPieces(ReversiGame.this.getOpponentColor())) {
                     ReversiGame.this.finishGame(1);
                     ReversiGame.this.activity.startNewGameFlow();
                     return;
                  }

                  if(ReversiGame.this.opponentMoves != null && ReversiGame.this.opponentMoves.length != 0) {
                     ReversiGame.this.seqTimes = 0;
                  } else {
                     if(ReversiGame.this.myMoves == null || ReversiGame.this.myMoves.length == 0) {
                        ReversiGame.runGameEndCheck(ReversiGame.this);
                        return;
                     }

                     // the side to move has no legal move, so the turn passes back
                     ReversiGame.setTurn(ReversiGame.this, ReversiGame.getTurn(ReversiGame.this) == 1 ? 0 : 1);
                     ReversiGame.this.seqTimes++;
                     ReversiGame.this.activity.handler.removeCallbacks(ReversiGame.this.activity.passFollowUpRunnable);
                     ReversiGame.this.activity.handler.removeCallbacks(ReversiGame.this.activity.passNoticeRunnable);
                     ReversiGame.this.activity.handler.post(ReversiGame.this.activity.passNoticeRunnable);
                     if(GameSettings.getInstance().getBoolean("showSeqPlayGuide", true)) {
                        if(ReversiGame.this.seqTimes == 1) {
                           ReversiGame.this.activity.handler.post(new Runnable() {
                              @Override
                              public void run() {
                                 ReversiGame.this.activity.showSeqPlayGuide(ReversiGame.this.activity.passFollowUpRunnable);
                              }
                           });
                        } else {
                           ReversiGame.this.activity.handler.postDelayed(ReversiGame.this.activity.passFollowUpRunnable, 1200L);
                        }
                     } else {
                        ReversiGame.this.activity.handler.postDelayed(ReversiGame.this.activity.passFollowUpRunnable, 1200L);
                     }
                  }
               }

               ReversiGame.this.activity.refreshPieceViews();
               // The computer is started only for a real move to it; after a pass seqTimes is
               // nonzero, so the computer is not started here.
               if(ReversiGame.this.gameResult == 0 && !ReversiGame.this.isMyTurn()) {
                  if(ReversiGame.this.againstComputer && ReversiGame.this.seqTimes == 0) {
                     ReversiGame.this.startComputerMove();
                  }
               }
            }
         } catch (Exception e) {
            // On any failure the hint flag is cleared and the board is re-read and redrawn after
            // 500 ms, so the view matches the native state again.
            ReversiGame.this.hintMove = false;
            ReversiGame.this.activity.handler.postDelayed(new Runnable() {
               @Override
               public void run() {
                  ReversiGame.this.moveBusy = false;
                  ReversiGame.this.cells = NativeReversiGames.getChessBoard(-1);
                  ReversiGame.this.activity.refreshPieceViews();
                  ReversiGame.this.board.postInvalidate();
               }
            }, 500L);
         }
      }
   };
   /**
    * Board tap handler: it ignores input while a move is animating, after the game ends, before it
    * starts, or while input is locked.
    */
   public MoveListener moveListener = new MoveListener() {
      @Override
      public void onMove(int position) {
         if(!ReversiGame.this.moveBusy && !ReversiGame.this.gameFinished && ReversiGame.this.gameActive && !ReversiGame.this.inputLocked) {
            try {
               // A cell value of 0 means an empty square; getCellValue also returns 0 for
               // positions off the board, but isLegalMove then rejects them.
               if(ReversiGame.getCell(ReversiGame.this, position) == 0 && ReversiGame.isLegalMoveFor(ReversiGame.this, position)) {
                  // The mover is whichever side has the turn, so in a two-person game both players
                  // move by tapping. doMove returns the played position at index 0 followed by the
                  // positions it flipped.
                  int[] result = NativeReversiGames.doMove(ReversiGame.this.isMyTurn()?ReversiGame.this.myColor:ReversiGame.this.getOpponentColor(), position);
                  List flipped = new ArrayList<>();
                  // The move is animated only when the native result confirms the requested
                  // position; otherwise the tap changes nothing on screen.
                  if(result != null && result[0] == position) {
                     for(int index = 1; index < result.length; ++index) {
                        flipped.add(Integer.valueOf(result[index]));
                     }

                     ReversiGame game = ReversiGame.this;
                     game.playMove(game.isMyTurn()?ReversiGame.this.myColor:ReversiGame.this.getOpponentColor(), position, flipped, false);
                  }
               }
            } catch (Exception e) {
            }
         }
      }
   };
   /**
    * Colors of past movers, oldest at the bottom, one per completed move; passes push nothing.
    */
   public Stack undoStack = new Stack<>();
   public Random rng = new Random();

   public ReversiGame(int rule) {
      this.rule = rule;
   }

   /**
    * Static accessors let the anonymous classes above reach state through a plain call.
    */
   public static int getTurn(ReversiGame game) {
      return game.turn;
   }

   public static int setTurn(ReversiGame game, int turn) {
      game.turn = turn;
      return turn;
   }

   public static int getCell(ReversiGame game, int position) {
      return game.getCellValue(position);
   }

   public static void runGameEndCheck(ReversiGame game) {
      game.checkGameEnd();
   }

   public static boolean isLegalMoveFor(ReversiGame game, int position) {
      return game.isLegalMove(position);
   }

   /**
    * Piece value 3 belongs to color 0; isSecondPlayerPiece maps value 1 to color 1.
    */
   public boolean isFirstPlayerPiece(int piece) {
      return piece == 3;
   }

   /**
    * Only rule 0 sets a size (8); any other rule leaves boardSize and the board view unchanged.
    */
   public final void applyBoardSize(int rule) {
      if(rule == 0) {
         this.boardSize = 8;
         this.board.setBoardSize(8);
      }
   }

   public int[] getCurrentMoves() {
      return this.isMyTurn()?this.myMoves:this.opponentMoves;
   }

   /**
    * Sets the result, marks the game finished, and bumps the matching counter in GameSettings for
    * the current rule and showLevel. Result 2 counts a loss, 1 counts a win, and any other value
    * counts a draw, which is recorded only against the computer. recordStats runs in every case.
    */
   public void finishGame(int result) {
      this.gameResult = result;
      this.gameFinished = true;
      this.finishTime = System.currentTimeMillis();
      if(result == 2) {
         this.statsRecorded = false;
         this.gameActive = false;
         int loseTimes = GameSettings.getInstance().getLoseTimes(this.rule, this.showLevel);
         GameSettings.getInstance().setLoseTimes(this.rule, this.showLevel, loseTimes + 1);
         this.recordStats();
         return;
      }

      if(result == 1) {
         this.statsRecorded = false;
         this.gameActive = false;
         int winTimes = GameSettings.getInstance().getWinTimes(this.rule, this.showLevel);
         GameSettings.getInstance().setWinTimes(this.rule, this.showLevel, winTimes + 1);
         String statKey = StatKeys.getStatKey(this.rule, this.showLevel, true);
         if(statKey != null) {
            Analytics.getInstance().logEvent(statKey, (Bundle)null);
         }

         // The stored best time is replaced only when this game's usedTime is strictly lower.
         int minTime = GameSettings.getInstance().getMinTime(this.rule, this.showLevel);
         if(this.usedTime < minTime) {
            GameSettings.getInstance().setMinTime(this.rule, this.showLevel, this.usedTime);
         }

         this.recordStats();
         return;
      }

      this.gameActive = false;
      if(this.againstComputer) {
         int drawTimes = GameSettings.getInstance().getDrawTimes(this.rule, this.showLevel);
         GameSettings.getInstance().setDrawTimes(this.rule, this.showLevel, drawTimes + 1);
      }

      this.recordStats();
   }

   public byte[] getBoard() {
      return this.cells;
   }

   /**
    * Counts the pieces of each color and returns them as "mine:opponent", for example "30:34"; if
    * cells is null it returns "0:0".
    */
   public String getScore() {
      int index = 0;
      int myCount = 0;
      int opponentCount = 0;

      while(true) {
         byte[] cells = this.cells;
         if(cells == null || index >= cells.length) {
            return myCount + ":" + opponentCount;
         }

         if(this.isOwnedBy(this.myColor, cells[index])) {
            ++myCount;
         } else if(this.isOwnedBy(this.getOpponentColor(), this.cells[index])) {
            ++opponentCount;
         }

         ++index;
      }
   }

   /**
    * Level name used in analytics keys; any showLevel not listed, other than 100, falls back to
    * "entry".
    */
   public final String getLevelName() {
      int showLevel = this.showLevel;
      if(showLevel == 0) {
         return "entry";
      } else if(showLevel == 1) {
         return "easy";
      } else if(showLevel == 2) {
         return "medium";
      } else if(showLevel == 3) {
         return "hard";
      } else if(showLevel == 4) {
         return "expert";
      } else if(showLevel == 5) {
         return "handicap";
      } else {
         return showLevel == 100?"people":"entry";
      }
   }

   public boolean isMyTurn() {
      return this.turn == this.myColor;
   }

   public void startGame() {
      this.cells = NativeReversiGames.getChessBoard(-1);
      this.applyBoardSize(this.rule);
      this.gameActive = true;
      this.refreshMoves();
   }

   public int getOpponentColor() {
      return this.myColor == 0?1:0;
   }

   public void setTurnToMyColor() {
      this.turn = this.myColor;
   }

   /**
    * Returns false when the game is finished, nothing is recorded, or the native undo reports 0;
    * otherwise it restores the board and move lists and clears lastPos.
    */
   public boolean undo() {
      if(this.gameFinished || this.undoStack.isEmpty()) {
         return false;
      }

      ++this.undoCount;
      int newTurn = this.turn;
      int steps;
      if(this.againstComputer) {
         // against the computer, undo back to the last position where it was this turn's side to move
         steps = 0;

         // Pops until the popped color equals the current turn. For example, with turn 1 and a
         // stack holding 1 then 0 on top, it pops 0 (steps 1) and then 1 (steps 2), so both the
         // computer's reply and the player's move are undone. If the stack empties first, the loop
         // stops with whatever was popped last.
         do {
            if(this.undoStack.isEmpty()) {
               break;
            }

            newTurn = ((Integer)this.undoStack.pop()).intValue();
            ++steps;
         } while(newTurn != this.turn);
      } else {
         // Two-person play undoes exactly one move and gives the turn back to whoever made it.
         newTurn = ((Integer)this.undoStack.pop()).intValue();
         steps = 1;
      }

      if(NativeReversiGames.undoSteps(steps) == 0) {
         return false;
      }

      this.turn = newTurn;
      this.cells = NativeReversiGames.getChessBoard(-1);
      this.refreshMoves();
      this.gameFinished = false;
      this.board.postInvalidate();
      this.activity.refreshPieceViews();
      this.lastPos = -1;
      // If the undo leaves the computer to move, it is restarted so the game does not stall.
      if(!this.isMyTurn() && this.againstComputer) {
         this.startComputerMove();
      }

      return true;
   }

   /**
    * Updates the stored average time with a running mean. newGame has already counted this game in
    * totalTimes, so n games give ((n - 1) * avg + used) / n; for example, avg 100, n 3 and used
    * 130 give (200 + 130) / 3 = 110. A computed mean of 0 is replaced by usedTime.
    */
   public final void recordStats() {
      int avgTime = GameSettings.getInstance().getAvgTime(this.rule, this.showLevel);
      int totalTimes = GameSettings.getInstance().getTotalTimes(this.rule, this.showLevel);
      int newAvgTime;
      if(totalTimes == 0) {
         newAvgTime = this.usedTime;
      } else {
         newAvgTime = this.usedTime;
         int average = ((totalTimes - 1) * avgTime + newAvgTime) / totalTimes;
         if(average != 0) {
            newAvgTime = average;
         }
      }

      GameSettings.getInstance().setAvgTime(this.rule, this.showLevel, newAvgTime);
      Bundle bundle = new Bundle();
      // The key is level-specific, for example "hard_time" for showLevel 3.
      bundle.putInt(this.getLevelName() + "_time", this.usedTime);

      try {
         bundle.putBoolean("network", NetworkChecker.isNetworkAvailable(this.activity));
         bundle.putInt("hintTimes", this.hintCount);
         bundle.putInt("undoTimes", this.undoCount);
         bundle.putInt("gameResult", this.gameResult);
         Analytics.getInstance().logEvent("gameTime", bundle);
      } catch (Exception e) {
      }
   }

   /**
    * Resets every per-game field and starts a fresh native game. Level 100 forces myColor to 1 and
    * level 5 adds handicap cells. Exceptions are swallowed, so a failure part-way leaves the
    * fields as far as they got.
    */
   public void newGame(int rule, int showLevel, String gameData, boolean againstComputer) {
      try {
         this.showLevel = showLevel;
         // The search depth comes from showLevel and is passed to the native engine as its level.
         this.level = this.getSearchDepth(rule, showLevel);
         this.rule = rule;
         int colorSetting = GameSettings.getInstance().getPlayAs();
         // setting 2 picks the color at random
         int color = colorSetting == 2 ? (!new Random().nextBoolean() ? 1 : 0) : colorSetting;
         // The color must be settled before createInitialBoard, because the excluded handicap
         // cells depend on myColor.
         this.myColor = showLevel == 100 ? 1 : color;
         byte[] initialBoard = this.createInitialBoard(showLevel == 5);
         this.setGameReady(NativeReversiGames.newGame(rule, this.level, initialBoard, this.myColor == 1, gameData.getBytes("UTF-8")));
         this.applyBoardSize(rule);
         int totalTimes = GameSettings.getInstance().getTotalTimes(rule, showLevel);
         GameSettings.getInstance().setTotalTimesValue(rule, showLevel, totalTimes + 1);
         String statKey = StatKeys.getStatKey(rule, showLevel, false);
         if(statKey != null) {
            String themeName = GameSettings.getInstance().getTheme();
            // A theme name ending in "_" loses that last character, and a null or empty name is
            // reported as "default".
            if(themeName != null && themeName.length() != 0) {
               if(themeName.endsWith("_")) {
                  themeName = themeName.substring(0, themeName.length() - 1);
               }
            } else {
               themeName = "default";
            }

            Bundle bundle = new Bundle();
            bundle.putString("themeNameInNew", themeName);
            Analytics.getInstance().logEvent(statKey, bundle);
         }

         this.againstComputer = againstComputer;
         // Color 1 always moves first in a new game, so when myColor is 0 the computer opens.
         this.turn = 1;
         this.usedTime = 0;
         this.gameFinished = false;
         this.statsRecorded = false;
         this.seqTimes = 0;
         this.gameResult = 0;
         this.undoStack.clear();
         this.refreshMoves();
         this.lastPos = -1;
         this.undoCount = 0;
         this.hintCount = 0;
         // Slot 0 holds a real cell (below 64) only when handicap cells were placed; the
         // empty-slot marker is 100. The board then shows them first, and the computer's first
         // move waits for that callback.
         if(initialBoard[0] < 64) {
            this.board.showHandicapCells(initialBoard, this.myColor == 1, () -> {
               if(!this.isMyTurn() && againstComputer) {
                  this.startComputerMove();
               }
            });
            return;
         }

         this.board.postInvalidate();
         if(!this.isMyTurn() && againstComputer) {
            this.startComputerMove();
         }
      } catch (Exception e) {
      }
   }

   /**
    * Starts the move animation on the current cells; afterMoveTask runs when it ends. Hint moves
    * leave lastPos untouched, so the last-move marker stays on the real last move.
    */
   public void playMove(int color, int position, List flipped, boolean hintMove) {
      try {
         this.hintMove = hintMove;
         if(!hintMove) {
            this.lastPos = position;
         }

         this.board.showMove(this.cells, color, position, flipped, this.afterMoveTask);
      } catch (Exception e) {
      }
   }

   /**
    * Reads back what saveState wrote, with defaults for missing keys (level 2, showLevel 1,
    * lastPos -1, everything else 0 or false, againstComputer true).
    */
   public void restoreState(PackedBundle state) {
      Integer zero = Integer.valueOf(0);
      this.rule = ((Integer)state.getValue("reversi_rule", zero)).intValue();
      this.level = ((Integer)state.getValue("reversi_level", Integer.valueOf(2))).intValue();
      this.showLevel = ((Integer)state.getValue("reversi_show_level", Integer.valueOf(1))).intValue();
      this.turn = ((Integer)state.getValue("reversi_turn", zero)).intValue();
      this.myColor = ((Integer)state.getValue("reversi_myColor", zero)).intValue();
      this.againstComputer = ((Boolean)state.getValue("reversi_against_computer", Boolean.TRUE)).booleanValue();
      this.usedTime = ((Integer)state.getValue("reversi_used_time", zero)).intValue();
      this.seqTimes = ((Integer)state.getValue("reversi_seq_times", zero)).intValue();
      this.gameFinished = ((Boolean)state.getValue("reversi_game_finish", Boolean.FALSE)).booleanValue();
      this.finishTime = ((Long)state.getValue("reversi_game_finish_time", zero)).longValue();
      this.gameResult = ((Integer)state.getValue("reversi_game_result", zero)).intValue();
      this.lastPos = ((Integer)state.getValue("reversi_game_last_pos", Integer.valueOf(-1))).intValue();
      int[] savedStack = (int[])state.getValue("revsersi_undo_stack", null);
      // The array is pushed in index order, so the bottom-to-top order written by saveState is
      // rebuilt. A missing or empty array leaves the current stack as it is.
      if(savedStack != null && savedStack.length > 0) {
         this.undoStack.clear();

         for(int index = 0; index < savedStack.length; ++index) {
            this.undoStack.push(Integer.valueOf(savedStack[index]));
         }
      }

      this.undoCount = ((Integer)state.getValue("chess_undo_count", zero)).intValue();
      this.hintCount = ((Integer)state.getValue("chess_hint_count", zero)).intValue();
   }

   public void setActivity(ReversiActivity activity) {
      this.activity = activity;
   }

   /**
    * Must run before startGame or newGame, since those draw through board; it also routes taps on
    * the board to moveListener.
    */
   public void attachBoard(ReversiBoard board, int rule) {
      this.rule = rule;
      board.setGame(this);
      if(rule == 0) {
         this.boardSize = 8;
         board.setBoardSize(8);
      }

      this.board = board;
      board.setBoardListener(this.moveListener);
   }

   public boolean hasManyUndoSteps() {
      return NativeReversiGames.getUndoStepsCount() > 10;
   }

   /**
    * Expects cells to be non-null; it returns true only if no cell holds a piece of the given
    * color.
    */
   public boolean hasNoPieces(int color) {
      for(int index = 0; index < this.cells.length; ++index) {
         if(this.isOwnedBy(color, this.cells[index])) {
            return false;
         }
      }

      return true;
   }

   public boolean isOwnedBy(int color, int piece) {
      return color == 0 && this.isFirstPlayerPiece(piece) || color == 1 && this.isSecondPlayerPiece(piece);
   }

   // positions of up to four random handicap cells; 100 marks an unused slot
   public byte[] createInitialBoard(boolean handicap) {
      byte[] positions = new byte[5];

      for(int index = 0; index < 5; ++index) {
         positions[index] = 100;
      }

      if(handicap) {
         // nextInt() % 4 gives 0 to 3, and 0 is taken as 4, so a handicap game gets between one
         // and four cells.
         int count = 4;
         int remainder = Math.abs(this.rng.nextInt()) % 4;
         if(remainder != 0) {
            count = remainder;
         }

         ArrayList excluded = new ArrayList<>(8);
         // Excludes the four centre cells (rows 3 and 4, columns 3 and 4, as row * 8 + column),
         // four further cells that depend on myColor, and the four corners 0, 7, 56 and 63. That
         // leaves 52 candidate cells.
         excluded.add(Integer.valueOf(27));
         excluded.add(Integer.valueOf(28));
         excluded.add(Integer.valueOf(35));
         excluded.add(Integer.valueOf(36));
         if(this.myColor == 1) {
            excluded.add(Integer.valueOf(20));
            excluded.add(Integer.valueOf(29));
            excluded.add(Integer.valueOf(34));
            excluded.add(Integer.valueOf(43));
         } else {
            excluded.add(Integer.valueOf(19));
            excluded.add(Integer.valueOf(26));
            excluded.add(Integer.valueOf(37));
            excluded.add(Integer.valueOf(44));
         }

         excluded.add(Integer.valueOf(0));
         excluded.add(Integer.valueOf(63));
         excluded.add(Integer.valueOf(7));
         excluded.add(Integer.valueOf(56));
         ArrayList candidates = new ArrayList<>(56);

         for(int cell = 0; cell < 64; ++cell) {
            if(!excluded.contains(cell)) {
               candidates.add(Integer.valueOf(cell));
            }
         }

         // Each pick is removed from the candidates, so no cell is used twice.
         for(int index = 0; index < count; ++index) {
            int pick = Math.abs(this.rng.nextInt()) % candidates.size();
            positions[index] = ((Integer)candidates.get(pick)).byteValue();
            candidates.remove(pick);
         }
      }

      return positions;
   }

   public final int getCellValue(int position) {
      byte[] cells = this.cells;
      if(cells != null && position < cells.length && position >= 0) {
         return cells[position];
      } else {
         return 0;
      }
   }

   /**
    * Maps showLevel to the native search depth: 0→1, 1→2, 2→3, 3→5, 4 and 5→9, and anything else
    * (including 100) →1.
    */
   public final int getSearchDepth(int rule, int showLevel) {
      if(showLevel == 0) {
         return 1;
      } else if(showLevel == 1) {
         return 2;
      } else if(showLevel == 2) {
         return 3;
      } else if(showLevel == 3) {
         return 5;
      } else {
         return showLevel != 4 && showLevel != 5?1:9;
      }
   }

   /**
    * Queries legal moves for both colors, so afterMoveTask can spot passes and game end from
    * either side's list.
    */
   public void refreshMoves() {
      if(this.gameActive && !this.gameFinished) {
         this.myMoves = NativeReversiGames.getMoves(this.myColor);
         this.opponentMoves = NativeReversiGames.getMoves(this.getOpponentColor());
      } else {
         this.opponentMoves = null;
         this.myMoves = null;
      }
   }

   public void saveState(PackedBundle state) {
      state.putInt("reversi_rule", this.rule);
      state.putInt("reversi_level", this.level);
      state.putInt("reversi_show_level", this.showLevel);
      state.putInt("reversi_turn", this.turn);
      state.putInt("reversi_myColor", this.myColor);
      state.putBoolean("reversi_against_computer", this.againstComputer);
      state.putInt("reversi_used_time", this.usedTime);
      state.putInt("reversi_seq_times", this.seqTimes);
      state.putBoolean("reversi_game_finish", this.gameFinished);
      state.putLong("reversi_game_finish_time", this.finishTime);
      state.putInt("reversi_game_result", this.gameResult);
      state.putInt("reversi_game_last_pos", this.lastPos);
      // Stack.get(0) is the bottom element, so the array is written oldest first; the key is left
      // out when the stack is empty.
      if(this.undoStack.size() > 0) {
         int[] savedStack = new int[this.undoStack.size()];

         for(int index = 0; index < this.undoStack.size(); ++index) {
            savedStack[index] = ((Integer)this.undoStack.get(index)).intValue();
         }

         state.putIntArray("revsersi_undo_stack", savedStack);
      }

      state.putInt("chess_undo_count", this.undoCount);
      state.putInt("chess_hint_count", this.hintCount);
   }

   /**
    * Counts pieces now but decides the result on the handler thread. The gameResult check there
    * stops a second finish if another path already ended the game.
    */
   public final void checkGameEnd() {
      int index = 0;
      int myPieces = 0;
      int opponentPieces = 0;

      while(true) {
         byte[] cells = this.cells;
         if(index >= cells.length) {
            break;
         }

         if(this.isOwnedBy(this.myColor, cells[index])) {
            ++myPieces;
         } else if(this.isOwnedBy(this.getOpponentColor(), this.cells[index])) {
            ++opponentPieces;
         }

         ++index;
      }

      final int myCount = myPieces;
      final int opponentCount = opponentPieces;
      this.activity.handler.post(new Runnable() {
         @Override
         public void run() {
            if(ReversiGame.this.gameResult != 0) {
               return;
            }

            // A win also awards one diamond through addDiamonds. A draw shows the result screen
            // directly instead of the new-game flow.
            if(myCount > opponentCount) {
               ReversiGame.this.finishGame(1);
               ReversiActivity.addDiamonds(ReversiGame.this.activity, ResUtils.getString(StringRes.lib_wins), 1L, true);
               ReversiGame.this.activity.startNewGameFlow();
               return;
            }

            if(myCount < opponentCount) {
               ReversiGame.this.finishGame(2);
               ReversiGame.this.activity.startNewGameFlow();
               return;
            }

            ReversiGame.this.finishGame(3);
            ReversiGame.this.activity.showResult(true);
         }
      });
   }

   /**
    * The flag is the native newGame's success value; the cells are read only when it succeeded.
    */
   public void setGameReady(boolean ready) {
      this.gameActive = ready;
      if(ready) {
         this.cells = NativeReversiGames.getChessBoard(-1);
      }
   }

   /**
    * Linear search of the cached list for the side to move; a null list means no legal moves.
    */
   public final boolean isLegalMove(int position) {
      int[] moves;
      if(this.isMyTurn()) {
         moves = this.myMoves;
      } else {
         moves = this.opponentMoves;
      }

      for(int index = 0; moves != null && index < moves.length; ++index) {
         if(position == moves[index]) {
            return true;
         }
      }

      return false;
   }

   /**
    * Runs the engine off the calling thread for the opponent color. Each move takes at least 400
    * ms: a faster search is padded with a sleep, so a 150 ms search waits another 250 ms. Only
    * showLevel 4 shows the thinking indicator.
    */
   public void startComputerMove() {
      (new Thread() {
         @Override
         public void run() {
            if(ReversiGame.this.showLevel == 4) {
               ReversiGame.this.activity.showThinkingDelayed(0);
            }

            List flipped = new ArrayList<>();
            long startTime = System.currentTimeMillis();
            ReversiGame.this.computerThinking = true;
            int[] result = NativeReversiGames.computerMove(ReversiGame.this.getOpponentColor());
            ReversiGame.this.computerThinking = false;
            long elapsed = System.currentTimeMillis() - startTime;
            if(elapsed < 400L) {
               AppUtils.sleep(400L - elapsed);
            }

            if(ReversiGame.this.showLevel == 4) {
               ReversiGame.this.activity.hideThinking();
            }

            // A usable result needs the position at index 0 plus at least one flipped cell;
            // anything shorter is treated as no move.
            if(result != null && result.length > 1) {
               for(int index = 1; index < result.length; ++index) {
                  flipped.add(Integer.valueOf(result[index]));
               }

               ReversiGame.this.playMove(ReversiGame.this.getOpponentColor(), result[0], flipped, false);
               return;
            }

            // With no move returned, the board is re-read and logged one row of eight cells per
            // line, and play does not advance from here.
            Log.e("EEE", "!!!!! ComputerMove return null");
            ReversiGame.this.cells = NativeReversiGames.getChessBoard(-1);

            for(int row = 0; row < 8; ++row) {
               int start = row * 8;
               Log.e("EEE", ReversiGame.this.cells[start] + " " + ReversiGame.this.cells[start + 1] + " " + ReversiGame.this.cells[start + 2] + " " + ReversiGame.this.cells[start + 3] + " " + ReversiGame.this.cells[start + 4] + " " + ReversiGame.this.cells[start + 5] + " " + ReversiGame.this.cells[start + 6] + " " + ReversiGame.this.cells[start + 7]);
            }
         }
      }).start();
   }

   public void setInputLocked(boolean locked) {
      this.inputLocked = locked;
   }

   public boolean isSecondPlayerPiece(int piece) {
      return piece == 1;
   }

   public int getLevel() {
      return this.level;
   }
}
