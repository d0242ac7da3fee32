/*
 * Adds a request's toolbox version, OS, OS version and CPU architecture to an HttpUrl builder as
 * query parameters, whose names come from a six-entry table built once at initialisation by
 * splitting encoded segments and XOR-decoding each entry.
 */
package com.jetbrains.toolbox.enterprise

import okhttp3.HttpUrl

// Each encoded segment holds length-prefixed entries; the first entry's length is given separately.
private val settingsRequestKtStrings: Array<String> = run {
    val strings = arrayOfNulls<String>(6)
    var count = 0
    // Both segments fill one array in order, so the second segment's entries follow the first's.
    for ((encoded, firstLength, key) in listOf(Triple("", 10, 110), Triple("", 2, 55))) {
        var length = firstLength
        var position = 0
        while (true) {
            strings[count++] = decryptString(key, decodeChars(encoded.substring(position, position + length)))
            position += length
            if (position >= encoded.length) break
            // After the first entry, each length is the char code just before the entry.
            length = encoded[position].code
            position++
        }
    }
    @Suppress("UNCHECKED_CAST")
    strings as Array<String>
}

fun HttpUrl.Builder.addEnterpriseSettingsRequest(
    req: EnterpriseSettingsRequest = EnterpriseSettingsRequest(tools = emptyList())
): HttpUrl.Builder {
    // Four table entries are used here, and the tools list is not added.
    return addQueryParameter(settingsRequestKtStrings[5], req.toolboxVersion).
    addQueryParameter(settingsRequestKtStrings[4], req.os).
    addQueryParameter(settingsRequestKtStrings[0], req.osVersion).
    addQueryParameter(settingsRequestKtStrings[1], req.arch)
}

private fun decodeChars(input: String): CharArray {
    val chars = input.toCharArray()
    if (chars.size < 2) {
        // A one-char entry is XORed with 0x5a; longer entries pass through unchanged.
        return charArrayOf((0x5a xor chars[0].code).toChar())
    }
    return chars
}

private fun decryptString(key: Int, input: CharArray): String {
    for (i in input.indices) {
        // The mask repeats every 7 chars; with key 110, index 8 gets mask 6, so that char is XORed
        // with 104.
        val mask = when (i % 7) {
            0 -> 118
            1 -> 6
            2 -> 87
            3 -> 16
            4 -> 21
            5 -> 33
            else -> 90
        }
        input[i] = (input[i].code xor (key xor mask)).toChar()
    }
    return String(input).intern()
}
