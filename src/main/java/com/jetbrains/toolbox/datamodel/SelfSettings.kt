package com.jetbrains.toolbox.datamodel

import java.time.ZoneId
import java.time.format.DateTimeFormatter

// Decodes the obfuscated string table used by this file.
private val strings: Array<String> = run {
    fun decodeString(xorValue: Int, charArray: CharArray): String {
        for (i in charArray.indices) {
            val mask = when (i % 7) {
                0 -> 44
                1 -> 61
                2 -> 49
                3 -> 75
                4 -> 103
                5 -> 65
                else -> 19
            }
            charArray[i] = (charArray[i].code xor (xorValue xor mask)).toChar()
        }
        return String(charArray).intern()
    }

    fun toCharArrayForDecode(rawString: String): CharArray {
        val charArray = rawString.toCharArray()
        if (charArray.size < 2) {
            charArray[0] = (charArray[0].code xor 0x13).toChar()
        }
        return charArray
    }

    val decoded = Array(3) { "" }
    var nextIndex = 0
    val encoded = ""
    val length = encoded.length
    var chunkLength = 50
    var offset = -1
    while (true) {
        offset++
        decoded[nextIndex++] = decodeString(14, toCharArrayForDecode(encoded.substring(offset, offset + chunkLength)))
        offset += chunkLength
        if (offset >= length) break
        chunkLength = encoded[offset].code
    }
    decoded
}

@JvmField
val PRIVACY_POLICY_SETTINGS_VERSION_KEY: String = strings[1]

val TOOLBOX_FORMATTER: DateTimeFormatter = DateTimeFormatter.ofPattern(strings[2]).withZone(ZoneId.systemDefault())
