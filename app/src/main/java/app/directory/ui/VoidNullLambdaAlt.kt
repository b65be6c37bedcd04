/*
 * A stateless function object that ignores its argument and always returns null.
 */
package app.directory.ui

object VoidNullLambdaAlt : (Any?) -> Void? {
    override fun invoke(p1: Any?): Void? {
        return null
    }
}
