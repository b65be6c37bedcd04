/*
 * Holds a quad whose four (x, y) corners span -1 to 1 in a float buffer, and draws it with one
 * glDrawArrays call between two GlDebug marks.
 */
package app.gl

import android.opengl.GLES20
import graphics.buffer.allocateFloatBuffer
import java.nio.FloatBuffer

open class QuadRenderer : VertexBoundsBase() {
    override val vertexBuffer: FloatBuffer = allocateFloatBuffer(QUAD_CORNERS.size).apply {
        put(QUAD_CORNERS)
        // Sets the position back to zero so later reads start at the first corner.
        clear()
    }

    override fun draw() {
        GlDebug.mark("glDrawArrays start")
        GLES20.glDrawArrays(DrawMode.primitive(), 0, vertexCount)
        GlDebug.mark("glDrawArrays end")
    }

    companion object {
        private val QUAD_CORNERS = floatArrayOf(
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f
        )
    }
}
