/*
 * Runs the Reversi game screen: the board, the toolbar, the heart, diamond, hint and undo
 * counters, the dialogs and the ad slots around one ReversiGame held in `game`. onCreate inflates
 * a portrait or landscape layout, wires every button and, after an optional splash delay, goes
 * through the policy dialog and checkNetworkAndStart into loadSavedGame. loadSavedGame restores
 * the native game saved by onStop or asks for a new one, then posts startupRunnable, which steps
 * through the first-login gift, the daily reward and finally the level or result dialog. All
 * posted work runs on the main-thread `handler`. Modal dialogs set `uiReady` false while open and
 * true on dismiss, and the one-second timerRunnable counts play time only while it is true. A hint
 * runs the native best-move search on an AsyncTask thread that waits on aiLock before it applies
 * the move.
 */
package com.galnono.android.game.reversi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnono.android.game.library.background.BGVideoView;
import com.galnono.android.game.library.background.GameBackground;
import com.galnono.android.game.library.ui.dialog.ButtonSettingItem;
import com.galnono.android.game.library.ui.dialog.CustomDialog;
import com.galnono.android.game.library.ui.dialog.DailyLoginDialog;
import com.galnono.android.game.library.ui.dialog.DiamondDialog;
import com.galnono.android.game.library.ui.dialog.DialogItem;
import com.galnono.android.game.library.ui.dialog.DividerItem;
import com.galnono.android.game.library.ui.dialog.FixedHeightItem;
import com.galnono.android.game.library.ui.dialog.GuideDialog;
import com.galnono.android.game.library.ui.dialog.HeartTimer;
import com.galnono.android.game.library.ui.dialog.InputDialog;
import com.galnono.android.game.library.ui.dialog.LifeDialog;
import com.galnono.android.game.library.ui.dialog.LoadingDialog;
import com.galnono.android.game.library.ui.dialog.NoNetworkDialog;
import com.galnono.android.game.library.ui.dialog.PolicyDialog;
import com.galnono.android.game.library.ui.dialog.RateDialog;
import com.galnono.android.game.library.ui.dialog.SettingsDialog;
import com.galnono.android.game.library.ui.dialog.StatisticsDialog;
import com.galnono.android.game.library.ui.dialog.SwitchSettingItem;
import com.galnono.android.game.library.ui.dialog.TextSettingItem;
import com.galnono.android.game.library.ui.dialog.VersionInfoDialog;
import com.galnono.android.game.library.ui.fooclasses.BadgeImageView;
import com.galnono.android.game.library.ui.view.RoundDigitalView;

import app.ads.AdListeners;
import app.ads.AdStateListener;
import base.BaseActivity;
import app.reversi.AppUtils;
import b3.Analytics;
import app.reversi.GameSettings;
import app.reversi.PackedBundle;
import app.reversi.StatKeys;
import app.core.AppContext;
import app.game.effects.MediaPicker;
import app.game.effects.StarEffect;
import app.game.ids.AvatarDialogHelper;
import app.core.ColorIds;
import app.core.DrawableIds;
import app.core.LayoutIds;
import app.game.ids.RawResourceIds;
import app.game.ids.RemoteConfigReader;
import app.game.ids.ReversiAdConfig;
import game.ReversiGame;
import app.game.ids.StringIds;
import app.game.ids.ThemeDialog;
import app.game.ids.ViewIds;
import nativead.AdStyle;
import promo.PromoBadge;
import reward.RewardHint;
import reward.RewardHintSimple;
import theme.ThemeInflater;
import theme.ThemeManager;
import utils.DateUtils;
import utils.DeviceProfile;
import utils.DimenUtils;
import utils.FlyAnimUtils;
import utils.NetworkChecker;
import utils.RecommendHelper;
import utils.ResUtils;
import utils.ThreadHelper;
import utils.ToastHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import pl.droidsonroids.gif.GifImageView;

/**
 * Activity that owns the game, every toolbar view and every dialog; it passes itself to the game
 * through setActivity, to AdListener2 and to FlyToTargetRunnable, which read and call its public
 * members.
 */
public class ReversiActivity extends BaseActivity {
    /**
     * Ad type list passed to showAdInContainer for the banner and for the ad rows embedded in
     * dialogs.
     */
    public static int[] adOrderA = {3, 2};
    /**
     * Ad type list passed to showAdInList for the full-screen ads shown on resume and after a
     * theme or settings change.
     */
    public static int[] adOrderB = {0, 1};

    /**
     * The single game model for the activity; onCreate attaches it to the board view, and newGame
     * or restoreState later reset its state in place rather than replacing the object.
     */
    public ReversiGame game = new ReversiGame(0);
    public TextView levelText = null;
    public TextView timeText = null;
    public TextView undoText = null;
    public TextView hintText = null;
    public TextView thinkingText = null;
    /**
     * Created during construction on the main thread, so every runnable posted here, including
     * work handed over from the hint thread, runs on the UI thread.
     */
    public Handler handler = new Handler();

    public String levelName;
    public View rootView;
    public ThemeDialog themeDialog;  // 皮肤主题对话框

    public FrameLayout adBanner = null;
    /**
     * Gate for the play clock in timerRunnable: dialogs clear it when they open and set it back
     * when they close or when the ad that follows them finishes or fails.
     */
    public boolean uiReady = false;
    /**
     * True when the startup ad was shown in onCreate; while set, onResume and loadSavedGame leave
     * uiReady false so the clock does not run behind that ad.
     */
    public boolean skipFirstAd = false;
    /**
     * Set once the splash delay from remote config has passed and the startup chain has been
     * started.
     */
    public boolean startupDone = false;

    /**
     * Registered with the ad manager in onCreate and removed in onPause only when the activity is
     * finishing.
     */
    public AdStateListener mAdStateListener = new AdListener2(this);

    public boolean undoInProgress = false;
    /**
     * Takes back one move; the undo button disables undo and hint before posting it, and every
     * exit path below turns both back on.
     */
    public Runnable undoRunnable = new Runnable() {
        @Override
        public void run() {
            // A finished or stopped game with moves on its stack is reopened, so undo after game
            // over revives the last position.
            if (game.gameFinished || (!game.gameActive)) {
                if (game.undoStack.isEmpty())
                    return;

                // Against the computer the turn is handed back to the player first; otherwise the
                // computer-turn check below would keep re-posting this runnable for a revived
                // game.
                if (!game.isMyTurn() && (game.againstComputer))
                    game.setTurnToMyColor();

                // Clearing the result and marking the game active lets game.undo() act on the
                // revived position.
                game.gameFinished = false;
                game.gameActive = true;
                game.gameResult = 0;
            }
            undoInProgress = false;
            // While the computer is still to move the undo waits, polling every 100 ms; undo and
            // hint stay disabled during the wait because they were disabled before the first post.
            if (game.againstComputer && !game.isMyTurn()) {
                handler.postDelayed(this, 100);
                return;
            }

            // Two-player games never spend undo credits: the move is taken back unconditionally.
            if (!game.againstComputer) {
                game.undo();
                setUndoEnabled(true);
                setHintEnabled(true);
                return;
            }
            // canUndo stays false for unlimited undo. The combined test below calls game.undo()
            // before reading canUndo, because && evaluates its left side first, so the move is
            // still taken back but no credit is spent.
            boolean canUndo = false;
            int prevUndoCount = 0;
            // Unlimited undo, such as after the first-login gift, skips the stored counter
            // entirely.
            if (!GameSettings.getInstance().hasUnlimitedUndo()) {
                // Stored undo credits, read with bounds 0 and 99.
                int undoCount = GameSettings.getInstance().getIntClamped("UndoNumber", 0, 99);
                if (undoCount <= 0) {
                    setUndoEnabled(true);
                    setHintEnabled(true);
                    // Out of credits: mode 1 of the life dialog offers five more undos for two
                    // diamonds.
                    showLifeDialog(1);
                    return;
                }
                canUndo = true;
                prevUndoCount = undoCount;
            }
            // only a successful undo with a limited undo count uses up one undo
            boolean success = game.undo() && canUndo;

            // Both buttons come back on whether or not the undo succeeded.
            setHintEnabled(true);
            setUndoEnabled(true);

            if (success) {
                // Credits are spent only on a successful limited undo: with 3 stored, a successful
                // undo stores 2, while a failed one leaves 3.
                GameSettings.getInstance().setIntClamped("UndoNumber", prevUndoCount - 1, 99);
                refreshHintUndoBadges();
            }
        }
    };

    /**
     * Ticks once a second from onResume until onPause removes it; removing before posting in
     * onResume keeps a single chain alive.
     */
    public Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Play time advances only while no dialog holds uiReady down and the game is still
            // running, so paused dialogs do not count toward usedTime.
            if (uiReady && game.gameActive && !game.gameFinished) {
                game.usedTime++;
                timeText.setText(formatTime(game.usedTime));
            }
            // The heart countdown runs on every tick regardless of uiReady, so hearts refill while
            // dialogs are open.
            tickLifeTimer();
            handler.postDelayed(this, 1000);
        }
    };
    /**
     * Registered with ThemeManager in onCreate and removed in onPause when finishing; re-reads
     * every themed color and drawable after a theme change.
     */
    public Runnable themeListener = new Runnable() {
        @Override
        public void run() {
            refreshPieceViews();

            levelText.setTextColor(ResUtils.getColor(ColorIds.reversi_window_text_color));
            timeText.setTextColor(ResUtils.getColor(ColorIds.reversi_window_text_color));
            undoText.setTextColor(ResUtils.getColor(ColorIds.reversi_window_text_color));
            hintText.setTextColor(ResUtils.getColor(ColorIds.reversi_window_text_color));
            diamondNumText.setTextColor(ResUtils.getColor(ColorIds.diamond_num_and_time_color));
            // These views may be absent from the inflated layout variant, so each is null-checked
            // before being restyled.
            if (heartTimeText != null)
                heartTimeText.setTextColor(ResUtils.getColor(ColorIds.diamond_num_and_time_color));

            undoIcon.setImageDrawable(ResUtils.getDrawable(DrawableIds.reversi_toolbar_cancel));
            hintIcon.setImageDrawable(ResUtils.getDrawable(DrawableIds.reversi_toolbar_hint));
            menuEnd.setImageDrawable(ResUtils.getDrawable(DrawableIds.reversi_toolbar_draw));
            menuTheme.setImageDrawable(ResUtils.getDrawable(DrawableIds.reversi_toolbar_theme));
            menuNew.setImageDrawable(ResUtils.getDrawable(DrawableIds.reversi_toolbar_new));
            menuRecommend.setImageDrawable(ResUtils.getDrawable(DrawableIds.reversi_toolbar_recommend));
            menuSetting.setImageDrawable(ResUtils.getDrawable(DrawableIds.reversi_toolbar_setting));

            myIcon.setImageDrawable(ResUtils.getDrawable(DrawableIds.reversi_vs_people));
            if (game.againstComputer)
                rivalIcon.setImageDrawable(ResUtils.getDrawable(DrawableIds.reversi_vs_cpu));
            else
                rivalIcon.setImageDrawable(ResUtils.getDrawable(DrawableIds.reversi_vs_people));

            vsContainer.setBackground(ResUtils.getDrawable(DrawableIds.reversi_vs_bg));
            if (bottomToolBar != null)
                bottomToolBar.setBackground(ResUtils.getDrawable(DrawableIds.reversi_toolbar_setting_bg));
            if (heartBg != null)
                heartBg.setBackground(ResUtils.getDrawable(DrawableIds.reversi_toolbar_heart_bg));
            if (diamondBg != null)
                diamondBg.setBackground(ResUtils.getDrawable(DrawableIds.reversi_toolbar_heart_bg));

            // update vs colors
            myScore.setTextColor(ResUtils.getColor(ColorIds.reversi_text_score_color));
            rivalScore.setTextColor(ResUtils.getColor(ColorIds.reversi_text_score_color));
            rivalLevel.setTextColor(ResUtils.getColor(ColorIds.reversi_rival_level_color));

            refreshHintUndoBadges();
            // Native ad styles take their colors from the theme too, so they are rebuilt with the
            // new values.
            prepareNativeAds();
        }
    };

    /**
     * Remote config source for AI parameters, startup delays and dialog timings; released in
     * onPause when finishing.
     */
    public RemoteConfigReader appConfig = null;
    public ReversiAdConfig adManager = null;
    /**
     * Hand-off between the hint search thread and the main thread; showHint closes it,
     * releaseAiLock or cancelAiMove open it, and the search thread blocks on it before applying a
     * move.
     */
    public ConditionVariable aiLock = new ConditionVariable();
    /**
     * Set by cancelAiMove; when the hint thread wakes and finds it true, the suggested move is
     * dropped instead of played.
     */
    public boolean aiMoveReady = false;

    /**
     * Custom avatar drawables for the player and the rival, or null when none is stored;
     * refreshPieceViews falls back to the stock icons.
     */
    public Drawable myCustomIcon = null;
    public Drawable rivalCustomIcon = null;
    public View hintButton, undoButton;
    public FrameLayout levelRow;
    public LinearLayout undoRow;
    /**
     * Shows the continue-play notice in the thinking label next to the level and time labels.
     */
    public Runnable passNoticeRunnable = new Runnable() {
        @Override
        public void run() {
            // The label gets the room left in the row: a 360 px row with 80 px and 90 px labels
            // and 24 dp = 72 px at 3x density gives 360 - 80 - 90 - 144 = 46 px.
            thinkingText.setMaxWidth(levelRow.getWidth() - levelText.getWidth() - timeText.getWidth() - DimenUtils.dp(24) * 2);
            thinkingText.setText(StringIds.reversi_continue_play);
            thinkingText.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Hides the notice again and restarts the computer's move if the computer is to play.
     */
    public Runnable passFollowUpRunnable = new Runnable() {
        @Override
        public void run() {
            thinkingText.setVisibility(View.GONE);
            if (!game.isMyTurn() && game.againstComputer) {
                // A zero seqTimes leaves the computer idle after the notice.
                if (game.seqTimes > 0)
                    game.startComputerMove();
            }
        }
    };
    /**
     * Level waiting to be started: 0 to 5 for the computer levels, 100 for two players, -1 when
     * nothing is pending; startPendingGame resets it after starting.
     */
    public int selectedLevel = -1;
    /**
     * Retry hook for startPendingGame, which re-posts this while the computer is still thinking.
     */
    public Runnable startPendingRunnable = new Runnable() {
        @Override
        public void run() {
            startPendingGame();
        }
    };
    /**
     * True while the win or loss animation owns animationLayer; startNewGameFlow then clears the
     * animation instead of starting it again.
     */
    public boolean victoryShown = false;
    public LoadingDialog loadingDialog = null;
    /**
     * Replaces any loading dialog already on screen with a fresh dimmed one.
     */
    public Runnable showLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Exceptions from dismissing or showing are swallowed so a posted show cannot
                // crash the handler loop.
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                loadingDialog = new LoadingDialog(ReversiActivity.this, ResUtils.getDrawable(DrawableIds.reversi_loading));
                loadingDialog.setDimEnabled(true);
                loadingDialog.show();
            } catch (Exception e) {
            }
        }
    };
    public LoadingDialog waitDialog = null;
    /**
     * Undimmed, non-cancelable wait dialog used by showWaitDialogThen to cover the pause between a
     * new-game ad and the game start.
     */
    public Runnable showWaitDialogRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (waitDialog != null)
                    waitDialog.dismiss();
                waitDialog = new LoadingDialog(ReversiActivity.this, ResUtils.getDrawable(DrawableIds.reversi_loading));
                waitDialog.setDimEnabled(false);
                waitDialog.setCanceledOnTouchOutside(false);
                waitDialog.setCancelable(false);
                waitDialog.show();
            } catch (Exception e) {

            }
        }
    };
    /**
     * Shows the thinking label, with the same width rule as the continue-play notice; posted with
     * a delay and cancelled by hideThinking.
     */
    public Runnable showThinkingRunnable = new Runnable() {
        @Override
        public void run() {
            thinkingText.setMaxWidth(levelRow.getWidth() - levelText.getWidth() - timeText.getWidth() - DimenUtils.dp(24) * 2);
            thinkingText.setText(StringIds.lib_thinking);
            thinkingText.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Count badges on the undo and hint buttons, kept in step with stored credits by
     * refreshHintUndoBadges.
     */
    public RoundDigitalView undoBadge;
    public RoundDigitalView hintBadge;
    public ImageView undoIcon;
    public ImageView hintIcon, menuNew, menuTheme, menuRecommend;
    public ImageView menuEnd, menuSetting;
    public ImageView menuSettingDot;

    public ImageView myPiece, rivalPiece;
    public ImageView myIcon, rivalIcon, myIconHint, rivalIconHint;
    public TextView myScore;
    public TextView rivalScore, rivalLevel;
    public View heartView;
    public TextView heartNumText;
    public TextView heartTimeText;
    public LinearLayout vsContainer, bottomToolBar;
    public LinearLayout heartBg;
    public LinearLayout diamondBg;
    public TextView diamondNumText;
    /**
     * Handles media picked for a custom background in onActivityResult.
     */
    public MediaPicker backgroundController;
    public GameBackground background;
    public FrameLayout animationLayer;
    public LinearLayout contentContainer;
    /**
     * Board view; onCreate hands it to the game and registers it for theme changes.
     */
    public ReversiBoard board;
    /**
     * Full-screen overlay tinted with the night-mode mask color, or transparent when night mode is
     * off.
     */
    public View nightView;
    public VersionInfoDialog versionDialog;

    /**
     * Keeps onResume from stacking a second resume dialog on top of one already open.
     */
    public boolean resumeDialogOpen = false;
    public LifeDialog lifeDialog;
    public int dialogMode = 0; // 当前弹窗用于哪个功能：0-生命,1-撤销,2-提示

    /**
     * Set when a diamond tap opens the daily reward dialog; that dialog's dismiss then opens the
     * diamond dialog the user asked for.
     */
    public boolean diamondRewardPending = false;
    /**
     * Native save file under filesDir/reversi_/tmp_saved_game, with the game state bundle in a
     * sibling file ending in .info; deleting it makes the next launch start a new game.
     */
    public String savedGamePath;
    /**
     * Path of the copy of the raw reversi_open resource made in onCreate; handed to the native
     * code when loading or starting a game.
     */
    public String openFlagPath;
    /**
     * Set by loadSavedGame when there is no usable saved game, or the saved game ended over an
     * hour ago; consumed by step 3 of startupRunnable.
     */
    public boolean newGameRequested = false;
    /**
     * Set by loadSavedGame for a game that ended within the last hour, so step 3 shows its result
     * again.
     */
    public boolean resumeRequested = false;
    /**
     * Step of startupRunnable: 0 start, 1 first-login check, 2 daily reward, 3 level or result
     * dialog, 100 finished; loadSavedGame resets it to 0.
     */
    public int startupStep = 0;
    /**
     * Startup chain; each step advances startupStep and returns, and is re-entered by a post or by
     * a dialog's dismiss, so each dialog closes before the next step runs.
     */
    public Runnable startupRunnable = new Runnable() {
        @Override
        public void run() {
            // Step 0 only yields one turn of the main loop before the first dialog can appear.
            if (startupStep == 0) {
                startupStep = 1;
                handler.post(this);
                return;
            }
            if (startupStep == 1) {
                // The flag is cleared before the dialog so the gift is offered once; the dialog
                // re-posts this runnable at step 3, so the daily reward is skipped on the first
                // launch.
                if (GameSettings.getInstance().getBoolean("firstLogin", true)) {
                    GameSettings.getInstance().setBoolean("firstLogin", false);
                    startupStep = 3;
                    showFirstLoginDialog();
                    return;
                }
                // Returning users go on to the daily reward step.
                startupStep = 2;
                handler.post(this);
                return;
            }
            // dailyRewardRunnable posts this runnable back itself, at once when no dialog is shown
            // or 1800 ms after its dialog closes.
            if (startupStep == 2) {
                startupStep = 3;
                handler.removeCallbacks(dailyRewardRunnable);
                handler.post(dailyRewardRunnable);
                return;
            }
            // 100 makes any later run a no-op until loadSavedGame resets the step.
            if (startupStep == 3) {
                startupStep = 100;
                if (newGameRequested) {
                    newGameRequested = false;
                    showLevelDialog(false);
                    return;
                }
                if (resumeRequested) {
                    resumeRequested = false;
                    // Shows the result dialog again, with isFirstShow false, for a game that ended
                    // within the last hour.
                    showResult(false);
                }
            }
        }
    };

    /**
     * Grants the login streak reward: stored days are joined with "-", the reward equals the
     * stored day count plus one, and the streak restarts at 1 after a gap or after the seventh
     * day.
     */
    public Runnable dailyRewardRunnable = new Runnable() {
        @Override
        public void run() {
            // Offline, nothing is granted or recorded, so today's reward is still available when
            // the next online check runs.
            if (!NetworkChecker.isConnected(ReversiActivity.this)) {
                handler.post(startupRunnable);
                return;
            }

            // Today's day index, used both as the stored token and for the gap test.
            long days = DateUtils.toDayIndex(System.currentTimeMillis());
            String savedRewardDays = GameSettings.getInstance().getString("KEY_SAVED_REWARD_DAYS", "");
            String[] dayItems = savedRewardDays.split("-");
            // Splitting an empty string yields one empty element, so emptiness is tested
            // separately rather than through dayItems.length.
            boolean isEmpty = TextUtils.isEmpty(savedRewardDays);
            // Example: stored "100-101-102" gives 3 + 1 = 4 diamonds on day 103.
            int rewardCount = isEmpty ? 1 : (dayItems.length + 1);
            if (rewardCount >= 2) {
                try {
                    // A gap of more than one day to the last stored day restarts the streak; with
                    // stored "100-101" and today 104 the reward falls back to 1. A parse failure
                    // leaves the count as it is.
                    long daysDiff = DateUtils.dayDiff(days + "", dayItems[dayItems.length - 1]);
                    if (daysDiff > 1)
                        rewardCount = 1;
                } catch (ParseException e) {
                }
            }
            boolean hasShown = false;
            try {
                // A day already in the stored string grants nothing.
                if (!savedRewardDays.contains(days + "")) {
                    // The eighth consecutive day starts a new streak at 1.
                    if (rewardCount >= 8) {
                        // reset
                        rewardCount = 1;
                    }
                    if (rewardCount <= 7) {

                        // With reminders turned off the diamonds are added at once with the reward
                        // hint, no dialog is shown, and startup continues immediately.
                        if (GameSettings.getInstance().getBoolean("KEY_NOT_REMIND_REWARD", false)) {
                            ReversiActivity.addDiamonds(ReversiActivity.this, ResUtils.getString(StringIds.lib_text_login_everyday),
                                    rewardCount, true);
                        } else {
                            // The dialog always lists seven day cells, numbered 1 to 7, with
                            // rewardCount marking today.
                            final List<Integer> icons = new ArrayList<>();
                            final List<String> descs = new ArrayList<>();
                            for (int i = 0; i < 7; i++) {
                                icons.add(i + 1);
                                descs.add(ResUtils.formatString(StringIds.lib_day_ordinal, i + 1));
                            }
                            final DailyLoginDialog dialog = new DailyLoginDialog(ReversiActivity.this,
                                    ResUtils.getString(StringIds.lib_text_login_everyday), rewardCount, icons, descs);
                            dialog.setPositiveButton(ResUtils.getString(StringIds.lib_button_confirm), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.setDayTextColor(ResUtils.getColor(ColorIds.reversi_button_name_color));
                            dialog.setTitleTextColor(ResUtils.getColor(ColorIds.reversi_button_name_color));
                            dialog.setConfirmTextColor(ResUtils.getColor(ColorIds.reversi_setting_dlg_btn_txt_color));
                            // Captured for the dismiss listener, because the local variable is
                            // reassigned above.
                            final int finalRewardCount = rewardCount;
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface di) {
                                    // The reward is granted on dismiss rather than on the confirm
                                    // button, so any way of closing the dialog pays it out.
                                    ReversiActivity.addDiamonds(ReversiActivity.this, ResUtils.getString(StringIds.lib_text_login_everyday),
                                            finalRewardCount, true);
                                    if (diamondRewardPending) {
                                        diamondRewardPending = false;
                                        showDiamondDialog();
                                    }

                                    // Icons fly from the dialog to the heart or the diamond
                                    // counter, as the dialog reports which one today's reward is.
                                    View diamond = (ImageView) ReversiActivity.this.findViewById(ViewIds.iv_diamond);
                                    View target = dialog.isTodayHeart() ? ReversiActivity.this.findViewById(ViewIds.iv_heart) : diamond;
                                    Rect toRect = new Rect();
                                    target.getGlobalVisibleRect(toRect);
                                    FlyAnimUtils.fly(animationLayer, dialog.getVisibleRect(), toRect, finalRewardCount,
                                            dialog.isTodayHeart() ? DrawableIds.lib_toolbar_heart : DrawableIds.lib_toolbar_diamond);
                                    // Startup resumes 1800 ms after the dismiss, once the flying
                                    // icons have been launched.
                                    handler.postDelayed(startupRunnable, 1800);
                                }
                            });
                            hasShown = true;
                            dialog.setConfirmButtonHeight(DimenUtils.dp(48));
                            dialog.show();
                        }
                        // The day is stored while the dialog is still open, so reopening the app
                        // the same day cannot pay twice; a streak of 1 replaces the stored list
                        // with today alone.
                        if (rewardCount == 1)
                            GameSettings.getInstance().setStringPref("KEY_SAVED_REWARD_DAYS", days + "");
                        else
                            GameSettings.getInstance().setStringPref("KEY_SAVED_REWARD_DAYS",
                                    savedRewardDays + (TextUtils.isEmpty(savedRewardDays) ? "" : "-") + days);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When no dialog was shown nothing else will resume startup, so it is posted here.
            if (!hasShown) {
                handler.post(startupRunnable);
            }
        }
    };

    static {
        // Maps background ids to their full image and thumbnail resources; applyThemeSetting and
        // the random background pick from these ids.
        GameBackground.putBgResource(1, new int[] {DrawableIds.lib2_bg_01, DrawableIds.lib2_bg_01_thumbnail});
        GameBackground.putBgResource(14, new int[] {DrawableIds.lib2_bg_14, DrawableIds.lib2_bg_14_thumbnail});
        GameBackground.putBgResource(15, new int[] {DrawableIds.lib2_bg_15, DrawableIds.lib2_bg_15_thumbnail});
        GameBackground.putBgResource(12, new int[] {DrawableIds.lib2_bg_12, DrawableIds.lib2_bg_12_thumbnail});
        GameBackground.putBgResource(53, new int[] {DrawableIds.lib2_bg_53, DrawableIds.lib2_bg_53_thumbnail});
        GameBackground.putBgResource(4, new int[] {DrawableIds.lib2_bg_04, DrawableIds.lib2_bg_04_thumbnail});
        GameBackground.putBgResource(7, new int[] {DrawableIds.lib2_bg_07, DrawableIds.lib2_bg_07_thumbnail});
        GameBackground.putBgResource(8, new int[] {DrawableIds.lib2_bg_08, DrawableIds.lib2_bg_08_thumbnail});
        GameBackground.putBgResource(26, new int[] {DrawableIds.lib2_bg_26, DrawableIds.lib2_bg_26_thumbnail});
        GameBackground.putBgResource(27, new int[] {DrawableIds.lib2_bg_27, DrawableIds.lib2_bg_27_thumbnail});
        GameBackground.putBgResource(28, new int[] {DrawableIds.lib2_bg_28, DrawableIds.lib2_bg_28_thumbnail});
        GameBackground.putBgResource(37, new int[] {DrawableIds.lib2_bg_37, DrawableIds.lib2_bg_37_thumbnail});
        GameBackground.putBgResource(48, new int[] {DrawableIds.lib2_bg_48, DrawableIds.lib2_bg_48_thumbnail});
        GameBackground.putBgResource(49, new int[] {DrawableIds.lib2_bg_49, DrawableIds.lib2_bg_49_thumbnail});
        GameBackground.putBgResource(21, new int[] {DrawableIds.lib2_bg_21, DrawableIds.lib2_bg_21_thumbnail});
        GameBackground.putBgResource(58, new int[] {DrawableIds.lib2_bg_58, DrawableIds.lib2_bg_58_thumbnail});
        // Id 57 maps to a raw video resource instead of a drawable.
        GameBackground.putBgResource(57, new int[] {RawResourceIds.lib2_bg_video_57, DrawableIds.lib2_bg_57_thumbnail});
        GameBackground.putBgResource(55, new int[] {DrawableIds.lib2_bg_55, DrawableIds.lib2_bg_55_thumbnail});
    }

    /**
     * Subtracts without a lower bound; the life dialog's buy button checks for at least two
     * diamonds before calling it.
     */
    public static void spendDiamonds(Context context, long count) {
        long newDiamonds = GameSettings.getInstance().getDiamondNum() - count;
        GameSettings.getInstance().setDiamondNum(newDiamonds);
        if (context instanceof ReversiActivity) {
            ((ReversiActivity) context).refreshDiamondCount();
        }
    }

    /**
     * Static so any Context can grant diamonds; the counter label is refreshed only when the
     * context is this activity.
     */
    public static void addDiamonds(Context context, String desc, long count, boolean showAni) {
        // Capped at 9999: 9995 + 10 stores 9999.
        GameSettings.getInstance().setDiamondNum(Math.min(9999L, GameSettings.getInstance().getDiamondNum() + count));
        if (showAni)
            new RewardHint(context, desc, count).setAmount(GameSettings.getInstance().isEInkMode()).show();

        if (context != null) {
            if (context instanceof ReversiActivity) {
                ((ReversiActivity) context).refreshDiamondCount();
            }
        }
    }

    /**
     * Reuses one theme dialog instance but installs a new dismiss listener on each show, then
     * holds uiReady down until it closes.
     */
    public void showThemeDialog() {
        if (themeDialog == null) {
            themeDialog = new ThemeDialog(this);
        }
        themeDialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                themeDialog.dialog.refreshCurrent();
                // The theme name is logged without its trailing underscore: "theme03_" is logged
                // as "theme03", and null or empty as "default".
                String theme = GameSettings.getInstance().getTheme();
                if (theme == null || theme.length() == 0)
                    theme = "default";
                else if (theme.endsWith("_"))
                    theme = theme.substring(0, theme.length() - 1);
                Bundle bundle = new Bundle();
                bundle.putString("themeName", theme);
                bundle.putInt("themeBK", GameSettings.getInstance().getBackground());
                Analytics.getInstance().logEvent("Menu_Theme_Select", bundle);
                // An applied theme leads to the theme ad, which restores uiReady itself; otherwise
                // uiReady is restored here.
                if (themeDialog.isApplied()) {
                    showThemeAd(false);
                } else
                    uiReady = true;
                // The background is re-applied on the next loop turn, after the dialog has
                // finished closing.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        applyBackground();
                    }
                });
            }
        });
        uiReady = false;
        themeDialog.show();
    }

    /**
     * Lets the player choose a side: stored play-as 1 is first, 0 is second and 2 is random.
     */
    public void showPlayAsDialog(Runnable onSelected) {
        int btnTextColor = ResUtils.getColor(ColorIds.reversi_setting_dlg_btn_txt_color);
        List<DialogItem> items = new ArrayList<>();
        String txtSecond = ResUtils.getString(StringIds.lib_second);
        String txtFirst = ResUtils.getString(StringIds.lib_first);
        String txtRandom = ResUtils.getString(StringIds.lib_random);
        // Button names are hidden, so only the button text shows.
        ButtonSettingItem btnSecond = new ButtonSettingItem(txtSecond).setHideName(true);
        ButtonSettingItem btnFirst = new ButtonSettingItem(txtFirst).setHideName(true);
        ButtonSettingItem btnRandom = new ButtonSettingItem(txtRandom).setHideName(true);
        btnSecond.setButtonText(txtSecond).setTextColor(btnTextColor).setBackgroundRes(DrawableIds.reversi_btn_click_green_selector);
        btnFirst.setButtonText(txtFirst).setTextColor(btnTextColor).setBackgroundRes(DrawableIds.reversi_btn_click_yellow_selector);
        btnRandom.setButtonText(txtRandom).setTextColor(btnTextColor).setBackgroundRes(DrawableIds.reversi_btn_click_red_selector);
        // Buttons appear as first, second, random, whatever order they were built in.
        items.add(btnFirst);
        items.add(btnSecond);
        items.add(btnRandom);
        final SettingsDialog dialog = new SettingsDialog(this, items);
        btnSecond.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each choice deletes the saved game, so the next launch starts a fresh game with
                // the new side.
                new File(savedGamePath).delete();
                GameSettings.getInstance().setPlayAs(0);
                dialog.dismiss();
                if (onSelected != null)
                    onSelected.run();
            }
        });
        btnFirst.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new File(savedGamePath).delete();
                GameSettings.getInstance().setPlayAs(1);
                dialog.dismiss();
                if (onSelected != null)
                    onSelected.run();
            }
        });
        btnRandom.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new File(savedGamePath).delete();
                GameSettings.getInstance().setPlayAs(2);
                dialog.dismiss();
                if (onSelected != null)
                    onSelected.run();
            }
        });
        // The night-mode mask is passed so the dialog matches the night overlay.
        dialog.enableNightMode(GameSettings.getInstance().isNightMode(), ResUtils.getColor(ColorIds.reversi_night_mode_mask));
        dialog.setDlgBkDim(true);
        dialog.show();
    }

    /**
     * Starts the level held in selectedLevel and levelName; called directly or after a new-game ad
     * and wait dialog.
     */
    public final void startPendingGame() {
        handler.removeCallbacks(startPendingRunnable);
        // While the computer is still thinking in a running game, the start is retried every 200
        // ms.
        if (game.gameActive && !game.gameFinished && game.againstComputer && !game.isMyTurn() && game.computerThinking) {
            handler.postDelayed(startPendingRunnable, 200);
            return;
        }
        // Each new game costs one heart; with none left the life dialog opens, nothing starts, and
        // selectedLevel stays set.
        if (consumeLife()) {
            // Theme id 1000 means a random theme, picked anew for each game.
            if (1000 == GameSettings.getInstance().getThemeId()) {
                randomizeTheme();
                applyThemeSetting(true);
            } else if (GameSettings.getInstance().getBackground() == 5000) {
                randomizeBackground();
                applyBackground();
            }
            int rule = GameSettings.getInstance().getRule();
            String openPath = savedGamePathFor(rule);
            int level = selectedLevel;
            // The last argument is false only for the two-player level 100.
            game.newGame(rule, level, openPath, level != 100);
            levelText.setText(levelName);
            // The old save is removed once a new game begins.
            new File(savedGamePath).delete();
            uiReady = true;
            refreshPieceViews();
            // Cleared so a later call cannot start the same level again.
            selectedLevel = -1;
        }
    }

    public void showResult(boolean showLevel) {
        showResultDialog(false, showLevel);
    }

    /**
     * Removes the victory icon, rotating light and star view from animationLayer.
     */
    public void clearVictoryAnimation() {
        if (victoryShown) {
            victoryShown = false;
            // Animations are cleared before the views are removed.
            for (int i = 0; i < animationLayer.getChildCount(); i++) {
                View child = animationLayer.getChildAt(i);
                if (child != null)
                    child.clearAnimation();
            }
            animationLayer.removeAllViews();
        }
    }

    /**
     * Spends one heart; returns false and opens the heart dialog when the count is zero or less.
     */
    public boolean consumeLife() {
        long count = HeartTimer.getInstance().getCount();
        if (count <= 0) {
            showLifeDialog(0);
            return false;
        }
        // Going below the maximum lets tickLifeTimer start refilling.
        HeartTimer.getInstance().setCount(count - 1);
        refreshHeartCount();
        return true;
    }

    /**
     * Wakes the hint thread and makes it drop its move.
     */
    public void cancelAiMove() {
        aiLock.open(); // 解除暂停并允许信号
        aiMoveReady = true;
    }

    /**
     * Called every second by timerRunnable; counts the refill time down by 1000 ms and adds a
     * heart when it runs out.
     */
    public void tickLifeTimer() {
        // At or above the maximum the countdown is held at the full refill time and no heart is
        // added.
        if (HeartTimer.getInstance().getCount() >= HeartTimer.maxCount) {
            HeartTimer.getInstance().setRemainingMillis(HeartTimer.refillMillis, false);
            if (heartTimeText != null)
                heartTimeText.setText(DateUtils.formatDuration(HeartTimer.refillMillis / 1000));
            if (lifeDialog != null) {
                lifeDialog.updateCount(HeartTimer.getInstance().getCount(), HeartTimer.refillMillis);
            }
            return;
        }
        // Example: 1500 ms left shows 0.5 s after this tick; on the next tick it drops to -500 and
        // a heart is added.
        long remainingMillis = HeartTimer.getInstance().getRemainingMillis(false);
        if (remainingMillis > 0) {
            remainingMillis -= 1000;
            if (heartTimeText != null)
                heartTimeText.setText(DateUtils.formatDuration(remainingMillis / 1000));
        }
        // A countdown that reaches zero, or was already zero, adds one heart and restarts at the
        // full refill time.
        if (remainingMillis <= 0) {
            // 恢复1颗心
            long count = HeartTimer.getInstance().getCount();
            // The count is only raised below the maximum; at the maximum the non-positive
            // remainder is stored as is.
            if (count < HeartTimer.maxCount) {
                HeartTimer.getInstance().setCount(count + 1);
                remainingMillis = HeartTimer.refillMillis;
                if (heartTimeText != null)
                    heartTimeText.setText(DateUtils.formatDuration(remainingMillis / 1000));
            }
            // The countdown is stored each tick so it survives the activity.
            HeartTimer.getInstance().setRemainingMillis(remainingMillis, false);
            refreshHeartCount();
        } else {
            HeartTimer.getInstance().setRemainingMillis(remainingMillis, false);
        }
        if (lifeDialog != null) {
            lifeDialog.updateCount(HeartTimer.getInstance().getCount(), remainingMillis);
        }
    }

    /**
     * Maps level ids to their display names; 100 is two players, and any unknown id reads as
     * beginner.
     */
    public final String getLevelName(int level) {
        if (level == 0) {
            return ResUtils.getString(StringIds.lib_level_beginner);
        } else if (level == 1) {
            return ResUtils.getString(StringIds.lib_level_easy);
        } else if (level == 2) {
            return ResUtils.getString(StringIds.lib_level_normal);
        } else if (level == 3) {
            return ResUtils.getString(StringIds.lib_level_hard);
        } else if (level == 4) {
            return ResUtils.getString(StringIds.lib_level_expert);
        } else if (level == 5) {
            return ResUtils.getString(StringIds.lib_level_handicap);
        } else if (level == 100) {
            return ResUtils.getString(StringIds.lib_two_player);
        }
        return ResUtils.getString(StringIds.lib_level_beginner);
    }

    /**
     * Unlimited credits show the 24-hour icon, a positive count shows the number, and zero hides
     * the badge; INVISIBLE keeps its layout space.
     */
    public void refreshHintUndoBadges() {
        int hintCount = GameSettings.getInstance().getIntClamped("HintNumber", 0, 99);
        int undoCount = GameSettings.getInstance().getIntClamped("UndoNumber", 0, 99);
        // Unlimited hints win over any stored count.
        if (GameSettings.getInstance().hasUnlimitedHint()) {
            hintBadge.setVisibility(View.VISIBLE);
            hintBadge.setBitmap(ResUtils.getBitmap(DrawableIds.icon_24h));
        } else if (hintCount > 0) {
            hintBadge.setVisibility(View.VISIBLE);
            hintBadge.setNumber(ResUtils.getColor(ColorIds.daily_challenge_hint_text_color),
                    ResUtils.getColor(ColorIds.daily_challenge_hint_bk_color), hintCount);
        } else {
            hintBadge.setVisibility(View.INVISIBLE);
        }
        if (GameSettings.getInstance().hasUnlimitedUndo()) {
            undoBadge.setVisibility(View.VISIBLE);
            undoBadge.setBitmap(ResUtils.getBitmap(DrawableIds.icon_24h));
            return;
        }
        if (undoCount > 0) {
            undoBadge.setVisibility(View.VISIBLE);
            undoBadge.setNumber(ResUtils.getColor(ColorIds.daily_challenge_hint_text_color),
                    ResUtils.getColor(ColorIds.daily_challenge_hint_bk_color), undoCount);
            return;
        }
        undoBadge.setVisibility(View.INVISIBLE);
    }

    /**
     * Restores the game saved by onStop, or flags a new game, then always restarts startupRunnable
     * from step 0.
     */
    public final void loadSavedGame() {
        try {
            newGameRequested = false;
            resumeRequested = false;
            startupStep = 0;
            // The save path is set here, so onStop only saves once this has run.
            savedGamePath = getFilesDir().getAbsolutePath() + "/reversi_/tmp_saved_game";
            File savedFile = new File(savedGamePath);
            File parent = savedFile.getParentFile();
            // Creates the reversi_ directory on first run.
            if (!parent.exists())
                parent.mkdirs();
            if (!savedFile.exists()) {
                newGameRequested = true;
            } else {
                try {
                    // The state bundle is restored first because the rule and level it holds are
                    // needed to load the native board.
                    PackedBundle bundle = PackedBundle.parse(AppUtils.readFile(savedGamePath + ".info"));
                    game.restoreState(bundle);
                    String openPath = savedGamePathFor(game.rule);
                    // A native load failure falls back to a new game.
                    if (!NativeReversiGames.loadGame(game.rule, game.getLevel(), savedGamePath.getBytes("UTF-8"), openPath.getBytes("UTF-8"))) {
                        newGameRequested = true;
                    } else {
                        // Views are refreshed only after the game is started from the restored
                        // state.
                        game.startGame();
                        levelText.setText(getLevelName(game.showLevel));
                        timeText.setText(formatTime(game.usedTime));
                        refreshPieceViews();
                        // While the startup ad is up the clock stays stopped.
                        if (!skipFirstAd)
                            uiReady = true;
                        if (game.gameFinished) {
                            Log.e("Reversi", "now: " + System.currentTimeMillis() + ", finishedTime: " + game.finishTime + ", diff:" + (System.currentTimeMillis() - game.finishTime));
                            // A finished game older than one hour (3,600,000 ms) is replaced by a
                            // new game; a newer one gets its result shown again.
                            if (System.currentTimeMillis() - game.finishTime > 3600000L) {
                                newGameRequested = true;
                            } else {
                                resumeRequested = true;
                            }
                        } else {
                            // An unfinished game where the computer was to move resumes its
                            // search.
                            if (!game.isMyTurn() && game.againstComputer)
                                game.startComputerMove();
                        }
                        board.invalidate();
                    }
                } catch (Exception e) {
                    // Any failure reading or parsing the save starts a new game instead.
                    newGameRequested = true;
                }
            }
        } catch (Exception e) {

        }
        // The removal keeps a single startup chain even if one was already pending.
        handler.removeCallbacks(startupRunnable);
        handler.post(startupRunnable);
    }

    /**
     * Shows the stored diamond count.
     */
    public void refreshDiamondCount() {
        diamondNumText.setText("" + GameSettings.getInstance().getDiamondNum());
    }

    /**
     * Shows the promotion icon with its optional dot, or hides it and moves the dot to the
     * settings button.
     */
    public final void updateGameIcon() {
        BadgeImageView icon = findViewById(ViewIds.iv_game_icon);
        if (PromoBadge.isVisible()) {
            icon.setVisibility(View.VISIBLE);
            menuSettingDot.setVisibility(View.GONE);
            // The dot is drawn 8 dp wide, 6 dp high, 2 dp from the corner.
            if (PromoBadge.hasDot()) {
                icon.setShowDot(true);
                icon.setBadge(ResUtils.getBitmap(DrawableIds.lib_dot), DimenUtils.dp(8), DimenUtils.dp(6), DimenUtils.dp(2));
            } else {
                icon.setShowDot(false);
            }
            // Clicking opens the recommendation, marks it read and re-runs this method to update
            // the dot.
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PromoBadge.setDotVisible(false);
                    RecommendHelper.openRecommend(ReversiActivity.this);
                    PromoBadge.markRead();
                    updateGameIcon();
                }
            });
            return;
        }
        // Without the icon, the settings button carries the dot when promotion is enabled and has
        // a dot.
        boolean hasDot = PromoBadge.isEnabled() && PromoBadge.hasDot();
        icon.setVisibility(View.GONE);
        menuSettingDot.setVisibility(hasDot ? View.VISIBLE : View.GONE);
    }

    /**
     * Decline closes the activity; accept records it and continues through onAccepted.
     */
    public void showPolicyDialog(Runnable onAccepted) {
        final PolicyDialog dialog = new PolicyDialog(this);
        // Decline ends the activity, so nothing after startup runs.
        dialog.setNegativeButton(ResUtils.getString(StringIds.user_agreement_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        // The acceptance is stored so the dialog is not shown again.
        dialog.setPositiveButton(ResUtils.getString(StringIds.user_agreement_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameSettings.getInstance().setPolicyDlgShown(true);
                dialog.dismiss();
                onAccepted.run();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTextColor(ResUtils.getColor(ColorIds.reversi_setting_dlg_btn_txt_color));
        dialog.setButtonBackground(DrawableIds.reversi_btn_click_blue_selector);
        dialog.show();
    }

    /**
     * heartNumText may be absent from the layout.
     */
    public void refreshHeartCount() {
        if (heartNumText != null)
            heartNumText.setText("" + HeartTimer.getInstance().getCount());
    }

    /**
     * Turns a "mine:rival" score into mine minus rival: "40:24" gives 16.
     */
    public final int getScoreDelta(String score) {
        String[] scores = score.split(":");
        int deltaScore = 0;
        // Malformed scores and ones starting with "-", such as the "--:--" stored by resetStats,
        // give -1000, below any real difference.
        if (scores.length != 2 || scores[0].charAt(0) == '-') {
            return -1000;
        }
        deltaScore = Integer.parseInt(scores[0]) - Integer.parseInt(scores[1]);
        return deltaScore;
    }

    /**
     * Tries the new-game interstitial for entrance 4001; returns true only when an ad was shown,
     * and callers then wait three seconds before starting.
     */
    public final boolean showNewGameAd(boolean retry) {
        float score1 = adManager.getAdScore(1, 4001);
        float score0 = adManager.getAdScore(0, 4001);
        // Requires the SDK to be ready and a non-zero score for ad type 1 or 0.
        if (ReversiAdConfig.getInstance().isSdkReady() && (!AppUtils.isZero(score1) || !AppUtils.isZero(score0))) {
            if (adManager.isAnyAdReady(new int[]{1, 0}, 4001)) {
                boolean shown = adManager.showAdInList(new int[]{1, 0}, 4001);
                Bundle bundle = new Bundle();
                bundle.putString("adShown", shown ? "1" : "0");
                Analytics.getInstance().logEvent("Click_New", bundle);
                // Retries skip the Ad_Wait event so one attempt is logged once.
                if (!retry) {
                    logAdWait(4001, shown, true);
                }
                return shown;
            }
            Bundle bundle = new Bundle();
            bundle.putString("adShown", "0");
            Analytics.getInstance().logEvent("Click_New", bundle);
        }
        return false;
    }

    /**
     * Formats seconds as hh:mm:ss, with "--:--:--" for zero; 3725 gives "01:02:05".
     */
    public String formatTime(final int t) {
        if (t == 0)
            return "--:--:--";

        String res = "";
        // Hours are not capped, so 360000 seconds gives "100:00:00".
        int hour = t / 3600;
        int minute = t % 3600 / 60;
        int sec = t % 60;
        res += ((hour < 10 ? "0" : "") + hour) + ":";
        res += ((minute < 10 ? "0" : "") + minute) + ":";
        res += ((sec < 10 ? "0" : "") + sec);
        return res;
    }

    /**
     * Loss count for the current rule and the given level.
     */
    public final StatisticsDialog.StatisticsLine loseStatLine(int lvl) {
        int rule = GameSettings.getInstance().getRule();
        int times = GameSettings.getInstance().getLoseTimes(rule, lvl);
        return new StatisticsDialog.StatisticsLine(ResUtils.getString(StringIds.lib_lose), "" + times);
    }

    /**
     * Finds and plays the best move for the player on a background thread.
     */
    public void showHint() {
        // Board input is locked until the search returns.
        game.setInputLocked(true);

        (new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                // The thinking label appears after 10 ms and is hidden when the search returns.
                showThinkingDelayed(10);
                // The hint button opens the lock straight after showHint returns, so the search
                // thread normally does not wait; only cancelAiMove changes the outcome by setting
                // aiMoveReady.
                aiMoveReady = false;
                aiLock.close(); // 暂停执行并禁止信号
            }

            @Override
            protected String doInBackground(Void... params) {
                // Native search; a null result means no move.
                int[] val = NativeReversiGames.getBestMove(game.myColor);
                hideThinking();
                // Input unlocks as soon as the search is done, before the move is applied.
                game.setInputLocked(false);
                if (val == null) {
                    return "";
                }
                aiLock.block(60000); // 暂停线程，直到信号响起或超时
                // Closed again so the next hint starts from a closed lock.
                aiLock.close();

                // A cancelled hint only refreshes the side panel and plays nothing.
                if (aiMoveReady) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshPieceViews();
                        }
                    });
                    return "";
                }

                // The first element goes to playMove as its own argument and the rest are passed
                // as a list.
                List<Integer> lst = new ArrayList<>();
                for (int i = 1; i < val.length; ++i) {
                    lst.add(val[i]);
                }
                // A result with fewer than two elements plays nothing.
                if (val.length >= 2)
                    game.playMove(game.myColor, val[0], lst, true);
                return "";
            }

            @Override
            protected void onPostExecute(String content) {
            }
        }).execute(null, null, null);
    }

    /**
     * Logs whether an ad for the given entrance was shown; unknown entrances and any error are
     * ignored.
     */
    public void logAdWait(int requestId, boolean success, boolean loaded) {
        try {
            String adName = ReversiAdConfig.getAdName(requestId);
            if (adName != null) {
                Bundle bundle = new Bundle();
                bundle.putString("adWait", adName + (success ? "_succ" : "_fail"));
                bundle.putBoolean("adWaitLoaded", loaded);
                Analytics.getInstance().logEvent("Ad_Wait", bundle);
            }
        } catch (Exception e) {
        }
    }

    /**
     * One-page guide dialog; the callback runs on every dismiss, whichever button closed it.
     */
    public void showSeqPlayGuide(final Runnable runnable) {
        CustomDialog dlg = new CustomDialog(this, ResUtils.getString(StringIds.lib_hint), LayoutIds.lib_dialog_guide_page);
        final GuideDialog.GuideItem pageItem1 = new GuideDialog.GuideItem(DrawableIds.reversi_guide_02, ResUtils.getString(StringIds.reversi_guide_02));
        GifImageView ng = dlg.findViewById(ViewIds.iv_guide);
        pageItem1.tipView = dlg.findViewById(ViewIds.tv_on_gif);
        pageItem1.gifView = ng;
        ng.setImageResource(pageItem1.gifRes);
        TextView tv = dlg.findViewById(ViewIds.tv_desc);
        tv.setText(ResUtils.getString(StringIds.reversi_guide_02));
        tv.setTextColor(ResUtils.getColor(ColorIds.reversi_button_name_color));
        List<GuideDialog.GuideStep> steps = new ArrayList<>();
        GuideDialog.GuideStep step = new GuideDialog.GuideStep();
        // Caption steps at times 0, 4000 and 8000 on the guide animation.
        step.time = 0;
        step.textRes = StringIds.reversi_guide_02_01;
        steps.add(step);
        step = new GuideDialog.GuideStep();
        step.time = 4000;
        step.textRes = StringIds.reversi_guide_02_02;
        steps.add(step);
        step = new GuideDialog.GuideStep();
        step.time = 8000;
        step.textRes = StringIds.reversi_guide_02_03;
        steps.add(step);
        pageItem1.setSteps(steps, DimenUtils.dp(10), DimenUtils.dp(20));
        // Confirm only closes the dialog; the dismiss listener runs the callback.
        dlg.setPositiveButton(StringIds.lib_button_confirm, v -> dlg.dismiss());
        // "Do not remind" stores false under showSeqPlayGuide before closing.
        dlg.setNegativeButton(StringIds.lib_not_remind, v -> {
            GameSettings.getInstance().setBoolean("showSeqPlayGuide", false);
            dlg.dismiss();
        });
        // The animation stops before the callback so it does not keep running behind the next
        // screen.
        dlg.setOnDismissListener(dialog -> {
            pageItem1.stopAnimation();
            runnable.run();
        });
        dlg.setTitleTextColor(ResUtils.getColor(ColorIds.reversi_setting_dlg_btn_txt_color));
        dlg.setTitleStyle(1);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelMultiLine();
        dlg.show();
    }

    /**
     * Posted, so dismissLoading can still cancel it before it appears.
     */
    public void showLoadingDelayed(long delay) {
        handler.postDelayed(showLoadingRunnable, delay);
    }

    /**
     * Shows the resume interstitial for entrance 4001; returns true only when an ad was shown.
     */
    public final boolean showResumeAd(boolean retry) {
        float score1 = adManager.getAdScore(1, 4001);
        float score0 = adManager.getAdScore(0, 4001);
        if (ReversiAdConfig.getInstance().isSdkReady() && (!AppUtils.isZero(score1) || !AppUtils.isZero(score0))) {
            boolean ready1 = adManager.isAdReady(1, 4001);
            boolean ready0 = adManager.isAdReady(0, 4001);
            // With no ad ready a retry shows the loading dialog and tries once more after 2000 ms
            // with retry false; without retry the clock resumes and a failed wait is logged.
            if (!ready1 && !ready0) {
                if (retry) {
                    handler.post(showLoadingRunnable);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            showResumeAd(false);
                        }
                    }, 2000);
                } else {
                    uiReady = true;
                    logAdWait(4001, false, false);
                }
                return false;
            }
            // A shown ad clears any pending level.
            selectedLevel = -1;
            // When the ad cannot be shown the clock resumes here; when it is shown, the ad
            // listener handles the rest.
            boolean shown = adManager.showAdInList(adOrderB, 4001);
            if (!shown) {
                uiReady = true;
            }
            if (!retry) {
                logAdWait(4001, shown, true);
            }
            return shown;
        }
        uiReady = true;
        return false;
    }

    /**
     * Random theme id from 1 to 8: nextInt(9) gives 0 to 8 and 0 is turned into 1, so id 1 comes
     * up with chance 2/9 and the others 1/9.
     */
    public final int randomThemeId() {
        Random random = new Random();
        int n = random.nextInt(9);
        if (n == 0)
            n = 1;
        return n;
    }

    /**
     * Win count for the current rule and the given level.
     */
    public final StatisticsDialog.StatisticsLine winStatLine(int lvl) {
        int rule = GameSettings.getInstance().getRule();
        int times = GameSettings.getInstance().getWinTimes(rule, lvl);
        return new StatisticsDialog.StatisticsLine(ResUtils.getString(StringIds.lib_wins), "" + times);
    }

    /**
     * Edits the computer's thinking time in seconds, from 1 to 15.
     */
    public void showTimeLimitDialog(Runnable onDone) {
        String value = GameSettings.getInstance().getComputerThinkTime();
        // The allowed range is appended to the prompt text.
        final InputDialog dialog = new InputDialog(this, ResUtils.getString(StringIds.lib_cpu) + ResUtils.getString(StringIds.lib_space)
                + ResUtils.getString(StringIds.reversi_time_limit) + "(1-15)", value);
        dialog.setPositiveButton(StringIds.lib_button_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = dialog.getInputText();
                float seconds;
                // Non-numeric input such as "abc" shows an error toast and the dialog stays open.
                try {
                    seconds = Float.parseFloat(text);
                } catch (Exception e) {
                    Toast.makeText(ReversiActivity.this, StringIds.lib_error, Toast.LENGTH_LONG).show();
                    return;
                }
                // Bounds are inclusive: "0.5" and "16" are rejected, while "1" and "15" pass.
                if (seconds < 1.0F) {
                    Toast.makeText(ReversiActivity.this, ResUtils.getString(StringIds.lib_error) + "(<1)", Toast.LENGTH_LONG).show();
                    return;
                }
                if (seconds > 15.0F) {
                    Toast.makeText(ReversiActivity.this, ResUtils.getString(StringIds.lib_error) + "(>15)", Toast.LENGTH_LONG).show();
                    return;
                }
                // The text is stored as typed, for example "2.5".
                GameSettings.getInstance().setComputerThinkTime(text);
                dialog.dismiss();
                if (onDone != null)
                    onDone.run();
            }
        });
        dialog.setTextColor(ResUtils.getColor(ColorIds.reversi_button_name_color));
        dialog.setButtonTextColor(ResUtils.getColor(ColorIds.reversi_setting_dlg_btn_txt_color));
        dialog.setInputTextColor(ResUtils.getColor(ColorIds.reversi_input_text_color));
        dialog.setInputBackground(DrawableIds.reversi_dialog_input_bg);
        dialog.show();
    }

    /**
     * Level picker: each button stores its level and name, closes the dialog, then starts the game
     * at once or after a new-game ad.
     */
    public void showLevelDialog(boolean userRequested) {
        List<DialogItem> items = new ArrayList<DialogItem>();
        final String txtVeryEasy = ResUtils.getString(StringIds.lib_level_beginner);
        final String txtEasy = ResUtils.getString(StringIds.lib_level_easy);
        final String txtNormal = ResUtils.getString(StringIds.lib_level_normal);
        final String txtHard = ResUtils.getString(StringIds.lib_level_hard);
        final String txtVeryHard = ResUtils.getString(StringIds.lib_level_expert);
        final String txtHandicap = ResUtils.getString(StringIds.lib_level_handicap);
        // The two-player entry is also marked offline.
        final String txtTwoPlayers = ResUtils.getString(StringIds.lib_two_player) + " - " + ResUtils.getString(StringIds.lib_Offline);
        final int btnTextColor = ResUtils.getColor(ColorIds.reversi_setting_dlg_btn_txt_color);

        ButtonSettingItem btnVeryEasy = new ButtonSettingItem(txtVeryEasy).setHideName(true);
        ButtonSettingItem btnEasy = new ButtonSettingItem(txtEasy).setHideName(true);
        ButtonSettingItem btnNormal = new ButtonSettingItem(txtNormal).setHideName(true);
        ButtonSettingItem btnHard = new ButtonSettingItem(txtHard).setHideName(true);
        ButtonSettingItem btnVeryHard = new ButtonSettingItem(txtVeryHard).setHideName(true);
        ButtonSettingItem btnHandicap = new ButtonSettingItem(txtVeryHard).setHideName(true);
        ButtonSettingItem btnTwoPlayers = new ButtonSettingItem(txtTwoPlayers).setHideName(true);

        final int greenBackground = DrawableIds.reversi_btn_click_green_selector;
        btnVeryEasy.setButtonText(txtVeryEasy).setTextColor(btnTextColor).setBackgroundRes(DrawableIds.reversi_btn_click_gray2_selector);
        btnEasy.setButtonText(txtEasy).setTextColor(btnTextColor).setBackgroundRes(greenBackground);
        btnNormal.setButtonText(txtNormal).setTextColor(btnTextColor).setBackgroundRes(DrawableIds.reversi_btn_click_yellow_selector);
        btnHard.setButtonText(txtHard).setTextColor(btnTextColor).setBackgroundRes(DrawableIds.reversi_btn_click_red_selector);
        btnVeryHard.setButtonText(txtVeryHard).setTextColor(btnTextColor).setBackgroundRes(DrawableIds.reversi_btn_click_blue_selector);
        btnHandicap.setButtonText(txtHandicap).setTextColor(btnTextColor).setBackgroundRes(greenBackground);
        btnTwoPlayers.setButtonText(txtTwoPlayers).setTextColor(btnTextColor).setBackgroundRes(DrawableIds.reversi_btn_click_gray1_selector);
        items.add(btnVeryEasy);
        items.add(btnEasy);
        items.add(btnNormal);
        items.add(btnHard);
        items.add(btnVeryHard);
        items.add(btnHandicap);
        items.add(btnTwoPlayers);

        // An embedded native ad row is added when the ad types are ready and it is placed
        // successfully.
        boolean ready2 = adManager.isAdReady(2, 4003);
        boolean ready3 = adManager.isAdReady(3, 4003);
        if (ReversiAdConfig.getInstance().isSdkReady() && (ready2 || ready3)) {
            FixedHeightItem adItem = new FixedHeightItem(this, DimenUtils.dp(56));
            adItem.setSpacing(DimenUtils.dp(24));
            if (adManager.showAdInContainer(adItem.frameLayout, adOrderA, 4005)) {
                items.add(adItem);
            }
        }

        final SettingsDialog dialog = new SettingsDialog(this, items);

        // Every level button follows the same steps: store the level, close the dialog, try the
        // ad; with no ad the game starts at once, otherwise after the three-second wait dialog.
        btnVeryEasy.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedLevel = 0;
                levelName = txtVeryEasy;
                dialog.dismiss();
                if (!showNewGameAd(false)) {
                    startPendingGame();
                    return;
                }
                showWaitDialogThen(new Runnable() {
                    @Override
                    public void run() {
                        startPendingGame();
                    }
                });
            }
        });
        btnEasy.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedLevel = 1;
                levelName = txtEasy;
                dialog.dismiss();
                if (!showNewGameAd(false)) {
                    startPendingGame();
                    return;
                }
                showWaitDialogThen(new Runnable() {
                    @Override
                    public void run() {
                        startPendingGame();
                    }
                });
            }
        });
        btnNormal.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedLevel = 2;
                levelName = txtNormal;
                dialog.dismiss();
                if (!showNewGameAd(false)) {
                    startPendingGame();
                    return;
                }
                showWaitDialogThen(new Runnable() {
                    @Override
                    public void run() {
                        startPendingGame();
                    }
                });
            }
        });
        btnHard.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedLevel = 3;
                levelName = txtHard;
                dialog.dismiss();
                if (!showNewGameAd(false)) {
                    startPendingGame();
                    return;
                }
                showWaitDialogThen(new Runnable() {
                    @Override
                    public void run() {
                        startPendingGame();
                    }
                });
            }
        });
        btnVeryHard.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedLevel = 4;
                levelName = txtVeryHard;
                dialog.dismiss();
                if (!showNewGameAd(false)) {
                    startPendingGame();
                    return;
                }
                showWaitDialogThen(new Runnable() {
                    @Override
                    public void run() {
                        startPendingGame();
                    }
                });
            }
        });
        btnHandicap.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedLevel = 5;
                levelName = txtHandicap;
                dialog.dismiss();
                if (!showNewGameAd(false)) {
                    startPendingGame();
                    return;
                }
                showWaitDialogThen(new Runnable() {
                    @Override
                    public void run() {
                        startPendingGame();
                    }
                });
            }
        });
        btnTwoPlayers.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Level 100 is the two-player game, so newGame gets false for its last argument.
                selectedLevel = 100;
                levelName = ResUtils.getString(StringIds.lib_two_player);
                dialog.dismiss();
                if (!showNewGameAd(false)) {
                    startPendingGame();
                    return;
                }
                showWaitDialogThen(new Runnable() {
                    @Override
                    public void run() {
                        startPendingGame();
                    }
                });
            }
        });

        dialog.enableNightMode(GameSettings.getInstance().isNightMode(), ResUtils.getColor(ColorIds.reversi_night_mode_mask));

        // Closing the dialog by any means restarts the clock.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface unused) {
                uiReady = true;
            }
        });

        // The clock stops while choosing.
        uiReady = false;
        // With no game running at all, as at startup, the dialog can only be closed by choosing a
        // level.
        if (!game.gameActive && !game.gameFinished) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.skipBackPress(true);
        }

        dialog.show();
        // The save is deleted as soon as the picker appears, so a restart cannot resume the game
        // being replaced.
        try {
            new File(savedGamePath).delete();
        } catch (Exception ee) {
        }
    }

    /**
     * Cancels a pending wait dialog and dismisses a shown one on the next loop turn.
     */
    public void dismissWaitDialog() {
        handler.removeCallbacks(showWaitDialogRunnable);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (waitDialog != null) {
                    try {
                        // The listener is cleared first so dismissing runs no callback.
                        waitDialog.setOnDismissListener(null);
                        waitDialog.dismiss();
                        waitDialog = null;
                    } catch (Throwable t) {
                    }
                }
            }
        });
    }

    /**
     * Two-page app guide; the second page gets the same timed captions as the single-page guide.
     */
    public void showGuideDialog(int textColor) {
        ArrayList<GuideDialog.GuideItem> pages = new ArrayList<>();
        GuideDialog.GuideItem pageItem = new GuideDialog.GuideItem(DrawableIds.reversi_guide, ResUtils.getString(StringIds.reversi_guide));
        GuideDialog.GuideItem pageItem1 = new GuideDialog.GuideItem(DrawableIds.reversi_guide_02, ResUtils.getString(StringIds.reversi_guide_02));
        pageItem.setTextColor(textColor);
        pages.add(pageItem);
        pages.add(pageItem1);
        GuideDialog dialog = new GuideDialog(this, pages);
        dialog.setTitle(ResUtils.getString(StringIds.lib_app_guide));
        // Landscape uses the default size; portrait uses 15/20 of the screen height, so 1920 px
        // gives 1440 px.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dialog.show();
        } else {
            dialog.show(DeviceProfile.getScreenHeight(this) * 15 / 20);
        }
        List<GuideDialog.GuideStep> steps = new ArrayList<>();
        GuideDialog.GuideStep step = new GuideDialog.GuideStep();
        step.time = 0;
        step.textRes = StringIds.reversi_guide_02_01;
        steps.add(step);
        step = new GuideDialog.GuideStep();
        step.time = 4000;
        step.textRes = StringIds.reversi_guide_02_02;
        steps.add(step);
        step = new GuideDialog.GuideStep();
        step.time = 8000;
        step.textRes = StringIds.reversi_guide_02_03;
        steps.add(step);
        // Steps are attached after show.
        pageItem1.setSteps(steps, DimenUtils.dp(10), DimenUtils.dp(20));
    }

    /**
     * Shows the wait dialog after 300 ms and after 3000 ms closes it and runs afterWait.
     */
    public void showWaitDialogThen(Runnable afterWait) {
        showWaitDialog();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // afterWait runs only if the wait dialog is still set; if dismissWaitDialog
                // cleared it first, the step is skipped here.
                if (waitDialog != null) {
                    dismissWaitDialog();
                    if (afterWait != null)
                        afterWait.run();
                }
            }
        }, 3000);
    }

    /**
     * Pops the win or loss icon up in the middle of animationLayer: it grows to 1.6x over 300 ms,
     * settles back to 1x over 80 ms, then runs onComplete.
     */
    public final void showVictoryIcon(Runnable onComplete) {
        final ImageView victoryView = new ImageView(this);
        // The tag lets fadeOutVictoryIcon find this view again.
        victoryView.setTag("victorIconView");
        victoryView.setImageResource(game.gameResult == 1 ? DrawableIds.reversi_victory : DrawableIds.lib_game_fail);
        Drawable drawable = victoryView.getDrawable();
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        FrameLayout.LayoutParams victoryLp = new FrameLayout.LayoutParams(width, height);
        // Centered by margins: a 1080 px layer and a 400 px icon give a left margin of 340.
        victoryLp.leftMargin = (animationLayer.getWidth() - width) / 2;
        victoryLp.topMargin = (animationLayer.getHeight() - height) / 2;
        animationLayer.addView(victoryView, victoryLp);
        final int arc = width / 2;
        final int arc2 = height / 2;
        // The scale pivots on the icon's center.
        Animation anim = new ScaleAnimation(0, 1.6f, 0, 1.6f, arc, arc2);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(300);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                victoryView.clearAnimation();
                // The second phase is chained from the end of the first so both run in sequence.
                Animation anim = new ScaleAnimation(1.6f, 1, 1.6f, 1, arc, arc2);
                anim.setInterpolator(new AccelerateInterpolator());
                anim.setDuration(80);
                victoryView.setAnimation(anim);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (onComplete != null)
                            onComplete.run();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                anim.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        victoryView.setAnimation(anim);
        anim.start();
    }

    /**
     * Changes the end button only when the state flips; disabled shows at 40% alpha.
     */
    public void setEndEnabled(boolean enabled) {
        boolean oldEnabled = menuEnd.isEnabled();
        if (oldEnabled && enabled || (!oldEnabled && !enabled))
            return;
        menuEnd.setEnabled(enabled);
        menuEnd.setAlpha(enabled ? 1.0f : 0.4f);
    }

    /**
     * Theme or settings interstitial for entrance 4002; uiReady is restored here on every path
     * where no ad takes over.
     */
    public final void showThemeAd(boolean retry) {
        float score1 = adManager.getAdScore(1, 4002);
        float score0 = adManager.getAdScore(0, 4002);
        if (ReversiAdConfig.getInstance().isSdkReady() && (!AppUtils.isZero(score1) || !AppUtils.isZero(score0))) {
            boolean ready1 = adManager.isAdReady(1, 4002);
            boolean ready0 = adManager.isAdReady(0, 4002);
            // The retry path waits 2000 ms behind the loading dialog and tries once more without
            // retry.
            if (!ready1 && !ready0) {
                if (retry) {
                    handler.post(showLoadingRunnable);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            showThemeAd(false);
                        }
                    }, 2000);
                    return;
                }
                uiReady = true;
                logAdWait(4002, false, false);
                return;
            }
            boolean shown = adManager.showAdInList(adOrderB, 4002);
            if (!shown) {
                uiReady = true;
            }
            if (!retry) {
                logAdWait(4002, shown, true);
            }
            return;
        }
        // Ads off or unscored: the clock resumes at once.
        uiReady = true;
    }

    /**
     * Builds the end-of-game dialog: title, score, level, time, best score, bottom actions, and
     * optionally the rating prompt or the best-score animation.
     */
    public final void showResultDialog(boolean showRate, boolean isFirstShow) {
        refreshPieceViews();
        String title;
        int titleIconRes = 0;
        // Result 3 is a draw.
        if (game.gameResult == 3) {
            title = ResUtils.getString(StringIds.lib_game_draw);
        } else {
            // Two-player games get a generic title with the winner's piece as an icon.
            if (!game.againstComputer) {
                title = ResUtils.getString(StringIds.lib_wins);
                // Result 1 means the player's side won: with myColor 0 (white) and result 1 the
                // white piece is shown.
                if (game.myColor == 0) {
                    if (game.gameResult == 1)
                        titleIconRes = DrawableIds.reversi_chess1_white;
                    else
                        titleIconRes = DrawableIds.reversi_chess1_red;
                } else {
                    if (game.gameResult == 1)
                        titleIconRes = DrawableIds.reversi_chess1_red;
                    else
                        titleIconRes = DrawableIds.reversi_chess1_white;
                }
            } else
                title = game.gameResult == 1 ? ResUtils.getString(StringIds.lib_win_title) : ResUtils.getString(StringIds.lib_lose_hint);
        }
        final CustomDialog dialog = new CustomDialog(this, title, LayoutIds.reversi_game_win_items);
        TextView levelView = dialog.findViewById(ViewIds.level_value);
        TextView timeView = dialog.findViewById(ViewIds.time_value);
        TextView scoreTextView = dialog.findViewById(ViewIds.score);
        final ImageView bestScoreHit = dialog.findViewById(ViewIds.iv_best_score);
        TextView bestScoreView = dialog.findViewById(ViewIds.best_score);
        View rewardContainer = dialog.findViewById(ViewIds.v_reward_container);
        // The reward row shows only on a win.
        if (rewardContainer != null)
            rewardContainer.setVisibility(game.gameResult == 1 ? View.VISIBLE : View.GONE);
        TextView newButton = dialog.findViewById(ViewIds.new_game);
        TextView sameButton = dialog.findViewById(ViewIds.same_new_game);
        newButton.setBackgroundResource(AppContext.config.buttonBackground);
        sameButton.setBackgroundResource(AppContext.config.buttonBackground);
        scoreTextView.setTextColor(ResUtils.getColor(ColorIds.reversi_button_name_color));
        // Score as "mine:rival", also compared against the best below.
        String scoreDesc = game.getScore();
        int curDeltaScore = getScoreDelta(scoreDesc);
        scoreTextView.setText(scoreDesc);

        levelView.setText(getLevelName(game.showLevel));
        timeView.setText(formatTime(game.usedTime));
        // Best score kept per level.
        String bestDesc = GameSettings.getInstance().getBestScore(game.showLevel);
        bestScoreView.setText(bestDesc);
        int bestDeltaScore = getScoreDelta(bestDesc);
        // Two-player games and wins against the computer can set a best: stored "36:28" (delta 8)
        // is beaten by "40:24" (delta 16).
        if (!game.againstComputer || game.gameResult == 1) {
            if (curDeltaScore > bestDeltaScore) {
                GameSettings.getInstance().setBestScore(scoreDesc, game.showLevel);
                bestScoreHit.setVisibility(View.VISIBLE);
            }
        }
        Drawable[] drawables = new Drawable[3];
        drawables[0] = ResUtils.getDrawable(DrawableIds.reversi_toolbar_statistics);
        // The play-as button icon reflects the stored side: 1 red, 0 white, otherwise random.
        int playAs = GameSettings.getInstance().getPlayAs();
        if (playAs == 1)
            drawables[1] = ResUtils.getDrawable(DrawableIds.reversi_chess1_red);
        else if (playAs == 0)
            drawables[1] = ResUtils.getDrawable(DrawableIds.reversi_chess1_white);
        else
            drawables[1] = ResUtils.getDrawable(DrawableIds.reversi_toolbar_random);
        drawables[2] = ResUtils.getDrawable(DrawableIds.reversi_toolbar_share);

        // Bottom actions: statistics, play-as then the level dialog, and share.
        View.OnClickListener[] listeners = new View.OnClickListener[]{
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showStatistics();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After choosing a side the level dialog opens and the result dialog
                        // closes on the next loop turn.
                        showPlayAsDialog(new Runnable() {
                            @Override
                            public void run() {
                                showLevelDialog(true);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        });
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareResult();
                        Analytics.getInstance().logEvent("Click_Result_Page_Share", null);
                    }
                }
        };
        String[] texts = new String[]{
                ResUtils.getString(StringIds.lib_title_activity_statistics),
                ResUtils.getString(StringIds.lib_new_game),
                ResUtils.getString(StringIds.lib_action_share)
        };
        // A filter color of 0 leaves the bottom icons unfiltered.
        dialog.setBottomImageButtons(drawables, listeners, texts);
        int fil = ResUtils.getColor(ColorIds.reversi_end_dlg_bottom_icon_filter);
        if (fil != 0)
            dialog.setBottomImageColor(fil);

        // On a first showing the new-game button reads as confirm and first tries the 4008 ad.
        if (isFirstShow) {
            newButton.setText(StringIds.lib_button_confirm);
        }
        newButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The level dialog runs directly unless the pre-game ad was shown, in which case
                // the ad's listener runs it.
                Runnable runnable = () -> showLevelDialog(true);
                if (!isFirstShow || !showAdBeforeNewGame(runnable))
                    runnable.run();
                // The result dialog closes after the level dialog has opened.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }
        });
        sameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replays the same level; that button is hidden just below.
                selectedLevel = game.showLevel;
                levelName = getLevelName(selectedLevel);
                if (!showNewGameAd(false)) {
                    dialog.dismiss();
                    startPendingGame();
                }
            }
        });
        sameButton.setVisibility(View.GONE);
        dialog.setTextColor(ResUtils.getColor(ColorIds.reversi_setting_dlg_btn_txt_color));
        dialog.setTitleTextColor(ResUtils.getColor(ColorIds.reversi_button_name_color));
        dialog.enableNightMode(GameSettings.getInstance().isNightMode(), ResUtils.getColor(ColorIds.reversi_night_mode_mask));
        if (titleIconRes != 0) {
            dialog.setTitleIcon(titleIconRes);
        }
        dialog.show();

        // After a win against the computer, with no rating yet, over three games played and the
        // prompt not yet shown, the rating dialog opens 300 ms later.
        if (!showRate && game.againstComputer && game.gameResult == 1) {
            if (GameSettings.getInstance().getRateState() == 0) {
                if (GameSettings.getInstance().getTotalTimesAll() > 3
                        && !GameSettings.getInstance().isRateDlgShown()
                        && AppUtils.isGooglePlayInstalled(this)) {
                    GameSettings.getInstance().markRateDlgShown();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                showRateDialog();
                            } catch (Exception e) {
                            }
                        }
                    }, 300);
                    // The rating path returns before the best-score animation.
                    return;
                }
            }
        }

        // A new best animates the score flying to the best-score field 100 ms after showing.
        if (bestScoreHit.getVisibility() == View.VISIBLE) {
            handler.postDelayed(new FlyToTargetRunnable(this, scoreTextView, dialog, bestScoreView, scoreDesc), 100);
        }
    }

    public boolean isPromoEnabled() {
        return PromoBadge.isEnabled();
    }

    /**
     * Cancels a pending loading dialog and dismisses a shown one on the next loop turn.
     */
    public void dismissLoading() {
        handler.removeCallbacks(showLoadingRunnable);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    try {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    } catch (Throwable t) {
                    }
                }
            }
        });
    }

    /**
     * Copies a raw resource into filesDir under fileName; returns true when the copy exists or was
     * written, false on a write error.
     */
    public final boolean copyRawResource(int resId, String fileName) {
        File filesDir = getFilesDir();
        if (filesDir == null) {
            return false;
        }
        if (!filesDir.exists()) {
            filesDir.mkdir();
        }
        String path = filesDir.getAbsolutePath() + "/" + fileName;
        File file = new File(path);
        InputStream in = getResources().openRawResource(resId);
        try {
            // A file with the same length as the stream's available() count is taken as already
            // copied.
            if (file.exists() && file.length() == in.available()) {
                in.close();
                return true;
            }
        } catch (Exception e) {
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Copied in 102,400-byte chunks until read returns zero or less.
            byte[] buffer = new byte[102400];
            while (true) {
                int read = in.read(buffer);
                if (read <= 0) {
                    break;
                }
                out.write(buffer, 0, read);
            }
            out.flush();
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Shared dialog for hearts (type 0), undo credits (1) and hint credits (2), with a video ad
     * offer and a purchase of five for two diamonds.
     */
    public void showLifeDialog(int type) {
        if (lifeDialog != null) {
            lifeDialog.dismiss();
        }
        boolean videoReady = ReversiAdConfig.getInstance().isAnyAdReady(new int[]{0, 1}, 4009);
        long count = HeartTimer.getInstance().getCount();
        long remainingMillis = HeartTimer.getInstance().getRemainingMillis(false);
        long totalCount = HeartTimer.maxCount;
        String title = ResUtils.getString(StringIds.lib_more_lives);
        Drawable leftIcon = ResUtils.getDrawable(DrawableIds.lib_toolbar_heart);
        // Credit modes show the stored count against a total of 99 in place of the heart count and
        // timer.
        if (type == 2) {
            count = GameSettings.getInstance().getIntClamped("HintNumber", 0, 99);
            title = ResUtils.getString(StringIds.lib_more_hints);
            leftIcon = ResUtils.getDrawable(DrawableIds.reversi_toolbar_hint);
            remainingMillis = 5;
            totalCount = 99;
        } else if (type == 1) {
            count = GameSettings.getInstance().getIntClamped("UndoNumber", 0, 99);
            title = ResUtils.getString(StringIds.lib_more_undos);
            leftIcon = ResUtils.getDrawable(DrawableIds.reversi_toolbar_cancel);
            remainingMillis = 5;
            totalCount = 99;
        }
        dialogMode = type;
        lifeDialog = new LifeDialog(ReversiActivity.this, count, remainingMillis, totalCount, videoReady, title);
        lifeDialog.setBgColor(ResUtils.getColor(ColorIds.white));
        lifeDialog.setIcon(-1, leftIcon);
        lifeDialog.setNumberSize(-1, 5);
        // Credit modes show an infinity label with the 24-hour icon and hide the extra button.
        if (type == 2 || type == 1) {
            lifeDialog.setText(0, "\u221e");
            lifeDialog.setIconRes(0, DrawableIds.icon_24h);
            lifeDialog.setSubText("0");
            lifeDialog.setButtonVisibility(View.GONE);
            lifeDialog.setShowTimer(true);
        }
        // Offline with no video, the hint is the text of lib_no_network_feature before its first
        // comma (ASCII or full-width): "No network, try later" gives "No network".
        if (!videoReady && !NetworkChecker.isConnected(this)) {
            String hint = ResUtils.getString(StringIds.lib_no_network_feature);
            for (int pos = 0; pos < hint.length(); pos++) {
                char c = hint.charAt(pos);
                if (c == ',' || c == '\uff0c') {
                    String hintTxt = hint.substring(0, pos);
                    lifeDialog.setHintColor(ResUtils.getColor(ColorIds.reversi_button_name_color));
                    lifeDialog.setHint(hintTxt);
                    break;
                }
            }
        }
        // Closing restarts the clock and forgets the dialog, which tickLifeTimer stops updating.
        lifeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                lifeDialog = null;
                uiReady = true;
            }
        });
        lifeDialog.setVideoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean viewed = false;
                boolean videoReady = ReversiAdConfig.getInstance().isAnyAdReady(new int[]{0, 1}, 4009);
                // Readiness is checked again at click time; a failed show leaves the dialog open
                // and shows a try-later toast.
                if (videoReady && ReversiAdConfig.getInstance().showAdInList(new int[]{0, 1}, 4009)) {
                    viewed = true;
                }
                if (videoReady) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ad_shown", viewed ? "1" : "0");
                    Analytics.getInstance().logEvent("Click_heart_page_video", bundle);
                }
                if (viewed) {
                    if (lifeDialog != null) {
                        lifeDialog.dismiss();
                    }
                } else {
                    Toast.makeText(ReversiActivity.this, StringIds.lib_try_later, Toast.LENGTH_LONG).show();
                }
            }
        });
        lifeDialog.setBuyListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each purchase costs two diamonds; with fewer the diamond dialog opens instead.
                if (GameSettings.getInstance().getDiamondNum() >= 2) {
                    spendDiamonds(ReversiActivity.this, 2);
                    if (type == 0) {
                        // Hearts rise by five with no cap here, so the count may exceed
                        // HeartTimer.maxCount; tickLifeTimer then holds the countdown at full.
                        HeartTimer.getInstance().setCount(HeartTimer.getInstance().getCount() + 5);
                        refreshHeartCount(); // 更新心数量显示
                        if (lifeDialog != null) {
                            lifeDialog.updateCount(HeartTimer.getInstance().getCount(),
                                    HeartTimer.getInstance().getRemainingMillis(false));
                            lifeDialog.dismiss();
                        }
                        new RewardHintSimple(ReversiActivity.this, "", 5).show();
                    } else if (type == 1) {
                        int oldCount = GameSettings.getInstance().getIntClamped("UndoNumber", 0, 99);
                        // Credits are stored through setIntClamped with limit 99.
                        GameSettings.getInstance().setIntClamped("UndoNumber", oldCount + 5, 99);
                        if (lifeDialog != null) {
                            lifeDialog.dismiss();
                        }
                        refreshHintUndoBadges();
                    } else if (type == 2) {
                        int oldCount = GameSettings.getInstance().getIntClamped("HintNumber", 0, 99);
                        GameSettings.getInstance().setIntClamped("HintNumber", oldCount + 5, 99);
                        if (lifeDialog != null) {
                            lifeDialog.dismiss();
                        }
                        refreshHintUndoBadges();
                    }
                } else {
                    showDiamondDialog();
                }
            }
        });
        uiReady = false;
        lifeDialog.show();
    }

    public final StatisticsDialog.StatisticsLine avgTimeStatLine(int lvl) {
        int rule = GameSettings.getInstance().getRule();
        int avg = GameSettings.getInstance().getAvgTime(rule, lvl);
        return new StatisticsDialog.StatisticsLine(ResUtils.getString(StringIds.lib_avg_time), formatTime(avg));
    }

    /**
     * Safe to call from the hint thread: the label change is posted to the main thread, and a
     * pending show is cancelled.
     */
    public void hideThinking() {
        handler.removeCallbacks(showThinkingRunnable);
        handler.post(new Runnable() {
            @Override
            public void run() {
                thinkingText.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A delay of 0 means the default 2800 ms.
     */
    public void showThinkingDelayed(int time) {
        handler.postDelayed(showThinkingRunnable, time == 0 ? 2800L : time);
    }

    /**
     * Shrinks the victory icon away: 1x to 1.6x over 80 ms, then 1.6x to 0 over 300 ms, then
     * onComplete; with no icon onComplete runs at once.
     */
    public final void fadeOutVictoryIcon(Runnable onComplete) {
        View target = null;
        // The search stops at the first child tagged as the victory icon.
        for (int i = 0; i < animationLayer.getChildCount(); i++) {
            target = animationLayer.getChildAt(i);
            Object tag = target.getTag();
            if (tag instanceof String &&
                    (("victorIconView").equalsIgnoreCase((String) tag))) {
                break;
            }
        }
        if (target != null && target instanceof ImageView) {
            final View victoryView = target;
            ((ImageView) victoryView).setImageResource(game.gameResult == 1 ?
                    DrawableIds.reversi_victory : DrawableIds.lib_game_fail);
            Drawable drawable = ((ImageView) victoryView).getDrawable();
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            final int arc = width / 2;
            final int arc2 = height / 2;
            // The image is reset first so the pivot uses its current size.
            Animation anim = new ScaleAnimation(1, 1.6f, 1, 1.6f, arc, arc2);
            anim.setInterpolator(new AccelerateInterpolator());
            anim.setDuration(80);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    victoryView.clearAnimation();
                    Animation anim = new ScaleAnimation(1.6f, 0, 1.6f, 0, arc, arc2);
                    anim.setInterpolator(new AccelerateInterpolator());
                    anim.setDuration(300);
                    victoryView.setAnimation(anim);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (onComplete != null)
                                onComplete.run();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    anim.start();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            victoryView.requestLayout();
            victoryView.setAnimation(anim);
            anim.start();
        } else {
            // With no image view found the caller's chain still continues.
            onComplete.run();
        }
    }

    /**
     * Sends remote-config AI settings for game id 0 and the thinking time to the native engine.
     */
    public final void applyAiParams() {
        int gameId = 0;
        boolean canWin = appConfig.isEntryOpen(gameId);
        boolean beginnerWin = appConfig.isEasyOpen(gameId);
        boolean easyWin = appConfig.isNormalOpen(gameId);
        int canWinPercent = appConfig.getEntryRandomStepSelect(gameId);
        int beginnerWinPercent = appConfig.getEasyRandomStepSelect(gameId);
        int easyWinPercent = appConfig.getNormalRandomStepSelect(gameId);
        int mediumWinPercent = appConfig.getHardRandomStepSelect(gameId);
        int canWinMax = appConfig.getEntryRandomStepFreq(gameId);
        int beginnerWinMax = appConfig.getEasyRandomStepFreq(gameId);
        int easyWinMax = appConfig.getNormalRandomStepFreq(gameId);
        int mediumWinMax = appConfig.getHardRandomStepFreq(gameId);
        // Seconds to milliseconds: "2.5" becomes 2500.
        int computerStepTime = (int) (GameSettings.getInstance().getComputerThinkTimeValue() * 1000.0F);
        NativeReversiGames.setParams(gameId, canWin, beginnerWin, easyWin, canWinPercent, beginnerWinPercent, easyWinPercent, mediumWinPercent,
                canWinMax, beginnerWinMax, easyWinMax, mediumWinMax, computerStepTime);
    }

    /**
     * Changes the hint button only when the state flips; disabled dims both the text and the icon
     * to 40%.
     */
    public void setHintEnabled(boolean enabled) {
        boolean oldEnabled = hintButton.isEnabled();
        if (oldEnabled && enabled || (!oldEnabled && !enabled))
            return;
        hintButton.setEnabled(enabled);
        hintText.setAlpha(enabled ? 1.0f : 0.4f);
        hintIcon.setAlpha(enabled ? 1.0f : 0.4f);
    }

    /**
     * Runs the daily reward at once only when no reward day was ever stored and the device is
     * online; returns true when it ran.
     */
    public final boolean tryShowDailyReward() {
        if (!GameSettings.getInstance().contains("KEY_SAVED_REWARD_DAYS")) {
            if (!NetworkChecker.isConnected(this))
                return false;

            dailyRewardRunnable.run();
            return true;
        }
        return false;
    }

    /**
     * Reloads both avatars (request codes 60001 for the player, 60002 for the rival) and refreshes
     * the side panel on the next loop turn.
     */
    public void refreshCustomIcons() {
        if (AvatarDialogHelper.getInstance().hasAvatar(60001)) {
            myCustomIcon = AvatarDialogHelper.getInstance().getAvatarDrawable(60001);
        } else {
            myCustomIcon = null;
        }
        if (AvatarDialogHelper.getInstance().hasAvatar(60002)) {
            rivalCustomIcon = AvatarDialogHelper.getInstance().getAvatarDrawable(60002);
        } else {
            rivalCustomIcon = null;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshPieceViews();
            }
        });
    }

    /**
     * Shows the stored background, resolving 5000 to the stored random pick.
     */
    public void applyBackground() {
        int bgId2 = GameSettings.getInstance().getBackground();
        if (bgId2 == 5000) {
            bgId2 = GameSettings.getInstance().getRandomGbId();
        }
        background.showBackground(bgId2);
    }

    public StatisticsDialog.StatisticsLine bestScoreStatLine(int lvl) {
        String bs = GameSettings.getInstance().getBestScore(lvl);
        return new StatisticsDialog.StatisticsLine(ResUtils.getString(StringIds.reversi_best_score), bs);
    }

    /**
     * End-of-game sequence, posted to the main loop: a second call while it runs only clears the
     * animation; two-player games go straight to the result.
     */
    public void startNewGameFlow() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A running animation is cleared instead of starting a second one.
                if (victoryShown) {
                    clearVictoryAnimation();
                    return;
                }

                if (!game.againstComputer) {
                    showResult(true);
                    return;
                }

                victoryShown = true;

                // A win adds the sound and the rotating light behind the icon.
                if (game.gameResult == 1) {
                    SoundManager.getInstance().play(SoundManager.SoundEffect.WIN);
                    startVictoryRotation();
                }
                showVictoryIcon(new Runnable() {
                    @Override
                    public void run() {
                        if (game.gameResult == 1) {
                            playStarEffect(new Runnable() {
                                @Override
                                public void run() {
                                    fadeOutVictoryIcon(new Runnable() {
                                        @Override
                                        public void run() {
                                            clearVictoryAnimation();
                                            showResult(true);
                                        }
                                    });
                                }
                            });
                        } else {
                            // A loss or draw holds the icon 800 ms before fading it.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    fadeOutVictoryIcon(new Runnable() {
                                        @Override
                                        public void run() {
                                            clearVictoryAnimation();
                                            showResult(true);
                                        }
                                    });
                                }
                            }, 800);
                        }
                    }
                });
            }
        });
    }

    /**
     * Spins a light image behind the victory icon until clearVictoryAnimation clears it.
     */
    public final void startVictoryRotation() {
        ImageView rotateView = new ImageView(this);
        rotateView.setImageResource(DrawableIds.reversi_victory_light);
        int animLayerWidth = animationLayer.getWidth();
        int animLayerHeight = animationLayer.getHeight();
        FrameLayout.LayoutParams victoryLp = new FrameLayout.LayoutParams(animLayerWidth, animLayerHeight);
        // The light is a square as large as the longer side, centered with a negative margin: a
        // 1080 by 1600 layer gives a 1600 px square with left margin -260.
        if (animLayerWidth < animLayerHeight) {
            victoryLp.leftMargin = (animLayerWidth - animLayerHeight) / 2;
            victoryLp.topMargin = 0;
            animLayerWidth = animLayerHeight;
        } else {
            victoryLp.leftMargin = 0;
            victoryLp.topMargin = (animLayerHeight - animLayerWidth) / 2;
        }
        victoryLp.width = animLayerWidth;
        victoryLp.height = animLayerWidth;
        animationLayer.addView(rotateView, victoryLp);
        // Pivot at the square's center, 800 px in that example.
        Animation rotateAnim = new RotateAnimation(0, 360,
                animLayerWidth / 2, animLayerWidth / 2);
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.setDuration(600);
        // One turn every 600 ms, repeated without end.
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateAnim.setRepeatMode(Animation.RESTART);
        rotateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rotateView.setAnimation(rotateAnim);
        rotateAnim.start();
    }

    /**
     * Shows the no-network dialog before loading when required, otherwise goes straight to
     * loadSavedGame.
     */
    public final void checkNetworkAndStart() {
        long pastTime = appConfig.getStartNetworkDlgTime();
        long startTime = GameSettings.getInstance().getMoreGameStartTime();
        long now = System.currentTimeMillis();
        // The first run records its start time.
        if (startTime == 0) {
            GameSettings.getInstance().setMoreGameStartTime(now);
            startTime = now;
        }
        // A setting of -1 never checks; a positive setting skips the check for that many hours
        // after the first run, so 24 hours means 86,400,000 ms; 0 always checks.
        if (pastTime == -1 || (pastTime > 0 && now - startTime < pastTime * 3600 * 1000)) {
            loadSavedGame();
            return;
        } else if (NetworkChecker.isConnected(this)) {
            loadSavedGame();
            return;
        } else {
            try {
                // Offline, loading continues when the dialog is dismissed in any way.
                final NoNetworkDialog dlg = new NoNetworkDialog(this, ResUtils.getString(StringIds.lib_no_network_feature), ResUtils.getString(StringIds.lib_button_continue));
                dlg.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                    }
                });
                dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        loadSavedGame();
                    }
                });
                dlg.show();
                // A positive skip time blocks dismissal for that many milliseconds.
                long delayTime = appConfig.getNetworkDlgSkipTime();
                if (delayTime > 0) {
                    dlg.setCancelable(false);
                    dlg.setDismissEnabled(false);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dlg.setCancelable(true);
                            dlg.setDismissEnabled(true);
                        }
                    }, delayTime);
                }
                Analytics.getInstance().logEvent("no_network", null);
            } catch (Exception e) {
                // If the dialog cannot be built or shown, loading goes ahead.
                loadSavedGame();
            }
        }
    }

    /**
     * Applies the themed native ad style to entrances 4000, 4003 and 4005.
     */
    public final void prepareNativeAds() {
        int[] types = new int[]{4000, 4003, 4005};
        for (int i = 0; i < 3; i++) {
            AdStyle style = new AdStyle();
            style.descColor = style.textColor = ResUtils.getColor(ColorIds.reversi_native_ad_txt_color);
            style.buttonBackground = ResUtils.getDrawable(DrawableIds.reversi_ad_button_bg02);
            style.buttonTextColor = ResUtils.getColor(ColorIds.reversi_setting_dlg_btn_txt_color);
            // The same style is set for each entrance under style key 2.
            ReversiAdConfig.getInstance().setNativeStyle(2, types[i], style);
        }
    }

    /**
     * Redraws the side panel: pieces, avatars, scores, level label, turn markers and the enabled
     * state of undo, hint and end.
     */
    public void refreshPieceViews() {
        boolean hasMyAvatar = AvatarDialogHelper.getInstance().hasAvatar(60001);
        boolean hasRivalAvatar = AvatarDialogHelper.getInstance().hasAvatar(60002);
        // myColor 0 is white and the rival red; any other value swaps them.
        if (game.myColor == 0) {
            myPiece.setImageResource(DrawableIds.reversi_chess1_white);
            rivalPiece.setImageResource(DrawableIds.reversi_chess1_red);
        } else {
            myPiece.setImageResource(DrawableIds.reversi_chess1_red);
            rivalPiece.setImageResource(DrawableIds.reversi_chess1_white);
        }
        if (hasMyAvatar && myCustomIcon != null) {
            myIcon.setImageDrawable(myCustomIcon);
        } else {
            myIcon.setImageResource(DrawableIds.reversi_vs_people);
        }
        // Against the computer the rival shows the CPU icon and the 1-based level (level 0 shows
        // "1"); hints follow the turn.
        if (game.againstComputer) {
            rivalIcon.setImageResource(DrawableIds.reversi_vs_cpu);
            setHintEnabled(game.isMyTurn());
            if (rivalLevel.getVisibility() != View.VISIBLE)
                rivalLevel.setVisibility(View.VISIBLE);
            rivalLevel.setText("" + (game.showLevel + 1));
            // The rival avatar is ignored against the computer.
            hasRivalAvatar = false;
        } else {
            if (hasRivalAvatar && rivalCustomIcon != null) {
                rivalIcon.setImageDrawable(rivalCustomIcon);
            } else {
                rivalIcon.setImageResource(DrawableIds.reversi_vs_people);
            }
            if (rivalLevel.getVisibility() != View.INVISIBLE)
                rivalLevel.setVisibility(View.INVISIBLE);
            setHintEnabled(false);
        }
        // Score string is "mine:rival".
        String[] scores = game.getScore().split(":");
        myScore.setText(scores[0]);
        rivalScore.setText(scores[1]);
        myScore.setTextColor(ResUtils.getColor(ColorIds.reversi_text_score_color));
        rivalScore.setTextColor(ResUtils.getColor(ColorIds.reversi_text_score_color));
        rivalLevel.setTextColor(ResUtils.getColor(ColorIds.reversi_rival_level_color));
        if (game.gameActive && !game.gameFinished) {
            // End is allowed once the native engine holds at least ten undo steps.
            setEndEnabled(NativeReversiGames.getUndoStepsCount() >= 10);
            // Undo is on during the player's turn, or always in two-player games (level 100).
            setUndoEnabled(game.isMyTurn() || game.showLevel == 100);
            if (!hasMyAvatar) {
                // The side to move is tinted unless a custom avatar replaces the stock icon.
                myIcon.setColorFilter(game.isMyTurn() ? ResUtils.getColor(ColorIds.reversi_player_select_color) : 0);
            } else {
                myIcon.setColorFilter(0);
            }
            if (!hasRivalAvatar) {
                rivalIcon.setColorFilter(game.isMyTurn() ? 0 : ResUtils.getColor(ColorIds.reversi_player_select_color));
            } else {
                rivalIcon.setColorFilter(0);
            }
            myIconHint.setVisibility(game.isMyTurn() ? View.VISIBLE : View.GONE);
            rivalIconHint.setVisibility(game.isMyTurn() ? View.GONE : View.VISIBLE);
            return;
        }
        myIconHint.setVisibility(View.GONE);
        rivalIconHint.setVisibility(View.GONE);
        myIcon.setColorFilter(0);
        rivalIcon.setColorFilter(0);
        // After the game ends undo stays on while moves remain, which lets undoRunnable revive the
        // game.
        if (game.gameFinished && !game.undoStack.isEmpty()) {
            setUndoEnabled(true);
        } else {
            setUndoEnabled(false);
        }
        setEndEnabled(false);
    }

    /**
     * Picks a random background id and stores it for the 5000 setting.
     */
    public void randomizeBackground() {
        int randomId = GameBackground.getRandomBgId();
        GameSettings.getInstance().setRandomGbId(randomId);
    }

    /**
     * Handles avatar picks (60001, 60002) and background media picks (801).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data or with a non-OK code are ignored.
        if ((requestCode == 60001 || requestCode == 60002) && resultCode == RESULT_OK && data != null) {
            AvatarDialogHelper.getInstance().uploadAvatar(requestCode, data);
        } else if (requestCode == 801 && resultCode == RESULT_OK && data != null) {
            // The loading dialog covers the media import; the theme dialog is closed first.
            showLoadingDelayed(0);
            if (themeDialog != null && themeDialog.isShowing())
                themeDialog.dismiss();
            // The first callback stores background 99999, the second 99998, and the third closes
            // loading and shows the theme ad.
            backgroundController.loadMedia(data, new Runnable() {
                @Override
                public void run() {
                    GameSettings.getInstance().setBackground(99999);
                    applyBackground();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    GameSettings.getInstance().setBackground(99998);
                    applyBackground();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                    showThemeAd(false);
                }
            }, GameSettings.getInstance().getBackground());
        }
    }

    /**
     * Builds the screen and starts the startup chain; the order matters because later steps read
     * views and settings found earlier.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        AvatarDialogHelper.getInstance().setActivity(this);
        int mainLayout = LayoutIds.reversi_main_table;
        // A display wider than tall gets the landscape layout; the size is read before
        // super.onCreate.
        if (point.x > point.y) {
            mainLayout = LayoutIds.reversi_main_table_land;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        super.onCreate(savedInstanceState);

        // Inflated through ThemeInflater so themed resources apply.
        rootView = ThemeInflater.from(this).inflate(mainLayout, null);
        setContentView(rootView);

        appConfig = new RemoteConfigReader();
        adManager = ReversiAdConfig.getInstance();
        adManager.initWithActivity(this);
        adManager.addAdListener(mAdStateListener);
        // The heart limit comes from remote config.
        HeartTimer.init(appConfig.getHeartLimit());
        long lastSavedTime = GameSettings.getInstance().getLastAddAdProbTime();
        long now = System.currentTimeMillis();
        // Ad entries are restored at most once per 86,400,000 ms (24 hours).
        if (now - lastSavedTime >= 86400000L) {
            GameSettings.getInstance().setLastAddAdProbTime(now);
            adManager.restoreEntries();
        }

        // 准备原生广告的样式
        prepareNativeAds();

        // The board is wired to the game before any game is loaded.
        board = findViewById(ViewIds.board);
        game.setActivity(this);
        game.attachBoard(board, GameSettings.getInstance().getRule());

        // 初始化音效管理器
        SoundManager.getInstance();

        // 设置图标按钮 - 设置
        menuSetting = findViewById(ViewIds.menu_setting);
        menuSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingsDialog();
            }
        });

        // 设置点击事件 - 撤销
        undoButton = findViewById(ViewIds.game_undo);
        // Undo disables both buttons and posts undoRunnable, replacing any pending one.
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stopped game with nothing to take back ignores the click.
                if ((game.gameFinished || !game.gameActive) && game.undoStack.isEmpty()) {
                    return;
                }
                setUndoEnabled(false);
                setHintEnabled(false);
                handler.removeCallbacks(undoRunnable);
                handler.post(undoRunnable);
            }
        });

        // 图标按钮 - 新局
        menuNew = findViewById(ViewIds.menu_new);
        // New game: a finished or empty game opens the level dialog directly; otherwise the player
        // confirms ending it first.
        menuNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (game == null || game.gameFinished || game.undoStack.isEmpty()) {
                    showLevelDialog(true);
                    return;
                }

                final CustomDialog dlg = new CustomDialog(ReversiActivity.this, ResUtils.getString(StringIds.lib_end_game), 0);
                dlg.setPositiveButton(StringIds.lib_button_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                        // Ending counts as result 2 before the end sequence runs.
                        game.finishGame(2);
                        startNewGameFlow();
                    }
                });
                dlg.setNegativeButton(StringIds.lib_button_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                    }
                });
                dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        uiReady = true;
                    }
                });
                dlg.setTextColor(ResUtils.getColor(ColorIds.reversi_setting_dlg_btn_txt_color));
                dlg.setTitleTextColor(ResUtils.getColor(ColorIds.reversi_button_name_color));
                uiReady = false;
                dlg.show();
            }
        });
        // 图标按钮 - 主题
        menuTheme = findViewById(ViewIds.menu_theme);
        menuTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showThemeDialog();
            }
        });
        // 图标按钮 - 结束
        menuEnd = findViewById(ViewIds.menu_end);
        // End only applies to a running game.
        menuEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (game.gameFinished || !game.gameActive)
                    return;
                showAbortDialog();
            }
        });

        menuRecommend = findViewById(ViewIds.menu_recommend);
        // Without the store app the recommend button is hidden.
        if (AppUtils.isGooglePlayInstalled(this))
            menuRecommend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openStorePage(ReversiActivity.this);
                    Analytics.getInstance().logEvent("Click_Recomm", null);
                }
            });
        else
            menuRecommend.setVisibility(View.GONE);

        findViewById(ViewIds.menu_night).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles night mode and paints or clears the overlay at once.
                boolean nightMode = GameSettings.getInstance().isNightMode();
                GameSettings.getInstance().setNightMode(!nightMode);
                nightView.setBackgroundColor(!nightMode ? ResUtils.getColor(ColorIds.reversi_night_mode_mask) : 0);
            }
        });

        // The background config is set before the background view is used.
        GameBackground.setBgConfig(StatKeys.bgImagePath, StatKeys.videoDir, 7);
        background = findViewById(ViewIds.v_background);
        background.setVideoView((BGVideoView) findViewById(ViewIds.video_view));
        backgroundController = new MediaPicker(background, StatKeys.bgImagePath, StatKeys.videoDir);
        // Older installs stored only a theme string; it is mapped once to an id, such as
        // "theme03_" to 3, with unknown strings mapped to 1.
        if (!GameSettings.getInstance().contains("KEY_THEME_ID") && GameSettings.getInstance().getTheme() != null) {
            int themeId = 1;
            String theme = GameSettings.getInstance().getTheme();
            if ("theme2_".equals(theme) || "theme02_".equals(theme))
                themeId = 2;
            else if ("theme03_".equals(theme))
                themeId = 3;
            else if ("theme04_".equals(theme))
                themeId = 4;
            else if ("theme05_".equals(theme))
                themeId = 5;
            else if ("theme06_".equals(theme))
                themeId = 6;
            else if ("theme07_".equals(theme))
                themeId = 7;
            else if ("theme08_".equals(theme))
                themeId = 8;
            GameSettings.getInstance().setThemeId(themeId);
            applyThemeSetting(false);
        }
        // 5000 resolves to the stored random background.
        int bgId = GameSettings.getInstance().getBackground();
        if (bgId == 5000) {
            bgId = GameSettings.getInstance().getRandomGbId();
        }
        // If the view shows a different id than asked, that id is stored.
        int retId = background.showBackground(bgId);
        if (bgId != retId)
            GameSettings.getInstance().setBackground(retId);

        ThemeManager.getInstance().addListener(themeListener);
        board.registerThemeListener();
        animationLayer = findViewById(ViewIds.animation);
        contentContainer = findViewById(ViewIds.content_container);
        vsContainer = findViewById(ViewIds.vs_container);
        bottomToolBar = findViewById(ViewIds.bottom_tool_bar);
        heartBg = findViewById(ViewIds.v_heart_bg);
        diamondBg = findViewById(ViewIds.v_diamond_tb);
        levelRow = findViewById(ViewIds.level_row);
        undoRow = findViewById(ViewIds.undo_row);

        // in portrait, shrink the margins when the screen leaves little room above and below the board
        if (point.x <= point.y) {
            // In portrait the room left beside the board is height minus width minus 296 dp; at 3x
            // density, 1080 by 2160 gives 1080 - 888 = 192 px.
            int h = Math.abs(point.y - point.x) - DimenUtils.dp(296);
            // A negative room is handed to the board as extra measure offset.
            if (h < 0)
                ReversiBoard.extraMeasureOffset = Math.abs(h);
            // Under 70 dp of room the shortage is split into three steps: 210 - 192 = 18, a step
            // of 6 px.
            if (h < DimenUtils.dp(70)) {
                int shortage = DimenUtils.dp(70) - h;
                int step = shortage / 3;
                int topMargin, bottomMargin, topMargin2;
                // Small steps trim the defaults: 264 - 6 = 258 top, 42 - 6 = 36 bottom, 66 - 6 =
                // 60 for the undo row.
                if (step < DimenUtils.dp(12)) {
                    topMargin = DimenUtils.dp(88) - step;
                    bottomMargin = DimenUtils.dp(14) - step;
                    if (bottomMargin < 0)
                        bottomMargin = DimenUtils.dp(1);
                    topMargin2 = DimenUtils.dp(22) - step;
                } else {
                    // Larger shortages use fixed margins: 1080 by 2040 gives 72 px room, shortage
                    // 138, so 72 dp top and 8 dp for both rows.
                    if (shortage < DimenUtils.dp(72)) {
                        topMargin = DimenUtils.dp(72);
                        bottomMargin = DimenUtils.dp(8);
                    } else if (shortage < DimenUtils.dp(84)) {
                        topMargin = DimenUtils.dp(68);
                        bottomMargin = DimenUtils.dp(4);
                    } else {
                        topMargin = DimenUtils.dp(65);
                        bottomMargin = DimenUtils.dp(1);
                    }
                    topMargin2 = bottomMargin;
                }
                // Margins apply only when positive and when the parent uses the expected layout
                // params.
                if (topMargin > 0 && contentContainer.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentContainer.getLayoutParams();
                    lp.topMargin = topMargin;
                    contentContainer.setLayoutParams(lp);
                }
                if (bottomMargin > 0 && levelRow.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) levelRow.getLayoutParams();
                    lp.bottomMargin = bottomMargin;
                    levelRow.setLayoutParams(lp);
                }
                if (topMargin2 > 0 && undoRow.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) undoRow.getLayoutParams();
                    lp.topMargin = topMargin2;
                    undoRow.setLayoutParams(lp);
                }
            }
        }
        adBanner = findViewById(ViewIds.ad_banner);

        levelText = findViewById(ViewIds.text_level);
        thinkingText = findViewById(ViewIds.text_thinking);
        timeText = findViewById(ViewIds.text_time);
        undoText = findViewById(ViewIds.tv_undo);

        myPiece = findViewById(ViewIds.my_piece);
        rivalPiece = findViewById(ViewIds.rival_piece);
        myIcon = findViewById(ViewIds.my_icon);
        myScore = findViewById(ViewIds.my_score);
        rivalIcon = findViewById(ViewIds.rival_icon);
        rivalScore = findViewById(ViewIds.rival_score);
        rivalLevel = findViewById(ViewIds.rival_level);
        nightView = findViewById(ViewIds.night_view);
        if (GameSettings.getInstance().isNightMode())
            nightView.setBackgroundColor(ResUtils.getColor(ColorIds.reversi_night_mode_mask));

        myScore.setTextColor(ResUtils.getColor(ColorIds.reversi_window_text_color));
        rivalScore.setTextColor(ResUtils.getColor(ColorIds.reversi_window_text_color));
        rivalLevel.setTextColor(ResUtils.getColor(ColorIds.reversi_rival_level_color));
        myIconHint = findViewById(ViewIds.my_icon_hint);
        rivalIconHint = findViewById(ViewIds.rival_icon_hint);
        myIconHint.setVisibility(View.GONE);
        rivalIconHint.setVisibility(View.GONE);
        hintIcon = findViewById(ViewIds.iv_hint);
        hintBadge = findViewById(ViewIds.v_challeng_hint);
        undoBadge = findViewById(ViewIds.v_challeng_undo);
        hintText = findViewById(ViewIds.tv_hint);
        undoIcon = findViewById(ViewIds.iv_undo);
        menuSettingDot = findViewById(ViewIds.menu_setting_dot);
        updateGameIcon();

        // A hint spends one credit unless hints are unlimited; with none left the hint dialog
        // opens.
        hintButton = findViewById(ViewIds.game_hint);
        hintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (game.gameFinished || !game.gameActive)
                    return;
                // The game's hint counter rises even when the click ends at the credit dialog.
                game.hintCount++;

                setHintEnabled(false);
                setUndoEnabled(false);
                if (!GameSettings.getInstance().hasUnlimitedHint()) {
                    int hintCount = GameSettings.getInstance().getIntClamped("HintNumber", 0, 99);
                    if (hintCount <= 0) {
                        setUndoEnabled(true);
                        setHintEnabled(true);
                        showLifeDialog(2);
                        return;
                    }
                    // The credit is spent before the search starts.
                    GameSettings.getInstance().setIntClamped("HintNumber", hintCount - 1, 99);
                    refreshHintUndoBadges();
                    showHint();
                    // Opening the lock right after showHint lets the search thread go on without
                    // waiting.
                    releaseAiLock();
                } else {
                    showHint();
                    releaseAiLock();
                }
            }
        });

        // Copied before any game loads, because openFlagPath points to this file.
        copyRawResource(RawResourceIds.reversi_open, "reversi_open");

        myIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AvatarDialogHelper.getInstance().openAvatarDialog(60001);
            }
        });

        // The rival avatar can only be changed in two-player games.
        rivalIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!game.againstComputer) {
                    AvatarDialogHelper.getInstance().openAvatarDialog(60002);
                }
            }
        });

        rivalIcon.setImageResource(DrawableIds.reversi_vs_cpu);
        if (AvatarDialogHelper.getInstance().hasAvatar(60001)) {
            myCustomIcon = AvatarDialogHelper.getInstance().getAvatarDrawable(60001);
        } else {
            myCustomIcon = null;
        }
        if (AvatarDialogHelper.getInstance().hasAvatar(60002)) {
            rivalCustomIcon = AvatarDialogHelper.getInstance().getAvatarDrawable(60002);
        } else {
            rivalCustomIcon = null;
        }

        heartView = findViewById(ViewIds.v_heart);
        heartNumText = findViewById(ViewIds.tv_heart_num);
        heartTimeText = findViewById(ViewIds.tv_heart_time);
        heartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLifeDialog(0);
            }
        });
        // heartTimeText may be absent from the layout.
        if (heartTimeText != null)
            heartTimeText.setText(DateUtils.formatDuration(HeartTimer.getInstance().getRemainingMillis(true) / 1000));
        refreshHeartCount();
        View diamondView = findViewById(ViewIds.v_diamond);
        diamondView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A diamond tap first tries the daily reward; if it ran, the diamond dialog
                // follows its dismiss.
                if (tryShowDailyReward()) {
                    diamondRewardPending = true;
                } else {
                    showDiamondDialog();
                    refreshDiamondCount();
                }
            }
        });
        diamondNumText = findViewById(ViewIds.tv_diamond_num);
        refreshDiamondCount();
        // The AI settings are sent before any game can start.
        applyAiParams();
        openFlagPath = getFilesDir().getAbsolutePath() + "/reversi_open";

        // Both stay off until a loaded game refreshes the side panel.
        setUndoEnabled(false);
        setHintEnabled(false);

        skipFirstAd = false;
        startupDone = false;

        // A shown startup ad keeps the clock stopped through skipFirstAd.
        if (ReversiAdConfig.getInstance().isSdkReady() && ReversiAdConfig.getInstance().isAdReady(4, 4007)
                && ReversiAdConfig.getInstance().showAd(4, 4007)) { // startup ad
            skipFirstAd = true;
            uiReady = false;
        }
        refreshHintUndoBadges();

        // A positive splash delay shows the start image and defers the startup chain by that many
        // milliseconds.
        long delayTime = appConfig.getStartupTime();
        if (delayTime > 0) {
            animationLayer.setBackgroundResource(DrawableIds.reversi_start_bg);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startupDone = true;
                    animationLayer.setBackground(null);
                    // The policy dialog comes first when required and not yet accepted.
                    if (AppUtils.isNotTestPackage("play".toLowerCase()) && !GameSettings.getInstance().isPolicyDlgShown())
                        showPolicyDialog(() -> checkNetworkAndStart());
                    else
                        checkNetworkAndStart();
                }
            }, delayTime);
        } else {
            startupDone = true;
            if (AppUtils.isNotTestPackage("play".toLowerCase()) && !GameSettings.getInstance().isPolicyDlgShown())
                showPolicyDialog(() -> checkNetworkAndStart());
            else
                checkNetworkAndStart();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the clock and the daily reward, pauses ads and saves the heart timer.
        uiReady = false;
        handler.removeCallbacks(timerRunnable);
        handler.removeCallbacks(dailyRewardRunnable);
        adManager.pauseAds();
        HeartTimer.getInstance().save();
        // Listeners are removed only when the activity is finishing.
        if (isFinishing()) {
            ThemeManager.getInstance().removeListener(themeListener);
            if (appConfig != null)
                appConfig.release();
            adManager.removeAdListener(mAdStateListener);
        }
    }

    /**
     * The banner is shown when ad type 3 or 2 is ready for entrance 4000.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        boolean ready3 = adManager.isAdReady(3, 4000);
        boolean ready2 = adManager.isAdReady(2, 4000);
        if (ReversiAdConfig.getInstance().isSdkReady() && (ready3 || ready2)) {
            adManager.showAdInContainer(adBanner, adOrderA, 4000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Remove-then-post keeps one timer chain.
        handler.removeCallbacks(timerRunnable);
        handler.post(timerRunnable);
        adManager.resumeAds();
        HeartTimer.getInstance().getRemainingMillis(true);
        refreshHeartCount();
        try {
            // A resume setting of 0 or less, or no running game, resumes the clock at once.
            int pastTime = appConfig.getResumeDlgTime();
            if (pastTime <= 0 || game.gameFinished || !game.gameActive) {
                uiReady = true;
            } else {
                long startTime = GameSettings.getInstance().getGamePauseTime();
                long now = System.currentTimeMillis();
                // A pause longer than the setting in seconds opens the resume dialog: 60 seconds
                // against a 90-second pause shows it.
                if (startTime <= 0 || (now - startTime) <= pastTime * 1000) {
                    uiReady = true;
                } else {
                    showResumeDialog();
                }
            }
            // The startup ad still holds the clock.
            if (skipFirstAd)
                uiReady = false;

            // Video backgrounds are re-applied on every resume.
            if (GameBackground.isVideoBg(GameSettings.getInstance().getBackground())) {
                applyBackground();
            }
        } catch (Throwable t) {
            uiReady = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The pause time is recorded only for a running game, for the check in onResume.
        if (!game.gameFinished && game.gameActive) {
            long now = System.currentTimeMillis();
            GameSettings.getInstance().setGamePauseTime(now);
        }

        // Nothing is saved before loadSavedGame has set the path.
        if (!AppUtils.isEmptyString(savedGamePath)) {
            try {
                if (NativeReversiGames.saveGame(savedGamePath.getBytes("UTF-8"))) {
                    PackedBundle bundle = new PackedBundle();
                    game.saveState(bundle);
                    AppUtils.writeFile(savedGamePath + ".info", bundle.toBytes());
                }
            } catch (Exception e) {
                try {
                    // A failed save removes the native file, so the next start begins a new game.
                    new File(savedGamePath).delete();
                } catch (Exception ee) {
                }
            }
        }
    }

    /**
     * A game can be resumed while it runs and has a move to take back.
     */
    public static boolean canResumeGame(ReversiActivity activity) {
        return activity.game.gameActive && !activity.game.gameFinished && !activity.game.undoStack.isEmpty();
    }

    /**
     * Stores a new random theme id for the random theme setting.
     */
    public void randomizeTheme() {
        int random = randomThemeId();
        GameSettings.getInstance().setRandomThemeId(random);
    }

    /**
     * Changes the undo button only when the state flips; disabled dims both the text and the icon
     * to 40%.
     */
    public void setUndoEnabled(boolean enabled) {
        boolean oldEnabled = undoButton.isEnabled();
        if (oldEnabled && enabled || (!oldEnabled && !enabled))
            return;
        undoButton.setEnabled(enabled);
        undoText.setAlpha(enabled ? 1.0f : 0.4f);
        undoIcon.setAlpha(enabled ? 1.0f : 0.4f);
    }

    /**
     * Shares a fixed message with the app name through the system chooser.
     */
    public void shareResult() {
        String url = "http://reversi.example";
        String content = ResUtils.formatString(StringIds.lib_share_msg, ResUtils.getString(StringIds.reversi_app_name), url);
        startActivity(Intent.createChooser(AppUtils.createShareIntent(content, null, "text/plain"), ResUtils.getString(StringIds.reversi_app_name)));
    }

    /**
     * Shows the pre-new-game ad, request 4008. When shown, runnable runs once, on the ad's dismiss
     * or failed show, and the listener removes itself. Returns false with no ad, and the caller then
     * runs the step itself.
     */
    public boolean showAdBeforeNewGame(Runnable runnable) {
        boolean show = ReversiAdConfig.getInstance().showAdInList(new int[]{1, 0}, 4008);
        if (show) {
            // A loading dialog appears after 300 ms and is closed when the ad makes its
            // impression.
            showLoadingDelayed(300);
            ReversiAdConfig.getInstance().addAdListener(new AdStateListener() {
                @Override
                public void onLoaded(int type, int entranceType) {
                    AdListeners.onLoadedDefault(this, type, entranceType);
                }

                @Override
                public void onImpression(int type, int entranceType) {
                    // Only entrance 4008 events act here; others go to the default handlers.
                    if (entranceType == 4008) {
                        dismissLoading();
                    }
                }

                @Override
                public void onClicked(int type, int entranceType) {
                    AdListeners.onClickedDefault(this, type, entranceType);
                }

                @Override
                public void onDismissed(int type, int entranceType) {
                    // Removing the listener before running the step makes it run once.
                    if (entranceType == 4008) {
                        ReversiAdConfig.getInstance().removeAdListener(this);
                        runnable.run();
                    }
                }

                @Override
                public void onShowFailed(int type, int entranceType) {
                    if (entranceType == 4008) {
                        ReversiAdConfig.getInstance().removeAdListener(this);
                        runnable.run();
                    }
                }

                @Override
                public void onOpened(int type, int entranceType) {
                    AdListeners.onOpenedDefault(this, type, entranceType);
                }

                @Override
                public void onRewarded(int type, int entranceType) {
                    AdListeners.onRewardedDefault(this, type, entranceType);
                }
            });
        }
        return show;
    }

    /**
     * Replaces any wait dialog with a new one shown after 300 ms.
     */
    public void showWaitDialog() {
        dismissWaitDialog();
        handler.postDelayed(showWaitDialogRunnable, 300);
    }

    /**
     * First-launch gift: confirm grants 10 diamonds and unlimited hints and undos, with flying
     * icons, then resumes startup.
     */
    public void showFirstLoginDialog() {
        CustomDialog dlg = new CustomDialog(this, ResUtils.getString(StringIds.lib_first_login), LayoutIds.reversi_first_login);
        dlg.setPositiveButton(StringIds.lib_button_confirm, v -> {
            // Granted without the reward animation; a custom reward hint follows after 1500 ms.
            addDiamonds(ReversiActivity.this, "", 10, false);
            GameSettings.getInstance().recordUnlimitHintTime();
            GameSettings.getInstance().recordUnlimitUndoTime();
            refreshHintUndoBadges();
            Rect toRect = new Rect();
            findViewById(ViewIds.iv_diamond).getGlobalVisibleRect(toRect);
            Rect startRect = new Rect();
            dlg.findView(ViewIds.iv_diamond).getGlobalVisibleRect(startRect);
            FlyAnimUtils.fly(animationLayer, startRect, toRect, 1, DrawableIds.lib_toolbar_diamond);

            startRect = new Rect();
            toRect = new Rect();
            hintBadge.getGlobalVisibleRect(toRect);
            dlg.findView(ViewIds.iv_hint).getGlobalVisibleRect(startRect);
            FlyAnimUtils.fly(animationLayer, startRect, toRect, 1, DrawableIds.icon_24h);

            startRect = new Rect();
            toRect = new Rect();
            undoBadge.getGlobalVisibleRect(toRect);
            dlg.findView(ViewIds.iv_undo).getGlobalVisibleRect(startRect);
            FlyAnimUtils.fly(animationLayer, startRect, toRect, 1, DrawableIds.icon_24h);

            handler.postDelayed(() -> {
                RewardHint bonus = new RewardHint(ReversiActivity.this, ResUtils.getString(StringIds.lib_first_login), 10);
                bonus.setFirstIcon(DrawableIds.reversi_toolbar_cancel);
                bonus.setSecondIcon(DrawableIds.reversi_toolbar_hint);
                bonus.setSuffix(": \u221e");
                bonus.setThirdIcon(DrawableIds.icon_24h);
                bonus.show();
            }, 1500);
            // The dismiss listener is cleared first so startup is not posted twice; confirm posts
            // it after 2000 ms instead.
            dlg.setOnDismissListener(null);
            dlg.dismiss();
            handler.postDelayed(startupRunnable, 2000);
        });

        // Closing without confirm resumes startup at once.
        dlg.setOnDismissListener(dialog -> handler.post(startupRunnable));
        dlg.setTitleTextColor(ResUtils.getColor(ColorIds.reversi_setting_dlg_btn_txt_color));
        dlg.setTitleStyle(1);
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

    /**
     * Returns openFlagPath for every rule value.
     */
    public final String savedGamePathFor(int rule) {
        if (rule == 0) {
            return openFlagPath;
        }
        return openFlagPath;
    }

    /**
     * Shows the diamond balance, how to earn more, and a video offer when an ad is ready for
     * entrance 4010.
     */
    public void showDiamondDialog() {
        long lastAdTime = GameSettings.getInstance().getLong("KEY_LAST_DIAMOND_AD_TIME", 0L);
        long diff = Math.abs(System.currentTimeMillis() - lastAdTime);
        boolean isVideoReady = diff >= 0 && ReversiAdConfig.getInstance().isAnyAdReady(new int[]{0, 1}, 4010);
        List<DiamondDialog.RewardItem> items = new ArrayList<>();
        // Listed rewards: 10 for the first game, 1 to 7 per login day, 1 per win.
        items.add(new DiamondDialog.RewardItem(ResUtils.getString(StringIds.lib_first_game), "+10"));
        items.add(new DiamondDialog.RewardItem(ResUtils.getString(StringIds.lib_text_login_everyday), "+1~+7"));
        items.add(new DiamondDialog.RewardItem(ResUtils.getString(StringIds.lib_wins), "+1"));
        final DiamondDialog dlg = new DiamondDialog(this, ResUtils.getString(StringIds.lib_diamond),
                ResUtils.getString(StringIds.lib_current), GameSettings.getInstance().getDiamondNum(), ResUtils.getString(StringIds.lib_diamond_desc),
                items, isVideoReady);
        dlg.setTitleColor(ResUtils.getColor(ColorIds.white));
        if (isVideoReady) {
            // The video button shows a value of 2; a failed show leaves the dialog open with a
            // try-later toast.
            dlg.setVideoButton(2L, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ReversiAdConfig.getInstance().showAdInList(new int[]{0, 1}, 4010)) {
                        dlg.dismiss();
                        return;
                    }
                    ToastHelper.show(StringIds.lib_try_later, Toast.LENGTH_LONG);
                }
            });
        } else {
            String txt = ResUtils.getString(StringIds.lib_waiting);
            boolean addedHint = false;
            // Offline, the button shows the text before the first comma of the no-network message.
            if (!NetworkChecker.isConnected(this)) {
                String hint = ResUtils.getString(StringIds.lib_no_network_feature);
                for (int pos = 0; pos < hint.length(); pos++) {
                    char c = hint.charAt(pos);
                    if (c == ',' || c == '\uff0c') {
                        txt = hint.substring(0, pos);
                        dlg.setTitleColor(ResUtils.getColor(ColorIds.reversi_setting_dlg_btn_txt_color));
                        dlg.setWaitButton(txt, 2L, null);
                        addedHint = true;
                        break;
                    }
                }
            }
            // Online but without a ready ad, a waiting text shows instead.
            if (!addedHint)
                dlg.setWaitText(txt);
        }
        dlg.show();
    }

    public void onDrawAccepted() {
        showResult(true);
    }

    /**
     * Clears the stats for rule 0, levels 0 to 4, and resets their best scores to "--:--".
     */
    public final void resetStats() {
        for (int i = 0; i < 5; ++i) {
            GameSettings.getInstance().setTotalTimesValue(0, i, 0);
            GameSettings.getInstance().setWinTimes(0, i, 0);
            GameSettings.getInstance().setDrawTimes(0, i, 0);
            GameSettings.getInstance().setLoseTimes(0, i, 0);
            GameSettings.getInstance().setAvgTime(0, i, 0);
            GameSettings.getInstance().setMinTime(0, i, 0);
            GameSettings.getInstance().setBestScore("--:--", i);
        }
    }

    public void onResigned() {
        showResult(true);
    }

    /**
     * Asks whether to resume or start over after a long pause; at most one is open at a time.
     */
    public void showResumeDialog() {
        if (resumeDialogOpen)
            return;
        List<DialogItem> items = new ArrayList<DialogItem>();
        String txtNew = ResUtils.getString(StringIds.lib_new_game);
        String txtResume = ResUtils.getString(StringIds.lib_resume_game);
        int btnTextColor = ResUtils.getColor(ColorIds.reversi_setting_dlg_btn_txt_color);

        ButtonSettingItem btnNew = new ButtonSettingItem(txtNew).setHideName(true);
        ButtonSettingItem btnResume = new ButtonSettingItem(txtResume).setHideName(true);

        btnNew.setButtonText(txtNew)
                .setTextColor(btnTextColor)
                .setBackgroundRes(DrawableIds.reversi_btn_click_blue_selector);
        btnResume.setButtonText(txtResume)
                .setTextColor(btnTextColor)
                .setBackgroundRes(DrawableIds.reversi_btn_click_gray2_selector);
        items.add(btnNew);
        items.add(btnResume);
        // An ad row is added when the ad types are ready and placed successfully.
        boolean ready2 = adManager.isAdReady(2, 4003);
        boolean ready3 = adManager.isAdReady(3, 4003);
        if (ReversiAdConfig.getInstance().isSdkReady() && (ready2 || ready3)) {
            FixedHeightItem adItem = new FixedHeightItem(this, DimenUtils.dp(56));
            adItem.setSpacing(DimenUtils.dp(24));
            if (adManager.showAdInContainer(adItem.frameLayout, adOrderA, 4003)) {
                items.add(adItem);
            }
        }
        final SettingsDialog dialog = new SettingsDialog(this, items);

        btnNew.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // New game opens the level dialog and closes this one 200 ms later.
                showLevelDialog(true);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 200);
            }
        });
        btnResume.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume tries an ad first; when none is shown the dialog closes.
                if (showResumeAd(false))
                    return;
                dialog.dismiss();
            }
        });
        dialog.enableNightMode(GameSettings.getInstance().isNightMode(), ResUtils.getColor(ColorIds.reversi_night_mode_mask));
        dialog.setCanceledOnTouchOutside(false);
        // Closing clears the pause time so onResume does not ask again until the next stop.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface unused) {
                resumeDialogOpen = false;
                GameSettings.getInstance().setGamePauseTime(0L);
            }
        });
        // Back press is ignored, so a button must be chosen.
        dialog.skipBackPress(true);
        uiReady = false;
        resumeDialogOpen = true;
        dialog.show();
    }

    /**
     * Opens the hint lock without cancelling the move.
     */
    public void releaseAiLock() {
        aiLock.open(); // 解除暂停并允许信号
    }

    /**
     * Draws the star burst on a full-size view added to animationLayer and runs onComplete once
     * when it ends.
     */
    public final void playStarEffect(Runnable onComplete) {
        StarEffect effect = new StarEffect();
        effect.init(this, this.animationLayer.getWidth(), this.animationLayer.getHeight());
        final View[] views = new View[1];

        views[0] = new View(ReversiActivity.this) {
            // Guards so onComplete runs once even if the finished view draws again.
            public boolean drawn = false;
            public Runnable redraw = new Runnable() {
                @Override
                public void run() {
                    views[0].invalidate();
                }
            };

            @Override
            public void onDraw(Canvas canvas) {
                if (effect.isFinished()) {
                    if (!drawn) {
                        if (onComplete != null) {
                            drawn = true;
                            onComplete.run();
                        }
                    }
                    return;
                }
                long t = System.currentTimeMillis();
                effect.draw(canvas);
                long interval = System.currentTimeMillis() - t;
                // Redraws aim at 20 ms apart: a 5 ms draw schedules the next one in 15 ms, and a
                // draw over 20 ms schedules it at once.
                if (interval > 20)
                    interval = 0;
                else
                    interval = 20 - interval;
                animationLayer.postDelayed(redraw, interval); // 50fps
            }
        };

        FrameLayout.LayoutParams lpView = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        animationLayer.addView(views[0], lpView);
        // The burst starts from the layer's center.
        effect.setOrigin(animationLayer.getWidth() / 2, animationLayer.getHeight() / 2);
        views[0].invalidate();
    }

    /**
     * Shows the rating dialog with the last stored stars and logs the outcome with the country
     * code.
     */
    public void showRateDialog() {
        RateDialog.show(this, GameSettings.getInstance().getInt("KEY_STAR", 0), new RateDialog.RateListener() {
            @Override
            public void onRate(int star) {
                GameSettings.getInstance().setInt("KEY_STAR", star);
                Bundle bundle = new Bundle();
                bundle.putString("country", ThreadHelper.getCountryCode(AppContext.application));
                bundle.putInt("star", star);
                Analytics.getInstance().logEvent("review", bundle);
            }

            @Override
            public void onCancel() {
                Bundle bundle = new Bundle();
                bundle.putString("country", ThreadHelper.getCountryCode(AppContext.application));
                bundle.putInt("star", 0);
                Analytics.getInstance().logEvent("review", bundle);
            }
        }, new Runnable() {
            @Override
            public void run() {
                // Counts store clicks; only the first three reach the ad manager.
                int clickTimes = GameSettings.getInstance().getInt("KEY_RATE_CLICK_TIMES", 0);
                GameSettings.getInstance().setInt("KEY_RATE_CLICK_TIMES", clickTimes + 1);
                if (clickTimes < 3) {
                    adManager.onRateClicked();
                }
            }
        });
    }

    /**
     * Maps the theme id to a resource prefix and a background: id 3 gives "theme03_" and
     * background 26.
     */
    public void applyThemeSetting(boolean updateBg) {
        String themePrefix = null;
        int themeId = GameSettings.getInstance().getThemeId();
        // 1000 resolves to the stored random theme id.
        if (themeId == 1000) {
            themeId = GameSettings.getInstance().getRandomThemeId();
        }
        // Id 1 sets a null prefix for the default look; ids outside 1 to 12 also leave a null
        // prefix and keep the background.
        if (themeId == 1) {
            // default
            GameSettings.getInstance().setBackground(7);
        } else if (themeId == 2) {
            themePrefix = "theme02_";
            GameSettings.getInstance().setBackground(12);
        } else if (themeId == 3) {
            themePrefix = "theme03_";
            GameSettings.getInstance().setBackground(26);
        } else if (themeId == 4) {
            themePrefix = "theme04_";
            GameSettings.getInstance().setBackground(27);
        } else if (themeId == 5) {
            themePrefix = "theme05_";
            GameSettings.getInstance().setBackground(28);
        } else if (themeId == 6) {
            themePrefix = "theme06_";
            GameSettings.getInstance().setBackground(37);
        } else if (themeId == 7) {
            themePrefix = "theme07_";
            GameSettings.getInstance().setBackground(48);
        } else if (themeId == 8) {
            themePrefix = "theme08_";
            GameSettings.getInstance().setBackground(49);
        } else if (themeId == 9) {
            themePrefix = "theme09_";
            GameSettings.getInstance().setBackground(21);
        } else if (themeId == 10) {
            themePrefix = "theme10_";
            GameSettings.getInstance().setBackground(58);
        } else if (themeId == 11) {
            themePrefix = "theme11_";
            GameSettings.getInstance().setBackground(57);
        } else if (themeId == 12) {
            themePrefix = "theme12_";
            GameSettings.getInstance().setBackground(55);
        }
        // Stored and applied together so resources follow the new prefix.
        GameSettings.getInstance().setTheme(themePrefix);
        ThemeManager.getInstance().setPrefix(themePrefix);
        if (updateBg)
            applyBackground();
    }

    /**
     * Resign or draw dialog for a running game.
     */
    public void showAbortDialog() {
        final CustomDialog dialog = new CustomDialog(this, ResUtils.getString(StringIds.lib_abort_game) + "?", 0);
        dialog.setPositiveButton(StringIds.lib_resign_game, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Against the computer a resignation is a loss (result 2).
                if (game.againstComputer) {
                    game.finishGame(2);
                } else {
                    // In two-player games the side to move loses: on the player's turn result 2;
                    // otherwise result 1 and the player gets one diamond.
                    int result = 1;
                    if (game.isMyTurn())
                        result = 2;
                    game.finishGame(result);
                    if (result == 1)
                        addDiamonds(ReversiActivity.this, ResUtils.getString(StringIds.lib_wins), 1, true);
                }
                onResigned();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.setNegativeButton(StringIds.lib_game_draw, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A draw is refused while the computer is to move.
                if (game.againstComputer && !game.isMyTurn()) {
                    Toast.makeText(ReversiActivity.this, StringIds.lib_reject_draw, Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                    return;
                }

                // Result 3 records the draw, then the result dialog opens.
                game.finishGame(3);
                onDrawAccepted();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }
        });
        dialog.setTextColor(ResUtils.getColor(ColorIds.reversi_setting_dlg_btn_txt_color));
        dialog.setTitleTextColor(ResUtils.getColor(ColorIds.reversi_button_name_color));
        dialog.enableNightMode(GameSettings.getInstance().isNightMode(), ResUtils.getColor(ColorIds.reversi_night_mode_mask));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                uiReady = true;
            }
        });
        uiReady = false;
        dialog.show();
    }

    /**
     * Settings dialog; any change shows the theme ad on close, otherwise the clock resumes.
     */
    public void showSettingsDialog() {
        List<DialogItem> items = new ArrayList<>();
        final int btnTextColor = ResUtils.getColor(ColorIds.reversi_setting_dlg_btn_txt_color);
        final int nameColor = ResUtils.getColor(ColorIds.reversi_button_name_color);
        int unselectColor = ResUtils.getColor(ColorIds.reversi_setting_btn_txt_unselect_color);
        // One-element array so the listeners can set the flag.
        final boolean[] changed = {false};

        SwitchSettingItem soundItem = new SwitchSettingItem(ResUtils.getString(StringIds.lib_settings_sounds_title));
        soundItem.setSwitchTexts(ResUtils.getString(StringIds.lib_on), ResUtils.getString(StringIds.lib_off), btnTextColor, btnTextColor, unselectColor);
        soundItem.setSwitchBackground(DrawableIds.reversi_switch_bg);
        soundItem.setChecked(GameSettings.getInstance().isSoundOn());
        soundItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                GameSettings.getInstance().setSoundOn(checked);
                changed[0] = true;
            }
        });
        soundItem.setNameColor(nameColor);

        // The play-as button shows the stored side and updates after a new choice.
        final ButtonSettingItem playAsItem = new ButtonSettingItem(ResUtils.getString(StringIds.lib_play_as));
        int playAs = GameSettings.getInstance().getPlayAs();
        String playAsText;
        int playAsBackground;
        if (playAs == 0) {
            playAsText = ResUtils.getString(StringIds.lib_second);
            playAsBackground = DrawableIds.reversi_btn_click_green_selector;
        } else if (playAs == 1) {
            playAsText = ResUtils.getString(StringIds.lib_first);
            playAsBackground = DrawableIds.reversi_btn_click_yellow_selector;
        } else {
            playAsText = ResUtils.getString(StringIds.lib_random);
            playAsBackground = DrawableIds.reversi_btn_click_red_selector;
        }
        playAsItem.setButtonText(playAsText).setTextColor(btnTextColor);
        playAsItem.setBackgroundRes(playAsBackground);
        // A new side takes effect on the next game, as the toast says.
        playAsItem.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlayAsDialog(new Runnable() {
                    @Override
                    public void run() {
                        int newPlayAs = GameSettings.getInstance().getPlayAs();
                        String newText;
                        int newBackground;
                        if (newPlayAs == 0) {
                            newText = ResUtils.getString(StringIds.lib_second);
                            newBackground = DrawableIds.reversi_btn_click_green_selector;
                        } else if (newPlayAs == 1) {
                            newText = ResUtils.getString(StringIds.lib_first);
                            newBackground = DrawableIds.reversi_btn_click_yellow_selector;
                        } else {
                            newText = ResUtils.getString(StringIds.lib_random);
                            newBackground = DrawableIds.reversi_btn_click_red_selector;
                        }
                        playAsItem.setButtonText(newText).setTextColor(btnTextColor);
                        playAsItem.setBackgroundRes(newBackground);
                        AppUtils.showToast(StringIds.lib_setting_take_effect, 1);
                        changed[0] = true;
                    }
                });
            }
        });
        playAsItem.setNameColor(nameColor);

        ButtonSettingItem guideItem = new ButtonSettingItem(ResUtils.getString(StringIds.lib_app_guide));
        guideItem.setBackgroundRes(DrawableIds.reversi_btn_click_blue_selector);
        guideItem.setButtonText(ResUtils.getString(StringIds.lib_action_view)).setTextColor(btnTextColor);
        guideItem.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGuideDialog(nameColor);
            }
        });
        guideItem.setNameColor(nameColor);

        ButtonSettingItem statsItem = new ButtonSettingItem(ResUtils.getString(StringIds.lib_title_activity_statistics));
        statsItem.setBackgroundRes(DrawableIds.reversi_btn_click_blue_selector);
        statsItem.setButtonText(ResUtils.getString(StringIds.lib_action_view)).setTextColor(btnTextColor);
        statsItem.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStatistics();
            }
        });
        statsItem.setNameColor(nameColor);

        DialogItem dividerItem = new DividerItem(DrawableIds.reversi_line_input);
        dividerItem.setSpacing(DimenUtils.dp(24));
        DialogItem rateHintItem = new TextSettingItem(ResUtils.getString(StringIds.lib_app_rate_hint));
        rateHintItem.setSpacing(DimenUtils.dp(16));
        rateHintItem.setNameColor(nameColor);

        ButtonSettingItem rateItem = new ButtonSettingItem(ResUtils.getString(StringIds.lib_app_rate));
        rateItem.setButtonText(ResUtils.getString(StringIds.lib_app_rate)).setTextColor(btnTextColor).setHideName(true)
                .setBackgroundRes(DrawableIds.reversi_btn_click_yellow_selector);
        rateItem.setSpacing(DimenUtils.dp(16));
        rateItem.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRateDialog();
            }
        });

        final ButtonSettingItem moreGamesItem = new ButtonSettingItem(ResUtils.getString(StringIds.lib_more_games));
        moreGamesItem.setButtonText(ResUtils.getString(StringIds.lib_more_games)).setTextColor(btnTextColor).setHideName(true)
                .setBackgroundRes(DrawableIds.reversi_btn_click_blue_selector);
        moreGamesItem.setSpacing(DimenUtils.dp(8));
        moreGamesItem.setBadge(ResUtils.getBitmap(DrawableIds.reversi_dot), DimenUtils.dp(8), DimenUtils.dp(8), DimenUtils.dp(16));
        if (PromoBadge.hasDot()) {
            moreGamesItem.setShowBadge(true);
        }
        moreGamesItem.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The seen recommendation version is stored and the dots cleared.
                GameSettings.getInstance().setRecommendVersion(appConfig.getRecommendVersion());
                AppUtils.openStorePage(ReversiActivity.this);
                if (menuSettingDot != null) {
                    menuSettingDot.setVisibility(View.GONE);
                }
                if (PromoBadge.hasDot()) {
                    PromoBadge.setDotVisible(false);
                }
                moreGamesItem.setShowBadge(false);
                updateGameIcon();
            }
        });

        // The thinking-time button shows the stored seconds.
        final ButtonSettingItem timeLimitItem = new ButtonSettingItem(ResUtils.getString(StringIds.lib_cpu)
                + ResUtils.getString(StringIds.lib_space) + ResUtils.getString(StringIds.reversi_time_limit));
        timeLimitItem.setBackgroundRes(DrawableIds.reversi_btn_click_green_selector);
        timeLimitItem.setButtonText(GameSettings.getInstance().getComputerThinkTime() + ResUtils.getString(StringIds.lib_time_unit_second))
                .setTextColor(btnTextColor);
        timeLimitItem.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeLimitDialog(new Runnable() {
                    @Override
                    public void run() {
                        String text = GameSettings.getInstance().getComputerThinkTime() + ResUtils.getString(StringIds.lib_time_unit_second);
                        timeLimitItem.setButtonText(text).setTextColor(btnTextColor);
                        // The new time goes straight to the native engine in milliseconds.
                        NativeReversiGames.setComputerStepTime((int) (GameSettings.getInstance().getComputerThinkTimeValue() * 1000.0F));
                        changed[0] = true;
                    }
                });
            }
        });
        timeLimitItem.setNameColor(nameColor);

        SwitchSettingItem highlightItem = new SwitchSettingItem(ResUtils.getString(StringIds.lib_auto_high_light));
        highlightItem.setSwitchTexts(ResUtils.getString(StringIds.lib_on), ResUtils.getString(StringIds.lib_off), btnTextColor, btnTextColor, unselectColor);
        highlightItem.setSwitchBackground(DrawableIds.reversi_switch_bg);
        highlightItem.setChecked(GameSettings.getInstance().isAutoHighlight());
        highlightItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // Move marks are recomputed and the board redrawn at once.
                GameSettings.getInstance().setAutoHighlight(checked);
                game.refreshMoves();
                board.invalidate();
                changed[0] = true;
            }
        });
        highlightItem.setNameColor(nameColor);

        TextSettingItem versionItem = new TextSettingItem(ResUtils.getString(StringIds.lib_version) + " 1.7");
        versionItem.setSpacing(DimenUtils.dp(16));
        versionItem.setNameColor(unselectColor);

        items.add(soundItem);
        items.add(playAsItem);
        items.add(statsItem);
        items.add(timeLimitItem);
        items.add(highlightItem);
        items.add(guideItem);
        items.add(dividerItem);
        items.add(rateHintItem);
        items.add(rateItem);
        // More games is listed only when promotion is enabled.
        if (isPromoEnabled()) {
            items.add(moreGamesItem);
        }
        items.add(versionItem);

        // An ad row is added when the ad types are ready and placed successfully.
        boolean ready2 = adManager.isAdReady(2, 4005);
        boolean ready3 = adManager.isAdReady(3, 4005);
        if (ReversiAdConfig.getInstance().isSdkReady() && (ready2 || ready3)) {
            FixedHeightItem adItem = new FixedHeightItem(this, DimenUtils.dp(56));
            adItem.setSpacing(DimenUtils.dp(24));
            if (adManager.showAdInContainer(adItem.frameLayout, adOrderA, 4005)) {
                items.add(adItem);
            }
        }
        SettingsDialog dialog = new SettingsDialog(this, items, true);
        // A change leads to the theme ad, which restores the clock itself.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                if (changed[0]) {
                    showThemeAd(false);
                    return;
                }
                uiReady = true;
            }
        });
        dialog.enableNightMode(GameSettings.getInstance().isNightMode(), ResUtils.getColor(ColorIds.reversi_night_mode_mask));
        uiReady = false;
        versionItem.getTextView().setGravity(Gravity.CENTER);
        versionItem.getTextView().setAlpha(0.5F);
        // Tapping the version line opens an info dialog, created on first use.
        versionItem.getTextView().setOnClickListener(v -> {
            if (versionDialog == null) {
                versionDialog = new VersionInfoDialog(v.getContext(), "2026-04-12 22:44:24");
                versionDialog.setButtonTextColor(btnTextColor);
            }
            versionDialog.showInfo();
        });
        dialog.show();
    }

    public final StatisticsDialog.StatisticsLine drawStatLine(int lvl) {
        int rule = GameSettings.getInstance().getRule();
        int times = GameSettings.getInstance().getDrawTimes(rule, lvl);
        return new StatisticsDialog.StatisticsLine(ResUtils.getString(StringIds.lib_draws), "" + times);
    }

    /**
     * Statistics for levels 0 to 5, one tab each with wins, draws, losses, average time and best
     * score.
     */
    public void showStatistics() {
        List<StatisticsDialog.StatisticsTab> tabs = new ArrayList<>();
        StatisticsDialog.StatisticsTab lvlTab = new StatisticsDialog.StatisticsTab();
        lvlTab.title = ResUtils.getString(StringIds.lib_level_beginner);
        lvlTab.backgroundRes = DrawableIds.reversi_button_bg_gray2;
        lvlTab.items = new ArrayList<>();
        int lvl = 0;
        lvlTab.items.add(winStatLine(lvl));
        lvlTab.items.add(drawStatLine(lvl));
        lvlTab.items.add(loseStatLine(lvl));
        lvlTab.items.add(avgTimeStatLine(lvl));
        lvlTab.items.add(bestScoreStatLine(lvl));

        StatisticsDialog.StatisticsTab lvlTab1 = new StatisticsDialog.StatisticsTab();
        lvlTab1.title = ResUtils.getString(StringIds.lib_level_easy);
        lvlTab1.backgroundRes = DrawableIds.reversi_button_bg_green;
        lvlTab1.items = new ArrayList<>();
        lvl = 1;
        lvlTab1.items.add(winStatLine(lvl));
        lvlTab1.items.add(drawStatLine(lvl));
        lvlTab1.items.add(loseStatLine(lvl));
        lvlTab1.items.add(avgTimeStatLine(lvl));
        lvlTab1.items.add(bestScoreStatLine(lvl));

        StatisticsDialog.StatisticsTab lvlTab2 = new StatisticsDialog.StatisticsTab();
        lvlTab2.title = ResUtils.getString(StringIds.lib_level_normal);
        lvlTab2.backgroundRes = DrawableIds.reversi_button_bg_yellow;
        lvlTab2.items = new ArrayList<>();
        lvl = 2;
        lvlTab2.items.add(winStatLine(lvl));
        lvlTab2.items.add(drawStatLine(lvl));
        lvlTab2.items.add(loseStatLine(lvl));
        lvlTab2.items.add(avgTimeStatLine(lvl));
        lvlTab2.items.add(bestScoreStatLine(lvl));

        StatisticsDialog.StatisticsTab lvlTab3 = new StatisticsDialog.StatisticsTab();
        lvlTab3.title = ResUtils.getString(StringIds.lib_level_hard);
        lvlTab3.backgroundRes = DrawableIds.reversi_button_bg_red;
        lvlTab3.items = new ArrayList<>();
        lvl = 3;
        lvlTab3.items.add(winStatLine(lvl));
        lvlTab3.items.add(drawStatLine(lvl));
        lvlTab3.items.add(loseStatLine(lvl));
        lvlTab3.items.add(avgTimeStatLine(lvl));
        lvlTab3.items.add(bestScoreStatLine(lvl));

        StatisticsDialog.StatisticsTab lvlTab4 = new StatisticsDialog.StatisticsTab();
        lvlTab4.title = ResUtils.getString(StringIds.lib_level_expert);
        lvlTab4.backgroundRes = DrawableIds.reversi_button_bg_blue;
        lvlTab4.items = new ArrayList<>();
        lvl = 4;
        lvlTab4.items.add(winStatLine(lvl));
        lvlTab4.items.add(drawStatLine(lvl));
        lvlTab4.items.add(loseStatLine(lvl));
        lvlTab4.items.add(avgTimeStatLine(lvl));
        lvlTab4.items.add(bestScoreStatLine(lvl));

        StatisticsDialog.StatisticsTab lvlTab5 = new StatisticsDialog.StatisticsTab();
        lvlTab5.title = ResUtils.getString(StringIds.lib_level_handicap);
        lvlTab5.backgroundRes = DrawableIds.reversi_button_bg_green;
        lvlTab5.items = new ArrayList<>();
        lvl = 5;
        lvlTab5.items.add(winStatLine(lvl));
        lvlTab5.items.add(drawStatLine(lvl));
        lvlTab5.items.add(loseStatLine(lvl));
        lvlTab5.items.add(avgTimeStatLine(lvl));
        lvlTab5.items.add(bestScoreStatLine(lvl));

        tabs.add(lvlTab);
        tabs.add(lvlTab1);
        tabs.add(lvlTab2);
        tabs.add(lvlTab3);
        tabs.add(lvlTab4);
        tabs.add(lvlTab5);
        int btnTextColor = ResUtils.getColor(ColorIds.reversi_setting_dlg_btn_txt_color);
        int unselectTextColor = ResUtils.getColor(ColorIds.reversi_setting_btn_txt_unselect_color);
        final StatisticsDialog dialog = new StatisticsDialog(this, tabs, btnTextColor, unselectTextColor);
        int resetColor = ResUtils.getColor(ColorIds.reversi_reset_text_color);
        // Reset asks for confirmation, then closes both dialogs and clears the stats.
        dialog.addTextOkButton(ResUtils.getString(StringIds.lib_reset), -1, resetColor, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CustomDialog dialog1 = new CustomDialog(dialog.getContext(), ResUtils.getString(StringIds.lib_reset) + "?", 0);
                dialog1.setPositiveButton(StringIds.lib_button_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        dialog1.dismiss();
                        resetStats();
                    }
                });
                dialog1.setNegativeButton(StringIds.lib_button_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();
                    }
                });
                dialog1.setTextColor(ResUtils.getColor(ColorIds.reversi_setting_dlg_btn_txt_color));
                dialog1.show();
            }
        });
        dialog.setTextColors(btnTextColor, btnTextColor);
        dialog.setTextSize(16);
        dialog.enableNightMode(GameSettings.getInstance().isNightMode(), ResUtils.getColor(ColorIds.reversi_night_mode_mask));
        // The page is five rows tall: 48 dp each in landscape, 32 dp in portrait, so 480 px at 3x
        // density in portrait.
        dialog.setPageHeight(DimenUtils.dp(AppUtils.isLandscape(this) ? 48 : 32) * 5);
        dialog.setDlgBkDim(true);
        dialog.setSecondButtonVisible(false);
        dialog.setTextColors(ResUtils.getColor(ColorIds.reversi_button_name_color),
                ResUtils.getColor(ColorIds.reversi_button_name_color));
        dialog.show(-1);
    }
}
