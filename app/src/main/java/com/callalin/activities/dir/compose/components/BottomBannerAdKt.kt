package com.callalin.activities.dir.compose.components

import ads.AdEventListener
import app.ads.BannerAdManager
import android.content.Context
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.callalin.util.PremiumHelper

@Composable
fun BottomBannerAd(
    modifier: Modifier = Modifier,
    adUnitId: String = "ca-app-pub-0000000000000000/0000000000",
    showAd: Boolean = true,
    onHeightChange: (Boolean, Dp) -> Unit = { _, _ -> },
) {
    val context = LocalContext.current
    // This is null when the context is not a ComponentActivity, and then no banner is requested.
    val activity = context as? ComponentActivity
    val density = LocalDensity.current
    val bannerVisible = remember { mutableStateOf(false) }
    val bannerHeight = remember { mutableStateOf(0.dp) }
    val bannerRequestedLoad = remember { mutableStateOf(false) }
    var visible by bannerVisible
    var heightDp by bannerHeight

    // 1. Premium check
    if (PremiumHelper.isPremiumValid(activity)) {
        // This runs once on entering composition rather than on every recomposition, and reports
        // hidden with zero height.
        LaunchedEffect(Unit) {
            visible = false
            heightDp = 0.dp
            onHeightChange(false, 0.dp)
        }
        return
    }

    if (!showAd) {
        LaunchedEffect(Unit) {
            visible = false
            heightDp = 0.dp
            onHeightChange(false, 0.dp)
        }
        return
    }

    // 2. Lifecycle management
    DisposableEffect(adUnitId, showAd) {
        onDispose {
            // Clean up ad when composable leaves composition or parameters change
            BannerAdManager.detachBanner(adUnitId)
            bannerRequestedLoad.value = false
            visible = false
            heightDp = 0.dp
        }
    }

    AndroidView(
        factory = { ctx -> FrameLayout(ctx) },
        modifier = modifier.onGloballyPositioned { coords ->
            measureBanner(
                density = density,
                onHeightChange = onHeightChange,
                visibleState = bannerVisible,
                heightState = bannerHeight,
                coords = coords,
            )
        },
        update = { container ->
            updateBanner(
                activity = activity,
                adUnitId = adUnitId,
                density = density,
                onHeightChange = onHeightChange,
                visibleState = bannerVisible,
                requestedLoadState = bannerRequestedLoad,
                context = context,
                heightState = bannerHeight,
                container = container,
            )
        },
    )
}

private fun measureBanner(
    density: Density,
    onHeightChange: (Boolean, Dp) -> Unit,
    visibleState: MutableState<Boolean>,
    heightState: MutableState<Dp>,
    coords: LayoutCoordinates,
) {
    val bannerVisible by visibleState
    var bannerHeight by heightState
    val measuredHeight = with(density) { coords.size.height.toDp() }
    // Height is reported only while visible and only when it changes, so layout passes that keep
    // the same size do not call back.
    if (bannerVisible && bannerHeight != measuredHeight) {
        bannerHeight = measuredHeight
        onHeightChange(true, measuredHeight)
    }
}

private fun updateBanner(
    activity: ComponentActivity?,
    adUnitId: String,
    density: Density,
    onHeightChange: (Boolean, Dp) -> Unit,
    visibleState: MutableState<Boolean>,
    requestedLoadState: MutableState<Boolean>,
    context: Context,
    heightState: MutableState<Dp>,
    container: FrameLayout,
) {
    var bannerVisible by visibleState
    var bannerHeight by heightState
    var bannerRequestedLoad by requestedLoadState
    // update runs on every recomposition. Once a load has been requested or the banner is shown,
    // only the height is resynced, so showBanner is called at most once for this remembered state.
    if (bannerVisible || bannerRequestedLoad) {
        if (bannerVisible) {
            // This is the view height in pixels, which is zero until the container has been laid
            // out.
            val measured = container.height
            val measuredHeight = with(density) { measured.toDp() }
            if (bannerHeight != measuredHeight) {
                bannerHeight = measuredHeight
                onHeightChange(true, measuredHeight)
            }
        }
        return
    }

    if (activity != null) {
        // The flag is set before the call and never cleared here, so a later error or close does
        // not start another request.
        bannerRequestedLoad = true
        BannerAdManager.showBanner(
            activity,
            container,
            adUnitId,
            object : AdEventListener {
                override fun onLoaded() {
                    val heightPx = BannerAdManager.getAdaptiveHeight(context)
                    // Adaptive height arrives in pixels. For example, 150 px at density 2.5 gives
                    // 60 dp.
                    val heightDpValue = with(density) { heightPx.toDp() }
                    bannerHeight = heightDpValue
                    bannerVisible = true
                    onHeightChange(true, heightDpValue)
                }

                override fun onClosed() {
                    bannerVisible = false
                    bannerHeight = 0.dp
                    onHeightChange(false, 0.dp)
                }

                // Error and close both collapse the slot to zero height, so the caller can reclaim
                // the space.
                override fun onError(error: String) {
                    bannerVisible = false
                    bannerHeight = 0.dp
                    onHeightChange(false, 0.dp)
                }
            },
        )
    }
}
