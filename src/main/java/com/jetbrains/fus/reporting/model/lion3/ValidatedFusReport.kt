/*
 * Models a usage report made of product and device strings, a recorder name, an optional internal
 * flag and a set of records. Construction throws when there are no records, and each record
 * already guarantees at least one event, so a valid report always carries at least one event. The
 * recorder default is read from a file-private table of 14 entries, decoded with the same
 * length-prefixed XOR scheme when the file's properties initialize.
 */
package com.jetbrains.fus.reporting.model.lion3

import com.jetbrains.fus.reporting.model.exceptions.FusReportingEmptyReportValidationException
import kotlinx.serialization.Serializable

/**
 * Masked string table. Each segment is (data, length of its first entry, key);
 * every later entry of a segment is prefixed by its length.
 */
private val STRINGS: Array<String> = decodeStrings(14, Triple("", 8, 116), Triple("", 8, 80))

/**
 * Both segments together must produce exactly 14 entries, because the recorder default reads index
 * 13, the last slot.
 */
private fun decodeStrings(size: Int, vararg segments: Triple<String, Int, Int>): Array<String> {
    val result = arrayOfNulls<String>(size)
    var index = 0
    for ((data, firstLength, key) in segments) {
        var length = firstLength
        var position = -1
        while (true) {
            position++
            result[index++] = decrypt(key, unmask(data.substring(position, position + length)))
            position += length
            if (position >= data.length) {
                break
            }
            length = data[position].code
        }
    }
    @Suppress("UNCHECKED_CAST")
    return result as Array<String>
}

private fun unmask(text: String): CharArray {
    val chars = text.toCharArray()
    if (chars.size < 2) {
        // Only one-character entries are XORed with this extra value.
        chars[0] = (chars[0].code xor 0x64).toChar()
    }
    return chars
}

private fun decrypt(key: Int, chars: CharArray): String {
    for (index in chars.indices) {
        // The mask repeats every 7 characters and is combined with the segment key for each
        // character.
        val mask = when (index % 7) {
            0 -> 108
            1 -> 89
            2 -> 32
            3 -> 61
            4 -> 47
            5 -> 119
            else -> 100
        }
        chars[index] = (chars[index].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
}

@Serializable(with = ValidatedFusReportSerializer::class)
data class ValidatedFusReport(
    val product: String,
    val device: String,
    val recorder: String = STRINGS[13],
    val internal: Boolean?,
    val records: Iterable<ValidatedFusRecord>
) {
    init {
        // An empty iterable throws FusReportingEmptyReportValidationException, which is built here
        // without a message.
        if (!records.any()) {
            throw FusReportingEmptyReportValidationException()
        }
    }
}
