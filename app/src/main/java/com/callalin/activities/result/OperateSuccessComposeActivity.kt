/*
 * Shows the operation-result screen in Compose and lets its view model request system delete
 * confirmations. onCreate reads a hint and a cache key from the intent, takes the cached list from
 * MediaListCache and keeps only Uri items. Events from the view model are launched as
 * intent-sender requests, and the delete outcome is shown as a toast. On success, checkDialogAndAd
 * is called as well. Event collection starts before viewModel.setup, so requests that setup
 * triggers are handled.
 */
package com.callalin.activities.result

import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import app.helper.EdgeToEdgeHelper
import app.helper.MediaListCache
import app.helper.ThemeHelper
import app.resources.StringRes
import com.callalin.activities.base.BaseComposeActivity
import com.callalin.presentation.screens.operate_success.OperateSuccessViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import operatesuccess.SuccessScreen
import org.koin.androidx.viewmodel.ext.android.viewModel

class OperateSuccessComposeActivity : BaseComposeActivity() {

    private val viewModel: OperateSuccessViewModel by viewModel()

    /**
     * Registered during field initialization, because activity-result launchers must be registered
     * before the activity reaches STARTED.
     */
    private val deleteLauncher = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            Toast.makeText(
                this,
                StringRes.delete_successfully,
                Toast.LENGTH_SHORT
            ).show()
            viewModel.checkDialogAndAd(this)
        } else {
            Toast.makeText(
                this,
                StringRes.delete_cancelled_or_failed,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EdgeToEdgeHelper.setupSystemBars(window, !ThemeHelper.isDarkThemeActive())
        val hint = intent.getCharSequenceExtra("hint")?.toString()
        // A missing key gives null, and filterIsInstance drops any cached item that is not a Uri.
        val successInfo = intent.getStringExtra("success_infos")
            ?.let { MediaListCache.take(it) }
            ?.filterIsInstance<Uri>()

        setContent {
            SuccessScreen(onFinish = ::finish, viewModel = viewModel)
        }

        lifecycleScope.launch {
            // The collector runs in lifecycleScope, so it stops when the activity is destroyed.
            viewModel.events.collectLatest { deleteLauncher.launch(it) }
        }

        viewModel.setup(hint, successInfo, this)
    }
}
