/*
 * Two extension helpers for views. One registers a lifecycle observer on the lifecycle owner
 * beneath a context. The other reduces a background drawable to a GradientDrawable, or throws if
 * it can't.
 */
package app.util

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.view.ContextThemeWrapper
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Follows baseContext through framework and AppCompat theme wrappers until it reaches a
 * LifecycleOwner. Any other context is skipped without an error.
 */
fun Context.addLifecycleObserver(observer: LifecycleObserver) {
    if (this is LifecycleOwner) {
        (this as LifecycleOwner).lifecycle.addObserver(observer)
    } else if (this is ContextThemeWrapper){
        baseContext.addLifecycleObserver( observer)
    } else if (this is androidx.appcompat.view.ContextThemeWrapper){
        baseContext.addLifecycleObserver( observer)
    }
}

 /**
  * A GradientDrawable, or a StateListDrawable's current drawable, is returned as the same
  * instance, so edits change the original. A ColorDrawable produces a new GradientDrawable with
  * its colour. Inset and layer drawables resolve to their first child.
  */
 fun Drawable.toGradientDrawable(): GradientDrawable = when (this) {
        is GradientDrawable -> this
        is ColorDrawable -> {
            GradientDrawable().apply {
                setColor(color)
            }
        }
        is InsetDrawable -> {
            drawable?.let {
                // a ripple wraps its content in the first layer
                if (it is RippleDrawable) {
                    it.getDrawable(0).toGradientDrawable()
                } else {
                    (it.toGradientDrawable())
                }
            } ?: throw RuntimeException("Error reading background... Use a shape or a color in xml!")
        }
        is StateListDrawable -> {
            if (current is GradientDrawable) {
                current as GradientDrawable
            } else {
                throw RuntimeException("Error reading background... Use a shape or a color in xml!")
            }
        }
        is LayerDrawable -> {
            getDrawable(0).toGradientDrawable()
        }
        else -> throw RuntimeException("Error reading background... Use a shape or a color in xml!")
    }
