/*
 * Declares how a secret is stored and fetched by key and service, and exposes the name of the
 * backend doing the storing. When the service argument is omitted, it falls back to strings held
 * in the companion's table. That table is built once, when the companion initialises:
 * buildDecodedStrings walks length-prefixed chunks, passes each through prepareChars and then
 * decodeString, and stores the results in order.
 */
package com.jetbrains.toolbox

interface Keychain {
    /**
     * The default service is table entry 3, while fetchFromKeychain defaults to entry 2.
     */
    fun writeToKeychain(key: String, secret: String, service: String = decodedStrings[3])
    /**
     * The result is nullable, so callers must handle a null secret.
     */
    fun fetchFromKeychain(key: String, service: String = decodedStrings[2]): String?
    val backend: String

    companion object {
        private val decodedStrings: Array<String> = buildDecodedStrings()

        private fun buildDecodedStrings(): Array<String> {
            val table = Array(4) { "" }
            var count = 0
            var data = ""
            var length = "".length
            var chunkLength = 92
            var pos = -1
            // Each pass skips the length char at pos, then decodes the next chunkLength chars.
            // When the first segment runs out, the loop moves to a second segment with key 31 and
            // state 0. It returns once that segment ends.
            outer@ while (true) {
                var key = 18
                pos++
                var chunk = data.substring(pos, pos + chunkLength)
                var state = -1
                while (true) {
                    // Entries are stored in the order their chunks appear, so the table indices
                    // depend on chunk order.
                    val decoded = decodeString(key, prepareChars(chunk))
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
                        chunkLength = 7
                        pos = -1
                    }
                    key = 31
                    pos++
                    chunk = data.substring(pos, pos + chunkLength)
                    state = 0
                }
            }
        }

        private fun prepareChars(s: String): CharArray {
            val chars = s.toCharArray()
            // A chunk shorter than two chars has its first char XORed with 0x4c here and then
            // XORed again inside decodeString.
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x4c).toChar()
            }
            return chars
        }

        private fun decodeString(key: Int, chars: CharArray): String {
            val length = chars.size
            var index = 0
            while (true) {
                // intern() returns the pooled instance, so equal decoded strings share one object.
                if (length <= index) return String(chars).intern()
                val ch = chars[index]
                val mask = when (index % 7) {
                    0 -> 30
                    1 -> 54
                    2 -> 71
                    3 -> 103
                    4 -> 19
                    5 -> 22
                    else -> 76
                }
                // Each char is XORed with key xor mask. For example, key 18 at index 0 uses 18 xor
                // 30 = 12, and index 7 reuses mask 30 because the masks cycle every seven chars.
                chars[index] = (ch.code xor (key xor mask)).toChar()
                index++
            }
        }
    }
}
