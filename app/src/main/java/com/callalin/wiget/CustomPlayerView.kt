package com.callalin.wiget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.google.android.exoplayer2.ui.PlayerView

/**
 * The video player view of the hidden-video player. While locked, its controls stay hidden and
 * touches do not bring them back, so the screen cannot be operated by accident.
 */
class CustomPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PlayerView(context, attrs, defStyleAttr) {

    private var locked = false

    fun setLocked(locked: Boolean) {
        this.locked = locked
        useController = !locked
    }

    fun isLocked(): Boolean = locked

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (locked) return false
        return super.onTouchEvent(event)
    }
}
