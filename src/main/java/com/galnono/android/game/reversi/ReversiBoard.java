/*
 * Custom view that draws a reversi board from a ReversiGame and turns taps into cell indices for a
 * MoveListener. Each onDraw lays out either a flat square grid or, when theme 12 is active, a
 * slanted board whose corners come from the static ratio tables scaled by the view's shorter side
 * around its center. Pieces, move hints and the last-move mark are then placed on whichever
 * geometry is active. Two timed modes take over drawing: showHandicapCells runs a counter and then
 * flies handicap pieces to their cells, and showMove plays a flip animation while isFlipping
 * blocks taps. setGame and setBoardSize must be called before the first draw, since onDraw reads
 * game and draws nothing while boardSize is 0.
 */
package com.galnono.android.game.reversi;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import app.core.AppContext;
import app.core.ColorIds;
import app.core.DrawableIds;
import game.ReversiGame;
import app.core.StyleableIds;
import app.reversi.GameSettings;
import app.reversi.MoveListener;
import theme.ThemeManager;
import utils.DimenUtils;
import utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells are numbered row by row as row * boardSize + col, and the same numbering is used by the
 * game board array, taps, move hints, the last move and handicap positions.
 */
public class ReversiBoard extends FrameLayout {

    /**
     * Piece images are static, so every board instance shares them; themeRunnable replaces them on
     * a theme change and onDraw loads them if they are still null.
     */
    public static Bitmap redChessBitmap;
    public static Bitmap whiteChessBitmap;

    /**
     * Four x,y pairs given as fractions of the view's shorter side, offset from its center:
     * top-left, top-right, bottom-left and bottom-right of the custom board's face; updateLayout
     * scales them into topPanelPoints.
     */
    public static float[] topPanelRatios = new float[] {
            -0.3753f, -0.3767f,
            0.3726f, -0.3767f,
            -0.5f, 0.3490f,
            0.5f, 0.3490f
    };

    /**
     * Same layout as topPanelRatios for the strip under the face; its top edge shares y 0.3490
     * with the face's bottom edge, and its depth gives getBottomHeight.
     */
    public static float[] bottomPanelRatios = new float[] {
            -0.5f, 0.3490f,
            0.5f, 0.3490f,
            -0.47f, 0.3928f,
            0.47f, 0.3928f
    };

    /**
     * Vertical fraction of each of the nine horizontal grid lines, top to bottom; the gaps grow
     * downward, so upper rows look farther away. Nine entries limit the custom board to boardSize
     * 8.
     */
    public static float[] rowRatios = new float[] {
            -0.3698f, -0.2992f, -0.2258f, -0.1482f, -0.0665f,
            0.0235f, 0.1191f, 0.2216f, 0.3338f
    };

    /**
     * x fractions of the nine column lines on grid row 0, the narrower top edge.
     */
    public static float[] leftColumnRatios = new float[] {
            -0.3657f, -0.2729f, -0.1828f, -0.0914f, 0.0f,
            0.0914f, 0.1828f, 0.2729f, 0.3657f
    };

    /**
     * x fractions on the last grid row, the wider bottom edge; inner rows interpolate between
     * these and leftColumnRatios.
     */
    public static float[] rightColumnRatios = new float[] {
            -0.482f, -0.3615f, -0.2396f, -0.1205f, 0.0f,
            0.1205f, 0.2396f, 0.3615f, 0.482f
    };

    public static Bitmap hintBitmap;
    /**
     * Insets applied to piece and hint rectangles; onDraw sets both to 0 when it first loads the
     * piece bitmaps.
     */
    public static int chessPadding, hintPadding;
    /**
     * Pixels taken off the measured side in portrait only; 0 leaves the side unchanged.
     */
    public static int extraMeasureOffset = 0;

    /**
     * boardLeft, boardTop and cellSize are rewritten on every onDraw, and getCellX, getCellY and
     * getCellIndex read the values of the last draw, so before the first draw cellSize is still 1.
     */
    public int boardLeft = 0;
    public int boardTop = 0;
    public int cellSize = 1;
    /**
     * Grid stroke width in pixels; the square layout also reserves this many pixels between cells.
     */
    public int lineWidth = 2;
    public int boardMargin = 10;
    public int boardSize = 0;
    public Paint gridPaint = null;
    public Rect srcRect = new Rect();
    public Rect dstRect = new Rect();
    /**
     * Set from showMove until its animation passes 180; while set, onDraw draws flipBoard instead
     * of the game board and onTouchEvent ignores taps.
     */
    public boolean isFlipping = false;

    /**
     * Filled in initAttributes and refreshed by themeRunnable; backgroundColor and bottomColor
     * fill the custom board's two panels and lastPosColor marks the last move.
     */
    public int selectColor, moveableColor, backgroundColor, bottomColor, lastPosColor;

    public ReversiGame game;
    public MoveListener boardListener = null;
    public ReversiBoard(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttributes(context, attributeSet);
    }

    public int themeId = -1;
    public boolean useCustomBoard = false;

    /**
     * Runs on each theme change once registered: it reloads colors and piece bitmaps, recomputes
     * whether theme 12's custom board is active, swaps the background between the board drawable
     * and transparent, and redraws.
     */
    public Runnable themeRunnable = new Runnable() {
        @Override
        public void run() {
            moveableColor = ResUtils.getColor(ColorIds.reversi_moveable_cell_color);
            selectColor = ResUtils.getColor(ColorIds.reversi_select_cell_color);
            backgroundColor = getResources().getColor(ColorIds.reversi_board_backgroud_color);
            bottomColor = getResources().getColor(ColorIds.reversi_board_bottom_color);
            lastPosColor = ResUtils.getColor(ColorIds.reversi_last_pos_color);
            redChessBitmap = ResUtils.getBitmap(DrawableIds.reversi_chess1_red);
            whiteChessBitmap = ResUtils.getBitmap(DrawableIds.reversi_chess1_white);

            themeId = GameSettings.getInstance().getThemeId();
            useCustomBoard = themeId == 12;
            if (!useCustomBoard) {
                setBackground(ResUtils.getDrawable(DrawableIds.reversi_board_bg));
            } else {
                setBackgroundColor(Color.TRANSPARENT);
            }
            invalidate();
        }
    };

    /**
     * Theme changes reach this view only after this call; onDetachedFromWindow removes the same
     * runnable.
     */
    public void registerThemeListener() {
        ThemeManager.getInstance().addListener(themeRunnable);
    }

    @Override
    public void onDetachedFromWindow() {
        ThemeManager.getInstance().removeListener(themeRunnable);
        super.onDetachedFromWindow();
    }

    public void setGame(ReversiGame game) {
        this.game = game;
    }

    public void setBoardListener(MoveListener listener) {
        this.boardListener = listener;
    }

    /**
     * Reads boardMargin from the CheckerBoardInput attributes, defaulting to 8dp converted to
     * pixels, and seeds the colors that themeRunnable later refreshes; the TypedArray is recycled
     * once read.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.CheckerBoardInput);
        boardMargin = a.getDimensionPixelSize(StyleableIds.CheckerBoardInput_boardMargin, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
        selectColor = ResUtils.getColor(ColorIds.reversi_select_cell_color);
        moveableColor = getResources().getColor(ColorIds.reversi_moveable_cell_color);
        lastPosColor = getResources().getColor(ColorIds.reversi_last_pos_color);
        backgroundColor = getResources().getColor(ColorIds.reversi_board_backgroud_color);
        bottomColor = getResources().getColor(ColorIds.reversi_board_bottom_color);
        a.recycle();
    }

    public boolean isWhiteSide;
    /**
     * Per-piece position and size used while animState is 2; index i matches handicapPositions[i].
     */
    public int animX[];
    public int animY[];
    public int animSize[];
    /**
     * 0 draws the normal board, 1 shows a single counting piece in the center, 2 draws only the
     * handicap pieces in flight; onDraw returns early in states 1 and 2.
     */
    public int animState = 0;
    /**
     * Number drawn on the center piece in state 1; each 100 ms tick moves it through 1, 2, 3, 4
     * and back to 1.
     */
    public int hintCount=0;
    /**
     * Count of 100 ms ticks in state 1; the move to state 2 needs at least 20.
     */
    public int animTicks = 0;
    /**
     * Cell indices of the handicap pieces; only the leading entries below 64 are used, and their
     * count goes into handicapCount.
     */
    public byte[] handicapPositions;
    public int handicapCount = 0;
    public Runnable onHandicapFinished = null;
    /**
     * Two-phase driver that reposts itself on the view's handler and invalidates on every pass, so
     * onDraw always shows the current counter value or animated positions.
     */
    public Runnable handicapRunner = new Runnable() {
        @Override
        public void run() {
            if (animState == 1) {
                // Phase 1 ends only on a pass where at least 20 ticks have run and the shown
                // number equals handicapCount; since hintCount cycles 1 to 4, this needs
                // handicapCount in that range. With 2 pieces, hintCount is 4 after 20 ticks, two
                // more ticks bring it to 1 and then 2, and the 23rd pass schedules phase 2 for 600
                // ms later without reposting itself.
                if ((animTicks >= 20 && hintCount == handicapCount)) {
                    postDelayed(()->{
                        // phase 2, do the movement with animator
                        animX = new int[handicapCount];
                        animY = new int[handicapCount];
                        animSize = new int[handicapCount];
                        // Three animators per piece, at i*3 for x, i*3+1 for y and i*3+2 for size;
                        // the state-2 branch reads them back with the same layout.
                        ValueAnimator[] anims = new ValueAnimator[handicapCount * 3];
                        for (int i = 0; i < handicapCount; i++) {
                            // Every piece starts from the same cell-sized square in the middle of
                            // the view; on the flat board it ends at its cell's top-left corner
                            // with size cellSize.
                            int curX = (getWidth() - cellSize) / 2;
                            int curY = (getHeight() - cellSize) / 2;
                            int destX = ReversiBoard.this.getCellX(handicapPositions[i]);
                            int destY = ReversiBoard.this.getCellY(handicapPositions[i]);
                            int destSize = ReversiBoard.this.cellSize;
                            animX[i] = curX;
                            animY[i] = curY;
                            animSize[i] = destSize;
                            // On the custom board the target is the slanted cell's piece
                            // rectangle, so the size also animates, from cellSize to that
                            // rectangle's width.
                            if (useCustomBoard) {
                                Rect cellRect = getCellRect(handicapPositions[i]/boardSize, handicapPositions[i]%boardSize);
                                destX = cellRect.left;
                                destY = cellRect.top;
                                destSize = cellRect.width();
                            }
                            anims[i * 3] = ValueAnimator.ofInt(curX, destX);
                            anims[i * 3 + 1] = ValueAnimator.ofInt(curY, destY);
                            anims[i * 3 + 2] = ValueAnimator.ofInt(cellSize, destSize);
                        }
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(anims);
                        animatorSet.setDuration(1200);
                        animatorSet.setInterpolator(new DecelerateInterpolator());
                        animatorSet.start();
                        // The set is kept so later passes can poll it, and the runner is posted
                        // right after start so it begins copying values at once.
                        animSet = animatorSet;
                        animState = 2;

                        Log.e("EEE", "post runner for handicap move chess");
                        ReversiBoard.this.post(handicapRunner);
                    }, 600);
                } else {
                    hintCount++;
                    animTicks++;
                    if (hintCount > 4) {
                        hintCount = 1;
                    }
                    ReversiBoard.this.postDelayed(this, 100);
                }
            } else if (animState == 2) {
                // While the set runs, each 16 ms pass copies the current animated values into
                // animX, animY and animSize for onDraw.
                boolean isRunning = animSet.isRunning();
                if (isRunning) {
                    Log.e("EEE", "handicap anim is running");
                    ArrayList<Animator> animators = animSet.getChildAnimations();
                    for (int i = 0; i < handicapCount; i++) {
                        ValueAnimator animX = (ValueAnimator) animators.get(i*3);
                        ValueAnimator animY = (ValueAnimator) animators.get(i*3+1);
                        ValueAnimator animSize = (ValueAnimator) animators.get(i*3+2);
                        animX.getAnimatedValue();
                        ReversiBoard.this.animX[i] = (int) animX.getAnimatedValue();
                        ReversiBoard.this.animY[i] = (int) animY.getAnimatedValue();
                        ReversiBoard.this.animSize[i] = (int) animSize.getAnimatedValue();
                    }
                    ReversiBoard.this.postDelayed(this, 16);
                } else {
                    // Once the set finishes, the state returns to 0 at once so the next draw shows
                    // the normal board, and onHandicapFinished runs 1200 ms later; it must be
                    // non-null by then.
                    Log.e("EEE", "handicap anim is finished");
                    animState = 0;
                    ReversiBoard.this.postDelayed(() -> {
                        animState = 0;
                        onHandicapFinished.run();
                    }, 1200);
                }
            }
            ReversiBoard.this.invalidate();
        }
    };
    public AnimatorSet animSet;

    /**
     * Starts the handicap sequence from state 1 with fresh counters; positions must be non-null
     * and is kept by reference. Removing a pending handicapRunner before posting keeps two tick
     * chains from running at the same time.
     */
    public void showHandicapCells(byte[] positions, boolean isWhiteSide, Runnable onFinished) {
        handicapPositions = positions;
        // count the leading positions that lie on the board
        for (handicapCount = 0; handicapCount < positions.length && positions[handicapCount] < 64; handicapCount ++ );
        this.isWhiteSide = isWhiteSide;
        this.onHandicapFinished = onFinished;
        animState = 1;
        hintCount = 0;
        animTicks = 0;
        ReversiBoard.this.removeCallbacks(handicapRunner);
        ReversiBoard.this.post(handicapRunner);
    }

    /**
     * Linear scan of flippedCells, whose elements must be Integers; returns false when the list is
     * null.
     */
    public final boolean isFlippingCell(int cellIndex) {
        for (int i = 0; flippedCells != null && i < flippedCells.size(); i++) {
            if (((Integer) flippedCells.get(i)).intValue() == cellIndex) {
                return true;
            }
        }
        return false;
    }

    public boolean layoutReady = false;

    /**
     * Screen coordinates filled by updateLayout from the panel ratios, stored as x,y pairs in the
     * same order as the ratios.
     */
    public int[] topPanelPoints = new int[topPanelRatios.length];
    public int[] bottomPanelPoints = new int[bottomPanelRatios.length];
    /**
     * Grid line crossings for the custom board, indexed [row line][column line] with row 0 at the
     * top; they are built only while the custom board is active.
     */
    public Point[][] gridPoints = new Point[9][9];
    /**
     * One Path is reused for every polygon drawn, so each path builder resets it first.
     */
    public Path path = new Path();
    /**
     * Set on the canvas at the start of each draw to turn on anti-aliasing and bitmap filtering
     * for the scaled piece images.
     */
    public PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    @Override
    public void onDraw(Canvas canvas) {
        canvas.setDrawFilter(pfd);
        super.onDraw(canvas);

        // The theme is read on the first draw if themeRunnable has not set it yet.
        if (themeId == -1) {
            themeId = GameSettings.getInstance().getThemeId();
            useCustomBoard = themeId == 12;
            if (useCustomBoard) {
                setBackgroundColor(Color.TRANSPARENT);
            }
        }

        // Nothing is drawn until setBoardSize gives a non-zero size, which also guards the
        // divisions below.
        if (boardSize == 0) {
            return;
        }
        // The custom grid points depend on the view size, so they are rebuilt before any drawing
        // uses them.
        updateLayout();
        int panelWidth = getWidth();
        int panelHeight = getHeight();
        // For a 1000 px square with boardMargin 10, lineWidth 2 and boardSize 8: minEdge is 980,
        // cellSize is (980 - 18) / 8 = 120 after integer division, boardPixelSize is 978, and
        // boardLeft is 11, which centers the leftover pixels.
        int minEdge = Math.min(panelWidth, panelHeight) - boardMargin * 2;
        int cellSize = (minEdge - (boardSize + 1) * lineWidth) / boardSize;
        boardPixelSize = cellSize * boardSize + (boardSize + 1) * lineWidth;
        int boardLeft = (panelWidth - boardPixelSize) / 2;
        int boardTop = (panelHeight - boardPixelSize) / 2;

        this.boardLeft = boardLeft;
        this.boardTop = boardTop;
        this.cellSize = cellSize;

        // totalSize counts one line per cell, 976 in that example, so the last lines start at
        // pixel 987.
        int totalSize = (cellSize + lineWidth) * boardSize;
        int right = boardLeft + totalSize;
        int bottom = boardTop + totalSize;


        if (gridPaint == null) {
            gridPaint = new Paint();
            gridPaint.setStrokeWidth(lineWidth);
        }
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        // The paint's starting color is saved here and restored before the pieces are drawn.
        int color = gridPaint.getColor();
        gridPaint.setColor(Color.BLACK);
        // The custom board fills its face polygon with backgroundColor and the strip below it with
        // bottomColor before any lines go on top.
        if (useCustomBoard) {
            gridPaint.setStrokeWidth(DimenUtils.dp(2));
            buildPolygonPath(path, topPanelPoints);
            gridPaint.setColor(backgroundColor);
            gridPaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, gridPaint);

            gridPaint.setColor(bottomColor);
            buildPolygonPath(path, bottomPanelPoints);
            canvas.drawPath(path, gridPaint);
        }

        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(Color.BLACK);
        gridPaint.setStrokeWidth(lineWidth);

        // Theme 2 draws no grid lines.
        if (themeId != 2) {

            int topLineY = boardTop;
            for (int i = 0; i < boardSize+1; i++) {
                if (useCustomBoard) {
                    // Each custom line runs from the first to the ninth point of its grid row, so
                    // this drawing assumes boardSize 8.
                    canvas.drawLine(gridPoints[i][0].x, gridPoints[i][0].y, gridPoints[i][8].x, gridPoints[i][8].y, gridPaint);
                } else {
                    // Lines are shifted by half the stroke width so each stroke covers the
                    // lineWidth pixels reserved for it instead of straddling them.
                    canvas.drawLine(boardLeft + lineWidth/2, topLineY + lineWidth/2,
                            right + lineWidth/2, topLineY + lineWidth/2, gridPaint);
                    topLineY += lineWidth + cellSize;
                }
            }

            int lft = boardLeft;
            for (int i = 0; i < boardSize+1; i++) {
                if (useCustomBoard) {
                    canvas.drawLine(gridPoints[0][i].x, gridPoints[0][i].y, gridPoints[8][i].x, gridPoints[8][i].y, gridPaint);
                } else {
                    canvas.drawLine(lft + lineWidth/2, boardTop + lineWidth/2,
                            lft + lineWidth/2, bottom + lineWidth/2, gridPaint);
                    lft += lineWidth + cellSize;
                }
            }

        }
        int[] moveable;
        // Move hints come from the game only when the local player may move: on the user's turn,
        // or in any game not played against the computer.
        if (game.isMyTurn() || !game.againstComputer)
            moveable = game.getCurrentMoves();
        else
            moveable = null;

        // If no theme change has loaded the piece images yet, the first draw loads them and zeroes
        // both paddings.
        if (redChessBitmap == null) {
            redChessBitmap = ResUtils.getBitmap(DrawableIds.reversi_chess1_red);
            whiteChessBitmap = ResUtils.getBitmap(DrawableIds.reversi_chess1_white);
            chessPadding = 0;
            hintPadding = 0;
        }

        if (hintBitmap == null) {
            hintBitmap = ResUtils.getBitmap(DrawableIds.reversi_hint);
        }
        if (useCustomBoard) {
            gridPaint.setStrokeWidth(DimenUtils.dp(2));
            gridPaint.setStyle(Paint.Style.STROKE);
            gridPaint.setColor(Color.BLACK);
            // The outer border of the custom board is one quad through its four corner grid
            // points.
            buildQuadPath(path, gridPoints[0][0], gridPoints[0][boardSize], gridPoints[boardSize][boardSize], gridPoints[boardSize][0]);
            canvas.drawPath(path, gridPaint);
        }

        // A single piece of the handicap side's color is drawn in the view center, raised by the
        // bottom strip's height on the custom board, with hintCount written on it in the
        // contrasting color.
        if (animState == 1) { // hint to move
            Bitmap bitmap = isWhiteSide ? whiteChessBitmap : redChessBitmap;
            int tc = isWhiteSide ? Color.BLACK : Color.WHITE;
            srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            int leftPos = (getWidth() - cellSize)/2;
            int topPos = (getHeight() - cellSize)/2;
            dstRect.set(leftPos, topPos, leftPos + cellSize,  topPos + cellSize);
            int moveUp = 0;
            if (useCustomBoard) {
                moveUp = -getBottomHeight();
            }
            dstRect.offset(0, moveUp);
            canvas.drawBitmap(bitmap, srcRect, dstRect, null);

            gridPaint.setColor(tc);
            gridPaint.setTextSize(cellSize * 2/3);
            gridPaint.setTypeface(Typeface.DEFAULT_BOLD);
            gridPaint.setStyle(Paint.Style.FILL);
            gridPaint.setTextAlign(Paint.Align.CENTER);
            String num = "" + hintCount;
            gridPaint.getTextBounds(num, 0, num.length(), srcRect);
            // The baseline sits half the text height below the center, so the number is centered
            // vertically; getWidth works here because onMeasure makes the view square. With width
            // 1000 and a 40 px tall number, the baseline is at 520.
            int textHeight = (this.getWidth() + srcRect.height()) / 2;
            if (useCustomBoard) {
                textHeight -= getBottomHeight();
            }
            canvas.drawText(num, getWidth()/2, textHeight, gridPaint);
            return;
        } else if (animState == 2) { // animating to move chess to main position
            // Only the flying handicap pieces are drawn on top of the grid; game pieces and hints
            // are skipped until the state returns to 0.
            Bitmap bitmap = isWhiteSide ? whiteChessBitmap : redChessBitmap;
            srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            for (int i = 0; i < handicapCount; i++) {
                dstRect.set(animX[i], animY[i], animX[i] + animSize[i],  animY[i] + animSize[i]);
                canvas.drawBitmap(bitmap, srcRect, dstRect, null);
            }
            return;
        }

        // With auto-highlight on, the last move's cell is filled with lastPosColor, as a slanted
        // quad on the custom board and a cell rectangle otherwise; a lastPos of -1 means there is
        // nothing to mark.
        boolean highlightMoveable = GameSettings.getInstance().isAutoHighlight();
        if (highlightMoveable) {
            if (game.lastPos != -1) {
                int cx = getCellX(game.lastPos);
                int cy = getCellY(game.lastPos);
                srcRect.set(cx, cy, cx + cellSize, cy + cellSize);
                cellPaint.setColor(lastPosColor);
                cellPaint.setStyle(Paint.Style.FILL);
                if (useCustomBoard) {
                    int boardY = game.lastPos/boardSize;
                    int boardX = game.lastPos%boardSize;
                    buildCellPath(path, boardY, boardX);
                    canvas.drawPath(path, cellPaint);
                } else {
                    canvas.drawRect(srcRect, cellPaint);
                }
            }
        }

        // During a flip the snapshot from showMove is drawn, so the game board's changes stay
        // hidden until the animation ends.
        byte[] board = isFlipping ? flipBoard : game.getBoard();
        gridPaint.setColor(color);
        for (int i = 0; board != null && i < board.length; i++) {
            // 0 marks an empty cell; only empty cells can show a move hint, and none are shown
            // during a flip.
            if (board[i] == 0) {
                // for the moveable region
                if (!highlightMoveable) {
                    continue;
                }
                for (int j = 0; !isFlipping && moveable != null && j < moveable.length; j++) {
                    if (i == moveable[j]) {
                        srcRect.set(0, 0, hintBitmap.getWidth(), hintBitmap.getHeight());
                        if (useCustomBoard) {
                            Rect r = getCellRect(i/boardSize, i%boardSize);
                            dstRect.set(r.left + hintPadding, r.top + chessPadding + hintPadding,
                                        r.left + r.width() - chessPadding*2, r.top + r.height() - chessPadding*2);
                        } else {
                            int cellX = getCellX(i);
                            int cellY = getCellY(i);
                            dstRect.set(cellX + chessPadding + hintPadding, cellY + chessPadding + hintPadding,
                                    cellX + cellSize - chessPadding * 2, cellY + cellSize - chessPadding * 2);
                        }
                        canvas.drawBitmap(hintBitmap, srcRect, dstRect, null);
                    }
                }

                continue;
            }

            int cx = getCellX(i);
            int cy = getCellY(i);
            int cs = cellSize;
            // On the custom board a piece uses the slanted cell's rectangle, whose height follows
            // the bitmap's aspect ratio.
            if (useCustomBoard) {
                Rect r = getCellRect(i/boardSize, i%boardSize);
                cx = r.left;
                cy = r.top;
                cs = r.width();
            }


            // Value 3 draws the white piece; any other non-zero value draws the red one.
            Bitmap bitmap = (board[i] == 3 ? whiteChessBitmap : redChessBitmap);

            // In the first half of the flip the stored color narrows to nothing, and in the second
            // half the opposite color widens back. With cs 80, flipProgress 45 and 135 both give
            // offset 40, trimming 20 px from each side; at 0 and 180 the piece is full width.
            if (isFlipping && isFlippingCell(i)) {
                if (flipProgress < 90) {
                    int offset = flipProgress * cs / 90;
                    srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    dstRect.set(cx + chessPadding + hintPadding + offset/2, cy + chessPadding + hintPadding,
                            cx + cs - chessPadding * 2 - offset/2, cy + cs - chessPadding * 2);
                } else {
                    bitmap = (board[i] == 3 ? redChessBitmap : whiteChessBitmap);
                    int offset = (180 - flipProgress) * cs / 90;
                    srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    dstRect.set(cx + chessPadding + hintPadding + offset/2, cy + chessPadding + hintPadding,
                            cx + cs - chessPadding * 2 - offset/2, cy + cs - chessPadding * 2);
                }
            } else {
                srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                dstRect.set(cx + chessPadding + hintPadding, cy + hintPadding,
                        cx + cs - chessPadding * 2, cy + cs - chessPadding * 2);
            }
            canvas.drawBitmap(bitmap, srcRect, dstRect, null);
        }
    }

    /**
     * Outlines cell (row, col) from grid rows row and row+1 and columns col and col+1, going
     * around the cell in order so that the quad does not cross itself.
     */
    public void buildCellPath(Path path, int topLeftCellY, int topLeftCellX) {
        int topLeftX = gridPoints[topLeftCellY + 1][topLeftCellX].x;
        int topLeftY = gridPoints[topLeftCellY + 1][topLeftCellX].y;
        int topRightX = gridPoints[topLeftCellY + 1][topLeftCellX + 1].x;
        int topRightY = gridPoints[topLeftCellY + 1][topLeftCellX + 1].y;
        int bottomRightX = gridPoints[topLeftCellY][topLeftCellX + 1].x;
        int bottomRightY = gridPoints[topLeftCellY][topLeftCellX + 1].y;
        int bottomLeftX = gridPoints[topLeftCellY][topLeftCellX].x;
        int bottomLeftY = gridPoints[topLeftCellY][topLeftCellX].y;
        buildQuadPath(path, new Point(bottomLeftX, bottomLeftY), new Point(topLeftX, topLeftY), new Point(topRightX, topRightY), new Point(bottomRightX, bottomRightY));
    }

    public void buildQuadPath(Path path, Point p1, Point p2, Point p3, Point p4) {
        path.reset();
        path.moveTo(p1.x, p1.y);
        path.lineTo(p2.x, p2.y);
        path.lineTo(p3.x, p3.y);
        path.lineTo(p4.x, p4.y);
        path.close();
    }

    /**
     * points holds four x,y pairs ordered top-left, top-right, bottom-left, bottom-right; visiting
     * them as 0, 1, 3, 2 traces the outline instead of a bow-tie.
     */
    public void buildPolygonPath(Path path, int[] points) {
        path.reset();
        path.moveTo(points[0], points[1]);
        path.lineTo(points[2], points[3]);
        path.lineTo(points[6], points[7]);
        path.lineTo(points[4], points[5]);
        path.close();
    }

    /**
     * Gives an upright rectangle for a piece inside a slanted cell, used by onDraw and the
     * handicap animation in place of getCellX and getCellY. whiteChessBitmap must already be
     * loaded, since its aspect ratio sets the height.
     */
    public Rect getCellRect(int row, int col) {
        int topLeftX = gridPoints[row + 1][col].x;

        // Calculate the height as the distance between topLeft and bottomLeft
        int height = gridPoints[row + 1][col].y - gridPoints[row][col].y;
        // Calculate the width as the average of the two horizontal edges
        int width = (gridPoints[row + 1][col + 1].x - gridPoints[row + 1][col].x +
                        gridPoints[row][col + 1].x - gridPoints[row][col].x)/2;
        // A cell 100 px wide with a 120 x 100 bitmap gives square 83, so the piece rectangle is
        // 100 by 83.
        int square = width * whiteChessBitmap.getHeight()/whiteChessBitmap.getWidth();

        // Calculating the top and left coordinates of the rect
        int top = gridPoints[row][col].y + (height - square) / 2; // Centered vertically within the cell
        int left = (topLeftX + gridPoints[row][col].x) / 2; // Midpoint of the two left points

        return new Rect(left, top, left + width, top + square);
    }

    /**
     * Rebuilds the custom board's screen points from the ratio tables and does nothing on the flat
     * board or before the view has a size. Every point is its ratio times minEdge, offset from the
     * view center, so the board scales with the shorter side.
     */
    public void updateLayout() {
        if (layoutReady) {
            return;
        }

        if (!useCustomBoard) {
            return;
        }

        int panelWidth = getWidth();
        int panelHeight = getHeight();
        if (panelWidth <= 0 || panelHeight <= 0) {
            return;
        }


        int minEdge = Math.min(panelWidth, panelHeight);
        int centerX = panelWidth / 2;
        int centerY = panelHeight / 2;

        float[] aPosX = topPanelRatios;
        float[] aPosY = bottomPanelRatios;

        // On a 1000 px square the face's top-left ratio pair becomes (124, 123).
        for (int i = 0; i < topPanelPoints.length; i += 2) {
            topPanelPoints[i] = (int) (aPosX[i] * minEdge + centerX);
            topPanelPoints[i + 1] = (int) (aPosX[i+1] * minEdge + centerY);
        }
        for (int i = 0; i < bottomPanelPoints.length; i += 2) {
            bottomPanelPoints[i] = (int) (aPosY[i] * minEdge + centerX);
            bottomPanelPoints[i + 1] = (int) (aPosY[i+1] * minEdge + centerY);
        }

        // The Point objects are allocated once and then updated in place on later calls.
        if (gridPoints[0][0] == null) {
            for (int i = 0; i < 9; i ++) {
                for (int j = 0; j < 9; j++) {
                    gridPoints[i][j] = new Point();
                }
            }
        }

        float[] rr = rowRatios;
        float[] rl = leftColumnRatios;
        float[] rt = rightColumnRatios;
        // Every grid row takes its y from rowRatios; only the first and last rows get their x
        // here.
        for (int i = 0; i < boardSize+1; i++) {
            for (int j = 0; j < boardSize+1; j++) {
                Point p = gridPoints[i][j];
                p.y = (int) (rr[i] * minEdge + centerY);
                if (i == 0) {
                    p.x = (int) (rl[j] * minEdge + centerX);
                } else if (i == boardSize) {
                    p.x = (int) (rt[j] * minEdge + centerX);
                }
            }
        }

        // inner rows interpolate their x between the first and the last row
        for (int i = 1; i < boardSize; i++) {
            for (int j = 0; j < boardSize+1; j++) {
                float r1 = rr[i];
                float r2 = rr[boardSize];
                // ratio is 1 on row 0 and 0 on the last row. For boardSize 8, row 4 gives (-0.0665
                // - 0.3338) / (-0.3698 - 0.3338), about 0.569, which puts column 0 at about -0.416
                // of minEdge, between -0.3657 and -0.482.
                float ratio = (r1 - r2) / (rr[0] - r2);
                float x1 = rl[j];
                float x2 = rt[j];
                gridPoints[i][j].x = (int) ((ratio * (x1 - x2) + x2) * minEdge + centerX);
            }
        }
    }

    /**
     * Depth of the strip under the face: y of its bottom-right point minus y of its top-right
     * point, 43 px when the shorter side is 1000.
     */
    public int getBottomHeight() {
        return bottomPanelPoints[7] - bottomPanelPoints[3];
    }

    /**
     * Every getResources call in this view, including those in themeRunnable and initAttributes,
     * reads the application's resources instead of the view's context.
     */
    @Override
    public Resources getResources() {
        return AppContext.application.getResources();
    }

    /**
     * Top pixel inside the grid lines for the cell's row, from the last drawn layout; with
     * onDraw's example numbers, pos 10 is row 1, giving 11 + 122 + 2 = 135.
     */
    public int getCellY(int pos) {
        int row = pos / boardSize;
        return boardTop + row * (cellSize + lineWidth) + lineWidth;
    }

    /**
     * With the same numbers, pos 10 is column 2, giving 11 + 2 * 122 + 2 = 257.
     */
    public int getCellX(int pos) {
        int col = pos % boardSize;
        return boardLeft + col * (cellSize + lineWidth) + lineWidth;
    }

    /**
     * The custom branch tests y against column 0 only and x against the row's own edges, so taps
     * in the slanted parts of a row can miss it; a tap outside every cell returns -1. The square
     * branch also returns -1 for a tap in the margin outside the grid.
     */
    public final int getCellIndex(int x, int y) {
        if (useCustomBoard) {
            for (int j = 0; j < boardSize; j++) {
                if (y >= gridPoints[j][0].y && y <= gridPoints[j+1][0].y) {
                    for (int i = 0; i < boardSize; i++) {
                        if (x>= gridPoints[j][i].x && x <= gridPoints[j][i+1].x) {
                            return j * boardSize + i;
                        }
                    }
                }
            }
            return -1;
        } else {
            // Square layout, the reverse of getCellX and getCellY: a tap at (257, 135) gives
            // column 244 / 122 = 2 and row 122 / 122 = 1, so index 10.
            x -= boardLeft;
            x -= lineWidth;
            int col = x / (cellSize + lineWidth);
            y -= boardTop;
            y -= lineWidth;
            int row = y / (cellSize + lineWidth);
            // x and y are checked on their own because integer division rounds toward zero, so a
            // tap up to one cell left of or above the grid would otherwise map to column or row 0.
            if (x < 0 || y < 0 || col >= boardSize || row >= boardSize) {
                return -1;
            }
            return row * boardSize + col;
        }
    }

    /**
     * Ignores the parent's measure specs and sizes the view to an exact square from the display
     * size. In landscape the side is the screen height less 50dp, capped so that the side plus
     * 264dp fits the screen width; in portrait it is the screen width less extraMeasureOffset.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = Math.min(size.x, size.y);
        if (size.x > size.y) {
            width -= DimenUtils.dp(50);
            if (width + DimenUtils.dp(48 + 216) > size.x) {
                width = size.x - DimenUtils.dp(48 + 216);
            }
        } else {
            if (width < size.x) {
                width = size.x;
            }
            if (extraMeasureOffset != 0)
                width -= extraMeasureOffset;
        }

        // 设置为正方形
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));
    }

    /**
     * Only ACTION_DOWN selects a cell, and it is ignored during a flip or on the computer's turn;
     * taps outside the grid send nothing. Every event is consumed, so the rest of the gesture
     * keeps coming to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isFlipping) {
                return true;
            }

            if (game.againstComputer && !game.isMyTurn()) {
                return true;
            }
            
            int cellIndex = getCellIndex((int) event.getX(), (int) event.getY());
            if (boardListener != null && cellIndex >= 0) {
                boardListener.onMove(cellIndex);
            }
        }
        return true;
    }

    /**
     * Must be set before the first draw; the custom board's tables allow at most 8.
     */
    public void setBoardSize(int size) {
        boardSize = size;
    }

    /**
     * Pixel width of the square grid including all lines, 978 in onDraw's example.
     */
    public int boardPixelSize;

    /**
     * Flip angle from 0 to 180, raised by 5 each frame.
     */
    public int flipProgress;
    /**
     * Snapshot drawn while isFlipping is set; it holds 64 cells, which fits boards up to 8 by 8.
     */
    public byte[] flipBoard = new byte[64];
    public List flippedCells = null;
    public int flipPlayer = 0;
    /**
     * Copies up to 64 cells of board into flipBoard, places the mover's piece at pos (3, drawn
     * white, for color 0, else 1, drawn red), plays the click sound and draws frame 0. After 300
     * ms a 16 ms loop raises flipProgress by 5; once it passes 180, isFlipping clears and
     * onFlipFinished runs if given, about 0.9 s in all. pos must lie in 0 to 63.
     */
    public void showMove(byte[] board, int color, int pos, List fliipedCells, Runnable onFlipFinished) {
        isFlipping = true;

        for (int i = 0; i < 64; i++) {
            if (i < board.length) {
                flipBoard[i] = board[i];
            }
        }
        flippedCells = fliipedCells;
        flipPlayer = color;
        flipBoard[pos] = (byte)(color == 0 ? 3 : 1);
        flipProgress = 0;

        SoundManager.getInstance().play(SoundManager.SoundEffect.CLICK_MOVE);
        this.postInvalidate();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                flipProgress += 5;
                if (flipProgress > 180) {
                    isFlipping = false;
                    if (onFlipFinished != null)
                        onFlipFinished.run();
                } else {
                    postInvalidate();
                    postDelayed(this, 16);
                }
            }
        }, 300);
    }

    /**
     * Paint for the last-move highlight, kept apart from gridPaint so its fill style and color
     * leave the grid and text settings alone.
     */
    public Paint cellPaint = new Paint();
}
