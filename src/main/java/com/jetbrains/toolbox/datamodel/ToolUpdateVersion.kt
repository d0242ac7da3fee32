/*
 * Holds whether a major-version option is selected, plus optional channel settings, with equality
 * and hashing over both fields. Unlike the other models here, its two-entry text table is built by
 * one inline loop with a single key. toString wraps the two values with entries 1 and 0.
 */
package com.jetbrains.toolbox.datamodel

data class ToolUpdateVersion(val selected: Boolean, val settings: ChannelSettings?) {

    override fun toString() = "${versionStrings[1]}$selected${versionStrings[0]}$settings"

    override fun hashCode(): Int {
        var result = if (selected) 1 else 0
        result = 31 * result + (settings?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        // Identity is checked first. Any argument that is not a ToolUpdateVersion, including null,
        // returns false before any field is read.
        if (this === other) return true
        if (other !is ToolUpdateVersion) return false
        if (selected != other.selected) return false
        if (settings != other.settings) return false
        return true
    }

    companion object {
        private val versionStrings: Array<String?> = buildVersionStrings()

        // The string table is stored as length-prefixed chunks decoded with a single key
        private fun buildVersionStrings(): Array<String?> {
            val strings = arrayOfNulls<String>(2)
            val source = ""
            var size = 0
            var length = 11
            var index = -1
            while (true) {
                index++
                strings[size++] = decode(13, unmask(source.substring(index, index + length)))
                index += length
                // This ends the loop with break instead of return once index reaches the end of
                // source; size is then the number of chunks stored.
                if (index >= source.length) break
                length = source[index].code
            }
            return strings
        }

        private fun unmask(chunk: String): CharArray {
            val chars = chunk.toCharArray()
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0xc).toChar()
            }
            return chars
        }

        private fun decode(key: Int, chars: CharArray): String {
            for (i in chars.indices) {
                chars[i] = (chars[i].code xor (key xor when (i % 7) {
                    0 -> 123
                    1 -> 121
                    2 -> 127
                    3 -> 116
                    4 -> 51
                    5 -> 26
                    else -> 12
                })).toChar()
            }
            return String(chars).intern()
        }
    }
}
