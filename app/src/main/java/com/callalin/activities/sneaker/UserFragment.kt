/*
 * Shows the user's profile and premium status and turns taps on its rows into login, settings,
 * recycle bin, image recovery, sharing, language and theme actions. Views are inflated through
 * data binding in onCreateView and set up in onViewCreated with insets, icons and listeners. They
 * are then refreshed in onResume by updateUserView and updatePremiumView, which read UserHelper
 * and PremiumHelper again on each call instead of keeping state here. Login and settings are
 * started for a result, and onActivityResult changes the name label at once from what comes back.
 */
package com.callalin.activities.sneaker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.zenvaro.terence.sneaker.databinding.FragmentUserBinding
import com.callalin.activities.base.BaseFragment2
import com.callalin.activities.found.FindBackImageActivity
import com.callalin.activities.login.LoginLauncher
import com.callalin.activities.recylerbin.RecyclerBinActivity
import com.callalin.activities.setting.SettingPreferenceActivity
import com.callalin.activities.user.UserInfoActivity
import com.callalin.entity.response.UserInfo
import com.callalin.network.SneakerService
import com.callalin.util.PremiumHelper
import com.callalin.util.UserHelper
import app.resources.ColorRes
import app.resources.DrawableRes
import app.resources.LayoutRes
import app.resources.StringRes
import app.helper.AnalyticsUtil
import app.helper.AppUtils
import app.helper.EdgeToEdgeHelper
import app.helper.CrashReporter
import app.helper.ContactDialogHelper
import app.helper.LanguageManager
import app.helper.StoragePathUtil
import app.helper.ThemeHelper

class UserFragment : BaseFragment2() {

    /**
     * Assigned in onCreateView and read by nearly every method, so any of them called before
     * inflation throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentUserBinding
    /**
     * Request codes tell onActivityResult which launched screen a result belongs to; the two
     * values must differ or the login and settings branches would mix.
     */
    private val loginRequestCode = 101
    private val settingRequestCode = 102

    companion object {}

    /**
     * Only RESULT_OK results with a known request code change the UI; canceled results or other
     * codes are just logged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AppUtils.logTagged(
            "UserFragment",
            "requestCode=$requestCode resultCode=$resultCode"
        )
        if (requestCode == loginRequestCode && resultCode == Activity.RESULT_OK) {
            // The containsKey check means a successful login without the "login_info" extra leaves
            // the name label unchanged; the cast expects the extra to be a UserInfo.
            if (data?.extras?.containsKey("login_info") == true) {
                val userInfo = data.getSerializableExtra("login_info") as UserInfo
                binding.tvName.text = userInfo.nickName
            }
        } else if (requestCode == settingRequestCode && resultCode == Activity.RESULT_OK) {
            // An OK result from settings sets the same prompt text that updateUserView shows when
            // no user is logged in.
            binding.tvName.text = getString(StringRes.who_are_you)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, LayoutRes.fragment_user, container, false)
        return binding.root
    }

    /**
     * Both update methods re-read helper state on every resume, so changes made in screens this
     * fragment opened (user info, upgrade page, settings) show up on return.
     */
    override fun onResume() {
        super.onResume()
        updateUserView()
        updatePremiumView()
    }

    /**
     * Picks one of four looks for the premium card: valid premium (gold, then forever, free trial
     * or paid), expired premium (renew prompt), logged in without valid or expired info, and
     * logged out. The last two branches set the same views to the same values.
     */
    private fun updatePremiumView() {
        val premiumInfo = PremiumHelper.getPremiumUserInfo(activity)
        if (UserHelper.isLoggedIn(activity)) {
            // Both conditions tolerate a null premiumInfo; a non-null record that is neither valid
            // nor expired falls through to the plain "get pro" branch.
            if (premiumInfo != null && premiumInfo.isStateValid()) {
                binding.layoutPremium.setBackgroundResource(DrawableRes.ic_bg_premium_gold)
                binding.ivTrophy.setImageResource(DrawableRes.ic_trophy_gold)
                binding.ivBadge.setImageResource(DrawableRes.ic_premium_advanced)
                // The get-now button is hidden for valid premium by default and is shown again
                // only in the free-trial case below.
                binding.tvGetNow.visibility = View.GONE
                binding.tvPremiumType.text = getString(StringRes.get_more_feaures)
                binding.tvPremiumType.setTextColor(resources.getColor(ColorRes.white))
                binding.tvHintInfo.setTextColor(resources.getColor(ColorRes.white))
                // Forever plans show the never text for expiry and a type label of pro with
                // eternal in parentheses, with no end time.
                if (premiumInfo.isForever) {
                    binding.tvHintInfo.setText(StringRes.never)
                    binding.tvPremiumType.text = String.format(
                        "%s (%s)",
                        getString(StringRes.pro),
                        getString(StringRes.eternal)
                    )
                } else {
                    //计算时间
                    if (premiumInfo.isFreeTrial) {
                        binding.tvGetNow.visibility = View.VISIBLE
                        binding.tvPremiumType.setText(StringRes.free_trial)
                        binding.tvHintInfo.text = getString(StringRes.expire_time, premiumInfo.endTime)
                    } else {
                        val months = premiumInfo.premiumMonth
                        val mohthString: String
                        val premiumLevel = premiumInfo.premiumLevel
                        // Month counts under 12 are shown as months, others as whole years by
                        // integer division: 6 gives "6" plus the month string, 12 gives "1" plus
                        // the year string, 24 gives "2" plus the year string.
                        mohthString = if (months < 12) months.toString() + getString(StringRes.month)
                        else ((months / 12).toString() + getString(StringRes.year))
                        // TextUtils.equals handles null, so a null premiumLevel gets the ordinary
                        // pro label instead of throwing.
                        if (TextUtils.equals(
                                premiumLevel,
                                "SUPER"
                            )
                        ) binding.tvPremiumType.text = String.format(
                            "%s (%s)",
                            getString(StringRes.super_pro), mohthString
                        )
                        else binding.tvPremiumType.text = String.format(
                            "%s (%s)",
                            getString(StringRes.pro), mohthString
                        )
                        binding.tvHintInfo.text = getString(StringRes.expire_time, premiumInfo.endTime)
                    }
                }
            } else if (premiumInfo != null && premiumInfo.isExpired) {
                // Expired premium keeps the normal background but uses a warning color for the
                // type text, relabels the button as renew, and picks the trial or paid expiry
                // message from isFreeTrial.
                binding.layoutPremium.setBackgroundResource(DrawableRes.ic_bg_premium_normal)
                binding.ivTrophy.setImageResource(DrawableRes.ic_trophy_normal)
                binding.tvGetNow.visibility = View.VISIBLE
                binding.ivBadge.setImageResource(DrawableRes.ic_premium_ordinary)
                binding.tvPremiumType.setTextColor(resources.getColor(ColorRes.warning_color))
                binding.tvHintInfo.setTextColor(resources.getColor(ColorRes.color_premium_normal))
                binding.tvHintInfo.text = getString(StringRes.expire_time, premiumInfo.endTime)
                binding.tvGetNow.setText(StringRes.renew)
                if (premiumInfo.isFreeTrial) binding.tvPremiumType.text =
                    getString(StringRes.free_trial_expire_hint)
                else binding.tvPremiumType.text = getString(StringRes.your_premium_expired)
            } else {
                binding.layoutPremium.setBackgroundResource(DrawableRes.ic_bg_premium_normal)
                binding.ivTrophy.setImageResource(DrawableRes.ic_trophy_normal)
                binding.ivBadge.setImageResource(DrawableRes.ic_premium_ordinary)
                binding.tvGetNow.visibility = View.VISIBLE
                binding.tvGetNow.setText(StringRes.view_now)
                binding.tvPremiumType.setTextColor(resources.getColor(ColorRes.color_premium_normal))
                binding.tvHintInfo.setTextColor(resources.getColor(ColorRes.white))
                binding.tvHintInfo.setText(StringRes.get_pro)
                binding.tvPremiumType.text = getString(StringRes.get_more_feaures)
            }
        } else {
            binding.layoutPremium.setBackgroundResource(DrawableRes.ic_bg_premium_normal)
            binding.ivTrophy.setImageResource(DrawableRes.ic_trophy_normal)
            binding.ivBadge.setImageResource(DrawableRes.ic_premium_ordinary)
            binding.tvGetNow.visibility = View.VISIBLE
            binding.tvGetNow.setText(StringRes.view_now)
            binding.tvPremiumType.setTextColor(resources.getColor(ColorRes.color_premium_normal))
            binding.tvHintInfo.setTextColor(resources.getColor(ColorRes.white))
            binding.tvHintInfo.setText(StringRes.get_pro)
            binding.tvPremiumType.text = getString(StringRes.get_more_feaures)
        }
    }

    /**
     * Fills in the name, ID and avatar for a logged-in user and hides the ID row otherwise. The
     * recycle bin row follows the storage permission each time, so granting or revoking it while
     * paused is seen on resume.
     */
    private fun updateUserView() {
        if (UserHelper.isLoggedIn(activity)) {
            val userInfo = UserHelper.getUserInfo(activity)
            // userInfo can be null even while logged in; the label is then given null text and
            // shows nothing.
            binding.tvName.text = userInfo?.nickName
            binding.tvUserId.text =
                getString(StringRes.sneaker_id, activity?.let { UserHelper.getUserId(it) })
            binding.tvUserId.visibility = View.VISIBLE
            val dataInfo = UserHelper.getUserInfo(activity)
            // The avatar falls back to the male image unless stored info exists and reports
            // isFeMale.
            if (dataInfo != null && dataInfo.isFeMale) binding.ivHead.setImageResource(DrawableRes.ic_profile_women) else binding.ivHead.setImageResource(
                DrawableRes.ic_profile_man
            )
        } else {
            binding.tvName.text = getString(StringRes.who_are_you)
            binding.tvUserId.text = ""
            binding.tvUserId.visibility = View.GONE
        }
        // requireActivity throws when detached; this runs from onResume, where the fragment is
        // attached.
        if (AppUtils.hasStoragePermission(requireActivity())) {
            binding.layoutBin.visibility = View.VISIBLE
        } else {
            binding.layoutBin.visibility = View.GONE
        }
    }

    /**
     * Runs after onCreateView, so binding is ready for insets, icons and listeners; the policy row
     * is made visible here whatever the layout sets.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        EdgeToEdgeHelper.applyTopInset(binding.toolbar)
        setMenuIcons()
        binding.layoutPolicy.visibility = View.VISIBLE
        bindClickListeners()
    }

    /**
     * Row icons are set in code after ThemeHelper.initMenuIcons. The view ids differ from their
     * roles: ivPattern gets a delete icon, ivFingerprint the share icon for the invite row, and
     * ivQq the customer service icon.
     */
    private fun setMenuIcons() {
        ThemeHelper.initMenuIcons()
        binding.ivSetting.setImageResource(DrawableRes.ic_settings_grey)
        binding.ivPattern.setImageResource(DrawableRes.ic_delete_grey)
        binding.ivFingerprint.setImageResource(DrawableRes.ic_share_primary)
        binding.ivTheme.setImageResource(DrawableRes.ic_change_theme_primary)
        binding.ivAlter.setImageResource(DrawableRes.ic_info_grey)
        binding.ivQq.setImageResource(DrawableRes.ic_custom_service)
        binding.ivPrivacy.setImageResource(DrawableRes.ic_privacy)
        binding.ivPolicy.setImageResource(DrawableRes.ic_policy)
        binding.ivFind.setImageResource(DrawableRes.ic_find_pic)
    }

    /**
     * 绑定点击事件
     */
    fun bindClickListeners() {

        // Avatar, name and the edit label all lead to openUserInfoOrLogin, and the badge, premium
        // banner and get-now button all open the same upgrade page.
        binding.ivHead.setOnClickListener { onAvatarClick(it) }
        binding.tvName.setOnClickListener { onNicknameClick(it) }
        binding.tvEdit.setOnClickListener { onUserIdClick(it) }
        binding.layoutLanguage.setOnClickListener { onLanguageClick(it) }
        binding.layoutFingerprint.setOnClickListener { onInviteClick(it) }
        binding.layoutNotLost.setOnClickListener { onLostHintClick(it) }
        binding.layoutSetting.setOnClickListener { onSettingClick(it) }
        binding.layoutBin.setOnClickListener { onRecycleBinClick(it) }
        binding.layoutQq.setOnClickListener { onFeedbackClick(it) }
        binding.layoutPolicy.setOnClickListener { onPolicyClick(it) }
        binding.layoutBadge.setOnClickListener { onPremiumClick(it) }
        binding.layoutPremium.setOnClickListener { onPremiumBannerClick(it) }
        binding.layoutFind.setOnClickListener { onFindBackClick(it) }
        binding.layoutPrivacy.setOnClickListener { onPrivacyClick(it) }
        binding.tvGetNow.setOnClickListener { onPremiumStatusClick(it) }
        binding.layoutTheme.setOnClickListener { onThemeClick(it) }
    }

    private fun onAvatarClick(v: View) {
        openUserInfoOrLogin()
    }

    private fun onNicknameClick(v: View) {
        openUserInfoOrLogin()
    }

    private fun onUserIdClick(v: View) {
        openUserInfoOrLogin()
    }

    /**
     * 语言切换点击处理
     */
    private fun onLanguageClick(v: View) {
        showLanguageDialog()
    }

    /**
     * 邀请好友点击处理
     */
    private fun onInviteClick(v: View) {
        // The shared text has share_content on its first line and the store link on the second,
        // with an empty subject.
        AnalyticsUtil.logEvent("invite_friends", activity)
        val link = StoragePathUtil.getPlayStoreUrl("com.garverix.secretgallery2")
        val title = getString(StringRes.share_content) + "\n" + link
        AppUtils.shareText(requireActivity(), "", title)
    }

    /**
     * 丢失提醒点击处理
     */
    private fun onLostHintClick(v: View) {
        AppUtils.openUrl(activity, SneakerService.LOST_HINT)
    }

    private fun onSettingClick(v: View) {
        val intent = Intent(activity, SettingPreferenceActivity::class.java)
        // Started for a result so that an OK return lets onActivityResult reset the name label.
        startActivityForResult(intent, settingRequestCode)
    }

    private fun onRecycleBinClick(v: View) {
        startActivity(Intent(activity, RecyclerBinActivity::class.java))
    }

    private fun onFeedbackClick(v: View) {
        ContactDialogHelper.showContactDialog(activity)
    }

    private fun onPolicyClick(v: View) {
        AppUtils.openUrl(activity, SneakerService.POLICY)
    }

    private fun openPremiumPage() {
        // All three premium entry points log this same event, so the analytics cannot tell which
        // view was tapped.
        AnalyticsUtil.logEvent("prepage_from_my", activity)
        PremiumHelper.openUpgradePage(requireActivity(), false)
    }

    private fun onPremiumClick(v: View) {
        openPremiumPage()
    }

    private fun onPremiumBannerClick(v: View) {
        openPremiumPage()
    }

    private fun onFindBackClick(v: View) {
        // Recovery needs storage permission; without it a dialog points the user to the app
        // settings page and the recovery screen is not opened.
        if (!AppUtils.hasStoragePermission(requireActivity())) {
            showPermissionHint()
        } else {
            startActivity(Intent(activity, FindBackImageActivity::class.java))
        }
    }

    private fun onPrivacyClick(v: View) {
        AppUtils.openUrl(activity, SneakerService.PRIVACY)
    }

    private fun onPremiumStatusClick(v: View) {
        openPremiumPage()
    }

    private fun onThemeClick(v: View) {
        // The theme dialog hands back the tapped view, and onThemeSelected reads the chosen theme
        // from its tag.
        ThemeHelper.showThemeDialog(activity) { v -> onThemeSelected(v) }
    }

    private fun onThemeSelected(v: View) {
        try {
            // The tag stored under StringRes.theme must be an Int; if it is missing or of another
            // type, the exception is printed and reported and no dialog appears.
            val theme = v.getTag(StringRes.theme) as Int
            AppUtils.showActionDialog(
                activity,
                StringRes.hint,
                getString(StringRes.restart_to_apply_theme),
                StringRes.confirm,
                StringRes.backup_home_next_time,
                { dialog, action ->
                    if (ThemeHelper.saveThemeMode(theme)) {
                        // The restart happens only when saveThemeMode returns true, and is posted
                        // 300 ms later on the main thread through a view; the view chosen to post
                        // on does not matter.
                        binding.layoutBin.postDelayed({ restartAfterDelay() }, 300)
                    }
                }, null)
        } catch (e: Exception) {
            e.printStackTrace()
            CrashReporter.logException(e)
        }
    }

    private fun restartAfterDelay() {
        AppUtils.restartApp(activity)
    }

    /**
     * Logged-out users go to login with loginRequestCode and a sign-in event is logged; logged-in
     * users open their profile screen.
     */
    private fun openUserInfoOrLogin() {
        if (!UserHelper.isLoggedIn(activity)) {
            LoginLauncher.startLoginForResult(requireActivity(), loginRequestCode)
            AnalyticsUtil.logEvent("sign_dao",activity)
        } else {
            startActivity(Intent(activity, UserInfoActivity::class.java))
        }
    }

    /**
     * When the fragment becomes visible while added, only the premium card is refreshed; the user
     * rows wait for onResume.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        AppUtils.logTagged("UserFragment", "setUserVisibleHint =$isVisibleToUser")
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isAdded) {
            updatePremiumView()
        }
    }

    /**
     * 显示语言选择对话框
     */
    private fun showLanguageDialog() {
        // The names are built in the same order as supportedLanguages, so the dialog's which index
        // maps straight back to a language code.
        val supportedLanguages = LanguageManager.getSupportedLanguages()
        val languageNames = supportedLanguages.map {
            LanguageManager.getDisplayName(requireContext(), it)
        }
        
        val currentLanguage = LanguageManager.getLanguage(requireContext())
        // If the stored language is not in the list, indexOf returns -1 and that is passed as the
        // initial selection.
        val currentIndex = supportedLanguages.indexOf(currentLanguage)
        
        MaterialDialog.Builder(requireContext())
                .title(StringRes.language)
                .items(languageNames)
                .itemsCallbackSingleChoice(currentIndex) { dialog, itemView, which, text ->
                    val selectedLanguage = supportedLanguages[which]
                    // Picking the current language does nothing. Otherwise the choice is saved, a
                    // toast is shown, and the activity is recreated so its resources reload in the
                    // new language.
                    if (selectedLanguage != currentLanguage) {
                        LanguageManager.setLanguage(requireContext(), selectedLanguage)
                        AppUtils.showToastMessage(requireContext(), getString(StringRes.language_changed))
                        
                        // 重启 Activity 以应用新语言
                        requireActivity().recreate()
                    }
                    // Returning true tells the single-choice callback to accept the selection.
                    true
                }
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .show()
    }

    private fun showPermissionHint() {
        // The message includes the localized app name, and the dialog action opens the app's
        // system settings page, where storage permission can be granted.
        AppUtils.showMessageDialog(requireActivity(),
            getString(StringRes.hint),
            getString(StringRes.home_permission_hint,AppUtils.getLocaleAppName(requireActivity())),
            { dialog: MaterialDialog?, action: DialogAction? ->
                AppUtils.openAppSettings(
                    requireContext()
                )
            }
        )
    }

}
