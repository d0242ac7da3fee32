/*
 * Maps a Theme to a string: Theme.System gets a string built at class initialization, and every
 * other theme uses its toString. The init block cuts a packed string into length-prefixed chunks
 * and passes each one through toKeyChars and then decodeString.
 */
package com.jetbrains.toolbox.fus

import com.jetbrains.toolbox.datamodel.Theme

internal object ThemeName : (Theme) -> String {
    private val decodedStrings: Array<String>

    init {
        // The packed text holds length-prefixed encoded chunks, one per string.
        val packed = ""
        val length = packed.length
        val strings = Array(2) { "" }
        var count = 0
        // The first chunk's length is fixed at 2; each later length is read from the character
        // just before that chunk.
        var chunkLength = '\u0002'.code
        var index = -1
        while (true) {
            index++
            strings[count++] = decodeString(123, toKeyChars(packed.substring(index, index + chunkLength)))
            index += chunkLength
            if (index >= length) break
            chunkLength = packed[index].code
        }
        decodedStrings = strings
    }

    override fun invoke(theme: Theme): String = when (theme) {
        Theme.System -> decodedStrings[1]
        else -> theme.toString()
    }

    private fun toKeyChars(source: String): CharArray {
        val chars = source.toCharArray()
        // Only single-character chunks get an extra XOR with 43 on their first character.
        if (chars.size < 2) chars[0] = (chars[0].code xor 43).toChar()
        return chars
    }

    private fun decodeString(key: Int, keyChars: CharArray): String {
        for (i in keyChars.indices) {
            // The mask cycles through seven values by position, and each character is XORed with
            // key xor mask.
            val mask = when (i % 7) {
                0 -> 91
                1 -> 86
                2 -> 60
                3 -> 34
                4 -> 25
                5 -> 8
                else -> 43
            }
            keyChars[i] = (keyChars[i].code xor (key xor mask)).toChar()
        }
        return keyChars.concatToString().intern()
    }
}
