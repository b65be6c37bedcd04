/*
 * Maps layout names to int resource IDs, all sharing the high bits 0x7f0c. Entries are listed in
 * name order and their values rise strictly with that order, so every ID here is distinct. The low
 * bits skip values in several places, so no ID can be worked out from a neighbour's. Code reads
 * the IDs by name as static fields of this abstract class, never through an instance.
 */
package app.resources;

/**
 * The fields are static but not final, so they are not compile-time constants: they cannot serve
 * as switch case labels, and any code can reassign them at run time.
 */
public abstract class LayoutRes {
	/**
	 * The 65 activity_* entries run without a gap from 0x7f0c001c to 0x7f0c005c, one step per
	 * line.
	 */
	public static int activity_account_delete = 0x7f0c001c;
	public static int activity_api_test = 0x7f0c001d;
	public static int activity_app_fingerprint = 0x7f0c001e;
	public static int activity_app_patternlock = 0x7f0c001f;
	public static int activity_bottle_picker = 0x7f0c0020;
	public static int activity_buy_premium = 0x7f0c0021;
	public static int activity_camera = 0x7f0c0022;
	public static int activity_change_icon = 0x7f0c0023;
	public static int activity_chat_detail = 0x7f0c0024;
	public static int activity_chat_image_detail = 0x7f0c0025;
	public static int activity_chat_image_pager = 0x7f0c0026;
	public static int activity_chat_image_thumbnail = 0x7f0c0027;
	public static int activity_chat_list = 0x7f0c0028;
	public static int activity_chat_test = 0x7f0c0029;
	public static int activity_check_code = 0x7f0c002a;
	public static int activity_cloud_setting = 0x7f0c002b;
	public static int activity_custom_dir_picker = 0x7f0c002c;
	public static int activity_device_migrate = 0x7f0c002d;
	public static int activity_dianwan_info = 0x7f0c002e;
	public static int activity_dianwan_loading = 0x7f0c002f;
	public static int activity_dianwan_webview = 0x7f0c0030;
	public static int activity_directory_detail = 0x7f0c0031;
	public static int activity_directory_lock = 0x7f0c0032;
	public static int activity_directory_lock_set = 0x7f0c0033;
	public static int activity_directory_picker = 0x7f0c0034;
	public static int activity_disguise_setting = 0x7f0c0035;
	public static int activity_edit_message = 0x7f0c0036;
	public static int activity_file_info = 0x7f0c0037;
	public static int activity_find_back_img = 0x7f0c0038;
	public static int activity_flabby_bird = 0x7f0c0039;
	public static int activity_get_back_pattern = 0x7f0c003a;
	public static int activity_googlepay_test = 0x7f0c003b;
	public static int activity_hide_success = 0x7f0c003c;
	public static int activity_home = 0x7f0c003d;
	public static int activity_image_picker = 0x7f0c003e;
	public static int activity_image_preview = 0x7f0c003f;
	public static int activity_info = 0x7f0c0040;
	public static int activity_intermediate_ad = 0x7f0c0041;
	public static int activity_lock_setting = 0x7f0c0042;
	public static int activity_login_dialog = 0x7f0c0043;
	public static int activity_login_register = 0x7f0c0044;
	public static int activity_media_preview = 0x7f0c0045;
	public static int activity_motto_edit = 0x7f0c0046;
	public static int activity_new_device = 0x7f0c0047;
	public static int activity_nickname_edit = 0x7f0c0048;
	public static int activity_old_device = 0x7f0c0049;
	public static int activity_pattern_prefer = 0x7f0c004a;
	public static int activity_player2 = 0x7f0c004b;
	public static int activity_premium_state = 0x7f0c004c;
	public static int activity_premium_trial = 0x7f0c004d;
	public static int activity_privacy_hint = 0x7f0c004e;
	public static int activity_recycler_bin = 0x7f0c004f;
	public static int activity_request_permission = 0x7f0c0050;
	public static int activity_request_sdcard_write = 0x7f0c0051;
	public static int activity_restore_backup = 0x7f0c0052;
	public static int activity_select_pay_type = 0x7f0c0053;
	public static int activity_select_type = 0x7f0c0054;
	public static int activity_setting_preference = 0x7f0c0055;
	public static int activity_transfer_list = 0x7f0c0056;
	public static int activity_user_info = 0x7f0c0057;
	public static int activity_user_profile = 0x7f0c0058;
	public static int activity_username_update = 0x7f0c0059;
	public static int activity_video_picker = 0x7f0c005a;
	public static int activity_web_view = 0x7f0c005b;
	public static int activity_wx_subscribe = 0x7f0c005c;
	/**
	 * After 0x7f0c005c the next value is 0x7f0c005f, and the 26 adapter_* entries then run
	 * unbroken to 0x7f0c0078.
	 */
	public static int adapter_change_icon = 0x7f0c005f;
	public static int adapter_change_icon_header = 0x7f0c0060;
	/**
	 * adapter_chat_image_detail (0x7f0c0061) and activity_chat_image_detail (0x7f0c0025) share a
	 * suffix but are separate IDs, so the prefix decides which layout is meant.
	 */
	public static int adapter_chat_image_detail = 0x7f0c0061;
	public static int adapter_chat_image_thumbnail = 0x7f0c0062;
	public static int adapter_chat_list = 0x7f0c0063;
	public static int adapter_dir_detail = 0x7f0c0064;
	public static int adapter_directory = 0x7f0c0065;
	public static int adapter_function_ad = 0x7f0c0066;
	public static int adapter_function_core = 0x7f0c0067;
	public static int adapter_function_header = 0x7f0c0068;
	public static int adapter_function_question = 0x7f0c0069;
	public static int adapter_hint_lock = 0x7f0c006a;
	public static int adapter_item_directory = 0x7f0c006b;
	public static int adapter_item_image = 0x7f0c006c;
	public static int adapter_item_video = 0x7f0c006d;
	public static int adapter_message_time = 0x7f0c006e;
	public static int adapter_msg_img_incoming = 0x7f0c006f;
	public static int adapter_msg_img_outgoing = 0x7f0c0070;
	public static int adapter_msg_text_incoming = 0x7f0c0071;
	public static int adapter_msg_text_outgoing = 0x7f0c0072;
	public static int adapter_msg_type_unknown = 0x7f0c0073;
	public static int adapter_player = 0x7f0c0074;
	public static int adapter_pop_menu = 0x7f0c0075;
	public static int adapter_recycler_bin = 0x7f0c0076;
	public static int adapter_transfer_list = 0x7f0c0077;
	public static int adapter_video_preview = 0x7f0c0078;
	/**
	 * bottom_sort_menu, bottom_sort_menu_detail, button_sort and the later sort_button are four
	 * distinct IDs (0x7f0c007f, 0x7f0c0080, 0x7f0c0083, 0x7f0c0148) despite their similar names.
	 */
	public static int bottom_sort_menu = 0x7f0c007f;
	public static int bottom_sort_menu_detail = 0x7f0c0080;
	public static int button_sort = 0x7f0c0083;
	/**
	 * The five dialog_* IDs are consecutive, 0x7f0c0098 through 0x7f0c009c.
	 */
	public static int dialog_five_star_rate = 0x7f0c0098;
	public static int dialog_icon_with_title = 0x7f0c0099;
	public static int dialog_text_with_icon = 0x7f0c009a;
	public static int dialog_theme_picker = 0x7f0c009b;
	public static int dialog_unhide_path_choose = 0x7f0c009c;
	/**
	 * feed_ad_dialog and the two fingerprint_dialog_* entries are consecutive at 0x7f0c00a6 to
	 * 0x7f0c00a8 even though their prefixes differ, because the values follow the alphabetical
	 * order of the full names.
	 */
	public static int feed_ad_dialog = 0x7f0c00a6;
	public static int fingerprint_dialog_container = 0x7f0c00a7;
	public static int fingerprint_dialog_content = 0x7f0c00a8;
	/**
	 * The ten fragment_* IDs run from 0x7f0c00aa to 0x7f0c00b3; 0x7f0c00a9, between the
	 * fingerprint entries and these, is not used in this class.
	 */
	public static int fragment_account_input = 0x7f0c00aa;
	public static int fragment_account_verify = 0x7f0c00ab;
	public static int fragment_choose_login_method = 0x7f0c00ac;
	public static int fragment_directory2 = 0x7f0c00ad;
	public static int fragment_email_login = 0x7f0c00ae;
	public static int fragment_function = 0x7f0c00af;
	public static int fragment_pattern_preference2 = 0x7f0c00b0;
	public static int fragment_pick_chat = 0x7f0c00b1;
	public static int fragment_transfer_list = 0x7f0c00b2;
	public static int fragment_user = 0x7f0c00b3;
	public static int item_fab_menu = 0x7f0c00b8;
	public static int item_preview_gif = 0x7f0c00b9;
	public static int item_preview_image = 0x7f0c00ba;
	public static int item_preview_video = 0x7f0c00bb;
	public static int item_priviledge_info = 0x7f0c00bc;
	public static int item_video_thumbnail = 0x7f0c00bd;
	/**
	 * Among the layout_* entries the values skip 0x7f0c00bf, 0x7f0c00c1 and 0x7f0c00ce, so the low
	 * byte is not the entry's position in the list.
	 */
	public static int layout_actionbar2 = 0x7f0c00be;
	public static int layout_custom_toast = 0x7f0c00c0;
	public static int layout_directory_lock = 0x7f0c00c2;
	/**
	 * These two playback-control entries differ only by the trailing 2 in the name and by one in
	 * value.
	 */
	public static int layout_exo_playback_control = 0x7f0c00c3;
	public static int layout_exo_playback_control2 = 0x7f0c00c4;
	public static int layout_fab_menu = 0x7f0c00c5;
	public static int layout_hint_lock = 0x7f0c00c6;
	public static int layout_inout_layout = 0x7f0c00c7;
	public static int layout_loadingdialog = 0x7f0c00c8;
	public static int layout_loadingview = 0x7f0c00c9;
	public static int layout_migrate = 0x7f0c00ca;
	public static int layout_mini_floppy = 0x7f0c00cb;
	public static int layout_mini_home = 0x7f0c00cc;
	public static int layout_mini_lock = 0x7f0c00cd;
	public static int layout_pop_menu = 0x7f0c00cf;
	public static int layout_premium = 0x7f0c00d0;
	/**
	 * layout_splash, layout_splash2 and layout_splash_minimal are three separate consecutive IDs,
	 * 0x7f0c00d1 to 0x7f0c00d3.
	 */
	public static int layout_splash = 0x7f0c00d1;
	public static int layout_splash2 = 0x7f0c00d2;
	public static int layout_splash_minimal = 0x7f0c00d3;
	public static int layout_storage_permission = 0x7f0c00d4;
	public static int layout_tab = 0x7f0c00d5;
	public static int layout_tool_bar = 0x7f0c00d6;
	public static int layout_touch_imageview = 0x7f0c00d7;
	public static int layout_welcome_screen = 0x7f0c00d8;
	public static int layout_whisper_ad = 0x7f0c00d9;
	/**
	 * The last three entries jump well past layout_whisper_ad (0x7f0c00d9) to 0x7f0c0133,
	 * 0x7f0c0146 and 0x7f0c0148, yet they still keep the ascending order.
	 */
	public static int pl_base_pattern_activity = 0x7f0c0133;
	public static int select_dialog_singlechoice = 0x7f0c0146;
	public static int sort_button = 0x7f0c0148;
}
