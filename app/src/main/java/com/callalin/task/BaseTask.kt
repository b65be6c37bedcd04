/*
 * Declares optional no-op parsing hooks and a companion with a buffer-size getter and a helper
 * that packs an error code and message into a map.
 */
package com.callalin.task

interface BaseTask {
    fun parseBody() {}
    fun parseHeader() {}
    
    companion object {
        private const val SEPARATOR = "::"
        private const val FLAG_ONE = 1
        private const val SPACE = " "

        private const val SIZE_2K = 2048
        private const val SIZE_40K = 1024 * 40

        private const val BUFFER_SIZE = 1024 * 4

        fun getBufferSize() = BUFFER_SIZE
        
        /**
         * Returns a new two-entry map under "error_code" and "error_msg", which callers send as
         * broadcast extras or extend with more keys.
         */
        fun buildErrorMap(code: String, msg: String): Map<String, String> {
            val map = HashMap<String, String>()
            map["error_code"] = code
            map["error_msg"] = msg
            return map
        }
        
        private val SYNC_PATTERN = byteArrayOf(0xFF.toByte(), 0xFE.toByte(), 0xFF.toByte(), 0xFE.toByte())
    }
}
