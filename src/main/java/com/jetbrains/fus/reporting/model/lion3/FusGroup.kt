/*
 * Holds a group id and its version as an immutable value; equality and hash use both fields, and
 * the text form joins them with labels from the companion string table. The companion builds that
 * table once, on first use. A loop cuts chunks from packed text and passes each through toChars
 * and then decode before storing it.
 */
package com.jetbrains.fus.reporting.model.lion3

data class FusGroup(val id: String, val version: Int) {
    override fun toString(): String {
        return strings[1] + id + strings[3] + version + ""
    }

    override fun hashCode(): Int {
        // Combines the fields in declaration order with the usual 31 multiplier, so equal groups
        // always hash alike; the same id with versions 1 and 2 gives results that differ by
        // exactly 1, since an Int hashes to itself.
        var result = id.hashCode()
        result = 31 * result + version.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        // Groups are equal only when both id and version match; the identity test just short-cuts
        // comparing an object with itself.
        if (this === other) return true
        if (other !is FusGroup) return false
        if (id != other.id) return false
        if (version != other.version) return false
        return true
    }

    companion object {
        // String table, decoded from two packed segments of length-prefixed chunks
        private val strings: Array<String> = run {
            // Every piece read across both segments lands in the next slot, so together the
            // segments must yield exactly four pieces or the indexing fails.
            val strings = Array(4) { "" }
            var n = 0
            var packed = ""
            var length = packed.length
            var chunk = 2
            var pos = -1
            var key = 84
            var lastSegment = false
            while (true) {
                // The first chunk's length is the initial value of chunk; each later chunk is
                // preceded by one char whose code gives its length, and this increment steps over
                // that char.
                pos++
                val piece = packed.substring(pos, pos + chunk)
                strings[n++] = decode(key, toChars(piece))
                pos += chunk
                if (pos < length) {
                    chunk = packed[pos].code
                    continue
                }
                if (lastSegment) break
                // Once the first segment is used up, position, chunk length and key are reset for
                // the second segment, and the flag ends the loop after it.
                packed = ""
                length = packed.length
                chunk = 2
                pos = -1
                key = 80
                lastSegment = true
            }
            strings
        }

        private fun toChars(s: String): CharArray {
            val chars = s.toCharArray()
            // Only a one-char piece gets this extra flip before decoding; longer pieces pass
            // through unchanged.
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x60).toChar()
            }
            return chars
        }

        private fun decode(key: Int, chars: CharArray): String {
            for (index in chars.indices) {
                // Masks cycle by position mod 7, so index 8 reuses the mask of index 1, and each
                // is combined with the segment key before the XOR.
                val mask = when (index % 7) {
                    0 -> 70
                    1 -> 18
                    2 -> 47
                    3 -> 87
                    4 -> 68
                    5 -> 88
                    else -> 96
                }
                chars[index] = (chars[index].code xor (key xor mask)).toChar()
            }
            // Interning lets equal decoded strings share one instance.
            return String(chars).intern()
        }
    }
}
