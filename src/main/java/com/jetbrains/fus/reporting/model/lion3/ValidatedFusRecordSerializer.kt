/*
 * Converts records to and from JSON only, rejecting any other format with
 * IllegalArgumentException. Serializing encodes each event with the active Json instance and
 * writes them as an array inside one object; deserializing reads an array from the object and
 * rebuilds the record, whose constructor rejects an empty array. Key names, the descriptor name
 * and error messages come from a file-private table decoded at load with the same length-prefixed
 * XOR scheme, using different constants.
 */
package com.jetbrains.fus.reporting.model.lion3

import com.jetbrains.toolbox.datamodel.jsonArray
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

/**
 * Masked string table. Each segment is (data, length of its first entry, key);
 * every later entry of a segment is prefixed by its length.
 */
private val STRINGS: Array<String> = decodeStrings(8, Triple("", 21, 39), Triple("", 21, 64))

/**
 * Yields 8 entries from two segments, indexed 0 to 7 by the serializer; the size must match the
 * total entry count.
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
        chars[0] = (chars[0].code xor 0x47).toChar()
    }
    return chars
}

private fun decrypt(key: Int, chars: CharArray): String {
    for (index in chars.indices) {
        val mask = when (index % 7) {
            0 -> 107
            1 -> 108
            2 -> 42
            3 -> 7
            4 -> 17
            5 -> 90
            else -> 71
        }
        chars[index] = (chars[index].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
}

internal class ValidatedFusRecordSerializer : KSerializer<ValidatedFusRecord> {

    /**
     * The descriptor declares no elements because both directions handle the JSON tree by hand.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor(STRINGS[1])

    override fun serialize(encoder: Encoder, value: ValidatedFusRecord) {
        // The cast is required because the body builds JsonElement trees, which only a JSON
        // encoder can write.
        val jsonEncoder = encoder as? JsonEncoder ?: throw IllegalArgumentException(STRINGS[0])

        val jsonElement = buildJsonObject {
            put(
                STRINGS[2],
                jsonArray(value.events.map { jsonEncoder.json.encodeToJsonElement(LogEvent.serializer(), it) })
            )
        }

        // The whole object is emitted in one call, so no structure is opened through the encoder.
        jsonEncoder.encodeJsonElement(jsonElement)
    }

    override fun deserialize(decoder: Decoder): ValidatedFusRecord {
        val jsonDecoder = decoder as? JsonDecoder ?: throw IllegalArgumentException(STRINGS[6])

        val jsonElement = jsonDecoder.decodeJsonElement()

        // A missing key fails at !! with NullPointerException, and a value that is not an object
        // or array fails in jsonObject or jsonArray.
        val eventsJsonElements = jsonElement.jsonObject[STRINGS[4]]!!.jsonArray

        // Events keep the array order; an empty array reaches the constructor and throws there.
        return ValidatedFusRecord(eventsJsonElements.map {
            jsonDecoder.json.decodeFromJsonElement(LogEvent.serializer(), it)
        })
    }
}
