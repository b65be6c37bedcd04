/*
 * Shows the icon-change screen as Compose content inside the app theme, and the screen reports
 * back through two callbacks. Going back just finishes the activity. A successful change first
 * opens the success page with the change-icon message, then finishes, so this page does not stay
 * on the back stack.
 */
package com.callalin.activities.disguise

import android.os.Bundle
import androidx.activity.compose.setContent
import app.helper.AppUtils
import app.iconchange.ChangeIconScreen
import app.resources.StringRes
import app.ui.theme.AppThemeContent
import com.callalin.activities.base.BaseComposeActivity

/**
 * 更换图标列表页面
 */
class NewChangeIconActivity : BaseComposeActivity() {
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppThemeContent {
                ChangeIconScreen(
                    onNavigateBack = { finish() },
                    onChangeSuccess = {
                        // 显示成功页面
                        AppUtils.openSuccessPage(this, getString(StringRes.change_icon_success_message))
                        finish()
                    })
            }
        }
    }
}
