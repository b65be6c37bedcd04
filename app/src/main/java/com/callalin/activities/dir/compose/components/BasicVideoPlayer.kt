package com.callalin.activities.dir.compose.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.callalin.provider.domain.HiddenFileInfo
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView

/**
 * Plays a hidden video in place with ExoPlayer: its local file when there is one, else its URL.
 * The player is released when the composable leaves; with useControllerLayout the standard
 * play/pause/seek controls are shown.
 */
@Composable
fun BasicVideoPlayer(
    info: HiddenFileInfo,
    useControllerLayout: Boolean,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val source = info.safePath ?: info.url ?: ""
    val player = remember(source) {
        SimpleExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(source))
            prepare()
        }
    }
    DisposableEffect(player) {
        onDispose { player.release() }
    }
    AndroidView(
        factory = { ctx ->
            PlayerView(ctx).apply {
                useController = useControllerLayout
                this.player = player
            }
        },
        update = { it.player = player },
        modifier = modifier
    )
}
