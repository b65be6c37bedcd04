package com.callalin.activities.lock

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import app.breakin.viewer.DecoyModeSettingsScreen
import com.callalin.activities.base.BaseComposeActivity
import com.callalin.lock.app.ManagerPatternActivity
import com.callalin.presentation.viewmodels.DecoyModeSettingsViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import ui.state.LockType

/**
 * Hosts the decoy mode settings. Setting the decoy password opens the set-up screen of the primary
 * lock type (PIN, calculator or pattern) in decoy mode.
 */
class DecoyModeSettingsActivity : BaseComposeActivity() {

    private val viewModel: DecoyModeSettingsViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            DecoyModeSettingsScreen(
                viewModel = viewModel,
                onNavigateBack = { finish() },
                onNavigateToSetDecoyPassword = { lockType -> openDecoySetup(lockType) },
            )
        }
    }

    /**
     * Runs on every resume, so a decoy password set in the set-up screen shows once the user is
     * back here.
     */
    override fun onResume() {
        super.onResume()
        viewModel.refresh()
    }

    private fun openDecoySetup(lockType: LockType) {
        val target = when (lockType) {
            LockType.PIN -> PinLockActivity::class.java
            LockType.CALCULATOR -> CalculatorLockActivity::class.java
            LockType.PATTERN -> ManagerPatternActivity::class.java
            LockType.NONE -> return
        }
        val intent = Intent(this, target)
        intent.putExtra(EXTRA_SETTING_DECOY, true)
        startActivity(intent)
    }

    companion object {
        private const val EXTRA_SETTING_DECOY = "is_setting_decoy_password"

        @JvmStatic
        fun open(context: Context) {
            val intent = Intent(context, DecoyModeSettingsActivity::class.java)
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
