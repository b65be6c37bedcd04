/*
 * Holds the app id that ShareHelper.setAppId writes and every Wx share reads.
 */
package share;

public abstract class WxConfig {
    public static String appId = "YOUR_WX_APP_ID";
}
