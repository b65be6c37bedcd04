/*
 * Hosts the pattern-lock management screen in the app theme, with its view model supplied by
 * Koin's viewModel delegate; the screen's completion callback simply finishes the activity.
 */
package com.callalin.activities.lock

import android.os.Bundle
import androidx.activity.compose.setContent
import com.callalin.activities.base.BaseComposeActivity
import com.callalin.presentation.viewmodels.PatternLockManageViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.lock.PatternLockManageScreen
import app.ui.theme.AppThemeContent

class ManagePatternLockActivity : BaseComposeActivity() {
    private val viewModel: PatternLockManageViewModel by viewModel()

    /**
     * Set before super so a back press returns RESULT_CANCELED to the caller.
     */
    override fun onBackPressed() {
        setResult(RESULT_CANCELED)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppThemeContent {
                PatternLockManageScreen(viewModel) {
                    finish()
                }
            }
        }
    }

    /**
     * Refreshes on every resume, so state changed while the activity was away is shown.
     */
    override fun onResume() {
        super.onResume()
        viewModel.refreshState()
    }
}
