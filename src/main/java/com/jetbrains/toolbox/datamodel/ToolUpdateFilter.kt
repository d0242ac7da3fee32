/*
 * Holds an update filter made of a quality choice and a major-version choice, with its own
 * equality, hashing and text form. The companion builds a six-slot string table once, when it is
 * first initialized, by running decodeSegment twice; each chunk goes through unmask and then
 * decode. toString places two of those entries, slots 1 and 5, before the quality and before the
 * version.
 */
package com.jetbrains.toolbox.datamodel

data class ToolUpdateFilter(val quality: ToolUpdateQuality, val majorVersion: ToolUpdateVersion) {

    override fun toString() = "${filterStrings[1]}$quality${filterStrings[5]}$majorVersion"

    /**
     * Folds the two fields in declaration order with the multiplier 31, so it stays consistent
     * with equals, which compares the same two fields.
     */
    override fun hashCode(): Int {
        var result = quality.hashCode()
        result = 31 * result + majorVersion.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ToolUpdateFilter) return false
        if (quality != other.quality) return false
        if (majorVersion != other.majorVersion) return false
        return true
    }

    companion object {
        private val filterStrings: Array<String?> = buildFilterStrings()

        // The string table is stored as two segments of length-prefixed chunks, each decoded with its own key
        private fun buildFilterStrings(): Array<String?> {
            val strings = arrayOfNulls<String>(6)
            // The first segment fills slots from 0 and returns the next free slot, and the second
            // segment starts there so its entries follow without overlap.
            val size = decodeSegment("", 57, 7, strings, 0)
            decodeSegment("", 54, 12, strings, size)
            return strings
        }

        private fun decodeSegment(source: String, key: Int, firstLength: Int, target: Array<String?>, start: Int): Int {
            var size = start
            var length = firstLength
            var index = -1
            while (true) {
                index++
                target[size++] = decode(key, unmask(source.substring(index, index + length)))
                index += length
                if (index >= source.length) return size
                length = source[index].code
            }
        }

        private fun unmask(chunk: String): CharArray {
            val chars = chunk.toCharArray()
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x55).toChar()
            }
            return chars
        }

        private fun decode(key: Int, chars: CharArray): String {
            for (i in chars.indices) {
                chars[i] = (chars[i].code xor (key xor when (i % 7) {
                    0 -> 22
                    1 -> 115
                    2 -> 37
                    3 -> 111
                    4 -> 109
                    5 -> 107
                    else -> 85
                })).toChar()
            }
            return String(chars).intern()
        }
    }
}
