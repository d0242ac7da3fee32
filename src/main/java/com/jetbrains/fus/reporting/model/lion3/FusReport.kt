/*
 * Describes one report: product, device, recorder, an internal flag and its records. Construction
 * checks it, refusing a product that does not match a compiled pattern or an empty records
 * sequence, each with its own exception type. The recorder default, the pattern text and the
 * labels in toString all come from the companion string table. So the table must be filled before
 * PRODUCT_PATTERN compiles and before any default is used, which the companion's declaration order
 * gives. Equality and hash cover all five fields in the same order.
 */
package com.jetbrains.fus.reporting.model.lion3

import com.jetbrains.fus.reporting.model.exceptions.FusReportingEmptyReportValidationException
import com.jetbrains.fus.reporting.model.exceptions.FusReportingValidationException
import java.util.regex.Pattern

data class FusReport(
    val product: String,
    val device: String,
    val recorder: String = strings[5],
    val internal: Boolean = false,
    val records: Iterable<FusRecord>
) {
    init {
        // matches() requires the whole product string to fit the pattern, not merely a part of it,
        // and the rejected value is placed in the message.
        if (!PRODUCT_PATTERN.matcher(product)
                .matches()
        ) throw FusReportingValidationException(strings[0] + product + strings[7])
        // Empty records raise a separate exception type from the product check, so a caller can
        // catch that case alone.
        if (!records.any()) throw FusReportingEmptyReportValidationException()
    }

    override fun toString(): String {
        return strings[16] + product + strings[9] + device + strings[13] + recorder + strings[4] + internal + strings[12] + records + ""
    }

    override fun hashCode(): Int {
        var result = product.hashCode()
        result = 31 * result + device.hashCode()
        result = 31 * result + recorder.hashCode()
        // The flag adds 1 or 0, so two reports differing only in internal hash exactly 1 apart.
        result = 31 * result + (if (internal) 1 else 0)
        result = 31 * result + records.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FusReport) return false
        if (product != other.product) return false
        if (device != other.device) return false
        if (recorder != other.recorder) return false
        if (internal != other.internal) return false
        if (records != other.records) return false
        return true
    }

    companion object {
        // String table, decoded from two packed segments of length-prefixed chunks
        private val strings: Array<String> = run {
            // Seventeen slots are filled in order across both segments; fewer or more pieces would
            // leave slots unset or overrun the array.
            val strings = Array(17) { "" }
            var n = 0
            var packed = ""
            var length = packed.length
            var chunk = 13
            var pos = -1
            var key = 125
            var lastSegment = false
            while (true) {
                // The first chunk is 13 chars long; every later chunk length is the code of the
                // single char before it, which this increment skips.
                pos++
                val piece = packed.substring(pos, pos + chunk)
                strings[n++] = decode(key, toChars(piece))
                pos += chunk
                if (pos < length) {
                    chunk = packed[pos].code
                    continue
                }
                if (lastSegment) break
                // The second segment begins with a chunk length of 7 and key 80, and the flag ends
                // the loop after it.
                packed = ""
                length = packed.length
                chunk = 7
                pos = -1
                key = 80
                lastSegment = true
            }
            strings
        }

        /**
         * Declared after strings, so the table is already filled when this compiles; placed above,
         * it would read the table before it was set.
         */
        private val PRODUCT_PATTERN = Pattern.compile(strings[8])

        private fun toChars(s: String): CharArray {
            val chars = s.toCharArray()
            // Only one-char pieces get this extra flip before decoding.
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x18).toChar()
            }
            return chars
        }

        private fun decode(key: Int, chars: CharArray): String {
            for (index in chars.indices) {
                // The seven masks repeat by index mod 7 and are each mixed with the segment key
                // before the XOR.
                val mask = when (index % 7) {
                    0 -> 99
                    1 -> 89
                    2 -> 7
                    3 -> 50
                    4 -> 42
                    5 -> 98
                    else -> 24
                }
                chars[index] = (chars[index].code xor (key xor mask)).toChar()
            }
            return String(chars).intern()
        }
    }
}
