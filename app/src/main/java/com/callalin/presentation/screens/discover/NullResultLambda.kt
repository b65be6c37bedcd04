/*
 * A stateless function object that returns null for every input, whatever the argument.
 */
package com.callalin.presentation.screens.discover

object NullResultLambda : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
