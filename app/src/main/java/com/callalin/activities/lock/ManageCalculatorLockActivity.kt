/*
 * Shows the calculator lock screen and turns each outcome into an activity result. Before it
 * returns the enable result, AppLockManager.disablePrimaryLocks runs. Each outcome closes the
 * activity straight after setting its code. The on-screen back button finishes with no result set,
 * so Android reports RESULT_CANCELED by default. A system back press sets that value explicitly.
 */
package com.callalin.activities.lock

import android.app.Activity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.callalin.activities.base.BaseComposeActivity
import com.callalin.lock.app.AppLockManager
import app.lock.CalculatorLockScreen
import app.ui.theme.AppThemeContent

class ManageCalculatorLockActivity : BaseComposeActivity() {
    companion object {}

    /**
     * A thin wrapper that fills the whole window and passes the four callbacks unchanged to
     * CalculatorLockScreen.
     */
    @Composable
    private fun RenderContent(
        onBackClicked: () -> Unit,
        onLockDisabled: () -> Unit,
        onLockEnabled: () -> Unit,
        onPasscodeChanged: () -> Unit,
    ) {
        CalculatorLockScreen(
            onBackClick = onBackClicked,
            onLockDisabled = onLockDisabled,
            onLockEnabled = onLockEnabled,
            onPasscodeChanged = onPasscodeChanged,
            modifier = Modifier.fillMaxSize(),
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppThemeContent {
                // Result codes 100..102 tell the caller which change was made
                RenderContent(
                    onBackClicked = { finish() },
                    onLockDisabled = {
                        setResult(100)
                        finish()
                    },
                    onLockEnabled = {
                        AppLockManager.disablePrimaryLocks()
                        setResult(101)
                        finish()
                    },
                    onPasscodeChanged = {
                        setResult(102)
                        finish()
                    },
                )
            }
        }
    }

    /**
     * The result is set before calling super, because the default back handling finishes the
     * activity and the result is sent at that point.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }
}
