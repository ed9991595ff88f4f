/*
 * Builds and runs a two-tab settings dialog for ReversiActivity: tab 0 lists themes and tab 1
 * lists backgrounds, and both setTabEnabled(1, …) and refreshPages(1) depend on that page order.
 * Picking an item writes its id to the GameSettings singleton, refreshes the dialog and posts the
 * visual update for the activity to the main thread. The pendingUpdate flag is cleared by show and
 * set after a selection is applied, and it tells callers through isApplied whether anything
 * changed during the current showing. The background tab stays disabled while theme id 1000 is
 * selected, the entry that also calls randomizeTheme.
 */
package app.game.ids;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.widget.ImageView;

import app.core.AppContext;
import app.game.effects.MediaPicker;
import app.reversi.AppUtils;
import app.reversi.GameSettings;

import com.galnono.android.game.library.background.GameBackground;
import com.galnono.android.game.library.ui.dialog.BackgroundPage;
import com.galnono.android.game.library.ui.dialog.ItemSelectListener;
import com.galnono.android.game.library.ui.dialog.ThemeSettingsDialog;
import com.galnono.android.game.reversi.ReversiActivity;

import utils.ResUtils;

import app.core.ColorIds;
import app.core.DimenIds;
import app.core.DrawableIds;

import java.util.ArrayList;
import java.util.List;

public class ThemeDialog {
    public ReversiActivity activity;
    public ThemeSettingsDialog dialog;
    /**
     * True once a theme or background pick has been applied since the last show; read by
     * isApplied.
     */
    public boolean pendingUpdate = false;

    public ThemeDialog(ReversiActivity activity) {
        this.activity = activity;
        initDialog();
        pendingUpdate = false;
    }

    public int getSettingTextColor(int theme) {
        return ResUtils.getColor(ColorIds.reversi_setting_dlg_btn_txt_color);
    }

    public int getUnselectedTextColor(int theme) {
        return ResUtils.getColor(ColorIds.reversi_setting_btn_txt_unselect_color);
    }

    public final BackgroundPage createBoardMenu() {
        BackgroundPage page = new BackgroundPage();
        page.setTitle(ResUtils.getString(StringIds.lib_background));
        page.setBackgroundRes(DrawableIds.reversi_button_bg_yellow);

        List<Integer> backgrounds = new ArrayList<>();
        // List order is the display order, and onItemSelected maps a tapped index back through the
        // item list built from it; 5000 sits first and 99999 last.
        backgrounds.add(5000);
        backgrounds.add(1);
        backgrounds.add(14);
        backgrounds.add(15);
        backgrounds.add(12);
        backgrounds.add(53);
        backgrounds.add(4);
        backgrounds.add(57);
        backgrounds.add(7);
        backgrounds.add(8);
        backgrounds.add(26);
        backgrounds.add(27);
        backgrounds.add(28);
        backgrounds.add(37);
        backgrounds.add(48);
        backgrounds.add(49);
        backgrounds.add(21);
        backgrounds.add(99999);


        ArrayList<BackgroundPage.BackgroundItem> backgroundItems = new ArrayList<>();
        for (Integer bgId : backgrounds) {
            BackgroundPage.BackgroundItem item = new BackgroundPage.BackgroundItem();
            item.id = bgId;
            // 99999 and 5000 get fixed toolbar icons, with 5000 also drawn on the shared
            // random-item background; every other id takes its thumbnail from
            // GameBackground.getBgExtra.
            if (bgId == 99999) {
                item.imageRes = DrawableIds.reversi_toolbar_new;
            } else if (bgId == 5000) {
                item.imageRes = DrawableIds.reversi_toolbar_random;
                item.backgroundDrawable = ResUtils.getDrawable(AppContext.ThemeColors.randomItemBackground);
            } else {
                item.imageRes = GameBackground.getBgExtra(bgId);
            }
            item.mode = 0;

            // Image and video backgrounds get a play icon shown over their thumbnail.
            if (GameBackground.isImageBg(bgId) || GameBackground.isVideoBg(bgId)) {
                item.showPlay = true;
                item.iconRes = DrawableIds.lib2_theme_play;
            }
            backgroundItems.add(item);
        }

        List<ImageView.ScaleType> scaleTypes = new ArrayList<>();

        // The loop stops one item short, and the add after it gives the last slot CENTER_INSIDE,
        // leaving one scale type per item: with these 18 ids, index 0 (5000) and index 17 (99999)
        // are CENTER_INSIDE and the 16 between are FIT_CENTER.
        for (int i = 0; i < backgroundItems.size() - 1; i++) {
            if (backgrounds.get(i) == 5000) {
                scaleTypes.add(ImageView.ScaleType.CENTER_INSIDE);
            } else {
                scaleTypes.add(ImageView.ScaleType.FIT_CENTER);
            }
        }
        scaleTypes.add(ImageView.ScaleType.CENTER_INSIDE);

        page.setItems(backgroundItems);
        page.setScaleTypes(scaleTypes);
        page.setListener(new ItemSelectListener() {
            @Override
            public void onItemSelected(int index) {
                if (index < 0 || index >= backgroundItems.size()) return;

                BackgroundPage.BackgroundItem item = backgroundItems.get(index);
                int bgId = item.id;

                // Picking 99999 only opens the media picker and returns; nothing is saved here and
                // pendingUpdate is left as it was.
                if (bgId == 99999) {
                    MediaPicker.pickMedia(activity);
                    return;
                } else if (bgId == 5000) {
                    // After randomizeBackground runs, control falls through, so 5000 is stored as
                    // the background id like any other pick.
                    activity.randomizeBackground();
                }

                GameSettings.getInstance().setBackground(bgId);
                dialog.refreshPages(1);
                // The saved setting and the page refresh happen right away in this callback, while
                // applying the background is posted to the main thread.
                AppUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.applyBackground();
                    }
                });
                pendingUpdate = true;
            }

            @Override
            public boolean isItemEnabled(int index) {
                // Marks as current the item whose id equals the saved background id; if the saved
                // id is not in the list, no item matches.
                int currentBg = GameSettings.getInstance().getBackground();
                // 99998 is matched against the 99999 item
                if (currentBg == 99998) {
                    currentBg = 99999;
                }
                BackgroundPage.BackgroundItem item = backgroundItems.get(index);
                return item.id == currentBg;
            }
        });

        return page;
    }

    /**
     * Builds the theme page and then the background page, in that order, and creates the dialog
     * with text colors for the saved theme id.
     */
    public final void initDialog() {
        List pages = new ArrayList<>();

        BackgroundPage page1 = new BackgroundPage();
        page1.setTitle(ResUtils.getString(StringIds.lib_menu_theme));
        page1.setBackgroundRes(DrawableIds.reversi_button_bg_green);
        List<BackgroundPage.BackgroundItem> items1 = new ArrayList<>();
        List<Integer> types = new ArrayList<>();

        types.add(1000);
        types.add(1);
        types.add(2);
        types.add(3);
        types.add(4);
        types.add(5);
        types.add(6);
        types.add(7);
        types.add(8);
        types.add(9);
        types.add(10);
        types.add(11);
        types.add(12);

        // Theme ids and thumbnails are paired by position, so both lists must keep the same length
        // and order; a shorter thumbnail list makes get throw IndexOutOfBoundsException.
        List<Integer> thumbnails1 = new ArrayList<>();
        thumbnails1.add(DrawableIds.reversi_toolbar_random);
        thumbnails1.add(DrawableIds.reversi_theme_thumbnail_01);
        thumbnails1.add(DrawableIds.reversi_theme_thumbnail_02);
        thumbnails1.add(DrawableIds.reversi_theme_thumbnail_03);
        thumbnails1.add(DrawableIds.reversi_theme_thumbnail_04);
        thumbnails1.add(DrawableIds.reversi_theme_thumbnail_05);
        thumbnails1.add(DrawableIds.reversi_theme_thumbnail_06);
        thumbnails1.add(DrawableIds.reversi_theme_thumbnail_07);
        thumbnails1.add(DrawableIds.reversi_theme_thumbnail_08);
        thumbnails1.add(DrawableIds.reversi_theme_thumbnail_09);
        thumbnails1.add(DrawableIds.reversi_theme_thumbnail_10);
        thumbnails1.add(DrawableIds.reversi_theme_thumbnail_11);
        thumbnails1.add(DrawableIds.reversi_theme_thumbnail_12);

        List<ImageView.ScaleType> scaleTypes1 = new ArrayList<>();
        int thumbnailIndex = 0;
        for (Integer type : types) {
            BackgroundPage.BackgroundItem item = new BackgroundPage.BackgroundItem();
            item.id = type;
            item.mode = 0;
            item.imageRes = thumbnails1.get(thumbnailIndex);
            items1.add(item);

            // Item 1000 gets CENTER_INSIDE and the random-item background; all others use
            // FIT_CENTER, with one scale type added per item in item order.
            if (type == 1000) {
                scaleTypes1.add(ImageView.ScaleType.CENTER_INSIDE);
                item.backgroundDrawable = ResUtils.getDrawable(AppContext.ThemeColors.randomItemBackground);
            } else {
                scaleTypes1.add(ImageView.ScaleType.FIT_CENTER);
            }
            thumbnailIndex++;
        }

        page1.setItems(items1);
        page1.setScaleTypes(scaleTypes1);
        // The listener keeps the types list so that a tapped index maps back to a theme id.
        page1.setListener(new ThemeSelectListener(this, types));
        pages.add(page1);
        pages.add(createBoardMenu());

        int settingTextColor = getSettingTextColor(GameSettings.getInstance().getThemeId());
        int unselectedTextColor = getUnselectedTextColor(GameSettings.getInstance().getThemeId());
        dialog = new ThemeSettingsDialog(this.activity, pages, settingTextColor, unselectedTextColor);
        // Same rule as in ThemeSelectListener: with theme 1000 saved, the background tab starts
        // disabled.
        if (GameSettings.getInstance().getThemeId() == 1000) {
            dialog.setTabEnabled(1, false);
        }
    }


    public boolean isApplied() {
        return pendingUpdate;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show() {
        // Cleared on each show so that isApplied reports only picks made during this showing.
        pendingUpdate = false;
        dialog.enableNightMode(GameSettings.getInstance().isNightMode(), ResUtils.getColor(ColorIds.reversi_night_mode_mask));
        dialog.registerListener();
        activity.uiReady = false;
        // Landscape uses the dialog's default size; portrait passes an explicit pixel height.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dialog.show();
        } else {
            // The height is dp48 + dp16 + dp48 plus 4.5 times (dp16 + dp72), truncated to int;
            // with values 48, 16 and 72 this gives 112 + 88 * 4.5 = 508.
            int height = (int) (ResUtils.getDimen(DimenIds.dp48) +
                    ResUtils.getDimen(DimenIds.dp16) +
                    ResUtils.getDimen(DimenIds.dp48) +
                    (ResUtils.getDimen(DimenIds.dp16) + ResUtils.getDimen(DimenIds.dp72)) * 4.5);
            dialog.show(height);
        }

    }

    public void setDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        dialog.setOnDismissListener(onDismissListener);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Listener for the theme page, holding the ThemeDialog explicitly so that the task it posts
     * can reach both the dialog and the activity.
     */
    private static class ThemeSelectListener implements ItemSelectListener {
        private final List<Integer> items;
        private final ThemeDialog dialog;

        ThemeSelectListener(ThemeDialog dialog, List<Integer> items) {
            this.dialog = dialog;
            this.items = items;
        }

        @Override
        public void onItemSelected(int index) {
            if (index >= items.size() || index < 0) return;
            int theme = items.get(index);
            // The theme id is saved before randomizeTheme runs, so 1000 itself is what stays
            // stored.
            GameSettings.getInstance().setThemeId(theme);

            if (theme == 1000) {
                dialog.activity.randomizeTheme();
                dialog.dialog.setTabEnabled(1, false);
            } else {
                dialog.dialog.setTabEnabled(1, true);
            }
            // Applying the theme and refreshing the dialog are posted to the main thread as a
            // ThemeApplyTask for the chosen index.
            AppUtils.runOnMainThread(new ThemeApplyTask(this, index));
        }

        @Override
        public boolean isItemEnabled(int index) {
            // True only for the item whose theme id equals the saved one.
            int theme = items.get(index);
            return theme == GameSettings.getInstance().getThemeId();
        }

        private static class ThemeApplyTask implements Runnable {
            private final int i;
            private final ThemeSelectListener listener;

            ThemeApplyTask(ThemeSelectListener listener, int index) {
                this.listener = listener;
                this.i = index;
            }

            @Override
            public void run() {
                // The steps run in this order: apply the theme to the activity, refresh the
                // background page and the dialog's theme, recolor the tab text for the chosen
                // theme, set pendingUpdate, then refresh both pages. An exception at any step ends
                // the task silently and skips the rest, including setting pendingUpdate.
                try {
                    listener.dialog.activity.applyThemeSetting(true);
                    listener.dialog.dialog.refreshPages(1);
                    listener.dialog.dialog.refreshTheme();
                    listener.dialog.dialog.setColors(listener.dialog.getSettingTextColor(listener.items.get(i)), listener.dialog.getUnselectedTextColor(listener.items.get(i)));
                    listener.dialog.pendingUpdate = true;
                    listener.dialog.dialog.refreshPages(0, 1);
                } catch (Exception e) {

                }
            }
        }
    }
}
