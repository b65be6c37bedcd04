/*
 * Maps each attribute name to a fixed integer identifier in a table of public static fields. The
 * class is abstract and declares nothing else, so code only reads or assigns these fields by name.
 * As in the other identifier tables, names and values grow together.
 */
package app.resources;

/**
 * The fields are not final, so Java does not fold them into callers as compile-time constants;
 * each access reads the stored value, and an assignment anywhere changes it for every later reader
 * in the process.
 */
public abstract class AttrRes {
    /**
     * Values rise with the alphabetical order of the names and are all distinct, from 2130968665
     * here to 2130970382 at the end. Gaps such as 2130968666 to 2130968797 show that neighbours
     * are not one apart, so one identifier cannot be worked out from another by an offset.
     */
    public static int arrowUpDrawable = 2130968665;
    public static int aspect = 2130968666;
    public static int border_color = 2130968797;
    public static int border_width = 2130968798;
    public static int btnSize = 2130968821;
    public static int btnType = 2130968822;
    public static int circleColor = 2130968970;
    public static int circleDrawable = 2130968972;
    public static int circleDrawableDefault = 2130968973;
    public static int circleNum = 2130968974;
    public static int custom_background = 2130969141;
    public static int custom_title = 2130969142;
    public static int del_src = 2130969156;
    public static int dotDrawableDefault = 2130969203;
    public static int dotDrawableTouched = 2130969204;
    public static int errorColor = 2130969258;
    public static int et_font = 2130969267;
    public static int flicker = 2130969310;
    public static int leftmenu1_drawable = 2130969590;
    public static int leftmenu2_drawable = 2130969591;
    public static int loadingText = 2130969614;
    public static int loadingTextAppearance = 2130969615;
    public static int pathColor = 2130969835;
    public static int patternViewStyle = 2130969838;
    public static int raindropColor = 2130969910;
    public static int raindropNum = 2130969911;
    public static int regularColor = 2130969925;
    public static int right_text = 2130969932;
    public static int right_text_color = 2130969933;
    public static int rightmenu1_drawable = 2130969934;
    public static int rightmenu1_visible = 2130969935;
    public static int rightmenu2_drawable = 2130969936;
    public static int rightmenu2_visible = 2130969937;
    public static int showCross = 2130970000;
    public static int showRaindrop = 2130970009;
    public static int speed = 2130970034;
    public static int successColor = 2130970146;
    public static int sweepColor = 2130970155;
    public static int title_color = 2130970308;
    public static int tv_font = 2130970347;
    public static int view_divider = 2130970382;
}
