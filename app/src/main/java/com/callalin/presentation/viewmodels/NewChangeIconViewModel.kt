/*
 * Builds a fixed set of launcher alias entries used to disguise the app icon, asks PackageManager
 * which alias is active, and publishes the choice through uiState. loadIcons fills the icons and
 * extraIcons lists and must run before selectIcon, because selectIcon builds its dialog choices
 * from icons and offers nothing while that list is empty. One state update at the end of loadIcons
 * sets availableIcons, currentIconComponent and isLoading together. checkPremium is separate and
 * only gates an action on premium status.
 */
package com.callalin.presentation.viewmodels

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callalin.info.DisguiseInfo
import com.callalin.util.PremiumHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ui.state.NewChangeIconState
import app.helper.AppUtils
import app.helper.StoragePathUtil
import app.resources.DrawableRes

class NewChangeIconViewModel : ViewModel() {

    private val stateFlowSource = MutableStateFlow(NewChangeIconState())
    val uiState: StateFlow<NewChangeIconState> = stateFlowSource.asStateFlow()

    /**
     * icons holds all eight aliases and is used both for detecting the active one and for the
     * switch dialog; extraIcons holds only the splash, dark and blue entries and is what the UI
     * receives as availableIcons.
     */
    private val icons = ArrayList<DisguiseInfo>()
    private val extraIcons = ArrayList<DisguiseInfo>()

    fun selectIcon(context: Context, selectedIcon: DisguiseInfo, onComplete: () -> Unit) {
        // A non-Activity context returns without launching anything, so onComplete is never called
        // in that case.
        if (context !is Activity) return
        viewModelScope.launch {
            // The dialog receives every non-blank alias name except the selected one. For example,
            // selecting the dark alias passes the other seven names.
            AppUtils.showListDialog(context, selectedIcon.componentName, icons.map { it.componentName }
                .filter { !it.isBlank() && it != selectedIcon.componentName })
            // Update UI
            stateFlowSource.update { it.copy(currentIconComponent = selectedIcon.componentName) }
            // onComplete runs inside the coroutine, after currentIconComponent has been set to the
            // selected alias.
            onComplete()
        }
    }

    /**
     * When premium is not valid, this opens the premium page and returns false, so callers should
     * stop the gated action on false.
     */
    fun checkPremium(context: Activity):Boolean {
        if (PremiumHelper.isPremiumValid(context)) {
            return true
        } else {
            PremiumHelper.goPremiumPage(context)
            return false
        }
    }

    fun loadIcons(context: Context) {
        viewModelScope.launch {
            // isLoading is set first so the UI can show progress while the lists are rebuilt and
            // the package manager is queried.
            stateFlowSource.update { it.copy(isLoading = true) }
            
            // Clearing before adding keeps repeated loadIcons calls from duplicating entries.
            // Every entry shares the same type, an empty second field and the localized app name;
            // only the drawable and the alias name differ.
            icons.clear()
            icons.add(DisguiseInfo(DisguiseInfo.TYPE_DISABLED, "", AppUtils.getLocaleAppName(context), StoragePathUtil.getLogoResId("com.garverix.secretgallery2"), "com.zenvaro.terence.sneaker.splash"))
            icons.add(DisguiseInfo(DisguiseInfo.TYPE_DISABLED, "", AppUtils.getLocaleAppName(context), DrawableRes.ic_calculator, "com.zenvaro.terence.sneaker.calculator"))
            icons.add(DisguiseInfo(DisguiseInfo.TYPE_DISABLED, "", AppUtils.getLocaleAppName(context), DrawableRes.ic_flappy_bird, "com.zenvaro.terence.sneaker.fake"))
            icons.add(DisguiseInfo(DisguiseInfo.TYPE_DISABLED, "", AppUtils.getLocaleAppName(context), DrawableRes.ic_weather, "com.zenvaro.terence.sneaker.weather"))
            icons.add(DisguiseInfo(DisguiseInfo.TYPE_DISABLED, "", AppUtils.getLocaleAppName(context), DrawableRes.ic_clock, "com.zenvaro.terence.sneaker.clock"))
            icons.add(DisguiseInfo(DisguiseInfo.TYPE_DISABLED, "", AppUtils.getLocaleAppName(context), DrawableRes.ic_compass, "com.zenvaro.terence.sneaker.compass"))
            icons.add(DisguiseInfo(DisguiseInfo.TYPE_DISABLED, "", AppUtils.getLocaleAppName(context), DrawableRes.ic_logo_dark, "com.zenvaro.terence.sneaker.dark"))
            icons.add(DisguiseInfo(DisguiseInfo.TYPE_DISABLED, "", AppUtils.getLocaleAppName(context), DrawableRes.ic_logo_blue, "com.zenvaro.terence.sneaker.blue"))
            // extraIcons is also cleared before refilling, for the same reason as icons.
            extraIcons.clear()
            extraIcons.add(DisguiseInfo(DisguiseInfo.TYPE_DISABLED, "", AppUtils.getLocaleAppName(context), StoragePathUtil.getLogoResId("com.garverix.secretgallery2"), "com.zenvaro.terence.sneaker.splash"))
            extraIcons.add(DisguiseInfo(DisguiseInfo.TYPE_DISABLED, "", AppUtils.getLocaleAppName(context), DrawableRes.ic_logo_dark, "com.zenvaro.terence.sneaker.dark"))
            extraIcons.add(DisguiseInfo(DisguiseInfo.TYPE_DISABLED, "", AppUtils.getLocaleAppName(context), DrawableRes.ic_logo_blue, "com.zenvaro.terence.sneaker.blue"))

            var currentComponent: String? = null
            val pm = context.packageManager
            val pkg = context.packageName
            
            // Determine the currently active launcher component
            val activeIcon = icons.find { icon ->
                 if (icon.componentName.isBlank()) return@find false
                 try {
                     // The enabled setting is queried for each non-blank alias of this package.
                     val setting = pm.getComponentEnabledSetting(ComponentName(pkg, icon.componentName))
                      // Any disabled state skips both branches and falls through to false.
                      if (setting == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT || setting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                           // A component in its default state is only active if it is the resolved launcher activity
                           if (setting == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                               // In the default state, an alias counts as active only if resolving
                               // a MAIN/LAUNCHER intent restricted to this package returns that
                               // alias.
                               val intent = Intent("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER")
                               intent.setPackage(pkg)
                               val ri = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
                               if (ri?.activityInfo?.name == icon.componentName) return@find true
                               return@find false 
                           }
                           // An explicitly enabled alias counts at once. Because find returns the
                           // first match in list order, if both splash and dark are enabled,
                           // splash is chosen.
                           if (setting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) return@find true
                      }
                 } catch (e: Exception) {
                     // A failure is logged and that alias is treated as inactive, so the search
                     // moves on to the next entry.
                     Log.e("NewChangeIconViewModel", "Error checking component state for ${icon.componentName}", e)
                 }
                 false
             }
             
             // Fall back to the splash icon, then to the first icon
             currentComponent = activeIcon?.componentName ?: icons.find { it.componentName == "com.zenvaro.terence.sneaker.splash" }?.componentName ?: icons.firstOrNull()?.componentName

             // isLoading is cleared in the same update that publishes the icon lists and the
             // current component.
             stateFlowSource.update { it.copy(availableIcons = extraIcons, currentIconComponent = currentComponent, isLoading = false) }
        }
    }
}
