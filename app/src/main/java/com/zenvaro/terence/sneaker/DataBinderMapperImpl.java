/*
 * Resolves Android data-binding objects for this app's layouts. A layout resource id from
 * LayoutRes is first turned into a dense internal index from 1 to 68 by layoutIndexes.
 * getDataBinder then checks the root view's tag and sends the index to one of two switch methods,
 * which compare the tag with one exact expected string and construct the matching binding class.
 * getLayoutId does the reverse lookup from tag string to resource id, and convertBrIdToString
 * turns a small integer id into its name. A layout binds only when the index table, the tag
 * literal in its switch case and its key in InnerLayoutIdLookup agree.
 */
package com.zenvaro.terence.sneaker;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zenvaro.terence.sneaker.databinding.ActivityAccountDeleteBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityAppFingerprintBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityAppPatternlockBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityBuyPremiumBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityCameraBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityChangeIconBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityCheckCodeBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityCloudSettingBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityCustomDirPickerBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityDeviceMigrateBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityDianwanInfoBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityDianwanLoadingBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityDianwanWebviewBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityDirectoryDetailBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityDirectoryLockBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityDirectoryLockSetBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityDirectoryPickerBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityDisguiseSettingBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityFileInfoBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityFindBackImgBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityFlabbyBirdBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityGetBackPatternBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityHideSuccessBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityHomeBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityImagePickerBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityInfoBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityIntermediateAdBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityLockSettingBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityLoginDialogBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityMediaPreviewBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityMottoEditBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityNewDeviceBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityNicknameEditBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityOldDeviceBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityPatternPreferBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityPlayer2BindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityPremiumStateBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityPrivacyHintBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityRecyclerBinBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityRequestPermissionBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityRequestSdcardWriteBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityRestoreBackupBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivitySelectPayTypeBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivitySelectTypeBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivitySettingPreferenceBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityTransferListBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityUserInfoBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityUserProfileBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityUsernameUpdateBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityVideoPickerBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityWebViewBindingImpl;
import com.zenvaro.terence.sneaker.databinding.ActivityWxSubscribeBindingImpl;
import com.zenvaro.terence.sneaker.databinding.FingerprintDialogContainerBindingImpl;
import com.zenvaro.terence.sneaker.databinding.FingerprintDialogContentBindingImpl;
import com.zenvaro.terence.sneaker.databinding.FragmentChooseLoginMethodBindingImpl;
import com.zenvaro.terence.sneaker.databinding.FragmentDirectory2BindingImpl;
import com.zenvaro.terence.sneaker.databinding.FragmentEmailLoginBindingImpl;
import com.zenvaro.terence.sneaker.databinding.FragmentFunctionBindingImpl;
import com.zenvaro.terence.sneaker.databinding.FragmentTransferListBindingImpl;
import com.zenvaro.terence.sneaker.databinding.FragmentUserBindingImpl;
import com.zenvaro.terence.sneaker.databinding.LayoutDirectoryLockBindingImpl;
import com.zenvaro.terence.sneaker.databinding.LayoutMigrateBindingImpl;
import com.zenvaro.terence.sneaker.databinding.LayoutSplash2BindingImpl;
import com.zenvaro.terence.sneaker.databinding.LayoutSplashBindingImpl;
import com.zenvaro.terence.sneaker.databinding.LayoutSplashMinimalBindingImpl;
import com.zenvaro.terence.sneaker.databinding.LayoutStoragePermissionBindingImpl;
import com.zenvaro.terence.sneaker.databinding.LayoutToolBarBindingImpl;
import com.zenvaro.terence.sneaker.databinding.LayoutWelcomeScreenBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.resources.LayoutRes;

/**
 * Extends the data-binding library's DataBinderMapper, so the framework calls its overrides. Every
 * lookup uses static tables filled once at class initialization, and there is no instance state,
 * so one instance serves every caller. A layout missing from these tables gives null or 0 from the
 * lookups rather than an exception, which signals that this mapper does not know it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps each layout resource id to an internal index from 1 to 68. An id not present reads back
     * as 0, which getDataBinder treats as unknown, so no real entry may use 0. Each index must
     * equal a case label in one of the two create methods, and indexes 1–50 versus 51–68 decide
     * which method handles the layout.
     */
    private static final SparseIntArray layoutIndexes;

    static {
        // Capacity 68 equals the number of put calls below, so the array holds every entry without
        // growing. The local is assigned to the static field first and then filled; both names
        // refer to the same object.
        SparseIntArray sIntArray = new SparseIntArray(68);
        layoutIndexes = sIntArray;
        // Worked example: getDataBinder with LayoutRes.activity_account_delete reads 1 here, (1 -
        // 1) / 50 = 0 picks createFirstGroupBinding, and case 1 there checks the tag against
        // layout/activity_account_delete_0. Adding a layout means a new index here, a matching
        // case in the right group method and a tag key in InnerLayoutIdLookup.
        sIntArray.put(LayoutRes.activity_account_delete, 1);
        sIntArray.put(LayoutRes.activity_app_fingerprint, 2);
        sIntArray.put(LayoutRes.activity_app_patternlock, 3);
        sIntArray.put(LayoutRes.activity_buy_premium, 4);
        sIntArray.put(LayoutRes.activity_camera, 5);
        sIntArray.put(LayoutRes.activity_change_icon, 6);
        sIntArray.put(LayoutRes.activity_check_code, 7);
        sIntArray.put(LayoutRes.activity_cloud_setting, 8);
        sIntArray.put(LayoutRes.activity_custom_dir_picker, 9);
        sIntArray.put(LayoutRes.activity_device_migrate, 10);
        sIntArray.put(LayoutRes.activity_dianwan_info, 11);
        sIntArray.put(LayoutRes.activity_dianwan_loading, 12);
        sIntArray.put(LayoutRes.activity_dianwan_webview, 13);
        sIntArray.put(LayoutRes.activity_directory_detail, 14);
        sIntArray.put(LayoutRes.activity_directory_lock, 15);
        sIntArray.put(LayoutRes.activity_directory_lock_set, 16);
        sIntArray.put(LayoutRes.activity_directory_picker, 17);
        sIntArray.put(LayoutRes.activity_disguise_setting, 18);
        sIntArray.put(LayoutRes.activity_file_info, 19);
        sIntArray.put(LayoutRes.activity_find_back_img, 20);
        sIntArray.put(LayoutRes.activity_flabby_bird, 21);
        sIntArray.put(LayoutRes.activity_get_back_pattern, 22);
        sIntArray.put(LayoutRes.activity_hide_success, 23);
        sIntArray.put(LayoutRes.activity_home, 24);
        sIntArray.put(LayoutRes.activity_image_picker, 25);
        sIntArray.put(LayoutRes.activity_info, 26);
        sIntArray.put(LayoutRes.activity_intermediate_ad, 27);
        sIntArray.put(LayoutRes.activity_lock_setting, 28);
        sIntArray.put(LayoutRes.activity_login_dialog, 29);
        sIntArray.put(LayoutRes.activity_media_preview, 30);
        sIntArray.put(LayoutRes.activity_motto_edit, 31);
        sIntArray.put(LayoutRes.activity_new_device, 32);
        sIntArray.put(LayoutRes.activity_nickname_edit, 33);
        sIntArray.put(LayoutRes.activity_old_device, 34);
        sIntArray.put(LayoutRes.activity_pattern_prefer, 35);
        sIntArray.put(LayoutRes.activity_player2, 36);
        sIntArray.put(LayoutRes.activity_premium_state, 37);
        sIntArray.put(LayoutRes.activity_privacy_hint, 38);
        sIntArray.put(LayoutRes.activity_recycler_bin, 39);
        sIntArray.put(LayoutRes.activity_request_permission, 40);
        sIntArray.put(LayoutRes.activity_request_sdcard_write, 41);
        sIntArray.put(LayoutRes.activity_restore_backup, 42);
        sIntArray.put(LayoutRes.activity_select_pay_type, 43);
        sIntArray.put(LayoutRes.activity_select_type, 44);
        sIntArray.put(LayoutRes.activity_setting_preference, 45);
        sIntArray.put(LayoutRes.activity_transfer_list, 46);
        sIntArray.put(LayoutRes.activity_user_info, 47);
        sIntArray.put(LayoutRes.activity_user_profile, 48);
        sIntArray.put(LayoutRes.activity_username_update, 49);
        // Index 50 is the last one handled by createFirstGroupBinding, since (50 - 1) / 50 = 0.
        sIntArray.put(LayoutRes.activity_video_picker, 50);
        // Index 51 starts the second group: (51 - 1) / 50 = 1, so this entry and every later one
        // must have its case in createSecondGroupBinding, not in the first method.
        sIntArray.put(LayoutRes.activity_web_view, 51);
        sIntArray.put(LayoutRes.activity_wx_subscribe, 52);
        sIntArray.put(LayoutRes.fingerprint_dialog_container, 53);
        sIntArray.put(LayoutRes.fingerprint_dialog_content, 54);
        sIntArray.put(LayoutRes.fragment_choose_login_method, 55);
        sIntArray.put(LayoutRes.fragment_directory2, 56);
        sIntArray.put(LayoutRes.fragment_email_login, 57);
        sIntArray.put(LayoutRes.fragment_function, 58);
        sIntArray.put(LayoutRes.fragment_transfer_list, 59);
        sIntArray.put(LayoutRes.fragment_user, 60);
        sIntArray.put(LayoutRes.layout_directory_lock, 61);
        sIntArray.put(LayoutRes.layout_migrate, 62);
        // layout_splash gets 63 and layout_splash2 gets 64; the numbering follows this listing
        // order, and the case labels in createSecondGroupBinding use the same numbers.
        sIntArray.put(LayoutRes.layout_splash, 63);
        sIntArray.put(LayoutRes.layout_splash2, 64);
        sIntArray.put(LayoutRes.layout_splash_minimal, 65);
        sIntArray.put(LayoutRes.layout_storage_permission, 66);
        sIntArray.put(LayoutRes.layout_tool_bar, 67);
        // Index 68 is the highest; (68 - 1) / 50 = 1, so no index here reaches a third group. More
        // than 100 entries would need another case in getDataBinder's switch and another group
        // method.
        sIntArray.put(LayoutRes.layout_welcome_screen, 68);
    }

    /**
     * Builds the binding for internal indexes 1 to 50. Each case requires the root view's tag to
     * equal one exact string of the form folder/name_0, and otherwise throws
     * IllegalArgumentException naming the layout and the received tag. On a match it constructs
     * that layout's binding class from the given component and view. The comparison is
     * literal.equals(tag), so a null tag, or a tag that is not a String, fails the check instead
     * of throwing NullPointerException.
     */
    private final ViewDataBinding createFirstGroupBinding(DataBindingComponent component, View view, int internalId, Object tag) {
        switch(internalId) {
            case 1:
                // This literal and the key put for the same layout in InnerLayoutIdLookup must be
                // identical; if they drift apart, getLayoutId and this check disagree about the
                // same view.
                if (!"layout/activity_account_delete_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_account_delete is invalid. Received: " + tag);
                }
                return new ActivityAccountDeleteBindingImpl(component, view);
            case 2:
                if (!"layout/activity_app_fingerprint_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_app_fingerprint is invalid. Received: " + tag);
                }
                return new ActivityAppFingerprintBindingImpl(component, view);
            case 3:
                if (!"layout/activity_app_patternlock_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_app_patternlock is invalid. Received: " + tag);
                }
                return new ActivityAppPatternlockBindingImpl(component, view);
            case 4:
                if (!"layout/activity_buy_premium_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_buy_premium is invalid. Received: " + tag);
                }
                return new ActivityBuyPremiumBindingImpl(component, view);
            case 5:
                if (!"layout/activity_camera_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_camera is invalid. Received: " + tag);
                }
                return new ActivityCameraBindingImpl(component, view);
            case 6:
                if (!"layout/activity_change_icon_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_change_icon is invalid. Received: " + tag);
                }
                return new ActivityChangeIconBindingImpl(component, view);
            case 7:
                if (!"layout/activity_check_code_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_check_code is invalid. Received: " + tag);
                }
                return new ActivityCheckCodeBindingImpl(component, view);
            case 8:
                if (!"layout/activity_cloud_setting_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_cloud_setting is invalid. Received: " + tag);
                }
                return new ActivityCloudSettingBindingImpl(component, view);
            case 9:
                if (!"layout/activity_custom_dir_picker_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_custom_dir_picker is invalid. Received: " + tag);
                }
                return new ActivityCustomDirPickerBindingImpl(component, view);
            case 10:
                if (!"layout/activity_device_migrate_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_device_migrate is invalid. Received: " + tag);
                }
                return new ActivityDeviceMigrateBindingImpl(component, view);
            case 11:
                if (!"layout/activity_dianwan_info_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_dianwan_info is invalid. Received: " + tag);
                }
                return new ActivityDianwanInfoBindingImpl(component, view);
            case 12:
                if (!"layout/activity_dianwan_loading_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_dianwan_loading is invalid. Received: " + tag);
                }
                return new ActivityDianwanLoadingBindingImpl(component, view);
            case 13:
                if (!"layout/activity_dianwan_webview_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_dianwan_webview is invalid. Received: " + tag);
                }
                return new ActivityDianwanWebviewBindingImpl(component, view);
            case 14:
                if (!"layout/activity_directory_detail_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_directory_detail is invalid. Received: " + tag);
                }
                return new ActivityDirectoryDetailBindingImpl(component, view);
            case 15:
                if (!"layout/activity_directory_lock_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_directory_lock is invalid. Received: " + tag);
                }
                return new ActivityDirectoryLockBindingImpl(component, view);
            case 16:
                if (!"layout/activity_directory_lock_set_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_directory_lock_set is invalid. Received: " + tag);
                }
                return new ActivityDirectoryLockSetBindingImpl(component, view);
            case 17:
                if (!"layout/activity_directory_picker_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_directory_picker is invalid. Received: " + tag);
                }
                return new ActivityDirectoryPickerBindingImpl(component, view);
            case 18:
                if (!"layout/activity_disguise_setting_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_disguise_setting is invalid. Received: " + tag);
                }
                return new ActivityDisguiseSettingBindingImpl(component, view);
            case 19:
                if (!"layout/activity_file_info_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_file_info is invalid. Received: " + tag);
                }
                return new ActivityFileInfoBindingImpl(component, view);
            case 20:
                if (!"layout/activity_find_back_img_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_find_back_img is invalid. Received: " + tag);
                }
                return new ActivityFindBackImgBindingImpl(component, view);
            case 21:
                if (!"layout/activity_flabby_bird_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_flabby_bird is invalid. Received: " + tag);
                }
                return new ActivityFlabbyBirdBindingImpl(component, view);
            case 22:
                // This is the only case in this method whose expected tag starts with layout-v23
                // rather than layout, matching the layout-v23 key stored for this layout in
                // InnerLayoutIdLookup. The check is exact, so a view tagged
                // layout/activity_get_back_pattern_0 is rejected here with
                // IllegalArgumentException.
                if (!"layout-v23/activity_get_back_pattern_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_get_back_pattern is invalid. Received: " + tag);
                }
                return new ActivityGetBackPatternBindingImpl(component, view);
            case 23:
                if (!"layout/activity_hide_success_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_hide_success is invalid. Received: " + tag);
                }
                return new ActivityHideSuccessBindingImpl(component, view);
            case 24:
                if (!"layout/activity_home_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
                }
                return new ActivityHomeBindingImpl(component, view);
            case 25:
                if (!"layout/activity_image_picker_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_image_picker is invalid. Received: " + tag);
                }
                return new ActivityImagePickerBindingImpl(component, view);
            case 26:
                if (!"layout/activity_info_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_info is invalid. Received: " + tag);
                }
                return new ActivityInfoBindingImpl(component, view);
            case 27:
                if (!"layout/activity_intermediate_ad_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_intermediate_ad is invalid. Received: " + tag);
                }
                return new ActivityIntermediateAdBindingImpl(component, view);
            case 28:
                if (!"layout/activity_lock_setting_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_lock_setting is invalid. Received: " + tag);
                }
                return new ActivityLockSettingBindingImpl(component, view);
            case 29:
                if (!"layout/activity_login_dialog_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_login_dialog is invalid. Received: " + tag);
                }
                return new ActivityLoginDialogBindingImpl(component, view);
            case 30:
                if (!"layout/activity_media_preview_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_media_preview is invalid. Received: " + tag);
                }
                return new ActivityMediaPreviewBindingImpl(component, view);
            case 31:
                if (!"layout/activity_motto_edit_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_motto_edit is invalid. Received: " + tag);
                }
                return new ActivityMottoEditBindingImpl(component, view);
            case 32:
                if (!"layout/activity_new_device_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_new_device is invalid. Received: " + tag);
                }
                return new ActivityNewDeviceBindingImpl(component, view);
            case 33:
                if (!"layout/activity_nickname_edit_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_nickname_edit is invalid. Received: " + tag);
                }
                return new ActivityNicknameEditBindingImpl(component, view);
            case 34:
                if (!"layout/activity_old_device_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_old_device is invalid. Received: " + tag);
                }
                return new ActivityOldDeviceBindingImpl(component, view);
            case 35:
                if (!"layout/activity_pattern_prefer_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_pattern_prefer is invalid. Received: " + tag);
                }
                return new ActivityPatternPreferBindingImpl(component, view);
            case 36:
                if (!"layout/activity_player2_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_player2 is invalid. Received: " + tag);
                }
                return new ActivityPlayer2BindingImpl(component, view);
            case 37:
                if (!"layout/activity_premium_state_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_premium_state is invalid. Received: " + tag);
                }
                return new ActivityPremiumStateBindingImpl(component, view);
            case 38:
                if (!"layout/activity_privacy_hint_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_privacy_hint is invalid. Received: " + tag);
                }
                return new ActivityPrivacyHintBindingImpl(component, view);
            case 39:
                if (!"layout/activity_recycler_bin_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_recycler_bin is invalid. Received: " + tag);
                }
                return new ActivityRecyclerBinBindingImpl(component, view);
            case 40:
                if (!"layout/activity_request_permission_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_request_permission is invalid. Received: " + tag);
                }
                return new ActivityRequestPermissionBindingImpl(component, view);
            case 41:
                if (!"layout/activity_request_sdcard_write_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_request_sdcard_write is invalid. Received: " + tag);
                }
                return new ActivityRequestSdcardWriteBindingImpl(component, view);
            case 42:
                if (!"layout/activity_restore_backup_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_restore_backup is invalid. Received: " + tag);
                }
                return new ActivityRestoreBackupBindingImpl(component, view);
            case 43:
                if (!"layout/activity_select_pay_type_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_select_pay_type is invalid. Received: " + tag);
                }
                return new ActivitySelectPayTypeBindingImpl(component, view);
            case 44:
                if (!"layout/activity_select_type_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_select_type is invalid. Received: " + tag);
                }
                return new ActivitySelectTypeBindingImpl(component, view);
            case 45:
                if (!"layout/activity_setting_preference_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_setting_preference is invalid. Received: " + tag);
                }
                return new ActivitySettingPreferenceBindingImpl(component, view);
            case 46:
                if (!"layout/activity_transfer_list_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_transfer_list is invalid. Received: " + tag);
                }
                return new ActivityTransferListBindingImpl(component, view);
            case 47:
                if (!"layout/activity_user_info_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_user_info is invalid. Received: " + tag);
                }
                return new ActivityUserInfoBindingImpl(component, view);
            case 48:
                if (!"layout/activity_user_profile_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_user_profile is invalid. Received: " + tag);
                }
                return new ActivityUserProfileBindingImpl(component, view);
            case 49:
                if (!"layout/activity_username_update_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_username_update is invalid. Received: " + tag);
                }
                return new ActivityUsernameUpdateBindingImpl(component, view);
            case 50:
                if (!"layout/activity_video_picker_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_video_picker is invalid. Received: " + tag);
                }
                return new ActivityVideoPickerBindingImpl(component, view);
            // getDataBinder sends only indexes 1 to 50 here, and each of them has a case, so that
            // caller never reaches this branch; a direct call with any other index gets null.
            default:
                return null;
        }
    }

    /**
     * Builds the binding for internal indexes 51 to 68, the group getDataBinder chooses when
     * (index - 1) / 50 equals 1. It follows the same rule as createFirstGroupBinding: an exact tag
     * match or IllegalArgumentException, then construction of that layout's binding class.
     */
    private final ViewDataBinding createSecondGroupBinding(DataBindingComponent component, View view, int internalId, Object tag) {
        switch(internalId) {
            // Index 51 is the first value that lands here. The case labels continue the numbering
            // from createFirstGroupBinding instead of restarting at 1, so each label equals the
            // index stored in layoutIndexes.
            case 51:
                if (!"layout/activity_web_view_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_web_view is invalid. Received: " + tag);
                }
                return new ActivityWebViewBindingImpl(component, view);
            case 52:
                if (!"layout/activity_wx_subscribe_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for activity_wx_subscribe is invalid. Received: " + tag);
                }
                return new ActivityWxSubscribeBindingImpl(component, view);
            case 53:
                if (!"layout/fingerprint_dialog_container_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for fingerprint_dialog_container is invalid. Received: " + tag);
                }
                return new FingerprintDialogContainerBindingImpl(component, view);
            case 54:
                if (!"layout/fingerprint_dialog_content_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for fingerprint_dialog_content is invalid. Received: " + tag);
                }
                return new FingerprintDialogContentBindingImpl(component, view);
            case 55:
                if (!"layout/fragment_choose_login_method_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for fragment_choose_login_method is invalid. Received: " + tag);
                }
                return new FragmentChooseLoginMethodBindingImpl(component, view);
            case 56:
                if (!"layout/fragment_directory2_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for fragment_directory2 is invalid. Received: " + tag);
                }
                return new FragmentDirectory2BindingImpl(component, view);
            case 57:
                if (!"layout/fragment_email_login_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for fragment_email_login is invalid. Received: " + tag);
                }
                return new FragmentEmailLoginBindingImpl(component, view);
            case 58:
                if (!"layout/fragment_function_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for fragment_function is invalid. Received: " + tag);
                }
                return new FragmentFunctionBindingImpl(component, view);
            case 59:
                if (!"layout/fragment_transfer_list_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for fragment_transfer_list is invalid. Received: " + tag);
                }
                return new FragmentTransferListBindingImpl(component, view);
            case 60:
                if (!"layout/fragment_user_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for fragment_user is invalid. Received: " + tag);
                }
                return new FragmentUserBindingImpl(component, view);
            case 61:
                if (!"layout/layout_directory_lock_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for layout_directory_lock is invalid. Received: " + tag);
                }
                return new LayoutDirectoryLockBindingImpl(component, view);
            case 62:
                if (!"layout/layout_migrate_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for layout_migrate is invalid. Received: " + tag);
                }
                return new LayoutMigrateBindingImpl(component, view);
            case 63:
                if (!"layout/layout_splash_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for layout_splash is invalid. Received: " + tag);
                }
                return new LayoutSplashBindingImpl(component, view);
            case 64:
                if (!"layout/layout_splash2_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for layout_splash2 is invalid. Received: " + tag);
                }
                return new LayoutSplash2BindingImpl(component, view);
            case 65:
                if (!"layout/layout_splash_minimal_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for layout_splash_minimal is invalid. Received: " + tag);
                }
                return new LayoutSplashMinimalBindingImpl(component, view);
            case 66:
                if (!"layout/layout_storage_permission_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for layout_storage_permission is invalid. Received: " + tag);
                }
                return new LayoutStoragePermissionBindingImpl(component, view);
            case 67:
                // The expected tag begins with layout-v21, so only a view tagged from that folder
                // is accepted for layout_tool_bar; a tag under plain layout/ throws.
                // InnerLayoutIdLookup stores the same layout-v21 key.
                if (!"layout-v21/layout_tool_bar_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for layout_tool_bar is invalid. Received: " + tag);
                }
                return new LayoutToolBarBindingImpl(component, view);
            case 68:
                if (!"layout/layout_welcome_screen_0".equals(tag)) {
                    throw new IllegalArgumentException("The tag for layout_welcome_screen is invalid. Received: " + tag);
                }
                return new LayoutWelcomeScreenBindingImpl(component, view);
            // Indexes 69 to 100 would also be routed to this method by the group arithmetic; none
            // exist in layoutIndexes, and any index without a case returns null here.
            default:
                return null;
        }
    }

    /**
     * Returns the mappers this one depends on: a single mapper from the library's baseAdapters
     * package, created new on each call. The list is sized for exactly one element.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Builds the binding for a single root view. The resource id is first mapped to its internal
     * index; 0 means the layout is not in this mapper, and the method returns null without
     * touching the view. For a known layout the view must carry a tag, else RuntimeException. The
     * index then picks a group by (index - 1) / 50: index 24 gives 23 / 50 = 0 and the first
     * method, while index 60 gives 59 / 50 = 1 and the second.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // SparseIntArray.get returns 0 for a missing key, and every stored index is at least 1, so
        // the check below separates unknown layouts from known ones.
        int localizedLayoutId = layoutIndexes.get(layoutId);
        if(localizedLayoutId > 0) {
            // The tag is read once and passed down so the group method can compare it with the
            // expected string for this index; a null tag is rejected here before either switch
            // runs.
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // bindings are split into groups of 50 layouts each
            switch((localizedLayoutId - 1) / 50) {
                // Group 0 holds indexes 1 to 50.
                case  0:
                    return createFirstGroupBinding(component, view, localizedLayoutId, tag);
                // Group 1 holds indexes 51 to 68. The switch has no default, so a group number of
                // 2 or more falls through to the final return null.
                case  1:
                    return createSecondGroupBinding(component, view, localizedLayoutId, tag);
            }
        }
        // Reached for unknown layouts and for any group number without a case; a null result tells
        // the caller this mapper produced no binding.
        return null;
    }

    /**
     * Reverse lookup from a view tag string to the layout resource id. A null tag returns 0 before
     * the map is touched, and an unknown string also returns 0. Example:
     * layout-v21/layout_tool_bar_0 returns LayoutRes.layout_tool_bar, while
     * layout/layout_tool_bar_0 is not a key and returns 0.
     */
    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // Referencing InnerLayoutIdLookup here runs its static initializer on first use, so the
        // 68-entry map is built only when a tag lookup is first made. The Integer is unboxed only
        // after the null check, which avoids a NullPointerException for unknown tags.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Variant for a binding that spans several root views. A null or empty array returns null. For
     * a layout known to this mapper, the first view must carry a tag or RuntimeException is
     * thrown. After that check, and for unknown layouts, the method returns null, since none of
     * the 68 indexes has a multi-view case here.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIndexes.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only views[0] is inspected; the tags of the other views are not checked.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    /**
     * Turns an integer id into its name through InnerBrLookup. An id other than 0, 1 or 2 is not
     * in the table, and SparseArray.get returns null for it.
     */
    @Override
    public String convertBrIdToString(int localId) {
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    /**
     * Holds the id-to-name table for convertBrIdToString. It is abstract and has only static
     * members, so it is never instantiated. Its table is built when the class is first used, which
     * is the first convertBrIdToString call.
     */
    private abstract static class InnerBrLookup {
        /**
         * Capacity 3 matches the three entries put below.
         */
        static final SparseArray<String> sKeys = new SparseArray<String>(3);

        static {
            // Ids 0, 1 and 2 map to _all, ui and vm; the keys are contiguous from 0.
            sKeys.put(0, "_all");
            sKeys.put(1, "ui");
            sKeys.put(2, "vm");
        }
    }

    /**
     * Maps each expected tag string to its LayoutRes id for getLayoutId. It is the inverse of the
     * tag checks in the two group methods and covers the same 68 layouts as layoutIndexes. As a
     * nested class with only static state, it fills its map the first time getLayoutId gets past
     * its null check, not when DataBinderMapperImpl loads.
     */
    private abstract static class InnerLayoutIdLookup {
        /**
         * Keyed by the full tag string including the folder prefix, so the layout-v23 and
         * layout-v21 keys differ from plain layout keys for the same name.
         */
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(68);

        static {
            // Worked example: getLayoutId("layout/activity_account_delete_0") returns
            // LayoutRes.activity_account_delete, which layoutIndexes turns into 1, and case 1 of
            // createFirstGroupBinding accepts that same string as the view tag. Keeping these
            // three places consistent is what lets a tag go through to a binding.
            sKeys.put("layout/activity_account_delete_0", LayoutRes.activity_account_delete);
            sKeys.put("layout/activity_app_fingerprint_0", LayoutRes.activity_app_fingerprint);
            sKeys.put("layout/activity_app_patternlock_0", LayoutRes.activity_app_patternlock);
            sKeys.put("layout/activity_buy_premium_0", LayoutRes.activity_buy_premium);
            sKeys.put("layout/activity_camera_0", LayoutRes.activity_camera);
            sKeys.put("layout/activity_change_icon_0", LayoutRes.activity_change_icon);
            sKeys.put("layout/activity_check_code_0", LayoutRes.activity_check_code);
            sKeys.put("layout/activity_cloud_setting_0", LayoutRes.activity_cloud_setting);
            sKeys.put("layout/activity_custom_dir_picker_0", LayoutRes.activity_custom_dir_picker);
            sKeys.put("layout/activity_device_migrate_0", LayoutRes.activity_device_migrate);
            sKeys.put("layout/activity_dianwan_info_0", LayoutRes.activity_dianwan_info);
            sKeys.put("layout/activity_dianwan_loading_0", LayoutRes.activity_dianwan_loading);
            sKeys.put("layout/activity_dianwan_webview_0", LayoutRes.activity_dianwan_webview);
            sKeys.put("layout/activity_directory_detail_0", LayoutRes.activity_directory_detail);
            sKeys.put("layout/activity_directory_lock_0", LayoutRes.activity_directory_lock);
            sKeys.put("layout/activity_directory_lock_set_0", LayoutRes.activity_directory_lock_set);
            sKeys.put("layout/activity_directory_picker_0", LayoutRes.activity_directory_picker);
            sKeys.put("layout/activity_disguise_setting_0", LayoutRes.activity_disguise_setting);
            sKeys.put("layout/activity_file_info_0", LayoutRes.activity_file_info);
            sKeys.put("layout/activity_find_back_img_0", LayoutRes.activity_find_back_img);
            sKeys.put("layout/activity_flabby_bird_0", LayoutRes.activity_flabby_bird);
            // One of two keys with a qualified folder prefix; it must match the layout-v23 string
            // checked in case 22 of createFirstGroupBinding.
            sKeys.put("layout-v23/activity_get_back_pattern_0", LayoutRes.activity_get_back_pattern);
            sKeys.put("layout/activity_hide_success_0", LayoutRes.activity_hide_success);
            sKeys.put("layout/activity_home_0", LayoutRes.activity_home);
            sKeys.put("layout/activity_image_picker_0", LayoutRes.activity_image_picker);
            sKeys.put("layout/activity_info_0", LayoutRes.activity_info);
            sKeys.put("layout/activity_intermediate_ad_0", LayoutRes.activity_intermediate_ad);
            sKeys.put("layout/activity_lock_setting_0", LayoutRes.activity_lock_setting);
            sKeys.put("layout/activity_login_dialog_0", LayoutRes.activity_login_dialog);
            sKeys.put("layout/activity_media_preview_0", LayoutRes.activity_media_preview);
            sKeys.put("layout/activity_motto_edit_0", LayoutRes.activity_motto_edit);
            sKeys.put("layout/activity_new_device_0", LayoutRes.activity_new_device);
            sKeys.put("layout/activity_nickname_edit_0", LayoutRes.activity_nickname_edit);
            sKeys.put("layout/activity_old_device_0", LayoutRes.activity_old_device);
            sKeys.put("layout/activity_pattern_prefer_0", LayoutRes.activity_pattern_prefer);
            sKeys.put("layout/activity_player2_0", LayoutRes.activity_player2);
            sKeys.put("layout/activity_premium_state_0", LayoutRes.activity_premium_state);
            sKeys.put("layout/activity_privacy_hint_0", LayoutRes.activity_privacy_hint);
            sKeys.put("layout/activity_recycler_bin_0", LayoutRes.activity_recycler_bin);
            sKeys.put("layout/activity_request_permission_0", LayoutRes.activity_request_permission);
            sKeys.put("layout/activity_request_sdcard_write_0", LayoutRes.activity_request_sdcard_write);
            sKeys.put("layout/activity_restore_backup_0", LayoutRes.activity_restore_backup);
            sKeys.put("layout/activity_select_pay_type_0", LayoutRes.activity_select_pay_type);
            sKeys.put("layout/activity_select_type_0", LayoutRes.activity_select_type);
            sKeys.put("layout/activity_setting_preference_0", LayoutRes.activity_setting_preference);
            sKeys.put("layout/activity_transfer_list_0", LayoutRes.activity_transfer_list);
            sKeys.put("layout/activity_user_info_0", LayoutRes.activity_user_info);
            sKeys.put("layout/activity_user_profile_0", LayoutRes.activity_user_profile);
            sKeys.put("layout/activity_username_update_0", LayoutRes.activity_username_update);
            sKeys.put("layout/activity_video_picker_0", LayoutRes.activity_video_picker);
            // First key for a layout in the second group, index 51 in layoutIndexes. The order of
            // puts does not matter for a HashMap; only the key strings and values do.
            sKeys.put("layout/activity_web_view_0", LayoutRes.activity_web_view);
            sKeys.put("layout/activity_wx_subscribe_0", LayoutRes.activity_wx_subscribe);
            sKeys.put("layout/fingerprint_dialog_container_0", LayoutRes.fingerprint_dialog_container);
            sKeys.put("layout/fingerprint_dialog_content_0", LayoutRes.fingerprint_dialog_content);
            sKeys.put("layout/fragment_choose_login_method_0", LayoutRes.fragment_choose_login_method);
            sKeys.put("layout/fragment_directory2_0", LayoutRes.fragment_directory2);
            sKeys.put("layout/fragment_email_login_0", LayoutRes.fragment_email_login);
            sKeys.put("layout/fragment_function_0", LayoutRes.fragment_function);
            sKeys.put("layout/fragment_transfer_list_0", LayoutRes.fragment_transfer_list);
            sKeys.put("layout/fragment_user_0", LayoutRes.fragment_user);
            sKeys.put("layout/layout_directory_lock_0", LayoutRes.layout_directory_lock);
            sKeys.put("layout/layout_migrate_0", LayoutRes.layout_migrate);
            sKeys.put("layout/layout_splash_0", LayoutRes.layout_splash);
            sKeys.put("layout/layout_splash2_0", LayoutRes.layout_splash2);
            sKeys.put("layout/layout_splash_minimal_0", LayoutRes.layout_splash_minimal);
            sKeys.put("layout/layout_storage_permission_0", LayoutRes.layout_storage_permission);
            // The second qualified key, matching the layout-v21 string checked in case 67 of
            // createSecondGroupBinding.
            sKeys.put("layout-v21/layout_tool_bar_0", LayoutRes.layout_tool_bar);
            // Last of the 68 entries, the same count layoutIndexes holds. A layout added there
            // without a key here makes getLayoutId return 0 for its tag.
            sKeys.put("layout/layout_welcome_screen_0", LayoutRes.layout_welcome_screen);
        }
    }
}
