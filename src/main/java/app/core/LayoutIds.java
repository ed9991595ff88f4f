/*
 * Gives layout resource ids fixed names in app.core so dialogs and screens can hand them to
 * inflation. RateDialog, for example, passes lib_dialog_rate to its CustomDialog parent. The
 * values are int ids, and they become views only when a layout is inflated from them.
 */
package app.core;

/**
 * Holds the app's layout ids; each field copies the R field of the same name.
 */
public abstract class LayoutIds {
    /**
     * Each initializer names an R.layout entry, so renaming or removing a layout file breaks
     * compilation here until the field is updated to match.
     */
    public static final int lib_dialog_ad = R.layout.lib_dialog_ad;
    public static final int lib_dialog_background_set = R.layout.lib_dialog_background_set;
    public static final int lib_dialog_background_set_item = R.layout.lib_dialog_background_set_item;
    public static final int lib_dialog_background_set_price = R.layout.lib_dialog_background_set_price;
    public static final int lib_dialog_custom = R.layout.lib_dialog_custom;
    public static final int lib_dialog_daily_login_item_v3 = R.layout.lib_dialog_daily_login_item_v3;
    public static final int lib_dialog_daily_login_v3 = R.layout.lib_dialog_daily_login_v3;
    public static final int lib_dialog_diamond = R.layout.lib_dialog_diamond;
    public static final int lib_dialog_edittext = R.layout.lib_dialog_edittext;
    public static final int lib_dialog_guide = R.layout.lib_dialog_guide;
    public static final int lib_dialog_guide_page = R.layout.lib_dialog_guide_page;
    public static final int lib_dialog_heart = R.layout.lib_dialog_heart;
    public static final int lib_dialog_locale = R.layout.lib_dialog_locale;
    public static final int lib_dialog_message = R.layout.lib_dialog_message;
    public static final int lib_dialog_no_network = R.layout.lib_dialog_no_network;
    public static final int lib_dialog_progress = R.layout.lib_dialog_progress;
    /**
     * RateDialog looks up its five star views right after passing this id to its parent, so this
     * layout must contain the iv_star1 to iv_star5 views.
     */
    public static final int lib_dialog_rate = R.layout.lib_dialog_rate;
    public static final int lib_dialog_settings = R.layout.lib_dialog_settings;
    public static final int lib_dialog_statistics = R.layout.lib_dialog_statistics;
    public static final int lib_dialog_theme_settings = R.layout.lib_dialog_theme_settings;
    public static final int lib_recyclerview = R.layout.lib_recyclerview;
    public static final int lib_setting_item_button = R.layout.lib_setting_item_button;
    public static final int lib_setting_item_switch = R.layout.lib_setting_item_switch;
    public static final int lib_statistics_line = R.layout.lib_statistics_line;
    public static final int reversi_first_login = R.layout.reversi_first_login;
    public static final int reversi_game_win_items = R.layout.reversi_game_win_items;
    public static final int reversi_main_table = R.layout.reversi_main_table;
    public static final int reversi_main_table_land = R.layout.reversi_main_table_land;
}
