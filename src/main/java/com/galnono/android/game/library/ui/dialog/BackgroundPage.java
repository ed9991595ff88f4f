package com.galnono.android.game.library.ui.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import utils.DeviceProfile;

import java.util.List;

/**
 * One theme-settings page showing a grid of selectable backgrounds.
 */
public class BackgroundPage extends ThemeSettingsDialog.ThemeOption {
    public List<BackgroundItem> items;
    public ItemSelectListener listener;
    /**
     * Zero or less means pick a default column count when the view is built.
     */
    public int columns = -1;
    public BackgroundGrid grid;
    /**
     * When set, it is indexed by item position, so it must have at least as many entries as items.
     */
    public List<ImageView.ScaleType> scaleTypes;

    public static class BackgroundItem extends ThemeSettingsDialog.ThemeEntry {
        /**
         * The caller's own key for the item (a background, theme or avatar id).
         */
        public int id;
        public int count;
        public int mode;
        public int imageRes;
        public Drawable drawable;
        public Drawable backgroundDrawable;
        public boolean showDelete = false;
        public boolean showPlay = false;
        public int iconRes;

        /**
         * -1 means no tint overlay, so an opaque white ARGB value (also -1) cannot be used as a
         * tint.
         */
        public int tintColor = -1;
    }

    public BackgroundPage() {
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        // For example, columns = -1 on a tablet gives 3 columns and on a phone gives 5.
        grid = new BackgroundGrid(context, this, name, columns <= 0 ? (DeviceProfile.isTablet(context) ? 3 : 5) : columns);
        return grid.getView();
    }

    @Override
    public void refresh() {
        // refresh before createView has run has nothing to update and is ignored.
        if (grid != null) {
            grid.refresh();
        }
    }

    /**
     * The list is read live by the grid adapter; changes show only after refresh. Raw, like
     * setScaleTypes, because the avatar page builds its lists as List<Object>.
     */
    public void setItems(List items) {
        this.items = items;
    }

    public void setListener(ItemSelectListener selectPopupListener) {
        this.listener = selectPopupListener;
    }

    public void setScaleTypes(List scaleTypes) {
        this.scaleTypes = scaleTypes;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }
}
