/*
 * Holds a flat table of named int identifiers as public static final fields and no methods, so
 * every use is a direct field read such as StringRes.lib_new_game. Names run in alphabetical order
 * and the values rise with them, from 2131820545 for the first entry to 2131821193 for the last,
 * so each value occurs once here. All but two fields are compile-time constants that the compiler
 * copies into calling code. The two set in the static block at the end are read from this class at
 * run time instead. The name prefixes split the table into groups whose value ranges are
 * contiguous in some places and have gaps in others.
 */
package resources;

/**
 * Declared abstract and given no constructor, so it cannot be created with new, though a subclass
 * could still be declared. Every member is static, so all access goes through the class name and
 * the class itself carries no instance state.
 */
public abstract class StringRes {
    /**
     * The abc_ group runs without gaps from 2131820545 here to 2131820571 at
     * abc_toolbar_collapse_description, one step per line and 27 entries in all, so each number in
     * that range maps to exactly one name below.
     */
    public static final int abc_action_bar_home_description = 2131820545;
    public static final int abc_action_bar_up_description = 2131820546;
    public static final int abc_action_menu_overflow_description = 2131820547;
    public static final int abc_action_mode_done = 2131820548;
    public static final int abc_activity_chooser_view_see_all = 2131820549;
    public static final int abc_activitychooserview_choose_application = 2131820550;
    public static final int abc_capital_off = 2131820551;
    public static final int abc_capital_on = 2131820552;
    public static final int abc_menu_alt_shortcut_label = 2131820553;
    public static final int abc_menu_ctrl_shortcut_label = 2131820554;
    public static final int abc_menu_delete_shortcut_label = 2131820555;
    public static final int abc_menu_enter_shortcut_label = 2131820556;
    public static final int abc_menu_function_shortcut_label = 2131820557;
    public static final int abc_menu_meta_shortcut_label = 2131820558;
    public static final int abc_menu_shift_shortcut_label = 2131820559;
    public static final int abc_menu_space_shortcut_label = 2131820560;
    public static final int abc_menu_sym_shortcut_label = 2131820561;
    public static final int abc_prepend_shortcut_label = 2131820562;
    public static final int abc_search_hint = 2131820563;
    public static final int abc_searchview_description_clear = 2131820564;
    public static final int abc_searchview_description_query = 2131820565;
    public static final int abc_searchview_description_search = 2131820566;
    public static final int abc_searchview_description_submit = 2131820567;
    public static final int abc_searchview_description_voice = 2131820568;
    public static final int abc_shareactionprovider_share_with = 2131820569;
    public static final int abc_shareactionprovider_share_with_application = 2131820570;
    public static final int abc_toolbar_collapse_description = 2131820571;
    /**
     * After the abc_ group the values skip from 2131820571 to 2131820606. The *_app_name entries
     * that follow are not contiguous either (2131820606, then 2131820609), so two names being
     * adjacent here says nothing about their numbers being adjacent.
     */
    public static final int cardcollection_app_name = 2131820606;
    public static final int checkers_app_name = 2131820609;
    public static final int chess_app_name = 2131820610;
    public static final int chessint_app_name = 2131820611;
    public static final int collection_app_name = 2131820612;
    public static final int color_lines_app_name = 2131820613;
    /**
     * The step from color_lines_app_name at 2131820613 to 2131820660 passes over 46 values
     * (2131820614 through 2131820659) that have no field in this table.
     */
    public static final int exchange_app_name = 2131820660;
    public static final int four_app_name = 2131820668;
    public static final int freecell_app_name = 2131820669;
    public static final int guess_app_name = 2131820675;
    public static final int jigsaw_app_name = 2131820683;
    /**
     * Start of the lib_ group, which is contiguous from 2131820684 here to 2131820930 at
     * lib_zoom_in: 247 values for 247 fields. The field k lines below this one therefore holds
     * 2131820684 + k; for example, lib_abort_game one line below is 2131820685. The two fields
     * declared without an initializer keep that sequence only through the values given in the
     * static block.
     */
    public static final int lib_Offline = 2131820684;
    public static final int lib_abort_game = 2131820685;
    public static final int lib_achievements = 2131820686;
    public static final int lib_action_clear = 2131820687;
    public static final int lib_action_delete = 2131820688;
    public static final int lib_action_rename = 2131820689;
    public static final int lib_action_save = 2131820690;
    public static final int lib_action_share = 2131820691;
    public static final int lib_action_shuffle = 2131820692;
    public static final int lib_action_undo = 2131820693;
    public static final int lib_action_view = 2131820694;
    public static final int lib_ad = 2131820695;
    public static final int lib_already_exists = 2131820696;
    public static final int lib_animation = 2131820697;
    public static final int lib_app_guide = 2131820698;
    public static final int lib_app_name = 2131820699;
    public static final int lib_app_rate = 2131820700;
    public static final int lib_app_rate_hint = 2131820701;
    public static final int lib_auto = 2131820702;
    public static final int lib_auto_complete = 2131820703;
    public static final int lib_auto_high_light = 2131820704;
    public static final int lib_auto_hint = 2131820705;
    public static final int lib_auto_shuffle = 2131820706;
    public static final int lib_auto_zoom = 2131820707;
    public static final int lib_avg_time = 2131820708;
    public static final int lib_b_lose = 2131820709;
    public static final int lib_b_win = 2131820710;
    public static final int lib_back_to_live = 2131820711;
    public static final int lib_background = 2131820712;
    public static final int lib_bishop = 2131820713;
    public static final int lib_black = 2131820714;
    public static final int lib_black_win = 2131820715;
    public static final int lib_bomb = 2131820716;
    public static final int lib_button_cancel = 2131820717;
    public static final int lib_button_confirm = 2131820718;
    public static final int lib_button_continue = 2131820719;
    public static final int lib_can_not_be_null = 2131820720;
    public static final int lib_challenge = 2131820721;
    public static final int lib_challenge_lose_title = 2131820722;
    public static final int lib_challenge_win_title = 2131820723;
    public static final int lib_change_game = 2131820724;
    public static final int lib_chaos = 2131820725;
    public static final int lib_checkers_no_network_hint_msg = 2131820726;
    public static final int lib_checkers_no_network_msg_on_newgame = 2131820727;
    /**
     * Each checkers rule name is followed by its _desc entry at the next value, for example brazil
     * at 2131820728 and brazil_desc at 2131820729. Across these four pairs a rule's description
     * identifier equals its name identifier plus one.
     */
    public static final int lib_checkers_rule_brazil = 2131820728;
    public static final int lib_checkers_rule_brazil_desc = 2131820729;
    public static final int lib_checkers_rule_english = 2131820730;
    public static final int lib_checkers_rule_english_desc = 2131820731;
    public static final int lib_checkers_rule_general = 2131820732;
    public static final int lib_checkers_rule_general_desc = 2131820733;
    public static final int lib_checkers_rule_russian = 2131820734;
    public static final int lib_checkers_rule_russian_desc = 2131820735;
    public static final int lib_chess_cloud_cost_msg = 2131820736;
    public static final int lib_click = 2131820737;
    public static final int lib_cloud = 2131820738;
    public static final int lib_comma = 2131820739;
    public static final int lib_cpu = 2131820740;
    public static final int lib_current = 2131820741;
    public static final int lib_customize = 2131820742;
    public static final int lib_daily_challenge = 2131820743;
    public static final int lib_daily_challenge_exit = 2131820744;
    public static final int lib_data_init = 2131820745;
    public static final int lib_day_ordinal = 2131820746;
    public static final int lib_db_click = 2131820747;
    public static final int lib_developer_choice = 2131820748;
    public static final int lib_diamond = 2131820749;
    public static final int lib_diamond_desc = 2131820750;
    public static final int lib_draws = 2131820751;
    public static final int lib_e_ink = 2131820752;
    public static final int lib_enable_label = 2131820753;
    public static final int lib_enable_rotate = 2131820754;
    public static final int lib_end_game = 2131820755;
    public static final int lib_engine = 2131820756;
    public static final int lib_error = 2131820757;
    public static final int lib_exit = 2131820758;
    public static final int lib_explore_mode = 2131820759;
    public static final int lib_fastest_time = 2131820760;
    public static final int lib_favorite = 2131820761;
    public static final int lib_feedback_email_subject = 2131820762;
    /**
     * Declared as a blank final with no initializer. The static block gives it 2131820763, which
     * fills the slot between lib_feedback_email_subject (2131820762) and lib_first (2131820764).
     * Because it is not a constant expression, it cannot serve as a switch case label, and its
     * value is fetched from this class whenever it is read.
     */
    public static final int lib_file_size_limit;
    public static final int lib_first = 2131820764;
    public static final int lib_first_game = 2131820765;
    public static final int lib_first_login = 2131820766;
    public static final int lib_free = 2131820767;
    public static final int lib_game_draw = 2131820768;
    public static final int lib_get_diamond = 2131820769;
    public static final int lib_get_magicwand = 2131820770;
    public static final int lib_give_up = 2131820771;
    public static final int lib_height = 2131820772;
    public static final int lib_hint = 2131820773;
    public static final int lib_hint_level = 2131820774;
    public static final int lib_hint_no_movable_cards = 2131820775;
    public static final int lib_hint_no_move_cards = 2131820776;
    public static final int lib_hint_save_to = 2131820777;
    public static final int lib_if_use_tools = 2131820778;
    public static final int lib_infinite_time = 2131820779;
    public static final int lib_install = 2131820780;
    public static final int lib_iq = 2131820781;
    public static final int lib_knight = 2131820782;
    public static final int lib_language = 2131820783;
    /**
     * The thirteen lib_language_ entries occupy 2131820784 through 2131820796 in a row, ordered by
     * suffix, so the number of language entries equals the width of that range.
     */
    public static final int lib_language_de = 2131820784;
    public static final int lib_language_en = 2131820785;
    public static final int lib_language_es = 2131820786;
    public static final int lib_language_fr = 2131820787;
    public static final int lib_language_it = 2131820788;
    public static final int lib_language_ja = 2131820789;
    public static final int lib_language_nl = 2131820790;
    public static final int lib_language_pl = 2131820791;
    public static final int lib_language_pt = 2131820792;
    public static final int lib_language_ru = 2131820793;
    public static final int lib_language_uzb = 2131820794;
    public static final int lib_language_zh_rCN = 2131820795;
    public static final int lib_language_zh_rTW = 2131820796;
    public static final int lib_leaderboard = 2131820797;
    /**
     * The lib_level_ names are sorted alphabetically rather than by difficulty, so their values
     * from 2131820798 to 2131820804 give no ranking. For example, lib_level_easy (2131820800) is
     * numerically above lib_level_advanced (2131820798).
     */
    public static final int lib_level_advanced = 2131820798;
    public static final int lib_level_beginner = 2131820799;
    public static final int lib_level_easy = 2131820800;
    public static final int lib_level_expert = 2131820801;
    public static final int lib_level_handicap = 2131820802;
    public static final int lib_level_hard = 2131820803;
    public static final int lib_level_normal = 2131820804;
    public static final int lib_lightning = 2131820805;
    public static final int lib_link_enable_auto_move = 2131820806;
    public static final int lib_link_guide_text_1 = 2131820807;
    public static final int lib_local = 2131820808;
    public static final int lib_long_press = 2131820809;
    public static final int lib_lose = 2131820810;
    public static final int lib_lose_hint = 2131820811;
    public static final int lib_magic_wand = 2131820812;
    public static final int lib_maps = 2131820813;
    public static final int lib_menu_recommend = 2131820814;
    public static final int lib_menu_settings = 2131820815;
    public static final int lib_menu_theme = 2131820816;
    public static final int lib_mission = 2131820817;
    public static final int lib_mission_complete = 2131820818;
    public static final int lib_more = 2131820819;
    public static final int lib_more_games = 2131820820;
    public static final int lib_more_hints = 2131820821;
    public static final int lib_more_lives = 2131820822;
    public static final int lib_more_undos = 2131820823;
    public static final int lib_new_game = 2131820824;
    public static final int lib_new_highscore = 2131820825;
    public static final int lib_next_step = 2131820826;
    public static final int lib_no_network_ad = 2131820827;
    public static final int lib_no_network_daily_challenge = 2131820828;
    public static final int lib_no_network_feature = 2131820829;
    public static final int lib_no_thanks = 2131820830;
    public static final int lib_not_enough_diamonds = 2131820831;
    public static final int lib_not_enough_magicwand = 2131820832;
    public static final int lib_not_remind = 2131820833;
    public static final int lib_off = 2131820834;
    public static final int lib_on = 2131820835;
    public static final int lib_once_more = 2131820836;
    public static final int lib_open = 2131820837;
    public static final int lib_operation_failed = 2131820838;
    public static final int lib_operation_succ = 2131820839;
    public static final int lib_orientation = 2131820840;
    public static final int lib_orientation_landscape = 2131820841;
    public static final int lib_orientation_portrait = 2131820842;
    public static final int lib_pause = 2131820843;
    public static final int lib_picture = 2131820844;
    public static final int lib_piece = 2131820845;
    public static final int lib_piracy_notify = 2131820846;
    public static final int lib_play_as = 2131820847;
    public static final int lib_press_again_exit = 2131820848;
    public static final int lib_prev_step = 2131820849;
    public static final int lib_queen = 2131820850;
    public static final int lib_r_lose = 2131820851;
    public static final int lib_r_win = 2131820852;
    public static final int lib_random = 2131820853;
    public static final int lib_red = 2131820854;
    public static final int lib_red_win = 2131820855;
    public static final int lib_reject_draw = 2131820856;
    public static final int lib_replay = 2131820857;
    public static final int lib_reset = 2131820858;
    public static final int lib_resign_game = 2131820859;
    public static final int lib_resume_game = 2131820860;
    public static final int lib_rook = 2131820861;
    public static final int lib_rule = 2131820862;
    public static final int lib_second = 2131820863;
    public static final int lib_setting_take_effect = 2131820864;
    public static final int lib_settings_allow_max_hint = 2131820865;
    public static final int lib_settings_allow_undo_hint = 2131820866;
    public static final int lib_settings_difficulty = 2131820867;
    public static final int lib_settings_sounds_title = 2131820868;
    public static final int lib_share_msg = 2131820869;
    public static final int lib_share_msg_2 = 2131820870;
    public static final int lib_share_msg_achievements = 2131820871;
    public static final int lib_share_scan_msg = 2131820872;
    public static final int lib_single_click_mode = 2131820873;
    public static final int lib_skip = 2131820874;
    public static final int lib_space = 2131820875;
    public static final int lib_start_game = 2131820876;
    public static final int lib_statistics_high_scores = 2131820877;
    public static final int lib_steps = 2131820878;
    public static final int lib_stock_runs = 2131820879;
    /**
     * The lib_sudoku_ entries span 2131820880 to 2131820902, 23 consecutive values.
     * lib_sudoku_guild_1 through lib_sudoku_guild_4 take 2131820888 to 2131820891, so the n-th one
     * is 2131820887 + n.
     */
    public static final int lib_sudoku_16x16 = 2131820880;
    public static final int lib_sudoku_brain_age = 2131820881;
    public static final int lib_sudoku_check_fill = 2131820882;
    public static final int lib_sudoku_daily_hint = 2131820883;
    public static final int lib_sudoku_daily_hint_desc = 2131820884;
    public static final int lib_sudoku_difficulty_quick = 2131820885;
    public static final int lib_sudoku_error_limit = 2131820886;
    public static final int lib_sudoku_game_over = 2131820887;
    public static final int lib_sudoku_guild_1 = 2131820888;
    public static final int lib_sudoku_guild_2 = 2131820889;
    public static final int lib_sudoku_guild_3 = 2131820890;
    public static final int lib_sudoku_guild_4 = 2131820891;
    public static final int lib_sudoku_none = 2131820892;
    public static final int lib_sudoku_number_first = 2131820893;
    public static final int lib_sudoku_number_first_message = 2131820894;
    public static final int lib_sudoku_number_remain = 2131820895;
    public static final int lib_sudoku_percentage = 2131820896;
    public static final int lib_sudoku_prefill_remark = 2131820897;
    public static final int lib_sudoku_progress = 2131820898;
    public static final int lib_sudoku_puzzle_snapshot = 2131820899;
    public static final int lib_sudoku_puzzle_snapshot_recover = 2131820900;
    public static final int lib_sudoku_remark = 2131820901;
    public static final int lib_sudoku_too_much_error = 2131820902;
    public static final int lib_tap_to_move = 2131820903;
    public static final int lib_text_login_everyday = 2131820904;
    public static final int lib_thinking = 2131820905;
    public static final int lib_time = 2131820906;
    public static final int lib_time_challenge = 2131820907;
    public static final int lib_time_over = 2131820908;
    public static final int lib_time_unit_second = 2131820909;
    public static final int lib_title_activity_statistics = 2131820910;
    public static final int lib_try_later = 2131820911;
    public static final int lib_two_player = 2131820912;
    public static final int lib_ultimate_mission = 2131820913;
    public static final int lib_ultimate_mission_desc = 2131820914;
    public static final int lib_unlimited_in_24 = 2131820915;
    public static final int lib_unlock = 2131820916;
    /**
     * A blank final like lib_file_size_limit. The static block sets it to 2131820917, between
     * lib_unlock at 2131820916 and lib_upgrade at 2131820918. The same limits apply: it cannot be
     * a switch case label, and it is read from this class at run time.
     */
    public static final int lib_unsupported_format;
    public static final int lib_upgrade = 2131820918;
    public static final int lib_version = 2131820919;
    public static final int lib_video = 2131820920;
    public static final int lib_view_ad = 2131820921;
    public static final int lib_waiting = 2131820922;
    public static final int lib_white = 2131820923;
    public static final int lib_white_win = 2131820924;
    public static final int lib_width = 2131820925;
    public static final int lib_win_title = 2131820926;
    public static final int lib_wins = 2131820927;
    public static final int lib_wrong_file_type = 2131820928;
    public static final int lib_your_score = 2131820929;
    public static final int lib_zoom_in = 2131820930;
    /**
     * link_app_name follows lib_zoom_in directly at 2131820931. After it the *_app_name values
     * resume with gaps, such as the step from 2131820931 to 2131820940 for mahjong_app_name.
     */
    public static final int link_app_name = 2131820931;
    public static final int mahjong_app_name = 2131820940;
    public static final int minesweeper_app_name = 2131820967;
    public static final int move_app_name = 2131821003;
    public static final int number_app_name = 2131821014;
    public static final int puzzle_collection_app_name = 2131821031;
    public static final int pyramid_app_name = 2131821032;
    public static final int reversi_app_name = 2131821033;
    public static final int rotating_app_name = 2131821044;
    /**
     * search_menu_title and status_bar_notification_info_overflow sit between *_app_name entries
     * only because the order is alphabetical. Their values, 2131821055 and 2131821058, still keep
     * the ascending sequence.
     */
    public static final int search_menu_title = 2131821055;
    public static final int solitaire_app_name = 2131821056;
    public static final int spider_app_name = 2131821057;
    public static final int status_bar_notification_info_overflow = 2131821058;
    public static final int sudoku_app_name = 2131821059;
    public static final int switch_bak = 2131821060;
    public static final int tripeaks_app_name = 2131821063;
    /**
     * The user_agreement entries jump from 2131821063 to 2131821190 and then run contiguously to
     * 2131821193 at user_agreement_ok, the highest value in the table.
     */
    public static final int user_agreement = 2131821190;
    public static final int user_agreement_cancel = 2131821191;
    public static final int user_agreement_content = 2131821192;
    public static final int user_agreement_ok = 2131821193;

    // Assigned at class init, so these two are not compile-time constants
    static {
        // The static block runs once, when the class is initialized. Reading either blank final
        // from another class triggers that initialization first, so callers see 2131820763 here.
        // Reads of the constant fields are compiled into callers and do not initialize this class
        // at all. A changed constant value reaches callers only once they are recompiled, whereas
        // a change in this block is seen on the next run.
        lib_file_size_limit = 2131820763;
        // Java requires each blank static final to be assigned exactly once in a static
        // initializer. Deleting this line, or adding a second assignment to
        // lib_unsupported_format, is a compile error.
        lib_unsupported_format = 2131820917;
    }
}
