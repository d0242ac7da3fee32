/*
 * Describes one selectable quality level: whether it is chosen, the item it wraps, its application
 * quality and optional channel settings. Equality and hashing cover all four fields, and toString
 * interleaves four entries of an eight-slot companion table with them. The table is built once by
 * two decodeSegment passes, with the second appending after the slots the first filled.
 */
package com.jetbrains.toolbox.datamodel

data class ToolUpdateQualityLevel(
    val selected: Boolean, val item: ApplicationManagerModelApplicationQuality, val appQuality: ApplicationQuality,
    val settings: ChannelSettings?
) {

    override fun toString() =
        "${levelStrings[2]}$selected${levelStrings[7]}$item${levelStrings[6]}$appQuality${levelStrings[3]}$settings"

    override fun hashCode(): Int {
        // The boolean seeds the hash as 1 or 0, and each later field is folded in with the
        // multiplier 31; null settings add 0.
        var result = if (selected) 1 else 0
        result = 31 * result + item.hashCode()
        result = 31 * result + appQuality.hashCode()
        result = 31 * result + (settings?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ToolUpdateQualityLevel) return false
        if (selected != other.selected) return false
        if (item != other.item) return false
        if (appQuality != other.appQuality) return false
        if (settings != other.settings) return false
        return true
    }

    companion object {
        private val levelStrings: Array<String?> = buildLevelStrings()

        // The string table is stored as two segments of length-prefixed chunks, each decoded with its own key
        private fun buildLevelStrings(): Array<String?> {
            val strings = arrayOfNulls<String>(8)
            val size = decodeSegment("", 30, 4, strings, 0)
            decodeSegment("", 16, 13, strings, size)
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
            // Only one-character chunks get this extra XOR before decode; longer chunks pass
            // through unchanged.
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x24).toChar()
            }
            return chars
        }

        private fun decode(key: Int, chars: CharArray): String {
            // Each character is XORed with the key combined with a value chosen by its position
            // modulo 7, so the pattern repeats every seven characters. The result is interned, so
            // equal texts share one instance.
            for (i in chars.indices) {
                chars[i] = (chars[i].code xor (key xor when (i % 7) {
                    0 -> 103
                    1 -> 52
                    2 -> 91
                    3 -> 56
                    4 -> 80
                    5 -> 97
                    else -> 36
                })).toChar()
            }
            return String(chars).intern()
        }
    }
}
