/*
 * Builds an NSString from a Kotlin string by passing its UTF-16LE bytes through temporary native
 * memory to alloc and initWithBytes:length:encoding:, and returns the new object's ID.
 */
package com.jetbrains.toolbox.interop

internal object NSString {
    fun create(str: String): ID {
        val bytes = str.toByteArray(Charsets.UTF_16LE)
        // "ab" gives 4 bytes in a 5-byte block, and the length passed is 4; the block is freed
        // once the init call has returned.
        CloseableMemory(bytes.size.toLong() + 1).use { data ->
            data.write(0, bytes, 0, bytes.size)
            val encoding = Foundation.convertCFEncodingToNS(Foundation.kCFStringEncodingUTF16LE.toLong())
            val string = Foundation.invoke(Foundation.getClass("NSString"), "alloc")
            return Foundation.invoke(string, "initWithBytes:length:encoding:", data, bytes.size.toLong(), encoding)
        }
    }
}
