/*
 * Provides a flat table of int view identifiers under the name ViewIds, where every field copies
 * the member of R.id that has the same name. There are no methods, no mutable state and no
 * required call order. The only work is reading each R.id value, either when ViewIds is
 * initialized or at compile time when that R.id member is a constant variable. Fields are kept in
 * character-code order of their names, and that order explains every placement in the table below.
 */
package app.core;

/**
 * Declared abstract, so ViewIds itself can never be instantiated. With no explicit constructor, it
 * gets an implicit public one, so a subclass could be declared and would inherit every constant.
 * Since every member is static, callers reach each value as ViewIds.name and never need an
 * instance.
 */
public abstract class ViewIds {

    /**
     * Every field follows one pattern: public static final int, with a name identical to the R.id
     * member it reads. If that R.id member is itself a constant variable, this field is one too,
     * so javac folds its value into each caller and it can serve as a switch case label. Otherwise
     * the value is read once, when ViewIds is first initialized, and the field cannot appear in a
     * case label. Renaming or deleting the R.id member makes this line fail to compile, so such a
     * change surfaces at build time rather than at runtime.
     */
    public static final int accessibility_action_clickable_span = R.id.accessibility_action_clickable_span;

    /**
     * The accessibility_custom_action fields run from _0 through _31, which is 32 fields. They are
     * interleaved by text order rather than numeric order: 0, 1, 10 to 19, 2, 20 to 29, 3, 30, 31,
     * then 4 to 9. Comparison is character by character, so _10 precedes _2 because '1' (49) is
     * lower than '2' (50).
     */
    public static final int accessibility_custom_action_0 = R.id.accessibility_custom_action_0;

    public static final int accessibility_custom_action_1 = R.id.accessibility_custom_action_1;

    public static final int accessibility_custom_action_10 = R.id.accessibility_custom_action_10;

    public static final int accessibility_custom_action_11 = R.id.accessibility_custom_action_11;

    public static final int accessibility_custom_action_12 = R.id.accessibility_custom_action_12;

    public static final int accessibility_custom_action_13 = R.id.accessibility_custom_action_13;

    public static final int accessibility_custom_action_14 = R.id.accessibility_custom_action_14;

    public static final int accessibility_custom_action_15 = R.id.accessibility_custom_action_15;

    public static final int accessibility_custom_action_16 = R.id.accessibility_custom_action_16;

    public static final int accessibility_custom_action_17 = R.id.accessibility_custom_action_17;

    public static final int accessibility_custom_action_18 = R.id.accessibility_custom_action_18;

    public static final int accessibility_custom_action_19 = R.id.accessibility_custom_action_19;

    public static final int accessibility_custom_action_2 = R.id.accessibility_custom_action_2;

    public static final int accessibility_custom_action_20 = R.id.accessibility_custom_action_20;

    public static final int accessibility_custom_action_21 = R.id.accessibility_custom_action_21;

    public static final int accessibility_custom_action_22 = R.id.accessibility_custom_action_22;

    public static final int accessibility_custom_action_23 = R.id.accessibility_custom_action_23;

    public static final int accessibility_custom_action_24 = R.id.accessibility_custom_action_24;

    public static final int accessibility_custom_action_25 = R.id.accessibility_custom_action_25;

    public static final int accessibility_custom_action_26 = R.id.accessibility_custom_action_26;

    public static final int accessibility_custom_action_27 = R.id.accessibility_custom_action_27;

    public static final int accessibility_custom_action_28 = R.id.accessibility_custom_action_28;

    public static final int accessibility_custom_action_29 = R.id.accessibility_custom_action_29;

    public static final int accessibility_custom_action_3 = R.id.accessibility_custom_action_3;

    public static final int accessibility_custom_action_30 = R.id.accessibility_custom_action_30;

    public static final int accessibility_custom_action_31 = R.id.accessibility_custom_action_31;

    public static final int accessibility_custom_action_4 = R.id.accessibility_custom_action_4;

    public static final int accessibility_custom_action_5 = R.id.accessibility_custom_action_5;

    public static final int accessibility_custom_action_6 = R.id.accessibility_custom_action_6;

    public static final int accessibility_custom_action_7 = R.id.accessibility_custom_action_7;

    public static final int accessibility_custom_action_8 = R.id.accessibility_custom_action_8;

    /**
     * _9 closes the 32-field run. To confirm the run is complete after an edit, count the fields
     * rather than scanning for the highest suffix, because the suffixes are not in numeric order.
     */
    public static final int accessibility_custom_action_9 = R.id.accessibility_custom_action_9;

    public static final int action_bar = R.id.action_bar;

    public static final int action_bar_activity_content = R.id.action_bar_activity_content;

    public static final int action_bar_container = R.id.action_bar_container;

    public static final int action_bar_root = R.id.action_bar_root;

    public static final int action_bar_spinner = R.id.action_bar_spinner;

    public static final int action_bar_subtitle = R.id.action_bar_subtitle;

    public static final int action_bar_title = R.id.action_bar_title;

    public static final int action_container = R.id.action_container;

    public static final int action_context_bar = R.id.action_context_bar;

    public static final int action_divider = R.id.action_divider;

    public static final int action_image = R.id.action_image;

    public static final int action_menu_divider = R.id.action_menu_divider;

    public static final int action_menu_presenter = R.id.action_menu_presenter;

    public static final int action_mode_bar = R.id.action_mode_bar;

    public static final int action_mode_bar_stub = R.id.action_mode_bar_stub;

    public static final int action_mode_close_button = R.id.action_mode_close_button;

    public static final int action_text = R.id.action_text;

    public static final int actions = R.id.actions;

    public static final int activity_chooser_view_content = R.id.activity_chooser_view_content;

    public static final int ad_container = R.id.ad_container;

    public static final int ad_layout = R.id.ad_layout;

    public static final int ad_linear_layout = R.id.ad_linear_layout;

    public static final int add = R.id.add;

    /**
     * Mixed-case names such as alertTitle are kept exactly as in R.id. Uppercase letters (65 to
     * 90) sort below '_' (95), and '_' sorts below lowercase letters (97 to 122). That is how
     * alertTitle lands after add ('l' over 'd') and before async ('l' under 's').
     */
    public static final int alertTitle = R.id.alertTitle;

    public static final int async = R.id.async;

    public static final int blocking = R.id.blocking;

    public static final int bottom_btn_layout = R.id.bottom_btn_layout;

    public static final int bottom_image_btn_layout = R.id.bottom_image_btn_layout;

    /**
     * buttonPanel precedes button_desc_container because, after the shared prefix "button", 'P'
     * (80) sorts below '_' (95).
     */
    public static final int buttonPanel = R.id.buttonPanel;

    public static final int button_desc_container = R.id.button_desc_container;

    public static final int button_desc_icon = R.id.button_desc_icon;

    public static final int button_icon = R.id.button_icon;

    public static final int button_row = R.id.button_row;

    public static final int checkbox = R.id.checkbox;

    public static final int checked = R.id.checked;

    public static final int chronometer = R.id.chronometer;

    /**
     * content, contentPanel and content_container show the three-way rule. A name that is a prefix
     * of another sorts first, then the uppercase continuation ('P', 80), then the underscore
     * continuation ('_', 95).
     */
    public static final int content = R.id.content;

    public static final int contentPanel = R.id.contentPanel;

    public static final int content_container = R.id.content_container;

    public static final int content_layout = R.id.content_layout;

    public static final int container = R.id.container;

    public static final int cover_layout = R.id.cover_layout;

    public static final int custom = R.id.custom;

    public static final int customPanel = R.id.customPanel;

    public static final int decor_content_parent = R.id.decor_content_parent;

    public static final int default_activity_button = R.id.default_activity_button;

    public static final int dialog_button = R.id.dialog_button;

    public static final int diamond_desc = R.id.diamond_desc;

    public static final int edit_query = R.id.edit_query;

    public static final int expand_activities_button = R.id.expand_activities_button;

    public static final int expanded_menu = R.id.expanded_menu;

    public static final int forever = R.id.forever;

    public static final int fragment_container_view_tag = R.id.fragment_container_view_tag;

    public static final int group_divider = R.id.group_divider;

    public static final int hint_layout = R.id.hint_layout;

    public static final int home = R.id.home;

    public static final int icon = R.id.icon;

    public static final int icon_group = R.id.icon_group;

    public static final int image = R.id.image;

    /**
     * Within img_ names, the digit in img_1 (49) sorts before every letter, which puts img_1 ahead
     * of img_center, img_cover, img_pager_left, img_pager_right and img_statistics.
     */
    public static final int img_1 = R.id.img_1;

    public static final int img_center = R.id.img_center;

    public static final int img_cover = R.id.img_cover;

    public static final int img_pager_left = R.id.img_pager_left;

    public static final int img_pager_right = R.id.img_pager_right;

    public static final int img_statistics = R.id.img_statistics;

    public static final int info = R.id.info;

    public static final int inner_layout = R.id.inner_layout;

    public static final int italic = R.id.italic;

    /**
     * item0 through item7 form an 8-field run. item_touch_helper_previous_elevation follows them
     * because '_' (95) is higher than every digit (48 to 57).
     */
    public static final int item0 = R.id.item0;

    public static final int item1 = R.id.item1;

    public static final int item2 = R.id.item2;

    public static final int item3 = R.id.item3;

    public static final int item4 = R.id.item4;

    public static final int item5 = R.id.item5;

    public static final int item6 = R.id.item6;

    public static final int item7 = R.id.item7;

    public static final int item_touch_helper_previous_elevation = R.id.item_touch_helper_previous_elevation;

    /**
     * iv_1 through iv_13 form a 13-field run in text order: 1, 10, 11, 12, 13, then 2 to 9. The
     * named iv_ fields that follow, starting with iv_ad, come after iv_9 because letters sort
     * above digits.
     */
    public static final int iv_1 = R.id.iv_1;

    public static final int iv_10 = R.id.iv_10;

    public static final int iv_11 = R.id.iv_11;

    public static final int iv_12 = R.id.iv_12;

    public static final int iv_13 = R.id.iv_13;

    public static final int iv_2 = R.id.iv_2;

    public static final int iv_3 = R.id.iv_3;

    public static final int iv_4 = R.id.iv_4;

    public static final int iv_5 = R.id.iv_5;

    public static final int iv_6 = R.id.iv_6;

    public static final int iv_7 = R.id.iv_7;

    public static final int iv_8 = R.id.iv_8;

    public static final int iv_9 = R.id.iv_9;

    public static final int iv_ad = R.id.iv_ad;

    public static final int iv_anim_diamond = R.id.iv_anim_diamond;

    public static final int iv_bomb_light = R.id.iv_bomb_light;

    public static final int iv_bottom_center = R.id.iv_bottom_center;

    public static final int iv_bottom_last = R.id.iv_bottom_last;

    public static final int iv_bottom_left = R.id.iv_bottom_left;

    public static final int iv_bottom_right = R.id.iv_bottom_right;

    public static final int iv_cancel = R.id.iv_cancel;

    public static final int iv_close = R.id.iv_close;

    public static final int iv_delete = R.id.iv_delete;

    /**
     * iv_diamond, iv_diamond_1 to _3 and iv_diamond_btn show the prefix rule and the
     * digit-before-letter rule together. The bare name comes first, then the numbered names, then
     * _btn, because '1' (49) is lower than 'b' (98).
     */
    public static final int iv_diamond = R.id.iv_diamond;

    public static final int iv_diamond_1 = R.id.iv_diamond_1;

    public static final int iv_diamond_2 = R.id.iv_diamond_2;

    public static final int iv_diamond_3 = R.id.iv_diamond_3;

    public static final int iv_diamond_btn = R.id.iv_diamond_btn;

    public static final int iv_fail_icon = R.id.iv_fail_icon;

    public static final int iv_fail_icon2 = R.id.iv_fail_icon2;

    public static final int iv_fail_info = R.id.iv_fail_info;

    public static final int iv_guide = R.id.iv_guide;

    public static final int iv_heart = R.id.iv_heart;

    /**
     * iv_heart_1 precedes iv_heart_1_x because the shorter name is a prefix of the longer. The
     * pairs then alternate through _3 and _3_x.
     */
    public static final int iv_heart_1 = R.id.iv_heart_1;

    public static final int iv_heart_1_x = R.id.iv_heart_1_x;

    public static final int iv_heart_2 = R.id.iv_heart_2;

    public static final int iv_heart_2_x = R.id.iv_heart_2_x;

    public static final int iv_heart_3 = R.id.iv_heart_3;

    public static final int iv_heart_3_x = R.id.iv_heart_3_x;

    public static final int iv_icon = R.id.iv_icon;

    public static final int iv_icon2 = R.id.iv_icon2;

    public static final int iv_icon3 = R.id.iv_icon3;

    public static final int iv_icon4 = R.id.iv_icon4;

    public static final int iv_icon_big = R.id.iv_icon_big;

    public static final int iv_loading = R.id.iv_loading;

    public static final int iv_logo = R.id.iv_logo;

    public static final int iv_magic_wand = R.id.iv_magic_wand;

    public static final int iv_money = R.id.iv_money;

    public static final int iv_name_icon = R.id.iv_name_icon;

    public static final int iv_ok = R.id.iv_ok;

    public static final int iv_ok_2 = R.id.iv_ok_2;

    public static final int iv_ok_2_blank = R.id.iv_ok_2_blank;

    public static final int iv_ok_blank = R.id.iv_ok_blank;

    public static final int iv_play = R.id.iv_play;

    public static final int iv_select_icon = R.id.iv_select_icon;

    /**
     * iv_star1 to iv_star5 are five fields with single-digit suffixes, so text order and numeric
     * order agree here.
     */
    public static final int iv_star1 = R.id.iv_star1;

    public static final int iv_star2 = R.id.iv_star2;

    public static final int iv_star3 = R.id.iv_star3;

    public static final int iv_star4 = R.id.iv_star4;

    public static final int iv_star5 = R.id.iv_star5;

    public static final int iv_title = R.id.iv_title;

    public static final int iv_title_left_icon = R.id.iv_title_left_icon;

    public static final int iv_title_right_icon = R.id.iv_title_right_icon;

    public static final int iv_unlock = R.id.iv_unlock;

    public static final int iv_video = R.id.iv_video;

    /**
     * layout_1 through layout_13 repeat the 13-field text ordering used by iv_ and later by tv_. A
     * fourteenth entry, layout_14, would belong between layout_13 and layout_2.
     */
    public static final int layout_1 = R.id.layout_1;

    public static final int layout_10 = R.id.layout_10;

    public static final int layout_11 = R.id.layout_11;

    public static final int layout_12 = R.id.layout_12;

    public static final int layout_13 = R.id.layout_13;

    public static final int layout_2 = R.id.layout_2;

    public static final int layout_3 = R.id.layout_3;

    public static final int layout_4 = R.id.layout_4;

    public static final int layout_5 = R.id.layout_5;

    public static final int layout_6 = R.id.layout_6;

    public static final int layout_7 = R.id.layout_7;

    public static final int layout_8 = R.id.layout_8;

    public static final int layout_9 = R.id.layout_9;

    /**
     * lib_dialog_background_set_item_viewstub sorts before line, because 'b' (98) is lower than
     * 'n' (110) at the third character.
     */
    public static final int lib_dialog_background_set_item_viewstub = R.id.lib_dialog_background_set_item_viewstub;

    public static final int line = R.id.line;

    public static final int line1 = R.id.line1;

    public static final int line3 = R.id.line3;

    /**
     * listMode precedes list_item because 'M' (77) sorts below '_' (95) after the shared "list".
     */
    public static final int listMode = R.id.listMode;

    public static final int list_item = R.id.list_item;

    public static final int message = R.id.message;

    public static final int multiply = R.id.multiply;

    public static final int none = R.id.none;

    public static final int normal = R.id.normal;

    /**
     * The notification_ fields follow the prefix rule. notification_main_column precedes
     * notification_main_column_container.
     */
    public static final int notification_background = R.id.notification_background;

    public static final int notification_main_column = R.id.notification_main_column;

    public static final int notification_main_column_container = R.id.notification_main_column_container;

    public static final int off = R.id.off;

    public static final int on = R.id.on;

    /**
     * parentPanel is a mixed-case name kept as in R.id. It sorts after on because 'p' (112) is
     * higher than 'o' (111).
     */
    public static final int parentPanel = R.id.parentPanel;

    public static final int progress_circular = R.id.progress_circular;

    public static final int progress_horizontal = R.id.progress_horizontal;

    public static final int radio = R.id.radio;

    public static final int rb = R.id.rb;

    public static final int right_icon = R.id.right_icon;

    public static final int right_side = R.id.right_side;

    public static final int screen = R.id.screen;

    /**
     * scrollIndicatorDown precedes scrollIndicatorUp ('D' 68 under 'U' 85). scrollView follows
     * them, since 'V' (86) is higher than 'I' (73) at the seventh character.
     */
    public static final int scrollIndicatorDown = R.id.scrollIndicatorDown;

    public static final int scrollIndicatorUp = R.id.scrollIndicatorUp;

    public static final int scrollView = R.id.scrollView;

    /**
     * search_badge through search_voice_btn form a 10-field run. Within it, search_bar precedes
     * search_button because the third character after "search_" decides: 'a' (97) is lower than
     * 'u' (117).
     */
    public static final int search_badge = R.id.search_badge;

    public static final int search_bar = R.id.search_bar;

    public static final int search_button = R.id.search_button;

    public static final int search_close_btn = R.id.search_close_btn;

    public static final int search_edit_frame = R.id.search_edit_frame;

    public static final int search_go_btn = R.id.search_go_btn;

    public static final int search_mag_icon = R.id.search_mag_icon;

    public static final int search_plate = R.id.search_plate;

    public static final int search_src_text = R.id.search_src_text;

    public static final int search_voice_btn = R.id.search_voice_btn;

    public static final int select_dialog_listview = R.id.select_dialog_listview;

    public static final int shortcut = R.id.shortcut;

    public static final int spacer = R.id.spacer;

    public static final int special_effects_controller_view_tag = R.id.special_effects_controller_view_tag;

    /**
     * split_action_bar and then src_atop, src_in and src_over follow by plain lowercase
     * comparison. 'p' (112) is lower than 'r' (114), and within src_ the order runs 'a' < 'i' <
     * 'o'.
     */
    public static final int split_action_bar = R.id.split_action_bar;

    public static final int src_atop = R.id.src_atop;

    public static final int src_in = R.id.src_in;

    public static final int src_over = R.id.src_over;

    public static final int submenuarrow = R.id.submenuarrow;

    public static final int submit_area = R.id.submit_area;

    public static final int tabMode = R.id.tabMode;

    public static final int tag_accessibility_actions = R.id.tag_accessibility_actions;

    public static final int tag_accessibility_clickable_spans = R.id.tag_accessibility_clickable_spans;

    public static final int tag_accessibility_heading = R.id.tag_accessibility_heading;

    public static final int tag_accessibility_pane_title = R.id.tag_accessibility_pane_title;

    public static final int tag_on_apply_window_listener = R.id.tag_on_apply_window_listener;

    public static final int tag_on_receive_content_listener = R.id.tag_on_receive_content_listener;

    public static final int tag_on_receive_content_mime_types = R.id.tag_on_receive_content_mime_types;

    public static final int tag_screen_reader_focusable = R.id.tag_screen_reader_focusable;

    public static final int tag_state_description = R.id.tag_state_description;

    public static final int tag_transition_group = R.id.tag_transition_group;

    public static final int tag_unhandled_key_event_manager = R.id.tag_unhandled_key_event_manager;

    public static final int tag_unhandled_key_listeners = R.id.tag_unhandled_key_listeners;

    public static final int tag_window_insets_animation_callback = R.id.tag_window_insets_animation_callback;

    /**
     * text, text2, textSpacerNoButtons, textSpacerNoTitle and text_error trace the full order. The
     * bare prefix comes first, then the digit '2' (50), then uppercase 'S' (83), then '_' (95).
     * Between the two Spacer names, 'B' (66) sorts below 'T' (84).
     */
    public static final int text = R.id.text;

    public static final int text2 = R.id.text2;

    public static final int textSpacerNoButtons = R.id.textSpacerNoButtons;

    public static final int textSpacerNoTitle = R.id.textSpacerNoTitle;

    public static final int text_error = R.id.text_error;

    public static final int time = R.id.time;

    /**
     * title, titleDividerNoCustom, title_container, title_row and title_template repeat that
     * pattern. After the underscore, 'c' (99), 'r' (114) and 't' (116) settle the remaining order.
     */
    public static final int title = R.id.title;

    public static final int titleDividerNoCustom = R.id.titleDividerNoCustom;

    public static final int title_container = R.id.title_container;

    public static final int title_row = R.id.title_row;

    public static final int title_template = R.id.title_template;

    public static final int topPanel = R.id.topPanel;

    public static final int tv_1 = R.id.tv_1;

    public static final int tv_10 = R.id.tv_10;

    public static final int tv_11 = R.id.tv_11;

    public static final int tv_12 = R.id.tv_12;

    public static final int tv_13 = R.id.tv_13;

    public static final int tv_2 = R.id.tv_2;

    public static final int tv_3 = R.id.tv_3;

    public static final int tv_4 = R.id.tv_4;

    public static final int tv_5 = R.id.tv_5;

    public static final int tv_6 = R.id.tv_6;

    public static final int tv_7 = R.id.tv_7;

    public static final int tv_8 = R.id.tv_8;

    public static final int tv_9 = R.id.tv_9;

    public static final int tv_ad = R.id.tv_ad;

    public static final int tv_bottom = R.id.tv_bottom;

    public static final int tv_button = R.id.tv_button;

    /**
     * tv_button, tv_button_add, tv_button_desc, tv_button_desc2 and tv_button_sub are distinct
     * fields. Each reads its own R.id member, so fields with similar names are not
     * interchangeable.
     */
    public static final int tv_button_add = R.id.tv_button_add;

    public static final int tv_button_desc = R.id.tv_button_desc;

    public static final int tv_button_desc2 = R.id.tv_button_desc2;

    public static final int tv_button_sub = R.id.tv_button_sub;

    public static final int tv_cancel = R.id.tv_cancel;

    public static final int tv_center = R.id.tv_center;

    public static final int tv_confirm = R.id.tv_confirm;

    public static final int tv_content = R.id.tv_content;

    public static final int tv_current = R.id.tv_current;

    public static final int tv_day_1 = R.id.tv_day_1;

    public static final int tv_desc = R.id.tv_desc;

    public static final int tv_developer = R.id.tv_developer;

    public static final int tv_diamond = R.id.tv_diamond;

    /**
     * The tv_diamond fields order by their suffix. tv_diamond_num2 follows tv_diamond_num because
     * the shorter name is its prefix, and _price and _title come last ('p' 112 and 't' 116 above
     * 'n' 110).
     */
    public static final int tv_diamond_count = R.id.tv_diamond_count;

    public static final int tv_diamond_num = R.id.tv_diamond_num;

    public static final int tv_diamond_num2 = R.id.tv_diamond_num2;

    public static final int tv_diamond_price = R.id.tv_diamond_price;

    public static final int tv_diamond_title = R.id.tv_diamond_title;

    public static final int tv_free = R.id.tv_free;

    public static final int tv_give_up = R.id.tv_give_up;

    /**
     * tv_heart_1_x precedes tv_heart_1_x_desc by the prefix rule. The _2_x and _3_x fields follow,
     * with tv_heart_num and tv_heart_time after them, since letters sort above digits.
     */
    public static final int tv_heart_1_x = R.id.tv_heart_1_x;

    public static final int tv_heart_1_x_desc = R.id.tv_heart_1_x_desc;

    public static final int tv_heart_2_x = R.id.tv_heart_2_x;

    public static final int tv_heart_3_x = R.id.tv_heart_3_x;

    public static final int tv_heart_num = R.id.tv_heart_num;

    public static final int tv_heart_time = R.id.tv_heart_time;

    public static final int tv_icon_text = R.id.tv_icon_text;

    public static final int tv_img_right = R.id.tv_img_right;

    public static final int tv_input = R.id.tv_input;

    public static final int tv_install = R.id.tv_install;

    public static final int tv_magic_wand = R.id.tv_magic_wand;

    public static final int tv_magic_wand_price = R.id.tv_magic_wand_price;

    public static final int tv_message = R.id.tv_message;

    public static final int tv_name = R.id.tv_name;

    public static final int tv_name_1 = R.id.tv_name_1;

    public static final int tv_name_2 = R.id.tv_name_2;

    public static final int tv_name_3 = R.id.tv_name_3;

    public static final int tv_not_enough_diamonds = R.id.tv_not_enough_diamonds;

    public static final int tv_off_text = R.id.tv_off_text;

    public static final int tv_ok = R.id.tv_ok;

    public static final int tv_ok_2 = R.id.tv_ok_2;

    public static final int tv_on_gif = R.id.tv_on_gif;

    public static final int tv_on_text = R.id.tv_on_text;

    public static final int tv_point_value = R.id.tv_point_value;

    public static final int tv_point_value_big = R.id.tv_point_value_big;

    public static final int tv_price = R.id.tv_price;

    public static final int tv_sub_title = R.id.tv_sub_title;

    /**
     * tv_text is followed by tv_text2, tv_text3 and tv_text4, and only then by tv_text_2 and
     * tv_text_3. Digits sort below '_', so the two numbering styles occupy separate blocks even
     * though they differ by one character.
     */
    public static final int tv_text = R.id.tv_text;

    public static final int tv_text2 = R.id.tv_text2;

    public static final int tv_text3 = R.id.tv_text3;

    public static final int tv_text4 = R.id.tv_text4;

    public static final int tv_text_2 = R.id.tv_text_2;

    public static final int tv_text_3 = R.id.tv_text_3;

    public static final int tv_title = R.id.tv_title;

    public static final int tv_top = R.id.tv_top;

    /**
     * tv_value precedes tv_value_1 to _3 by the prefix rule. Those numbered names sort in numeric
     * order because each suffix is a single digit.
     */
    public static final int tv_value = R.id.tv_value;

    public static final int tv_value_1 = R.id.tv_value_1;

    public static final int tv_value_2 = R.id.tv_value_2;

    public static final int tv_value_3 = R.id.tv_value_3;

    public static final int tv_video = R.id.tv_video;

    public static final int tv_video_desc = R.id.tv_video_desc;

    public static final int unchecked = R.id.unchecked;

    public static final int uniform = R.id.uniform;

    public static final int up = R.id.up;

    public static final int v_button = R.id.v_button;

    public static final int v_cancel = R.id.v_cancel;

    public static final int v_cell_list = R.id.v_cell_list;

    public static final int v_confirm = R.id.v_confirm;

    /**
     * v_confirm_1 to v_confirm_3 follow v_confirm by the prefix rule. v_container comes after
     * them, since 'f' (102) is lower than 't' (116) at the fifth character after "v_co".
     */
    public static final int v_confirm_1 = R.id.v_confirm_1;

    public static final int v_confirm_2 = R.id.v_confirm_2;

    public static final int v_confirm_3 = R.id.v_confirm_3;

    public static final int v_container = R.id.v_container;

    public static final int v_dialog_container = R.id.v_dialog_container;

    public static final int v_diamond = R.id.v_diamond;

    public static final int v_foreground_view = R.id.v_foreground_view;

    public static final int v_heart = R.id.v_heart;

    public static final int v_heart_time_container = R.id.v_heart_time_container;

    public static final int v_icon = R.id.v_icon;

    public static final int v_list = R.id.v_list;

    public static final int v_list_container = R.id.v_list_container;

    public static final int v_magic_wand = R.id.v_magic_wand;

    public static final int v_mission_3 = R.id.v_mission_3;

    public static final int v_ok = R.id.v_ok;

    public static final int v_ok_2 = R.id.v_ok_2;

    public static final int v_recycler_view = R.id.v_recycler_view;

    /**
     * v_root precedes v_root_parent by the prefix rule. v_scrollview, v_switch and v_switch_widget
     * follow by plain lowercase comparison.
     */
    public static final int v_root = R.id.v_root;

    public static final int v_root_parent = R.id.v_root_parent;

    public static final int v_scrollview = R.id.v_scrollview;

    public static final int v_switch = R.id.v_switch;

    public static final int v_switch_widget = R.id.v_switch_widget;

    public static final int v_text_container = R.id.v_text_container;

    public static final int v_toolbar_container = R.id.v_toolbar_container;

    public static final int v_unlock_part = R.id.v_unlock_part;

    public static final int v_video = R.id.v_video;

    /**
     * The four view_tree_ fields read R.id members whose names end in _owner. They sort by the
     * word after view_tree_: lifecycle, on_back_pressed_dispatcher, saved_state_registry,
     * view_model_store.
     */
    public static final int view_tree_lifecycle_owner = R.id.view_tree_lifecycle_owner;

    public static final int view_tree_on_back_pressed_dispatcher_owner = R.id.view_tree_on_back_pressed_dispatcher_owner;

    public static final int view_tree_saved_state_registry_owner = R.id.view_tree_saved_state_registry_owner;

    public static final int view_tree_view_model_store_owner = R.id.view_tree_view_model_store_owner;

    /**
     * viewpager sorts after every view_tree_ name because 'p' (112) is higher than '_' (95) at the
     * fifth character. visible_removing_fragment_view_tag follows because 's' (115) is higher than
     * 'e' (101) at the third character.
     */
    public static final int viewpager = R.id.viewpager;

    public static final int visible_removing_fragment_view_tag = R.id.visible_removing_fragment_view_tag;

    /**
     * wrap_content is the last field. Any new name sorting after it by character codes goes
     * between this line and the closing brace, and like every field above it must match an
     * existing R.id member exactly.
     */
    public static final int wrap_content = R.id.wrap_content;
}
