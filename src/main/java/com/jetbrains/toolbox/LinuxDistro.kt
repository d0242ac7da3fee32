/*
 * Holds a Linux distribution's name and version, with equality and hashing generated from both
 * fields. The companion provides an Unknown instance and the text that toString places around the
 * fields. Both come from a table that is filled once, at companion initialisation, by decoding
 * length-prefixed chunks. The table must be filled before Unknown is created, and its declaration
 * order guarantees this.
 */
package com.jetbrains.toolbox

data class LinuxDistro(val name: String, val version: String) {

    companion object {
        /**
         * Declared before Unknown so the table exists when Unknown reads entry 0.
         */
        private val decodedStrings: Array<String> = buildDecodedStrings()

        private fun buildDecodedStrings(): Array<String> {
            val table = Array(7) { "" }
            var count = 0
            var data = ""
            var length = "".length
            var chunkLength = 7
            var pos = -1
            // The inner loop handles two segments. The first uses key 14 and hands each new chunk
            // back to the outer loop. Once that runs out, the second uses key 58 with state 0 and
            // returns the table after its last chunk.
            outer@ while (true) {
                var key = 14
                pos++
                var chunk = data.substring(pos, pos + chunkLength)
                var state = -1
                while (true) {
                    val decoded = decodeString(key, prepareChars(chunk))
                    // State 0 marks the second segment, where running out of chars ends decoding
                    // instead of switching segments.
                    if (state == 0) {
                        table[count++] = decoded
                        pos += chunkLength
                        if (pos < length) {
                            chunkLength = data[pos].code
                        } else {
                            return table
                        }
                    } else {
                        table[count++] = decoded
                        pos += chunkLength
                        if (pos < length) {
                            chunkLength = data[pos].code
                            continue@outer
                        }
                        data = ""
                        length = "".length
                        chunkLength = 17
                        pos = -1
                    }
                    key = 58
                    pos++
                    chunk = data.substring(pos, pos + chunkLength)
                    state = 0
                }
            }
        }

        private fun prepareChars(s: String): CharArray {
            val chars = s.toCharArray()
            // Single-char chunks get an extra XOR with 0x51 before the per-index pass.
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x51).toChar()
            }
            return chars
        }

        private fun decodeString(key: Int, chars: CharArray): String {
            val length = chars.size
            var index = 0
            while (true) {
                if (length <= index) return String(chars).intern()
                val ch = chars[index]
                // The masks repeat every seven positions. For example, key 14 at index 0 gives 14
                // xor 64 = 78, and key 58 at index 1 gives 58 xor 76 = 118.
                val mask = when (index % 7) {
                    0 -> 64
                    1 -> 76
                    2 -> 103
                    3 -> 97
                    4 -> 68
                    5 -> 11
                    else -> 81
                }
                chars[index] = (ch.code xor (key xor mask)).toChar()
                index++
            }
        }
        /** A LinuxDistro instance for when the distro info cannot be retrieved */
        val Unknown: LinuxDistro = LinuxDistro(decodedStrings[0], "")
    }

    /**
     * Builds table entry 5, then name, then entry 4, then version. The Unknown instance has an
     * empty version, so nothing follows entry 4.
     */
    override fun toString() = decodedStrings[5] + name + decodedStrings[4] + version + ""
}
