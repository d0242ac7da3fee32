/*
 * Describes one channel of an application found in a local directory, recording whether it was
 * detected and whether it is installing. It can be converted into the application-and-channel
 * identifier used by the data model. Its text form comes from a table that the companion decodes
 * once from length-prefixed chunks. That decoding uses the same two-segment, per-index XOR scheme
 * as the other table-backed classes, with this class's own keys and masks.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.ApplicationIdAndChannel
import java.io.File

/**
 * A local channel of an application, located in [channelDirectory].
 */
data class LocalChannel(val isDetected: Boolean, val channelDirectory: File, val applicationType: String, val channelId: String, val isInstalling: Boolean) {
    /**
     * Overrides the generated data-class text, so only table entry 3 and the directory path
     * appear. isDetected, applicationType, channelId and isInstalling are left out.
     */
    override fun toString(): String {
        return """${decodedStrings[3]}${channelDirectory}"""
    }

    /**
     * Maps applicationType onto applicationId and passes channelId unchanged. Detection, install
     * state and directory are dropped.
     */
    fun toApplicationIdAndChannel(): ApplicationIdAndChannel {
        return ApplicationIdAndChannel(applicationId = applicationType, channelId = channelId)
    }

    companion object {
        private val decodedStrings: Array<String> = buildDecodedStrings()

        private fun buildDecodedStrings(): Array<String> {
            val table = Array(7) { "" }
            var count = 0
            var data = ""
            var length = "".length
            var chunkLength = 9
            var pos = -1
            // Each outer pass decodes one first-segment chunk with key 26. After that segment
            // ends, chunkLength restarts at 16 and the inner loop decodes the rest with key 123
            // until the data is used up.
            outer@ while (true) {
                var key = 26
                pos++
                var chunk = data.substring(pos, pos + chunkLength)
                var state = -1
                while (true) {
                    val decoded = decodeString(key, prepareChars(chunk))
                    if (state == 0) {
                        table[count++] = decoded
                        // Advancing by chunkLength leaves pos on the next length char. That char's
                        // code becomes the size of the following chunk.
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
                        chunkLength = 16
                        pos = -1
                    }
                    key = 123
                    pos++
                    chunk = data.substring(pos, pos + chunkLength)
                    state = 0
                }
            }
        }

        private fun prepareChars(s: String): CharArray {
            val chars = s.toCharArray()
            // Only chunks shorter than two chars are changed here, by XORing their first char with
            // 0xe.
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0xe).toChar()
            }
            return chars
        }

        private fun decodeString(key: Int, chars: CharArray): String {
            val length = chars.size
            var index = 0
            while (true) {
                if (length <= index) return String(chars).intern()
                val ch = chars[index]
                // The mask depends on position modulo 7. For example, key 26 at index 2 XORs the
                // char with 26 xor 107 = 113.
                val mask = when (index % 7) {
                    0 -> 77
                    1 -> 70
                    2 -> 107
                    3 -> 47
                    4 -> 35
                    5 -> 85
                    else -> 14
                }
                // XOR undoes itself, so applying the same key and mask to the result restores the
                // original char.
                chars[index] = (ch.code xor (key xor mask)).toChar()
                index++
            }
        }
    }

}
