/*
 * Opens a Compose detail screen for one directory passed in the dir_info extra. initData reads the
 * extras first. The directory info then goes to the Koin-provided DirectoryDetailViewModel, and
 * only after that is DirectoryDetailContent set with the same info and view model. Because of this
 * order, the screen renders against a model that already holds its directory.
 */
package com.callalin.activities.dir.compose

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import app.directory.ui.DirectoryDetailContent
import app.helper.AnalyticsUtil
import app.ui.theme.AppThemeContent
import com.callalin.activities.base.BaseComposeActivity
import com.callalin.presentation.viewmodels.DirectoryDetailViewModel
import com.callalin.provider.domain.DirectoryInfo
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Compose目录详情页面
 */
class DirectoryDetailComposeActivity : BaseComposeActivity() {
    private var dirInfo: DirectoryInfo? = null
    /**
     * Koin creates this lazily on first use in onCreate, passing this activity as its parameter.
     */
    private val viewModel by viewModel<DirectoryDetailViewModel> { parametersOf(this) }
    private var dirPos = 0
    private var dirId: String? = null

    /**
     * 初始化数据
     */
    private fun initData() {
        if (intent != null) {
            // The extra is cast to a nullable DirectoryInfo, so a missing dir_info leaves dirInfo
            // and dirId null, and dir_pos falls back to 0.
            dirInfo = intent.getSerializableExtra("dir_info") as DirectoryInfo?
            dirPos = intent.getIntExtra("dir_pos", 0)
            dirId = dirInfo?.dirId
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // This must run before the view model and the content read dirInfo, which stays null until
        // now.
        initData()
        
        // 设置目录信息到ViewModel
        dirInfo?.let {
            viewModel.setDirectoryInfo(it)
        }
        
        // 记录页面访问事件
        AnalyticsUtil.logEvent("dir_detail_page", this)

        setContent {

            AppThemeContent {
                // 只使用Surface提供背景色，让子组件自己控制样式
                Surface(
                    modifier = Modifier.fillMaxSize()
                ) {
                    // Without dir_info, the view model was never given directory info.
                    DirectoryDetailContent(
                        directoryInfo = dirInfo ?: DirectoryInfo(),
                        onBackClick = { onBackPressed() },
                        model = viewModel
                    )
                }
            }

        }
    }
}
