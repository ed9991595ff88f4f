/*
 * Gives colour resource ids fixed names in app.core for code that passes them to resource lookups.
 * Each value is an int id, not a colour, so it has to be resolved, for example with
 * Context.getColor, before anything is drawn with it.
 */
package app.core;

/**
 * Holds the app's colour ids; each field copies the R field of the same name.
 */
public abstract class ColorIds {
    /**
     * Field names match the resource names exactly, spelling included, because each initializer
     * refers to its R.color entry and stops compiling if that entry is renamed or removed.
     */
    public static final int daily_challenge_hint_bk_color = R.color.daily_challenge_hint_bk_color;
    public static final int daily_challenge_hint_text_color = R.color.daily_challenge_hint_text_color;
    public static final int diamond_num_and_time_color = R.color.diamond_num_and_time_color;
    public static final int lib_pager_hint = R.color.lib_pager_hint;
    public static final int lib_pager_hint_select = R.color.lib_pager_hint_select;
    /**
     * red and white are plain named ids like the rest; the colour values they stand for live in
     * the colour resources, not in this class.
     */
    public static final int red = R.color.red;
    public static final int reversi_board_backgroud_color = R.color.reversi_board_backgroud_color;
    public static final int reversi_board_bottom_color = R.color.reversi_board_bottom_color;
    public static final int reversi_button_name_color = R.color.reversi_button_name_color;
    public static final int reversi_end_dlg_bottom_icon_filter = R.color.reversi_end_dlg_bottom_icon_filter;
    public static final int reversi_input_text_color = R.color.reversi_input_text_color;
    public static final int reversi_last_pos_color = R.color.reversi_last_pos_color;
    public static final int reversi_moveable_cell_color = R.color.reversi_moveable_cell_color;
    public static final int reversi_native_ad_txt_color = R.color.reversi_native_ad_txt_color;
    public static final int reversi_night_mode_mask = R.color.reversi_night_mode_mask;
    public static final int reversi_player_select_color = R.color.reversi_player_select_color;
    public static final int reversi_reset_text_color = R.color.reversi_reset_text_color;
    public static final int reversi_rival_level_color = R.color.reversi_rival_level_color;
    public static final int reversi_select_cell_color = R.color.reversi_select_cell_color;
    public static final int reversi_setting_btn_txt_unselect_color = R.color.reversi_setting_btn_txt_unselect_color;
    public static final int reversi_setting_dlg_btn_txt_color = R.color.reversi_setting_dlg_btn_txt_color;
    public static final int reversi_text_score_color = R.color.reversi_text_score_color;
    public static final int reversi_window_text_color = R.color.reversi_window_text_color;
    public static final int setting_item_text = R.color.setting_item_text;
    public static final int white = R.color.white;
}
