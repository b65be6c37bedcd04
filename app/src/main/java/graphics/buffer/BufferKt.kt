package graphics.buffer

import java.nio.Buffer

/**
 * Never throws and leaves the buffer's position, limit and contents unchanged.
 */
internal fun Buffer.checkBuffer() {
    // No checks are performed.
}
