/*
 * Thirteen static int resource IDs with the high bits 0x7f0e, numbered 0x0000 to 0x000c in name
 * order, so each entry's low half equals its position in the list.
 */
package app.resources;

public abstract class MenuRes {
	public static int media_preview_menu = 0x7f0e0000;
	public static int menu_custom_dir = 0x7f0e0001;
	public static int menu_directory_detail = 0x7f0e0002;
	public static int menu_directory_sort = 0x7f0e0003;
	public static int menu_edit_user_info = 0x7f0e0004;
	public static int menu_media = 0x7f0e0005;
	public static int menu_picker = 0x7f0e0006;
	public static int menu_picker_folder = 0x7f0e0007;
	public static int menu_play = 0x7f0e0008;
	public static int menu_play_only = 0x7f0e0009;
	public static int menu_preview_more = 0x7f0e000a;
	public static int menu_preview_more_without_hide = 0x7f0e000b;
	public static int menu_reycler_bin = 0x7f0e000c;
}
