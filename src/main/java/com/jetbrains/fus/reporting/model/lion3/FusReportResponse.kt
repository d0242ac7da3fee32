/*
 * Holds a failed-put count and the per-request responses. Nothing is checked at construction, so
 * any count and an empty response list are both accepted. Equality and hash use both fields in
 * declaration order, and toString labels them with strings from the companion table. The companion
 * decodes that table once, on first use, in two segments that share the chunk length 16 but use
 * different keys.
 */
package com.jetbrains.fus.reporting.model.lion3

data class FusReportResponse(
    val FailedPutCount: Int,
    val RequestResponses: Iterable<RequestResponse>
) {
    override fun toString(): String {
        return strings[1] + FailedPutCount + strings[3] + RequestResponses + ""
    }

    override fun hashCode(): Int {
        // An Int hashes to itself, so the count seeds the result directly before the responses are
        // mixed in with the 31 multiplier.
        var result = FailedPutCount.hashCode()
        result = 31 * result + RequestResponses.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FusReportResponse) return false
        // The count is compared first as the cheaper test; a mismatch there skips comparing the
        // responses.
        if (FailedPutCount != other.FailedPutCount) return false
        if (RequestResponses != other.RequestResponses) return false
        return true
    }

    companion object {
        // String table, decoded from two packed segments of length-prefixed chunks
        private val strings: Array<String> = run {
            // Both segments together must supply exactly four pieces, filled into slots in order.
            val strings = Array(4) { "" }
            var n = 0
            var packed = ""
            var length = packed.length
            var chunk = 16
            var pos = -1
            var key = 75
            var lastSegment = false
            while (true) {
                // After the first chunk, each length is the code of the one char in front of the
                // chunk, stepped over here.
                pos++
                val piece = packed.substring(pos, pos + chunk)
                strings[n++] = decode(key, toChars(piece))
                pos += chunk
                if (pos < length) {
                    chunk = packed[pos].code
                    continue
                }
                if (lastSegment) break
                // The second segment keeps the chunk length of 16 but switches the key, and the
                // flag ends the loop after it.
                packed = ""
                length = packed.length
                chunk = 16
                pos = -1
                key = 27
                lastSegment = true
            }
            strings
        }

        private fun toChars(s: String): CharArray {
            val chars = s.toCharArray()
            // Single-char pieces are flipped with their own mask; longer ones go to decode
            // unchanged.
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x36).toChar()
            }
            return chars
        }

        private fun decode(key: Int, chars: CharArray): String {
            for (index in chars.indices) {
                // The mask repeats every seven positions and is mixed with the segment key, so
                // index 9 reuses the mask of index 2.
                val mask = when (index % 7) {
                    0 -> 63
                    1 -> 60
                    2 -> 10
                    3 -> 44
                    4 -> 20
                    5 -> 106
                    else -> 54
                }
                chars[index] = (chars[index].code xor (key xor mask)).toChar()
            }
            return String(chars).intern()
        }
    }
}
