/*
 * Seven public static int ids, one per footer state name. None is final, so other code can replace
 * any of them before use.
 */
package refresh;

public abstract class FooterStateIds {
    public static int srl_footer_finish = 2131822324;
    public static int srl_footer_failed = 2131822323;
    public static int srl_footer_nothing = 2131822326;
    public static int srl_footer_pulling = 2131822327;
    public static int srl_footer_release = 2131822329;
    public static int srl_footer_refreshing = 2131822328;
    public static int srl_footer_loading = 2131822325;

}
