/*
 * Hosts the lock settings screen, with a Koin-supplied view model driving the Compose UI. Each
 * lock option logs an analytics event and starts its management activity. The decoy option opens
 * through DecoyModeSettingsActivity.open and logs nothing. When the user comes back from a child
 * screen, onResume calls observeSettings again, so any change made there shows up.
 */
package com.callalin.activities.lock

import analytics.AnalyticsTracker
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import com.callalin.activities.base.BaseComposeActivity
import com.callalin.presentation.viewmodels.LockSettingViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.lock.LockSettingScreen
import app.ui.theme.AppThemeContent

class LockSettingActivity : BaseComposeActivity() {

    /**
     * Koin resolves this lazily, and the viewModel delegate keeps the same instance across
     * configuration changes.
     */
    private val viewModel: LockSettingViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppThemeContent {
                LockSettingScreen(
                    model = viewModel,
                    onNavigateBack = { finish() },
                    onNavigateToPattern = {
                        AnalyticsTracker.logEvent("lock_pattern")
                        startActivity(Intent(this, ManagePatternLockActivity::class.java))
                    },
                    onNavigateToPin = {
                        AnalyticsTracker.logEvent("lock_pin")
                        startActivity(Intent(this, ManagePinLockActivity::class.java))
                    },
                    onNavigateToCalculator = {
                        AnalyticsTracker.logEvent("lock_calculator")
                        startActivity(Intent(this, ManageCalculatorLockActivity::class.java))
                    },
                    onNavigateToFingerprint = {
                        AnalyticsTracker.logEvent("lock_fingerprint")
                        startActivity(Intent(this, ManageBiometricLockActivity::class.java))
                    },
                    onNavigateToDecoy = {
                        DecoyModeSettingsActivity.open(this)
                    },
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on first display and again after every child activity closes, so settings
        // changed there are read again.
        viewModel.observeSettings()
    }
}
