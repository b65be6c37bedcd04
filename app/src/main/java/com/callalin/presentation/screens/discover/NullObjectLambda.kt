/*
 * A single shared function that ignores its argument and always returns null.
 */
package com.callalin.presentation.screens.discover

object NullObjectLambda : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
