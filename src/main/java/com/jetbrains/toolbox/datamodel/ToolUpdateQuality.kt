/*
 * Holds the selected application quality, which may be null, together with the list of quality
 * levels offered, and defines its own equality, hashing and text form. The companion fills a
 * four-slot string table once with two decodeSegment runs that use different keys and first
 * lengths. toString puts one of its entries before the selected value and another before the list.
 */
package com.jetbrains.toolbox.datamodel

data class ToolUpdateQuality(val selected: ApplicationQuality?, val levels: List<ToolUpdateQualityLevel>) {

    override fun toString() = "${qualityStrings[2]}$selected${qualityStrings[0]}$levels"

    override fun hashCode(): Int {
        // A null selection hashes as 0. The list contributes its element-wise hash, so two
        // instances with equal levels in the same order hash alike.
        var result = selected?.hashCode() ?: 0
        result = 31 * result + levels.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ToolUpdateQuality) return false
        if (selected != other.selected) return false
        if (levels != other.levels) return false
        return true
    }

    companion object {
        private val qualityStrings: Array<String?> = buildQualityStrings()

        // The string table is stored as two segments of length-prefixed chunks, each decoded with its own key
        private fun buildQualityStrings(): Array<String?> {
            val strings = arrayOfNulls<String>(4)
            val size = decodeSegment("", 50, 9, strings, 0)
            decodeSegment("", 66, 27, strings, size)
            return strings
        }

        private fun decodeSegment(source: String, key: Int, firstLength: Int, target: Array<String?>, start: Int): Int {
            var size = start
            var length = firstLength
            // Starting at -1 lets the increment at the top of the loop skip the length character
            // in front of every chunk after the first. With firstLength 9, the first chunk is
            // source[0, 9) and index then lands on 9. If text remains, source[9].code gives the
            // next length, and that chunk is read from position 10.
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
                chars[0] = (chars[0].code xor 0x7b).toChar()
            }
            return chars
        }

        private fun decode(key: Int, chars: CharArray): String {
            for (i in chars.indices) {
                chars[i] = (chars[i].code xor (key xor when (i % 7) {
                    0 -> 53
                    1 -> 67
                    2 -> 85
                    3 -> 80
                    4 -> 98
                    5 -> 21
                    else -> 123
                })).toChar()
            }
            return String(chars).intern()
        }
    }
}
