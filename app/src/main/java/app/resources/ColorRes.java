/*
 * Maps each colour name to a fixed integer identifier held in a public static field of an abstract
 * class. Nothing is computed here; other code reads these fields by name and passes the numbers
 * on. Names are in alphabetical order and values climb with them, keeping every entry distinct.
 */
package app.resources;

/**
 * Being abstract keeps the class from being instantiated, and because the fields are not final,
 * each read fetches the current stored value instead of a number fixed into the caller when it was
 * compiled.
 */
public abstract class ColorRes {
    /**
     * The values run from 2131099677 to 2131100568 and do not overlap the ranges of the animation,
     * attribute or dimension tables, so among these four tables a given number belongs to exactly
     * one of them.
     */
    public static int avatar_color_1 = 2131099677;
    public static int avatar_color_2 = 2131099678;
    public static int avatar_color_3 = 2131099679;
    public static int bg_blue = 2131099684;
    public static int bg_green = 2131099685;
    public static int bg_orange = 2131099686;
    public static int bg_purple = 2131099687;
    public static int black = 2131099689;
    public static int black3 = 2131099690;
    public static int black_transparent_25_percent = 2131099691;
    public static int black_transparent_50_percent = 2131099692;
    public static int black_transparent_75_percent = 2131099693;
    public static int blue_500 = 2131099694;
    public static int blue_600 = 2131099695;
    public static int blue_800 = 2131099696;
    public static int checkbox_color_selector = 2131099715;
    public static int circle = 2131099716;
    public static int colorPrimary = 2131099717;
    public static int colorPrimaryBlue = 2131099718;
    public static int colorPrimaryGreen = 2131099719;
    public static int colorPrimaryPink = 2131099720;
    public static int color_c4c8cf = 2131099722;
    public static int color_mi = 2131099723;
    public static int color_premium_normal = 2131099724;
    public static int danger_red = 2131099736;
    public static int dark_background = 2131099737;
    public static int disabledColor = 2131099787;
    public static int divider_grey5 = 2131099788;
    public static int error_text_color = 2131099791;
    public static int font_color_black = 2131099794;
    public static int gold = 2131099797;
    public static int gold_pro = 2131099798;
    public static int gold_pro2 = 2131099799;
    public static int gray = 2131099800;
    public static int green_700 = 2131099802;
    public static int grey_ac = 2131099803;
    public static int grey_divider = 2131099804;
    public static int help_button_view = 2131099806;
    public static int hint_color = 2131099809;
    public static int icon_color = 2131099810;
    public static int icon_grey = 2131099811;
    public static int indicator_orange2 = 2131099812;
    public static int light_black3 = 2131099813;
    public static int light_gray2 = 2131099814;
    public static int light_gray3 = 2131099815;
    public static int light_gray4 = 2131099816;
    public static int lock_bg_night = 2131099817;
    /**
     * The jump from lock_bg_night at 2131099817 to pink_200 at 2131100492 is 675, the largest gap
     * here, so consecutive names do not imply consecutive values.
     */
    public static int pink_200 = 2131100492;
    public static int rect = 2131100502;
    public static int result_minor_text = 2131100503;
    public static int shadow = 2131100510;
    public static int share_text_grey = 2131100511;
    public static int share_text_grey8 = 2131100512;
    public static int success_color = 2131100513;
    public static int textHintColor = 2131100520;
    public static int theme_background = 2131100521;
    public static int theme_blue = 2131100522;
    public static int theme_color = 2131100523;
    public static int theme_gradient_end_color = 2131100524;
    public static int theme_gradient_end_color_press = 2131100525;
    public static int theme_gradient_start_color = 2131100526;
    public static int theme_gradient_start_color_press = 2131100527;
    public static int theme_orange = 2131100528;
    public static int three_quarter_black = 2131100529;
    public static int transparent = 2131100532;
    public static int triangle = 2131100533;
    public static int unread_red = 2131100559;
    public static int view_bg = 2131100562;
    public static int warning_color = 2131100566;
    public static int white = 2131100567;
    /**
     * At 2131100568 this is the highest value in the table; an entry whose name sorts after it
     * would need a larger value to keep the ascending order the rest of the table follows.
     */
    public static int white_transparent_75_percent = 2131100568;
}
