/*
 * Hosts the upgrade screen inside the app theme, reading two boolean intent extras that default to
 * false and passing them through.
 */
package com.callalin.activities.premium

import android.os.Bundle
import androidx.activity.compose.setContent
import app.helper.EdgeToEdgeHelper
import com.callalin.activities.base.BaseComposeActivity

class UpgradeActivity : BaseComposeActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EdgeToEdgeHelper.setupSystemBars(window, false)

        val fromTrial = intent.getBooleanExtra("extra_default_super_pro", false)
        val isOnboarding = intent.getBooleanExtra("isOnboarding", false)

        setContent {
            ThemedContent {
                UpgradeScreen(
                    onBack = { finish() },
                    onSuccess = {},
                    isOnboarding = isOnboarding,
                    default2SuperPro = fromTrial
                )
            }
        }
    }
}
