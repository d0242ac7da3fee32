/*
 * Wraps a sequence of events as one record and refuses an empty sequence at construction with a
 * validation exception whose message comes from the companion string table. Equality and hash
 * defer wholly to the events Iterable, so two records match exactly when their Iterables are equal
 * by that Iterable's own equals. The table is filled once, on first use of the companion, by the
 * same chunk-and-decode loop used by the other model classes.
 */
package com.jetbrains.fus.reporting.model.lion3

import com.jetbrains.fus.reporting.model.exceptions.FusReportingValidationException

data class FusRecord(val events: Iterable<FusEvent>) {
    init {
        // any() stops at the first element, so the check costs one step however many events there
        // are; zero events throws before the object exists.
        if (!events.any()) throw FusReportingValidationException(strings[3])
    }

    override fun toString(): String {
        return strings[2] + events + ""
    }

    override fun hashCode(): Int {
        // Delegates to the events, matching equals so equal records always hash alike.
        return events.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FusRecord) return false
        if (events != other.events) return false
        return true
    }

    companion object {
        // String table, decoded from two packed segments of length-prefixed chunks
        private val strings: Array<String> = run {
            // Four slots are filled in order across both segments, so the segments together must
            // supply exactly four pieces.
            val strings = Array(4) { "" }
            var n = 0
            var packed = ""
            var length = packed.length
            var chunk = 6
            var pos = -1
            var key = 8
            var lastSegment = false
            while (true) {
                // The opening chunk length is 6; each later length is the code of the char just
                // after the previous chunk, which this increment then skips.
                pos++
                val piece = packed.substring(pos, pos + chunk)
                strings[n++] = decode(key, toChars(piece))
                pos += chunk
                if (pos < length) {
                    chunk = packed[pos].code
                    continue
                }
                if (lastSegment) break
                // The second segment restarts at position zero with chunk length 17 and a
                // different key, and the flag stops the loop once it is used up.
                packed = ""
                length = packed.length
                chunk = 17
                pos = -1
                key = 66
                lastSegment = true
            }
            strings
        }

        private fun toChars(s: String): CharArray {
            val chars = s.toCharArray()
            // A single-char piece is flipped with its own mask first; longer pieces are left as
            // they are.
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x7e).toChar()
            }
            return chars
        }

        private fun decode(key: Int, chars: CharArray): String {
            for (index in chars.indices) {
                // The mask depends on index mod 7 and is XORed with the segment key, so position 7
                // reuses the mask of position 0.
                val mask = when (index % 7) {
                    0 -> 97
                    1 -> 87
                    2 -> 35
                    3 -> 127
                    4 -> 43
                    5 -> 56
                    else -> 126
                }
                chars[index] = (chars[index].code xor (key xor mask)).toChar()
            }
            return String(chars).intern()
        }
    }
}
