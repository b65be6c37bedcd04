/*
 * Seven static int resource IDs, all sharing the high bits 0x7f0a, read by field name on this
 * abstract class rather than through an instance.
 */
package app.resources;

public abstract class DimenRes2 {
	public static int bin_column_count = 0x7f0a0004;
	public static int column_count = 0x7f0a0007;
	public static int default_interval = 0x7f0a001c;
	public static int dir_column_count = 0x7f0a001f;
	public static int favorite_column_count = 0x7f0a0020;
	public static int picker_column_count = 0x7f0a005d;
	public static int thumb_column_count = 0x7f0a0062;
}
