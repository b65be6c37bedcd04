package app.resources;

/**
 * The R form of the tables beside it, for callers that write R.string.x, R.id.x and the like: each
 * nested class is its table, so R.string.x is StringRes.x.
 */
public final class R {
	public static final class anim extends AnimRes {}
	public static final class array extends ArrayRes {}
	public static final class attr extends AttrRes {}
	public static final class color extends ColorRes {}
	public static final class dimen extends DimenRes {}
	public static final class drawable extends DrawableRes {}
	public static final class id extends ViewIds {}
	public static final class integer extends DimenRes2 {}
	public static final class layout extends LayoutRes {}
	public static final class menu extends MenuRes {}
	public static final class raw extends RawRes {}
	public static final class string extends StringRes {}
	public static final class style extends StyleRes {}
	public static final class styleable extends StyleableRes {}
	public static final class xml extends XmlRes {}
}
