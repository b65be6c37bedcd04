package app.resources;

/**
 * Array resource IDs of type 0x03, static but not final like the other tables.
 */
public abstract class ArrayRes {
	public static int dir_menu_all = 0x7f030000;
	public static int dir_menu_locked = 0x7f030001;
	public static int dir_menu_no_file_locked = 0x7f030002;
	public static int dir_menu_no_file_unlocked = 0x7f030003;
	public static int dir_menu_unlocked = 0x7f030004;
}
