/*
 * Exposes four property-name strings decoded once, when the file's class loads, from packed
 * character data, plus an empty serializable platform-data class.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

// The property names are stored encoded and decoded when this file's class loads.
private val decodedNames: Array<String> = decodeNames()

/**
 * Slots map out of declaration order: config is slot 0, plugins 1, system 2 and log 3.
 */
@JvmField
val idea_config_path_property: String = decodedNames[0]

@JvmField
val idea_system_path_property: String = decodedNames[2]

@JvmField
val idea_plugins_path_property: String = decodedNames[1]

@JvmField
val idea_log_path_property: String = decodedNames[3]

private fun decodeNames(): Array<String> {
    val names = Array(4) { "" }
    // The first call fills slots from 0 with key 98 and returns the next free slot, where the
    // second call, using key 88, starts.
    val count = decodeChunks("", '\u0010'.code, 98, names, 0)
    decodeChunks("", '\u0010'.code, 88, names, count)
    return names
}

// Splits the data into length-prefixed chunks (the first length is given) and decodes each into out.
private fun decodeChunks(data: String, firstLength: Int, key: Int, out: Array<String>, start: Int): Int {
    var index = start
    var offset = 0
    var length = firstLength
    while (true) {
        out[index++] = decodeChars(key, maskChars(data.substring(offset, offset + length)))
        offset += length
        if (offset >= data.length) {
            return index
        }
        // After the first chunk, each chunk is preceded by one char whose code gives its length.
        length = data[offset].code
        offset++
    }
}

private fun maskChars(s: String): CharArray {
    val cs = s.toCharArray()
    // Only single-char chunks get this extra xor with 0x78.
    if (cs.size < 2) {
        cs[0] = (cs[0].code xor 0x78).toChar()
    }
    return cs
}

private fun decodeChars(key: Int, cs: CharArray): String {
    for (i in cs.indices) {
        // The mix value cycles every seven positions: at i=8, 8%7=1 gives 81, so with key 98 that
        // char is xored with 98 xor 81 = 51.
        val mix = when (i % 7) {
            0 -> 21
            1 -> 81
            2 -> 89
            3 -> 53
            4 -> 33
            5 -> 84
            else -> 120
        }
        cs[i] = (cs[i].code xor (key xor mix)).toChar()
    }
    return String(cs).intern()
}

@Serializable
class IntelliJPlatformData
