package me.dm7.barcodescanner.core;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int alpha = 2130968636;
        public static int borderAlpha = 2130968791;
        public static int borderColor = 2130968792;
        public static int borderLength = 2130968793;
        public static int borderWidth = 2130968796;
        public static int coordinatorLayoutStyle = 2130969107;
        public static int cornerRadius = 2130969114;
        public static int finderOffset = 2130969304;
        public static int font = 2130969345;
        public static int fontProviderAuthority = 2130969347;
        public static int fontProviderCerts = 2130969348;
        public static int fontProviderFetchStrategy = 2130969350;
        public static int fontProviderFetchTimeout = 2130969351;
        public static int fontProviderPackage = 2130969352;
        public static int fontProviderQuery = 2130969353;
        public static int fontStyle = 2130969355;
        public static int fontVariationSettings = 2130969356;
        public static int fontWeight = 2130969357;
        public static int keylines = 2130969481;
        public static int laserColor = 2130969497;
        public static int laserEnabled = 2130969498;
        public static int layout_anchor = 2130969507;
        public static int layout_anchorGravity = 2130969508;
        public static int layout_behavior = 2130969509;
        public static int layout_dodgeInsetEdges = 2130969558;
        public static int layout_insetEdge = 2130969574;
        public static int layout_keyline = 2130969575;
        public static int maskColor = 2130969625;
        public static int roundedCorner = 2130969954;
        public static int shouldScaleToFill = 2130969997;
        public static int squaredFinder = 2130970052;
        public static int statusBarBackground = 2130970130;
        public static int ttcIndex = 2130970346;

        private attr() {
        }
    }

    public static final class color {
        public static int notification_action_color_filter = 2131100480;
        public static int notification_icon_bg_color = 2131100481;
        public static int notification_material_background_media_default_color = 2131100482;
        public static int primary_text_default_material_dark = 2131100498;
        public static int ripple_material_light = 2131100505;
        public static int secondary_text_default_material_dark = 2131100506;
        public static int secondary_text_default_material_light = 2131100507;
        public static int viewfinder_border = 2131100563;
        public static int viewfinder_laser = 2131100564;
        public static int viewfinder_mask = 2131100565;

        private color() {
        }
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 2131165298;
        public static int compat_button_inset_vertical_material = 2131165299;
        public static int compat_button_padding_horizontal_material = 2131165300;
        public static int compat_button_padding_vertical_material = 2131165301;
        public static int compat_control_corner_material = 2131165302;
        public static int compat_notification_large_icon_max_height = 2131165303;
        public static int compat_notification_large_icon_max_width = 2131165304;
        public static int notification_action_icon_size = 2131166107;
        public static int notification_action_text_size = 2131166108;
        public static int notification_big_circle_margin = 2131166109;
        public static int notification_content_margin_start = 2131166110;
        public static int notification_large_icon_height = 2131166111;
        public static int notification_large_icon_width = 2131166112;
        public static int notification_main_column_padding_top = 2131166113;
        public static int notification_media_narrow_margin = 2131166114;
        public static int notification_right_icon_size = 2131166115;
        public static int notification_right_side_padding_top = 2131166116;
        public static int notification_small_icon_background_padding = 2131166117;
        public static int notification_small_icon_size_as_large = 2131166118;
        public static int notification_subtext_size = 2131166119;
        public static int notification_top_pad = 2131166120;
        public static int notification_top_pad_large_text = 2131166121;
        public static int subtitle_corner_radius = 2131166164;
        public static int subtitle_outline_width = 2131166165;
        public static int subtitle_shadow_offset = 2131166166;
        public static int subtitle_shadow_radius = 2131166167;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int notification_action_background = 2131231450;
        public static int notification_bg = 2131231451;
        public static int notification_bg_low = 2131231452;
        public static int notification_bg_low_normal = 2131231453;
        public static int notification_bg_low_pressed = 2131231454;
        public static int notification_bg_normal = 2131231455;
        public static int notification_bg_normal_pressed = 2131231456;
        public static int notification_icon_background = 2131231457;
        public static int notification_template_icon_bg = 2131231459;
        public static int notification_template_icon_low_bg = 2131231460;
        public static int notification_tile_bg = 2131231461;
        public static int notify_panel_notification_icon_bg = 2131231462;

        private drawable() {
        }
    }

    public static final class id {
        public static int action0 = 2131296315;
        public static int action_container = 2131296326;
        public static int action_divider = 2131296328;
        public static int action_image = 2131296330;
        public static int action_text = 2131296340;
        public static int actions = 2131296341;
        public static int async = 2131296375;
        public static int blocking = 2131296392;
        public static int bottom = 2131296401;
        public static int cancel_action = 2131296503;
        public static int chronometer = 2131296529;
        public static int end = 2131296635;
        public static int end_padder = 2131296637;
        public static int forever = 2131296717;
        public static int icon = 2131296756;
        public static int icon_group = 2131296758;
        public static int info = 2131296803;
        public static int italic = 2131296809;
        public static int left = 2131297000;
        public static int line1 = 2131297004;
        public static int line3 = 2131297005;
        public static int media_actions = 2131297064;
        public static int none = 2131297123;
        public static int normal = 2131297124;
        public static int notification_background = 2131297126;
        public static int notification_main_column = 2131297127;
        public static int notification_main_column_container = 2131297128;
        public static int right = 2131297273;
        public static int right_icon = 2131297275;
        public static int right_side = 2131297276;
        public static int start = 2131297377;
        public static int status_bar_latest_event_content = 2131297386;
        public static int tag_transition_group = 2131297409;
        public static int tag_unhandled_key_event_manager = 2131297410;
        public static int tag_unhandled_key_listeners = 2131297411;
        public static int text = 2131297415;
        public static int text2 = 2131297416;
        public static int time = 2131297441;
        public static int title = 2131297443;
        public static int top = 2131297451;

        private id() {
        }
    }

    public static final class integer {
        public static int cancel_button_image_alpha = 2131361798;
        public static int status_bar_notification_info_maxnum = 2131361889;
        public static int viewfinder_border_length = 2131361892;
        public static int viewfinder_border_width = 2131361893;

        private integer() {
        }
    }

    public static final class layout {
        public static int notification_action = 2131493153;
        public static int notification_action_tombstone = 2131493154;
        public static int notification_media_action = 2131493155;
        public static int notification_media_cancel_action = 2131493156;
        public static int notification_template_big_media = 2131493157;
        public static int notification_template_big_media_custom = 2131493158;
        public static int notification_template_big_media_narrow = 2131493159;
        public static int notification_template_big_media_narrow_custom = 2131493160;
        public static int notification_template_custom_big = 2131493161;
        public static int notification_template_icon_group = 2131493162;
        public static int notification_template_lines_media = 2131493163;
        public static int notification_template_media = 2131493164;
        public static int notification_template_media_custom = 2131493165;
        public static int notification_template_part_chronometer = 2131493166;
        public static int notification_template_part_time = 2131493167;

        private layout() {
        }
    }

    public static final class string {
        public static int status_bar_notification_info_overflow = 2131822339;

        private string() {
        }
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification = 2131886620;
        public static int TextAppearance_Compat_Notification_Info = 2131886621;
        public static int TextAppearance_Compat_Notification_Info_Media = 2131886622;
        public static int TextAppearance_Compat_Notification_Line2 = 2131886623;
        public static int TextAppearance_Compat_Notification_Line2_Media = 2131886624;
        public static int TextAppearance_Compat_Notification_Media = 2131886625;
        public static int TextAppearance_Compat_Notification_Time = 2131886626;
        public static int TextAppearance_Compat_Notification_Time_Media = 2131886627;
        public static int TextAppearance_Compat_Notification_Title = 2131886628;
        public static int TextAppearance_Compat_Notification_Title_Media = 2131886629;
        public static int Widget_Compat_NotificationActionContainer = 2131887005;
        public static int Widget_Compat_NotificationActionText = 2131887006;
        public static int Widget_Support_CoordinatorLayout = 2131887323;

        private style() {
        }
    }

    public static final class styleable {
        public static int BarcodeScannerView_borderAlpha = 0;
        public static int BarcodeScannerView_borderColor = 1;
        public static int BarcodeScannerView_borderLength = 2;
        public static int BarcodeScannerView_borderWidth = 3;
        public static int BarcodeScannerView_cornerRadius = 4;
        public static int BarcodeScannerView_finderOffset = 5;
        public static int BarcodeScannerView_laserColor = 6;
        public static int BarcodeScannerView_laserEnabled = 7;
        public static int BarcodeScannerView_maskColor = 8;
        public static int BarcodeScannerView_roundedCorner = 9;
        public static int BarcodeScannerView_shouldScaleToFill = 10;
        public static int BarcodeScannerView_squaredFinder = 11;
        public static int ColorStateListItem_alpha = 3;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color = 0;
        public static int ColorStateListItem_android_lStar = 2;
        public static int ColorStateListItem_lStar = 4;
        public static int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static int CoordinatorLayout_Layout_layout_anchor = 1;
        public static int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static int CoordinatorLayout_Layout_layout_behavior = 3;
        public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static int CoordinatorLayout_Layout_layout_keyline = 6;
        public static int CoordinatorLayout_keylines = 0;
        public static int CoordinatorLayout_statusBarBackground = 1;
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFallbackQuery = 2;
        public static int FontFamily_fontProviderFetchStrategy = 3;
        public static int FontFamily_fontProviderFetchTimeout = 4;
        public static int FontFamily_fontProviderPackage = 5;
        public static int FontFamily_fontProviderQuery = 6;
        public static int FontFamily_fontProviderSystemFontFamily = 7;
        public static int GradientColorItem_android_color = 0;
        public static int GradientColorItem_android_offset = 1;
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_startColor = 0;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_type = 2;
        public static int[] BarcodeScannerView = new int[] {2130968791, 2130968792, 2130968793, 2130968796, 2130969114, 2130969304, 2130969497, 2130969498, 2130969625, 2130969954, 2130969997, 2130970052};
        public static int[] ColorStateListItem = new int[] {16843173, 16843551, 16844359, 2130968636, 2130969492};
        public static int[] CoordinatorLayout = new int[] {2130969481, 2130970130};
        public static int[] CoordinatorLayout_Layout = new int[] {16842931, 2130969507, 2130969508, 2130969509, 2130969558, 2130969574, 2130969575};
        public static int[] FontFamily = new int[] {2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354};
        public static int[] FontFamilyFont = new int[] {16844082, 16844083, 16844095, 16844143, 16844144, 2130969345, 2130969355, 2130969356, 2130969357, 2130970346};
        public static int[] GradientColor = new int[] {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static int[] GradientColorItem = new int[] {16843173, 16844052};

        private styleable() {
        }
    }
}
