/*
 * Integer identifiers kept as public static fields, which are not final.
 */
package ads;

public abstract class LayoutIds {

    public static int download_confirm_dialog = 2131493022;
    public static int ad_native_google_function = 2131492957;
    public static int ad_native_google_success = 2131492958;


}
