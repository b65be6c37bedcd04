/*
 * Pairs attribute-ID arrays with index constants. Each int[] lists attribute resource IDs in
 * strictly ascending order, and each Prefix_attr constant is a position in the array named by that
 * prefix. For example, CustomActionBar_title_color is 0x0a, so it points at CustomActionBar[10],
 * which holds 0x7f0406c4.
 */
package app.resources;

public abstract class StyleableRes {
	/**
	 * The indices restart at 0 for each prefix, so 0x00000000 names a different attribute under
	 * each array and has meaning only alongside its own array.
	 */
	public static int CircleImageView_border_color = 0x00000000;
	public static int CircleImageView_border_width = 0x00000001;
	/**
	 * CustomActionBar has 12 entries matched by indices 0 through 0x0b; inserting an attribute
	 * would shift every later index.
	 */
	public static int CustomActionBar_custom_background = 0x00000000;
	public static int CustomActionBar_custom_title = 0x00000001;
	public static int CustomActionBar_leftmenu1_drawable = 0x00000002;
	public static int CustomActionBar_leftmenu2_drawable = 0x00000003;
	public static int CustomActionBar_right_text = 0x00000004;
	public static int CustomActionBar_right_text_color = 0x00000005;
	public static int CustomActionBar_rightmenu1_drawable = 0x00000006;
	public static int CustomActionBar_rightmenu1_visible = 0x00000007;
	public static int CustomActionBar_rightmenu2_drawable = 0x00000008;
	public static int CustomActionBar_rightmenu2_visible = 0x00000009;
	public static int CustomActionBar_title_color = 0x0000000a;
	public static int CustomActionBar_view_divider = 0x0000000b;
	public static int CustomEditText_del_src = 0x00000000;
	public static int CustomEditText_et_font = 0x00000001;
	public static int CustomTextView_tv_font = 0x00000000;
	public static int LoadingView_loadingText = 0x00000000;
	public static int LoadingView_loadingTextAppearance = 0x00000001;
	public static int LockPatternView_arrowUpDrawable = 0x00000000;
	public static int LockPatternView_aspect = 0x00000001;
	public static int LockPatternView_circleDrawable = 0x00000002;
	public static int LockPatternView_circleDrawableDefault = 0x00000003;
	public static int LockPatternView_dotDrawableDefault = 0x00000004;
	public static int LockPatternView_dotDrawableTouched = 0x00000005;
	public static int LockPatternView_errorColor = 0x00000006;
	public static int LockPatternView_pathColor = 0x00000007;
	public static int LockPatternView_regularColor = 0x00000008;
	public static int LockPatternView_successColor = 0x00000009;
	public static int PatternLockTheme_patternViewStyle = 0x00000000;
	/**
	 * RadarView stops at index 8 because its array holds nine IDs; a larger index used directly on
	 * the array would throw ArrayIndexOutOfBoundsException.
	 */
	public static int RadarView_circleColor = 0x00000000;
	public static int RadarView_circleNum = 0x00000001;
	public static int RadarView_flicker = 0x00000002;
	public static int RadarView_raindropColor = 0x00000003;
	public static int RadarView_raindropNum = 0x00000004;
	public static int RadarView_showCross = 0x00000005;
	public static int RadarView_showRaindrop = 0x00000006;
	public static int RadarView_speed = 0x00000007;
	public static int RadarView_sweepColor = 0x00000008;
	public static int TypeButton_btnSize = 0x00000000;
	public static int TypeButton_btnType = 0x00000001;
	public static int[] CircleImageView = {
		0x7f0400dd, 0x7f0400de
	};
	public static int[] CustomActionBar = {
		0x7f040235, 0x7f040236, 0x7f0403f6, 0x7f0403f7,
		0x7f04054c, 0x7f04054d, 0x7f04054e, 0x7f04054f,
		0x7f040550, 0x7f040551, 0x7f0406c4, 0x7f04070e
	};
	public static int[] CustomEditText = {
		0x7f040244, 0x7f0402b3
	};
	public static int[] CustomTextView = {
		0x7f0406eb
	};
	public static int[] LoadingView = {
		0x7f04040e, 0x7f04040f
	};
	/**
	 * The index names run alphabetically in step with the ascending values: arrowUpDrawable at 0
	 * maps to 0x7f040059, and successColor at 9 maps to 0x7f040622.
	 */
	public static int[] LockPatternView = {
		0x7f040059, 0x7f04005a, 0x7f04018c, 0x7f04018d,
		0x7f040273, 0x7f040274, 0x7f0402aa, 0x7f0404eb,
		0x7f040545, 0x7f040622
	};
	public static int[] PatternLockTheme = {
		0x7f0404ee
	};
	public static int[] RadarView = {
		0x7f04018a, 0x7f04018e, 0x7f0402de, 0x7f040536,
		0x7f040537, 0x7f040590, 0x7f040599, 0x7f0405b2,
		0x7f04062b
	};
	public static int[] TypeButton = {
		0x7f0400f5, 0x7f0400f6
	};
}
