/*
 * Integer identifiers grouped by name prefix, held as public static fields that are not final, so
 * any code can read or reassign them.
 */
package ads;

public abstract class ViewIds {

    /**
     * Fields prefixed download_confirm form one group.
     */
    public static int download_confirm_root = 2131296609;
    public static int download_confirm_reload_button = 2131296608;
    public static int download_confirm_content = 2131296605;
    public static int download_confirm_progress_bar = 2131296607;
    public static int download_confirm_close = 2131296603;
    public static int download_confirm_confirm = 2131296604;
    public static int download_confirm_holder = 2131296606;

    /**
     * Fields prefixed ad_ form a second group; the values are fixed integers with no further logic
     * here.
     */
    public static int ad_app_icon = 2131296345;
    public static int ad_advertiser = 2131296344;
    public static int ad_headline = 2131296348;
    public static int ad_body = 2131296346;
    public static int ad_stars = 2131296351;
    public static int ad_price = 2131296350;
    public static int ad_media = 2131296349;
    public static int ad_store = 2131296352;
    public static int ad_call_to_action = 2131296347;

}
