package app.helper

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.callalin.application.SneakerApplication

object EdgeToEdgeHelper {
    fun enableEdgeToEdge(activity: Activity, contentView: View?) {
        try {
            // Only API 35 and above are changed, and older releases keep fitting content inside
            // the system bars.
            if (Build.VERSION.SDK_INT >= 35) {
                // Use WindowCompat for edge-to-edge
                WindowCompat.setDecorFitsSystemWindows(activity.window, false)
            }
        } catch (e: Exception) {
            CrashReporter.logException(e)
        }
    }

    /**
     * Apply top inset padding to the root view for proper edge-to-edge support
     */
    fun applyTopInset(view: ViewGroup) {
        try {
            if (Build.VERSION.SDK_INT >= 35) {
                val statusBarHeight = AppUtils.getStatusBarHeight(SneakerApplication.instance)
                if (statusBarHeight > 0) {
                    // First, increase the height by the status bar height
                    val layoutParams = view.layoutParams
                    // A fixed height and the top padding grow by the same amount, so the content
                    // area keeps its former size; match_parent and wrap_content (negative) stay.
                    // Both add to current values, so a second call on the same view shifts it again.
                    if (layoutParams.height >= 0) layoutParams.height += statusBarHeight
                    view.layoutParams = layoutParams

                    // Then, add padding to move the content below the status bar
                    view.setPadding(
                            view.paddingLeft,
                            view.paddingTop + statusBarHeight,
                            view.paddingRight,
                            view.paddingBottom
                    )
                    view.requestLayout()
                }
            }
        } catch (e: Exception) {
            CrashReporter.logException(e)
        }
    }

    fun applyActivityTopInset(activity: Activity) {
        try {
            if (Build.VERSION.SDK_INT >= 35) {
                val rootView = activity.window.decorView as ViewGroup
                // Only the first Toolbar found under the decor view is adjusted, and without one
                // nothing changes.
                val topBar = findToolbar(rootView)
                topBar?.let { bar ->
                    val statusBarHeight = AppUtils.getStatusBarHeight(activity)
                    if (statusBarHeight > 0) {
                        val layoutParams = bar.layoutParams
                        if (layoutParams.height >= 0) layoutParams.height += statusBarHeight
                        bar.layoutParams = layoutParams
                        // Unlike applyTopInset, the top padding is replaced with the status bar
                        // height rather than added to.
                        bar.setPadding(
                                bar.paddingLeft,
                                statusBarHeight,
                                bar.paddingRight,
                                bar.paddingBottom
                        )
                    }
                }
            }
        } catch (e: Exception) {
            CrashReporter.logException(e)
        }
    }

    /**
     * Pre-order search: a view is tested before its children, and the first match ends it.
     */
    private fun findToolbar(view: View): Toolbar? {
        if (view is Toolbar) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val childView = view.getChildAt(i)
                val result = findToolbar(childView)
                if (result != null) return result
            }
        }
        return null
    }

    fun setupSystemBars(window: Window, useWhiteStatusBarIcons: Boolean) {
        try {
            // Initialize the controller
            val windowInsetsController =
                WindowInsetsControllerCompat(window, window.decorView)

            // Set status bar and navigation bar colors to TRANSPARENT
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.TRANSPARENT

            // Set light or dark appearance based on parameter
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowCompat.setDecorFitsSystemWindows(window, false)
                windowInsetsController.isAppearanceLightStatusBars = useWhiteStatusBarIcons
                windowInsetsController.isAppearanceLightNavigationBars = true
                windowInsetsController.show(WindowInsetsCompat.Type.navigationBars())
                windowInsetsController.systemBarsBehavior =
                    WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            } else {
                // For older versions (API 30 below)
                WindowCompat.setDecorFitsSystemWindows(window, false)

                // Set system UI visibility
                var flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        // These flags let the layout extend under the status bar while inset
                        // values stay stable as bars show or hide.
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

                // Add light navigation bar flag for API 26+
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The light navigation bar flag exists only from API 26.
                    flags = flags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                }

                window.decorView.systemUiVisibility = flags

                // Make sure no additional window flags that might add color
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                // Translucent flags are cleared and bar backgrounds enabled, since the transparent
                // colours set above only apply with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            }

            // ONLY apply navigation bar insets to prevent overlap with the nav bar
            window.decorView.setOnApplyWindowInsetsListener { view, insets ->
                val systemBarInsets = WindowInsetsCompat.toWindowInsetsCompat(insets)
                    .getInsets(WindowInsetsCompat.Type.navigationBars())

                // Apply bottom padding to avoid overlapping with navigation bar
                view.setPadding(0, 0, 0, systemBarInsets.bottom)
                // Returning the insets unconsumed lets child views still receive them, including
                // the top inset. The padding set above replaces any left, top or right padding on
                // the decor view.
                insets
            }
        } catch (e: Exception) {
            CrashReporter.logException(e)
        }
    }

}
