/*
 * Hosts the PIN lock settings screen in the app theme without a view model; leaving by either the
 * system back press or the screen's back action returns RESULT_CANCELED.
 */
package com.callalin.activities.lock

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import com.callalin.activities.base.BaseComposeActivity
import com.callalin.lock.app.AppLockManager
import app.lock.PinLockSettingsScreen
import app.ui.theme.AppThemeContent

class ManagePinLockActivity : BaseComposeActivity() {
    override fun onBackPressed() {
        setResult(RESULT_CANCELED)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppThemeContent {
                // Enabling the PIN lock clears the pattern and passcode locks through
                // AppLockManager, while disabling it or changing the PIN needs no action here.
                PinLockSettingsScreen(
                    onBackClick = {
                        setResult(RESULT_CANCELED)
                        finish()
                    },
                    onLockDisabled = {},
                    onLockEnabled = { AppLockManager.resetPatternAndPasscodeLocks() },
                    onPinChanged = {},
                    modifier = Modifier.fillMaxSize()
                )
            }
        }
    }
}
