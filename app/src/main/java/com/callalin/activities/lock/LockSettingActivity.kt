package com.callalin.activities.lock

import analytics.AnalyticsTracker
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import com.callalin.activities.base.BaseComposeActivity
import com.callalin.presentation.viewmodels.LockSettingViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.lock.LockSettingScreen
import app.ui.theme.AppTheme2

/**
 * Lists the lock types. Each option opens its own manage screen, and all but decoy log an
 * analytics event before starting it.
 */
class LockSettingActivity : BaseComposeActivity() {

    private val viewModel: LockSettingViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppTheme2 {
                // Decoy opens through its own open() helper rather than an intent built here.
                LockSettingScreen(
                    viewModel = viewModel,
                    onBackClicked = { finish() },
                    onPatternClicked = {
                        AnalyticsTracker.logEvent("lock_pattern")
                        startActivity(Intent(this, ManagePatternLockActivity::class.java))
                    },
                    onPinClicked = {
                        AnalyticsTracker.logEvent("lock_pin")
                        startActivity(Intent(this, ManagePinLockActivity::class.java))
                    },
                    onCalculatorClicked = {
                        AnalyticsTracker.logEvent("lock_calculator")
                        startActivity(Intent(this, ManageCalculatorLockActivity::class.java))
                    },
                    onFingerPrintClicked = {
                        AnalyticsTracker.logEvent("lock_fingerprint")
                        startActivity(Intent(this, ManageBiometricLockActivity::class.java))
                    },
                    onDecoyClicked = {
                        DecoyModeSettingsActivity.open(this)
                    },
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so changes made in a child lock screen show up once the user comes
        // back here.
        viewModel.observeSettings()
    }
}
