/*
 * Holds a value split into media type, base64 flag and payload, and turns the payload into bytes.
 * Parsing matches the whole input against a pattern taken from a string table that the companion
 * unpacks once, at class initialization.
 */
package com.jetbrains.toolbox

import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.util.Base64
import java.util.regex.Pattern

data class DataUrl(
    val mediaType: String,
    val isBase64: Boolean,
    val data: String
) {
    /**
     * Base64 payloads try the URL-safe alphabet first and retry with the standard one on
     * IllegalArgumentException. Other payloads are percent-decoded as UTF-8, so "a%20b" yields the
     * bytes of "a b".
     */
    fun rawData(): ByteArray = if (isBase64) {
        try {
            Base64.getUrlDecoder().decode(data)
        } catch (e: IllegalArgumentException) {
            Base64.getDecoder().decode(data)
        }
    } else {
        URLDecoder.decode(data, StandardCharsets.UTF_8).toByteArray(StandardCharsets.UTF_8)
    }

    companion object {
        private val decodedStrings: Array<String?> = decodeTable()

        /**
         * This must follow decodedStrings, since companion properties initialize in declaration
         * order.
         */
        private val dataUrlRegex: Pattern = Pattern.compile(decodedStrings[7]!!)

        fun fromString(string: String): DataUrl? =
            dataUrlRegex.matcher(string)
                .takeIf { it.matches() }
                ?.let {
                    DataUrl(
                        mediaType = it.group(1),
                        isBase64 = it.group(2).isNotEmpty(),
                        data = it.group(3)
                    )
                }

        // The string table is stored as two packed strings of length-prefixed, masked chunks.
        private fun decodeTable(): Array<String?> {
            val result = arrayOfNulls<String>(12)
            val count = decodeChunks("", 18, 65, result, 0)
            // Starts at the slot the first call returned, so both runs fill one table.
            decodeChunks("", 9, 114, result, count)
            return result
        }

        private fun decodeChunks(packed: String, firstLength: Int, key: Int, out: Array<String?>, start: Int): Int {
            var count = start
            var length = firstLength
            var index = 0
            while (true) {
                out[count++] = unmask(key, toMaskedChars(packed.substring(index, index + length)))
                index += length
                if (index >= packed.length) {
                    return count
                }
                // After the first chunk, each chunk is preceded by a char whose code is its
                // length.
                length = packed[index].code
                index++
            }
        }

        private fun toMaskedChars(s: String): CharArray {
            val cs = s.toCharArray()
            if (cs.size < 2) {
                // One-char chunks get an extra XOR with 0x1e.
                cs[0] = (cs[0].code xor 0x1e).toChar()
            }
            return cs
        }

        private fun unmask(key: Int, cs: CharArray): String {
            for (index in cs.indices) {
                // The mask repeats every 7 positions, so index 8 reuses mask 78.
                val mask = when (index % 7) {
                    0 -> 28
                    1 -> 78
                    2 -> 112
                    3 -> 71
                    4 -> 76
                    5 -> 89
                    else -> 30
                }
                cs[index] = (cs[index].code xor (key xor mask)).toChar()
            }
            return String(cs).intern()
        }
    }
}
