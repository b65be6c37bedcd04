package com.callalin.task

import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.nio.charset.StandardCharsets

/**
 * Each frame is a 1-byte type, a 4-byte big-endian length (DataOutputStream.writeInt) and then the
 * payload. Types: 1 item JSON, 2 file chunk, 3 end of file (empty), 4 error text, 5 confirmation
 * text, 7 sync.
 */
object CommandProtocol {
    
    // TLV packet structure data class
    data class Packet(
        val type: Byte,
        private val length: Int,
        val data: ByteArray
    ) {
        /**
         * These overrides compare the array by content; a data class would otherwise compare
         * ByteArray by reference.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Packet

            if (type != other.type) return false
            if (length != other.length) return false
            if (!data.contentEquals(other.data)) return false

            return true
        }

        override fun hashCode(): Int {
            var result = type.toInt()
            result = 31 * result + length
            result = 31 * result + data.contentHashCode()
            return result
        }

        override fun toString(): String {
            return "TlvPacket(type=${type.toInt()}, length=$length, data=${data.contentToString()})"
        }
    }

    /**
     * Check if a type value is one of the valid message types
     */
    private fun isValidType(type: Byte): Boolean {
        // An unknown type byte means the stream is out of step, so readPacket rejects it before
        // trusting the length that follows.
        return type == 1.toByte() ||
                type == 2.toByte() ||
                type == 3.toByte() ||
                type == 4.toByte() ||
                type == 5.toByte() ||
                type == 6.toByte() ||
                type == 7.toByte()
    }

    /**
     * Decode text from a binary packet
     */
    fun decodeText(packet: Packet): String {
        return String(packet.data, StandardCharsets.UTF_8)
    }

    /**
     * Read a TLV packet from the stream
     */
    @Throws(IOException::class)
    fun readPacket(inputStream: DataInputStream): Packet {
        // Every failure leaves this method as an IOException prefixed "Failed to read TLV packet".
        // An inner IOException gets wrapped a second time.
        try {
            // Read packet type (1 byte)
            val type = inputStream.readByte()
            
            // Validate type
            if (!isValidType(type)) {
                throw IOException("Invalid packet type: ${type.toInt()} (possible protocol sync issue)")
            }
            
            // Read data length (4 bytes)
            val length = inputStream.readInt()
            
            // Validate length
            if (length < 0) {
                throw IOException("Invalid packet length: $length (negative value), packet type: ${type.toInt()} (possible protocol sync issue)")
            }

            // Check for excessive packet sizes
            val maxSize = when (type) {
                // The limits are checked before allocating, so a corrupt length cannot request a
                // huge array. 1048576 is 1 MiB and 52428800 is 50 MiB. The type-7 limit of 4
                // matches the sync payload.
                1.toByte() -> 1048576 // Limit for item info messages
                2.toByte() -> 52428800 // Larger limit for file chunks
                4.toByte(), 5.toByte() -> 65536
                7.toByte() -> 4
                else -> 65536
            }
            
            if (length > maxSize) {
                throw IOException("Packet too large: $length bytes (max allowed for type ${type.toInt()}: $maxSize bytes) (possible protocol sync issue)")
            }

            // Read data content
            val data = if (length > 0) {
                try {
                    val buffer = ByteArray(length)
                    // readFully blocks until exactly length bytes arrive, or throws EOFException
                    // if the stream ends first.
                    inputStream.readFully(buffer)
                    buffer
                } catch (e: OutOfMemoryError) {
                    throw IOException("Out of memory while allocating $length bytes for packet type ${type.toInt()}", e)
                }
            } else {
                ByteArray(0) // Empty data for zero-length packets
            }
            
            return Packet(type, length, data)
        } catch (e: IOException) {
            // Wrap and rethrow with more context
            throw IOException("Failed to read TLV packet: ${e.message}", e)
        } catch (e: OutOfMemoryError) {
            throw IOException("Out of memory while reading TLV packet", e)
        }
    }

    /**
     * Send the sync packet used to check protocol synchronization
     */
    @Throws(IOException::class)
    fun sendSync(outputStream: DataOutputStream) {
        try {
            // These four bytes are exactly what isSyncPacket checks for.
            val randomBytes = byteArrayOf(0x12, 0x34, 0x56, 0x78) // Simple predefined pattern
            writePacket(outputStream, 7, randomBytes)
        } catch (e: IOException) {
            throw IOException("Failed to send sync packet: ${e.message}", e)
        }
    }

    /**
     * Send a string message with type information using the binary TLV protocol
     */
    @Throws(IOException::class)
    fun sendText(outputStream: DataOutputStream, type: Byte, text: String) {
        val data: ByteArray = text.toByteArray(StandardCharsets.UTF_8)
        writePacket(outputStream, type, data)
    }

    /**
     * Send a binary data packet with TLV protocol
     */
    @Throws(IOException::class)
    fun writePacket(outputStream: DataOutputStream, type: Byte, data: ByteArray) {
        // Determine maximum allowed size based on packet type
        val maxSize = when (type) {
            // For types 1 and 2, these limits match the ones readPacket enforces.
            1.toByte() -> 1048576 // Limit for item info messages
            2.toByte() -> 52428800 // Larger limit for file chunks
            else -> 65536 // Default for other types
        }
        
        try {
            // Validate packet size
            if (data.count() > maxSize) {
                throw IOException("Packet too large to send: ${data.size} bytes (max allowed for type $type: $maxSize bytes)")
            }
            
            outputStream.writeByte(type.toInt()) // Packet type
            outputStream.writeInt(data.size)     // Data length
            if (data.isNotEmpty()) {             // Data content
                outputStream.write(data)
            }
            // Each packet is flushed so the peer's blocking read, and any reply it sends, is not
            // held up by buffering.
            outputStream.flush()                 // Ensure data is sent immediately
        } catch (e: IOException) {
            throw IOException("Failed to send TLV packet: ${e.message}", e)
        }
    }
    
    /**
     * Check if a packet is a valid sync packet
     */
    fun isSyncPacket(packet: Packet): Boolean {
        // The size check keeps the four index reads below in range.
        if (packet.type != 7.toByte() || packet.data.size != 4) {
            return false
        }
        
        // Check if data matches our expected sync pattern
        val magicValue: Int = (
                ((packet.data[0].toInt() and 0xFF) shl 24) or
                        ((packet.data[1].toInt() and 0xFF) shl 16) or
                        ((packet.data[2].toInt() and 0xFF) shl 8) or
                        (packet.data[3].toInt() and 0xFF))
        
        // The bytes are assembled big-endian, so this matches the byte order sendSync writes.
        return magicValue == 0x12345678
    }
}
