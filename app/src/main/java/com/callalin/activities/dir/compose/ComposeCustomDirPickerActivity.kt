/*
 * Shows a full-screen Compose directory picker and returns the chosen directory to the caller as a
 * RESULT_OK activity result holding dir_id and dir_name. The exclude_dir_id extra is read before
 * the content is set and is passed to DirectoryPicker as its searchQuery.
 */
package com.callalin.activities.dir.compose

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import app.directory.ui.DirectoryPicker
import app.helper.AnalyticsUtil
import app.ui.theme.AppThemeContent
import com.callalin.activities.base.BaseComposeActivity

/**
 * Compose自定义目录选择页面
 */
class ComposeCustomDirPickerActivity : BaseComposeActivity() {
    private var excludeDirId: String? = null
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // This is null when the caller passes no exclude_dir_id extra, and that null goes to
        // DirectoryPicker unchanged.
        excludeDirId = intent.getStringExtra("exclude_dir_id")
        AnalyticsUtil.logEvent("custom_dir_page", this)
        
        setContent {
            AppThemeContent {
                Surface(
                    modifier = androidx.compose.ui.Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // Back finishes without calling setResult, so the caller receives
                    // RESULT_CANCELED with no extras. Only a selection produces a result with
                    // data.
                    DirectoryPicker(
                        onBackClick = {
                            finish()
                        },
                        onDirectorySelected = { selectedDir ->
                            // 返回选中的目录
                            val resultIntent = Intent()
                            resultIntent.putExtra("dir_id", selectedDir.dirId)
                            resultIntent.putExtra("dir_name", selectedDir.directoryName)
                            setResult(RESULT_OK, resultIntent)
                            finish()
                        },
                        searchQuery = excludeDirId
                    )
                }
            }
        }
    }
}
