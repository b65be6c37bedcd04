/*
 * Computes the axis-aligned bounds of two-component vertices by scanning the subclass's buffer
 * from its current position to its limit.
 */
package app.gl

import android.graphics.RectF

abstract class VertexBoundsBase : VertexSource() {
    final override val vertexSize: Int = 2

    // Vertices are interleaved (x, y) pairs; the top edge takes the largest y.
    fun computeBounds(rect: RectF) {
        // On an empty buffer these starting values stay in place, so the resulting rect has left
        // greater than right.
        var minX = Float.MAX_VALUE
        var maxX = -Float.MAX_VALUE
        var minY = Float.MAX_VALUE
        var maxY = -Float.MAX_VALUE
        var index = 0
        while (vertexBuffer.hasRemaining()) {
            val value = vertexBuffer.get()
            // Even indices are x and odd indices are y, so the quad gives x from -1 to 1 and y
            // from -1 to 1.
            if (index % 2 == 0) {
                minX = minOf(minX, value)
                maxX = maxOf(maxX, value)
            } else {
                maxY = maxOf(maxY, value)
                minY = minOf(minY, value)
            }
            index++
        }
        // Rewinds so that the next read or draw starts at vertex zero again.
        vertexBuffer.rewind()
        rect.set(minX, maxY, maxX, minY)
    }
}
