/*
 * Shows the biometric lock management screen, backed by a Koin view model. The lock state is
 * refreshed on every resume, so any state that changed while the activity was in the background is
 * read again.
 */
package com.callalin.activities.lock

import android.app.Activity
import android.os.Bundle
import androidx.activity.compose.setContent
import com.callalin.activities.base.BaseComposeActivity
import com.callalin.presentation.viewmodels.BiometricLockManageViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.lock.LockManageContent
import app.ui.theme.AppThemeContent

class ManageBiometricLockActivity : BaseComposeActivity() {

    private val viewModel: BiometricLockManageViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppThemeContent {
                LockManageContent(
                    model = viewModel,
                    onBackClick = { finish() }
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.refreshLockState(this)
    }

    override fun onBackPressed() {
        // A back press reports RESULT_CANCELED to the caller before the activity closes.
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }
}
