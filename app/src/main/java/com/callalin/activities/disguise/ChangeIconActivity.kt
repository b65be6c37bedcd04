/*
 * Lets the user pick which launcher entry point of the app is shown, listing the current one under
 * a header and the remaining choices under a second header. initData builds a fixed set of
 * candidates, asks PackageManager which one is live, and orders everything into dataList, which
 * initView hands to the adapter. A tap on a choice either opens DisguiseSettingActivity first or
 * asks for confirmation in a dialog, and both paths end in hideIcon, which closes this screen.
 */
package com.callalin.activities.disguise

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.helper.AppUtils
import app.helper.StoragePathUtil
import app.resources.DrawableRes
import app.resources.StringRes
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.zenvaro.terence.sneaker.databinding.ActivityChangeIconBinding
import com.callalin.activities.base.BaseActivity
import com.callalin.info.DisguiseInfo

/**
 * 更换图标列表页面
 */
class ChangeIconActivity : BaseActivity() {

    companion object {
        private var REQUEST_CODE_DISGUISE = 101
    }

    /**
     * Assigned in initView, so no view may be touched before it runs.
     */
    private lateinit var binding:ActivityChangeIconBinding

    private val candidateList = ArrayList<DisguiseInfo>()
    /**
     * Assigned in initData and read by initView, so initData has to run first.
     */
    private lateinit var dataList:ArrayList<DisguiseInfo>

    /**
     * Kept for onActivityResult, which has no other way to know which entry started
     * DisguiseSettingActivity.
     */
    private var selectedInfo:DisguiseInfo ? = null


    /**
     * The chosen entry is removed before collectComponentNames runs, so the dialog gets it
     * separately from the other names.
     */
    private fun hideIcon(info: DisguiseInfo?) {
        if (info == null) {
            return
        }
        dataList.remove(info)
        AppUtils.showListDialog(mActivity, info.componentName, collectComponentNames())
        AppUtils.openSuccessPage(mActivity, mActivity.getString(StringRes.hide_info_success))
        finish()
    }


    /**
     * Header rows carry an empty component name, so they are skipped. With eight rows and the
     * chosen one removed, seven remain and two are headers, which leaves five names.
     */
    private fun collectComponentNames(): List<String> {
        val list = ArrayList<String>()
        dataList.forEach{
            if (it.type != DisguiseInfo.TYPE_HEADER){
                list.add(it.componentName)
            }
        }
        return list
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun onItemClicked(info: DisguiseInfo, position: Int) {
        val type = info.type
        // Set before the type check, so a tap on a header or the enabled row still replaces it.
        selectedInfo = info
        if (type == DisguiseInfo.TYPE_HEADER || type == DisguiseInfo.TYPE_ENABLED) {
            return
        }
        // This one choice goes through a separate setup screen, and its result arrives in
        // onActivityResult.
        if (TextUtils.equals(info.componentName, "com.zenvaro.terence.sneaker.fake")) {
            val intent = Intent(mActivity, DisguiseSettingActivity::class.java)
            startActivityForResult(intent, REQUEST_CODE_DISGUISE)
        }else{
            AppUtils.showIconDialog(mActivity, StringRes.sure_change_to_name , StringRes.confirm,
                StringRes.cancel, info.appIcon,
                { dialog, which ->
                    onChangeConfirmed(info, dialog, which)
                }, null)
        }
    }

    /**
     * The dialog and action are not read; any call to this callback hides the icon.
     */
    private fun onChangeConfirmed(
        info: DisguiseInfo,
        dialog: MaterialDialog,
        action: DialogAction
    ){
        hideIcon(info)
    }

    /**
     * Candidates are checked in insertion order, and the first whose component is enabled or in
     * its default state wins. If none match, an empty DisguiseInfo is returned.
     */
    fun getCurrentDisguise():DisguiseInfo{
        candidateList.forEach {
            val enableState = packageManager.getComponentEnabledSetting(ComponentName(packageName, it.componentName))
            if (enableState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED ||
                    enableState ==  PackageManager.COMPONENT_ENABLED_STATE_DEFAULT){
                return it
            }
        }
        return DisguiseInfo()
    }

    override fun initData() {
        dataList = ArrayList()
        val defaultName = AppUtils.getLocaleAppName(this)
        // The icon is looked up by a package name string instead of a drawable constant.
        val icon = StoragePathUtil.getLogoResId("com.garverix.secretgallery2")
        val defaultDis = DisguiseInfo(DisguiseInfo.TYPE_DISABLED, "", defaultName,
            icon, "com.zenvaro.terence.sneaker.splash")
        candidateList.add(defaultDis)

        val bird = DisguiseInfo(DisguiseInfo.TYPE_DISABLED, "", getString(StringRes.fake_app_name),
            DrawableRes.ic_flappy_bird, "com.zenvaro.terence.sneaker.fake")
        candidateList.add(bird)

        val calc = DisguiseInfo(DisguiseInfo.TYPE_DISABLED, "", getString(StringRes.calculator),
            DrawableRes.ic_calculator, "com.zenvaro.terence.sneaker.calculator")
        candidateList.add(calc)

        val weather = DisguiseInfo(DisguiseInfo.TYPE_DISABLED, "", getString(StringRes.weather),
            DrawableRes.ic_weather, "com.zenvaro.terence.sneaker.weather")
        candidateList.add(weather)

        val time = DisguiseInfo(DisguiseInfo.TYPE_DISABLED, "", getString(StringRes.time),
            DrawableRes.ic_clock, "com.zenvaro.terence.sneaker.clock")
        candidateList.add(time)

        val compass = DisguiseInfo(DisguiseInfo.TYPE_DISABLED, "", getString(StringRes.compass),
            DrawableRes.ic_compass, "com.zenvaro.terence.sneaker.compass")
        candidateList.add(compass)

        // For example, if only the calculator component is enabled, the rows become: header,
        // calculator, header, then the default, fake, weather, time and compass entries.
        val current = getCurrentDisguise()
        current.type = DisguiseInfo.TYPE_ENABLED

        val topHeader = DisguiseInfo(DisguiseInfo.TYPE_HEADER,
            getString(StringRes.current_app_name), "", 0, "")
        dataList.add(topHeader)
        dataList.add(current)
        val bottomHeader = DisguiseInfo(DisguiseInfo.TYPE_HEADER,
            getString(StringRes.change_app_name_below), "", 0, "")
        dataList.add(bottomHeader)
        // Removes the returned instance so the current choice is not listed twice. The empty
        // fallback is not in the list, so nothing is removed in that case.
        candidateList.remove(current)

        dataList.addAll(candidateList)
    }

    override fun initView() {
        binding = ActivityChangeIconBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val adapter = ChangeIconAdapter(this)
        binding.toolBar.tvTitle.setText(StringRes.app_disguise)
        binding.toolBar.ivBack.setOnClickListener{onBackClicked(it)}

        binding.recyclerView.adapter = adapter

        val layoutManager = LinearLayoutManager(this)
        binding.recyclerView.layoutManager = layoutManager

        adapter.setItems(dataList)
        // The listener's first argument is cast to DisguiseInfo, so the adapter has to pass the
        // row's item there.
        adapter.setItemClickListener{ viewHolder, position ->
            onItemClicked(viewHolder as DisguiseInfo, position) }
    }

    override fun recycleData() {
        candidateList.clear()
        dataList.clear()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_DISGUISE && resultCode == Activity.RESULT_OK){
            // Only a RESULT_OK from the setup screen hides the icon. Any other result leaves this
            // screen open.
            hideIcon(selectedInfo)
        }
    }

}
