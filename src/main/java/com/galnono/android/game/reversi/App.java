/*
 * Sets up process-wide state when the application starts. initialize stores the context and
 * current locale in statics, builds the shared dialog and button style config and hands it to
 * AppContext, then initializes settings, the theme prefix and the ad SDK. getResources wraps the
 * base resources in ThemeResources so lookups go through the theme, and onConfigurationChanged
 * keeps the stored locale current. Other classes such as SoundManager read appContext, so
 * initialize has to run before them.
 */
package com.galnono.android.game.reversi;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import app.ad.AdProductBase;
import base.BaseApplication;
import app.core.AppContext;
import app.core.ColorIds;
import app.core.DimenIds;
import app.core.DrawableIds;
import app.reversi.GameSettings;
import app.reversi.StatKeys;

import utils.ResUtils;

import java.util.Locale;

import theme.ThemeManager;
import theme.ThemeResources;

public class App extends BaseApplication {
    public static Locale locale;

    public static Context appContext;

    public static void initialize(Application application){
        appContext = application;

        StatKeys.enabled = false;

        locale = application.getResources().getConfiguration().locale;
        AppContext.Config config = new AppContext.Config();
        config.setDialogBackground(DrawableIds.reversi_dialog_bg)
                .setButtonTextColor(ColorIds.reversi_button_name_color)
                .setClickBackground(DrawableIds.reversi_click_bg)
                .setButtonBackground(DrawableIds.reversi_btn_click_blue_selector)
                .setSecondaryButtonBackground(DrawableIds.reversi_btn_click_blue_selector)
                .setHighlightButtonBackground(DrawableIds.reversi_btn_click_yellow_selector)
                .setThemeContentBackground(DrawableIds.reversi_theme_content_bg)
                .setThemeContentSelectedBackground(DrawableIds.reversi_theme_content_bg_select)
                .setCloseIcon(DrawableIds.reversi_pic_edit_close)
                .setDialogButtonTextColor(ColorIds.reversi_setting_dlg_btn_txt_color)
                .setToolbarIcons(DrawableIds.lib_toolbar_diamond, DrawableIds.lib_toolbar_play)
                .setToolbarEnabled(true);
        AppContext.init(application, config);

        // The dp60 dimension is resolved through ResUtils only after AppContext.init has run.
        config.setButtonHeight(ResUtils.getDimension(DimenIds.dp60));

        GameSettings.init(application);

        // The theme name saved in settings becomes the resource prefix, so GameSettings must be
        // initialized before this line.
        ThemeManager.getInstance().setPrefix(GameSettings.getInstance().getTheme());

        AdProductBase.initSdk(application);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        initialize(this);
    }

    @Override
    public Resources getResources() {
        // Every resource request on the application context goes through ThemeResources, which is
        // built from the platform resources.
        return ThemeResources.getInstance(super.getResources());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A null locale on either side leaves the stored locale unchanged.
        if(locale != null && newConfig.locale != null) {
           // The stored locale is replaced when the language changes, or for Chinese when the
           // country changes: zh_CN to zh_TW updates it, while en_US to en_GB does not.
           if(!locale.getLanguage().equalsIgnoreCase(newConfig.locale.getLanguage())
                   || (locale.getLanguage().equalsIgnoreCase("zh") && !locale.getCountry().equalsIgnoreCase(newConfig.locale.getCountry()))){
                App.locale = newConfig.locale;
            }
        }
    }
}
