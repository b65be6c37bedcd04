/*
 * Holds playback settings for a media player: play-when-ready on, a position starting at -1, a
 * pending seek starting at -Long.MAX_VALUE, and a listener interface for prepared, completion and
 * error events.
 */
package com.callalin.presentation.components

import android.content.Context
import com.google.android.exoplayer2.ExoPlaybackException

class MediaPlayerComponent(
    private val context: Context
) {
    private var playWhenReady = true
    private var currentPosition = -1
    private var pendingSeekMs = -Long.MAX_VALUE

    /**
     * Callback interface for player events
     */
    interface PlayerEventListener {
        fun onPlayerPrepared()
        fun onPlayerCompletion()
        fun onPlayerError(error: ExoPlaybackException)
    }
}
