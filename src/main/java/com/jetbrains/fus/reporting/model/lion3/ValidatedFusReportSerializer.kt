/*
 * Converts a ValidatedFusReport to and from a single JSON object, and rejects any encoder or
 * decoder that is not a kotlinx JSON one with an IllegalArgumentException. On the write path it
 * builds the object field by field and encodes each record with a shared
 * ValidatedFusRecordSerializer. On the read path it takes the same fields back and decodes the
 * records array with that same serializer. Every property key, the descriptor name and both error
 * messages come from a string table that the companion object builds once when the class is
 * initialized.
 */
package com.jetbrains.fus.reporting.model.lion3

import com.jetbrains.toolbox.datamodel.asString
import com.jetbrains.toolbox.datamodel.jsonArray
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * serializes/deserializes ValidatedFusReport data class to json representation
 */
class ValidatedFusReportSerializer : KSerializer<ValidatedFusReport> {

    /**
     * Shared by serialize and deserialize for every element of the records list.
     */
    private val recordSerializer = ValidatedFusRecordSerializer()

    override val descriptor: SerialDescriptor = buildClassSerialDescriptor(strings[0])

    /**
     * Builds the whole report as a JsonObject and writes it in one call, so a non-JSON encoder
     * fails before anything is written.
     */
    override fun serialize(encoder: Encoder, value: ValidatedFusReport) {
        if (encoder is JsonEncoder) {
            val jsonObject = buildJsonObject {
                put(strings[7], JsonPrimitive(value.product))
                put(strings[3], JsonPrimitive(value.device))
                put(strings[9], JsonPrimitive(value.recorder))
                // only add the property if we have a value
                if (value.internal != null) {
                    put(strings[1], JsonPrimitive(value.internal))
                }
                // Each record becomes a JsonElement through the encoder's own Json instance and
                // the shared record serializer, and map keeps the list order.
                put(
                    strings[12],
                    jsonArray(
                        value.records.map { record -> encoder.json.encodeToJsonElement(recordSerializer, record) },
                    ),
                )
            }

            encoder.encodeJsonElement(jsonObject)
        } else {
            throw IllegalArgumentException(strings[14])
        }
    }


    override fun deserialize(decoder: Decoder): ValidatedFusReport {
        if (decoder is JsonDecoder) {
            // Reads the entire input as one element; jsonObject throws IllegalArgumentException
            // when that element is not an object.
            val jsonObj = decoder.decodeJsonElement().jsonObject

            // The product, device and records keys are required, and a missing one makes !! throw
            // NullPointerException. An absent internal key leaves internal null, while a present
            // but non-boolean value makes boolean throw.
            return ValidatedFusReport(
                product = jsonObj[strings[5]]!!.jsonPrimitive.asString(),
                device = jsonObj[strings[11]]!!.jsonPrimitive.asString(),
                // a missing recorder and an unreadable one fall back to different defaults
                recorder = when (val recorderElement = jsonObj[strings[2]]) {
                    null -> strings[10]
                    else -> recorderElement.jsonPrimitive?.asString() ?: strings[13]
                },
                internal = jsonObj[strings[6]]?.jsonPrimitive?.boolean,
                records = jsonObj[strings[16]]!!.jsonArray.map {
                    // Elements are decoded in array order through the decoder's Json instance with
                    // the shared record serializer.
                    decoder.json.decodeFromJsonElement(
                        recordSerializer,
                        it,
                    )
                },
            )

        } else {
            throw IllegalArgumentException(strings[15])
        }
    }

    private companion object {
        // string table, decoded once when the class is initialized
        val strings: Array<String> = run {
            // Fills the 18 slots by reading length-prefixed chunks. The first chunk's length comes
            // from ':'.code, and the code of the character after each chunk gives the next length.
            // The first source uses key 97; a second source then uses chunk length 7 and key 112,
            // and the loop ends when that second source is exhausted.
            val result = Array(18) { "" }
            var count = 0
            var data = ""
            var length = data.length
            var chunkLength = ':'.code
            var index = -1
            var key = 97
            var secondPart = false
            while (true) {
                index++
                val chunk = data.substring(index, index + chunkLength)
                result[count++] = decode(key, toChars(chunk))
                index += chunkLength
                if (index < length) {
                    chunkLength = data[index].code
                    continue
                }
                if (secondPart) {
                    break
                }
                data = ""
                length = data.length
                chunkLength = 7
                index = -1
                key = 112
                secondPart = true
            }
            result
        }

        /**
         * Copies the chunk into a mutable array, and XORs a one-character chunk with 8 before
         * decode applies the key.
         */
        private fun toChars(value: String): CharArray {
            val chars = value.toCharArray()
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 8).toChar()
            }
            return chars
        }

        /**
         * XORs each character with the key combined with one of seven fixed masks, picked by
         * position modulo 7, then interns the result so equal entries share one String instance.
         */
        private fun decode(key: Int, chars: CharArray): String {
            for (position in chars.indices) {
                val mask = when (position % 7) {
                    0 -> 109
                    1 -> 114
                    2 -> 82
                    3 -> 114
                    4 -> 63
                    5 -> 122
                    else -> 8
                }
                chars[position] = (chars[position].code xor (key xor mask)).toChar()
            }
            return String(chars).intern()
        }
    }
}
