/*
 * Holds the id, subject, issuer, validity dates and SHA-256 fingerprint of a certificate, and
 * renders them as one labelled string. The companion object builds its label table once, using the
 * same length-prefixed chunk walk and per-position XOR as the build info, but with its own keys,
 * first lengths and mask.
 */
package com.jetbrains.toolbox

data class CertificateTrustRequest(
    val id: String,
    val subject: String,
    val issuer: String,
    val validFrom: String,
    val validTo: String,
    val sha256fingerprint: String
) {
    /**
     * Overriding the data class toString means string templates and logging show this labelled
     * form, with table labels interleaved with the fields in declaration order.
     */
    override fun toString(): String =
        strings[4] + id + strings[0] + subject + strings[7] + issuer + strings[16] + validFrom +
            strings[8] + validTo + strings[10] + sha256fingerprint + ""

    companion object {
        /**
         * Companion properties are set during class initialization, so the table is ready before
         * any toString call.
         */
        private val strings : Array<String> = decodeStrings()

        // The constant strings are stored encrypted in two blobs; each chunk is prefixed by its length
        private fun decodeStrings(): Array<String> {
            val strings = Array(18) { "" }
            var count = 0
            var blob = ""
            var length = blob.length
            var chunkLength = 10
            var position = -1
            var key = 96
            var lastBlob = false
            while (true) {
                position++
                strings[count++] = decode(key, unmask(blob.substring(position, position + chunkLength)))
                position += chunkLength
                if (position < length) {
                    chunkLength = blob[position].code
                    continue
                }
                if (lastBlob) break
                blob = ""
                length = blob.length
                chunkLength = 12
                position = -1
                key = 125
                lastBlob = true
            }
            return strings
        }

        private fun unmask(string: String): CharArray {
            val charArray = string.toCharArray()
            // Only a single-character chunk gets this extra mask.
            if (charArray.size < 2) charArray[0] = (charArray[0].code xor 0x4d).toChar()
            return charArray
        }

        private fun decode(key: Int, charArray: CharArray): String {
            for (i in charArray.indices) {
                // keyAt repeats every seven positions, so position 7 uses the same position key as
                // position 0.
                charArray[i] = charArray[i].code.xor(key xor keyAt(i)).toChar()
            }
            return String(charArray).intern()
        }

        private fun keyAt(index: Int) = when (index % 7) {
            0 -> 26
            1 -> 116
            2 -> 72
            3 -> 109
            4 -> 91
            5 -> 95
            else -> 77
        }
    }

}
