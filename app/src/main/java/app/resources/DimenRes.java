/*
 * Maps each dimension name to a fixed integer identifier stored in a public static field of an
 * abstract class. The table only supplies numbers by name; it does not hold sizes itself, so a
 * field such as font_size_14dp contains an identifier, not 14. Entries follow
 * character-by-character name order, and values rise in step, keeping every one distinct.
 */
package app.resources;

/**
 * Because these fields are not final, Java does not treat them as compile-time constants, so
 * readers always see the current stored value, and any assignment to one is shared by all code
 * that reads it.
 */
public abstract class DimenRes {
    /**
     * Values here run from 2131165265 to 2131166173, a range that does not overlap the animation,
     * attribute or colour tables, so a number from this class cannot match one of theirs.
     */
    public static int action_bar_height = 2131165265;
    public static int action_bar_margin = 2131165266;
    public static int activity_horizontal_margin = 2131165267;
    public static int ai_qiyi_height = 2131165268;
    public static int big_text_size = 2131165270;
    public static int big_text_size2 = 2131165271;
    public static int big_text_size3 = 2131165272;
    public static int bottle_height = 2131165273;
    public static int bottle_width = 2131165274;
    public static int buy_item_height = 2131165277;
    public static int camera_btn_size = 2131165278;
    public static int check_code_horizontal_margin = 2131165283;
    public static int check_code_horizontal_margin2 = 2131165284;
    public static int check_code_icon_size = 2131165285;
    public static int check_code_margin_top = 2131165286;
    public static int check_code_margin_top2 = 2131165287;
    public static int check_code_margin_top3 = 2131165288;
    public static int check_code_margin_top4 = 2131165289;
    public static int common_icon_radius = 2131165292;
    public static int common_margin = 2131165293;
    public static int common_margin2 = 2131165294;
    public static int common_margin3 = 2131165295;
    public static int common_margin4 = 2131165296;
    public static int common_margin5 = 2131165297;
    public static int cork_height = 2131165305;
    public static int cork_width = 2131165306;
    public static int corner_angle = 2131165307;
    public static int corner_size = 2131165308;
    public static int dir_corner = 2131165398;
    public static int divider_height = 2131165401;
    public static int drawer_icon_size = 2131165402;
    public static int edit_text_height = 2131165403;
    public static int fab_margin_bottom = 2131165406;
    public static int fab_menu_items_margin_bottom = 2131165407;
    /**
     * The digits in these names are not the field values: font_size_14dp holds 2131165412, and the
     * three font sizes sit one apart at 2131165412, 2131165413 and 2131165414.
     */
    public static int font_size_14dp = 2131165412;
    public static int font_size_16dp = 2131165413;
    public static int font_size_18dp = 2131165414;
    public static int fun_padding = 2131165415;
    public static int fun_padding2 = 2131165416;
    public static int game_info_height = 2131165417;
    public static int head_configure_dimen = 2131165418;
    public static int head_configure_height = 2131165419;
    public static int horizontal_spacing = 2131165427;
    public static int huge_text_size = 2131165428;
    public static int ic_game_padding = 2131165429;
    public static int image_radius = 2131165430;
    public static int important_margin = 2131165431;
    public static int info_padding = 2131165432;
    public static int login_icon_size = 2131165437;
    public static int login_left_margin = 2131165438;
    public static int login_top_margin = 2131165439;
    public static int login_top_margin2 = 2131165440;
    public static int login_top_margin3 = 2131165441;
    public static int login_top_margin4 = 2131165442;
    /**
     * From login_top_margin4 at 2131165442 the values jump by 462 to 2131165904 here, and again
     * from 2131165907 to 2131166106 at normal_text_size, so values cannot be found by counting
     * entries.
     */
    public static int message_bubble_corners_radius_img = 2131165904;
    public static int message_bubble_corners_radius_text = 2131165905;
    public static int message_bubble_padding = 2131165906;
    public static int message_incoming_bubble_margin_right = 2131165907;
    public static int normal_text_size = 2131166106;
    /**
     * This field holds 2131166122, not zero, so any code that uses it directly as a size gets that
     * large number rather than no padding.
     */
    public static int padding_0dp = 2131166122;
    /**
     * The padding names sort as text, not by their numbers: padding_120dp (2131166124) comes
     * before padding_18dp (2131166125), and padding_3dp (2131166129) comes after padding_27dp
     * (2131166128), with values still rising one per entry.
     */
    public static int padding_10dp = 2131166123;
    public static int padding_120dp = 2131166124;
    public static int padding_18dp = 2131166125;
    public static int padding_23dp = 2131166126;
    public static int padding_24dp = 2131166127;
    public static int padding_27dp = 2131166128;
    public static int padding_3dp = 2131166129;
    public static int padding_44dp = 2131166130;
    public static int padding_82dp = 2131166131;
    public static int pic_corner = 2131166132;
    public static int play_icon_size = 2131166138;
    public static int profile_avatar_size = 2131166146;
    public static int radio_btn_height = 2131166147;
    public static int register_big_text_size = 2131166148;
    public static int register_button_height = 2131166149;
    public static int register_horizontal_margin = 2131166150;
    public static int register_padding = 2131166151;
    public static int register_top_margin = 2131166152;
    public static int shadow_len = 2131166153;
    public static int shadow_width = 2131166154;
    public static int small_icon_radius = 2131166155;
    public static int small_text_size = 2131166156;
    public static int text_common_margin = 2131166168;
    public static int theme_size = 2131166169;
    public static int thumb_nail_height = 2131166170;
    public static int thumb_nail_width = 2131166171;
    public static int thumbnail_corner_radius = 2131166172;
    /**
     * At 2131166173 this is the highest value in the table, and tiny_text_size is also the last
     * name alphabetically, matching the name-and-value order kept throughout.
     */
    public static int tiny_text_size = 2131166173;
}
