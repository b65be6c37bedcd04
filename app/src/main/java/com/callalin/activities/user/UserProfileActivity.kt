/*
 * Shows another user's profile and lets the viewer report that user. onCreate reads the chat id
 * extra, asks UserProfileVm to load the profile and observes its singleLiveData. handleViewState
 * routes each Msg by tag, either to fill the ObservableFields and views or to open the report
 * dialog or show a toast. Reporting takes two steps: onReportClick uses the report list the view
 * model has kept, or fetches one whose arrival opens the dialog. Picking an item sends the report.
 */
package com.callalin.activities.user

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.databinding.ObservableField
import com.zenvaro.terence.sneaker.databinding.ActivityUserProfileBinding
import com.callalin.activities.base.BaseVM
import com.callalin.activities.base.BaseVmActivity
import com.callalin.appctrl.AppMonitor
import com.callalin.entity.ReportInfo
import com.callalin.entity.response.UserProfileInfo
import app.helper.AppUtils
import com.bumptech.glide.Glide
import app.resources.DrawableRes
import app.resources.LayoutRes
import app.resources.StringRes

class UserProfileActivity : BaseVmActivity() {
    private lateinit var mBinding: ActivityUserProfileBinding
    private lateinit var viewModel: UserProfileVm

    val nickNameField: ObservableField<String> = ObservableField()
    val ageField: ObservableField<String> = ObservableField()
    val mottoField: ObservableField<String> = ObservableField()
    val reportTextField: ObservableField<String> = ObservableField()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the layout extend under the status bar while keeping insets stable.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        val binding = bindLayout(this, LayoutRes.activity_user_profile) as ActivityUserProfileBinding
        viewModel = obtainViewModel(UserProfileVm::class.java)
        // Passes this activity to the binding, which needs the public ObservableFields and
        // onReportClick to be reachable from it.
        binding.setActivity(this)

        mBinding = binding
        val chatId = intent.getStringExtra(UserProfileVm.getChatIdKey())
        AppUtils.logTagged(UserProfileVm.getTag(), "chatId=$chatId")
        // The profile comes back later as a "success" Msg, or as null if the manager has none.
        viewModel.loadUserInfo(chatId!!)
        viewModel.singleLiveData.observe(this) { this.handleViewState(it) }

        // Sets the monitor timeout to 30 seconds while this screen is alive, and onDestroy sets it
        // back to 0.
        AppMonitor.obtain(this).setTimeoutSeconds(30)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppMonitor.obtain(this).setTimeoutSeconds(0)
    }

    private fun handleViewState(msg: BaseVM.Msg) {
        // "error" and "success" are literal tags that must match UserProfileVm, while the report
        // tags come from its getters.
        if ("error" == msg.tag) {
            AppUtils.showToastObject(this, msg.obj)
        } else if ("success" == msg.tag) {
            // A null profile is dropped here, so the fields keep whatever they held before.
            val info = msg.obj as? UserProfileInfo ?: return
            showUserInfo(info)
        } else if (UserProfileVm.getReportListKey() == msg.tag) {
            val reportList = msg.obj as List<ReportInfo>
            showReportDialog(reportList)
        } else if (UserProfileVm.getReportSuccessKey() == msg.tag) {
            AppUtils.showToastMessage(this, getString(StringRes.report_success))
        }
    }

    private fun showUserInfo(info: UserProfileInfo) {
        reportTextField.set(getString(StringRes.tv_report_sb, info.nickName))
        // With no age, tvAge is hidden and the name is shown bare. Otherwise the name gets a
        // trailing comma, so "Ann" and age "25" read "Ann," then "25".
        if (info.age == null || info.age!!.isEmpty()) {
            mBinding.tvAge.visibility = View.GONE
            nickNameField.set(info.nickName)
        } else {
            mBinding.tvAge.visibility = View.VISIBLE
            ageField.set(info.age)
            nickNameField.set(info.nickName + ",")
        }

        // When the motto is hidden, mottoField is not cleared, so an older value can stay in the
        // field.
        if (info.motto == null || info.motto!!.isEmpty()) {
            mBinding.tvMotto.visibility = View.GONE
        } else {
            mBinding.tvMotto.visibility = View.VISIBLE
            mottoField.set(info.motto)
        }
        // Gender 2 shows the man icon and 1 the woman icon. Any other value leaves ivGender's
        // image unchanged.
        if (info.gender == 2) {
            //man
            mBinding.ivGender.setImageResource(DrawableRes.ic_profile_man)
        } else if (info.gender == 1) {
            mBinding.ivGender.setImageResource(DrawableRes.ic_profile_women)
        }

        Glide.with(this).load(info.avatarUrl).into(mBinding.ivProfile)
    }

    fun onReportClick() {
        // A null or empty cached list triggers a fetch. The dialog then opens when the report_list
        // Msg arrives.
        if (AppUtils.isListEmpty(viewModel.reportList2)) {
            viewModel.fetchReportList(this)
        } else {
            showReportDialog(viewModel.reportList2)
        }
    }

    private fun showReportDialog(list: List<ReportInfo>?) {
        // The labels keep the list's order, so the dialog's index "which" maps straight back to
        // list[which].
        val reportStrings = Array<String>(list!!.size) { "" }
        var i = 0
        for (info in list) {
            reportStrings[i++] = info.reportContent
        }
        val builder = AlertDialog.Builder(this)
        builder.setItems(reportStrings) { dialog, which -> onReportItemSelected(list, dialog, which) }.show()
    }

    private fun onReportItemSelected(list: List<ReportInfo>, dialog: DialogInterface, which: Int) {
        // The result comes back as a report_success Msg, or as an "error" Msg that shows a toast.
        viewModel.reportSomeone2(this, list[which])
    }
}
