/*
 * Allocates direct buffers in native byte order with the limit set to full capacity.
 */
package graphics.buffer

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

fun allocateByteBuffer(size: Int): ByteBuffer = ByteBuffer.allocateDirect(size)
        .order(ByteOrder.nativeOrder()).also { it.limit(it.capacity()) }

/**
 * Size counts floats at 4 bytes each, so 3 gives 12 bytes.
 */
fun allocateFloatBuffer(size: Int): FloatBuffer = allocateByteBuffer(size * 4).asFloatBuffer()
