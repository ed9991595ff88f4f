package app.core;

import android.app.Application;

import h3.ResUtils;

/**
 * Process-wide holder set once by init. Both fields stay null until init runs, so readers must not
 * touch them before application startup calls it.
 */
public abstract class AppContext {
    public static Application application;
    public static Config config;

    /**
     * The given config is stored and may be changed in place. The caller's object and
     * AppContext.config are the same instance afterwards.
     */
    public static void init(Application application, Config config) {
        AppContext.application = application;
        AppContext.config = config;
        // No icon size configured: fall back to the 48dp dimension.
        if (config.iconSizeDp < 0) {
            // Negative, which includes the default of -1, means unset. Zero or positive values are
            // kept as they are. This call needs resources, so it only works once an application is
            // available.
            config.iconSizeDp = ResUtils.getDimenPx(DimenIds.dp48);
        }
    }

    /**
     * Mutable settings with chainable setters. Each setter returns this, so calls can be chained
     * before the object is passed to init.
     */
    public static class Config {
        public int iconSize;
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
        public int backgroundColor = ColorRes.white;
        public int foregroundColor = ColorRes.white;
        public boolean fullscreen = false;
        /**
         * A value of -1 marks the icon size as unset, so init replaces it.
         */
        public int iconSizeDp = -1;
        public int accentColor = ColorRes.red;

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
            this.iconSize = margin;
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
}
