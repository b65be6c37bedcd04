/*
 * Thirty-eight static int style and theme resource IDs, all with the high bits 0x7f12. The fields
 * are listed by name rather than by value, and the low bits jump between entries, so no ID can be
 * worked out from its neighbour's.
 */
package app.resources;

/**
 * The fields are static but not final, so they are not compile-time constants: they cannot be
 * switch case labels, and any code may reassign them.
 */
public abstract class StyleRes {
	public static int AppTheme_AppBarOverlay = 0x7f12000d;
	public static int AppTheme_Blue = 0x7f12000e;
	public static int AppTheme_Dark = 0x7f12000f;
	public static int AppTheme_Dialog = 0x7f120010;
	public static int AppTheme_Green = 0x7f120011;
	public static int AppTheme_Green_NoActionBar = 0x7f120012;
	public static int AppTheme_NoActionBar = 0x7f120013;
	public static int AppTheme_Pink = 0x7f120014;
	public static int AppTheme_PopupOverlay = 0x7f120015;
	public static int BottomBarTextStyle = 0x7f120132;
	public static int CheckBox_Style = 0x7f120136;
	public static int CheckBox_White = 0x7f120137;
	public static int CommonButtonStyle = 0x7f120138;
	public static int CommonGreenButtonStyle = 0x7f120139;
	public static int ErrorText = 0x7f120140;
	public static int HintText = 0x7f12014c;
	public static int MessageBadge = 0x7f120167;
	public static int PatternView = 0x7f120168;
	public static int PatternView_Holo = 0x7f120169;
	public static int PatternView_Holo_Light = 0x7f12016a;
	public static int PickThrowBadge = 0x7f12016b;
	public static int ProStyle = 0x7f120199;
	public static int ProgressBar_White = 0x7f12019a;
	public static int Ripple_Style = 0x7f12019b;
	public static int Theme_AppCompat_Translucent_Green = 0x7f120282;
	public static int Theme_AppCompat_Translucent_Pink = 0x7f120283;
	/**
	 * Here name order and value order part ways: 0x7f120269 follows 0x7f120283 on the line above.
	 */
	public static int Theme_App_MinimalSplash_Dark = 0x7f120269;
	public static int Theme_App_MinimalSplash_Light = 0x7f12026a;
	public static int Theme_App_SplashScreen = 0x7f12026b;
	public static int Theme_Dialog = 0x7f12034f;
	public static int Theme_Status_Bar_Home = 0x7f120350;
	/**
	 * 0x7f1202dc sits between 0x7f120350 and 0x7f120351 in this list, another place where name
	 * order and value order differ.
	 */
	public static int Theme_Transparent = 0x7f1202dc;
	public static int Theme_Transparent_Status_Bar_Blue = 0x7f120351;
	public static int Theme_Transparent_Status_Bar_Green = 0x7f120352;
	public static int Theme_Transparent_Status_Bar_Pink = 0x7f120353;
	public static int custom_dialog = 0x7f1204dd;
	public static int menuStyle = 0x7f1204df;
	public static int share_anim = 0x7f1204e3;
}
