/*
 * Keeps one process-wide set of static references, the Application, the same object again as a
 * Context, and a Config of layout, colour and drawable settings, which init fills in at startup.
 * Config is a mutable object whose setters return the same instance, so calls can be chained
 * before it is handed to init; several setters write one value into a group of fields at once.
 * Readers must wait for init, since the static fields stay null until it runs. ThemeColors is
 * separate static state that a Config setter writes.
 */
package app.core;

import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import utils.ResUtils;

/**
 * Each call to init replaces all three static fields, so a second call swaps the configuration for
 * every later reader.
 */
public abstract class AppContext {
    public static Application application;
    public static Context context;
    public static Config config;

    /**
     * config must not be null, because its iconSizeDp is read right after it is stored. The Config
     * is kept by reference, so setter calls made after init still change what readers of
     * AppContext.config see.
     */
    public static void init(Application application, Config config) {
        AppContext.application = application;
        AppContext.context = application;
        AppContext.config = config;
        // No icon size configured: fall back to the 48dp dimension.
        if (config.iconSizeDp < 0) {
            // Any negative size triggers this, not only the default -1: setIconSize(-5) is
            // replaced, while setIconSize(0) keeps 0. The check runs only inside init, so a
            // negative size set after init stays as it is.
            config.iconSizeDp = ResUtils.getDimension(DimenIds.dp48);
        }
    }

    public static class Config {
        public int marginLeft;
        public int height;
        public int width;
        public int marginBottom;
        public int marginRight;
        public int marginTop;
        public int paddingLeft;
        public int paddingTop;
        public int paddingRight;
        public int paddingBottom;
        public boolean enabled = true;
        public int backgroundColor = ColorIds.white;
        public int foregroundColor = ColorIds.white;
        public boolean fullscreen = false;
        public int iconSizeDp = -1;
        public int accentColor = ColorIds.red;
        // Drawable ids of the dialogs and their buttons.
        public int background;
        public int dialogBackground;
        public int dialogBackgroundRes;
        public int bottomImageBackground;
        public int confirmBackground;
        public int positiveBackground;
        public int buttonBackground;
        public int buttonBackgroundRes;
        public int cancelBackground;
        public int neutralBackground;
        public int accentBackground;
        public int diamondIcon;
        public int videoIcon;
        public int themeContentSelectedBackground;
        public int closeIcon;
        // Colour ids of the dialog texts.
        public int textColor = ColorIds.white;
        public int accentTextColor = ColorIds.white;
        public int titleTextColor = ColorIds.white;
        public int textColorRes = ColorIds.white;
        public int secondaryTextColorRes = ColorIds.white;
        public int errorTextColor = ColorIds.red;
        // Sizes in pixels; a row that reads itemHeight wraps its content until a height is set.
        public int buttonHeight;
        public int itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        public boolean dialogDimBehind = true;
        public boolean dimDefault = true;
        public boolean fixedButtonWidth;

        public Config setDialogBackground(int resId) {
            // One id lands in all three background fields, and a later call overwrites all three
            // together.
            background = dialogBackground = dialogBackgroundRes = resId;
            return this;
        }
        public Config setButtonTextColor(int colorId) {
            // Sets four text colour fields together but leaves secondaryTextColorRes and
            // errorTextColor alone; secondaryTextColorRes has its own setter,
            // setDialogButtonTextColor.
            textColor = accentTextColor = titleTextColor = textColorRes = colorId;
            return this;
        }
        public Config setClickBackground(int resId) {
            bottomImageBackground = resId;
            return this;
        }
        public Config setButtonBackground(int resId) {
            confirmBackground = positiveBackground = buttonBackground = buttonBackgroundRes = resId;
            return this;
        }
        public Config setSecondaryButtonBackground(int resId) {
            cancelBackground = neutralBackground = resId;
            return this;
        }
        public Config setHighlightButtonBackground(int resId) {
            accentBackground = resId;
            return this;
        }
        public Config setThemeContentBackground(int resId) {
            // Writes the static ThemeColors fields rather than this instance. Every Config shares
            // the effect, and it holds even if this Config is never passed to init.
            ThemeColors.itemBackground = ThemeColors.randomItemBackground = resId;
            return this;
        }
        public Config setThemeContentSelectedBackground(int resId) {
            themeContentSelectedBackground = resId;
            return this;
        }
        public Config setCloseIcon(int resId) {
            closeIcon = resId;
            return this;
        }
        public Config setDialogButtonTextColor(int colorId) {
            secondaryTextColorRes = colorId;
            return this;
        }
        public Config setToolbarIcons(int diamondIcon, int videoIcon) {
            this.diamondIcon = diamondIcon;
            this.videoIcon = videoIcon;
            return this;
        }
        public Config setToolbarEnabled(boolean enabled) {
            // Delegates to setEnabled, so both setters write the same enabled field.
            return setEnabled(enabled);
        }
        public Config setButtonHeight(int height) {
            // After this call itemHeight holds the given pixel height instead of its wrap-content
            // default, and buttonHeight matches it.
            buttonHeight = itemHeight = height;
            return this;
        }


        public Config setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }
        public Config setForegroundColor(int value) {
            foregroundColor = value;
            return this;
        }
        public Config setIconSize(int iconSizeDp) {
            this.iconSizeDp = iconSizeDp;
            return this;
        }
        public Config setPaddingRightBottom(int paddingRight, int paddingBottom) {
            this.paddingRight = paddingRight;
            this.paddingBottom = paddingBottom;
            return this;
        }
        public Config setMarginLeft(int margin) {
            this.marginLeft = margin;
            return this;
        }
        public Config setMarginRight(int margin) {
            this.marginRight = margin;
            return this;
        }
        public Config setMarginTop(int margin) {
            this.marginTop = margin;
            return this;
        }
        public Config setMarginBottom(int margin) {
            this.marginBottom = margin;
            return this;
        }
        public Config setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Config setPaddingLeft(int padding) {
            this.paddingLeft = padding;
            return this;
        }
        public Config setPaddingTop(int padding) {
            this.paddingTop = padding;
            return this;
        }
        public Config setHeight(int height) {
            this.height = height;
            return this;
        }
        public Config setWidth(int width) {
            this.width = width;
            return this;
        }
    }

    /**
     * Drawable ids of the items in the theme, background and avatar grids.
     */
    public static class ThemeColors {
        /**
         * Stays 0 until setThemeContentBackground writes this field and randomItemBackground with
         * the same id.
         */
        public static int itemBackground;
        public static int randomItemBackground;
    }
}
