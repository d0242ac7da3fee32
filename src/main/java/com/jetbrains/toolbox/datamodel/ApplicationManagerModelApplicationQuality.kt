/*
 * Holds a quality entry made of a description, a name and a sort order, with equality and hashing
 * over all three fields. The companion builds a string table once, by XOR-decoding length-prefixed
 * chunks, and both Default and toString read from that table.
 */
package com.jetbrains.toolbox.datamodel

data class ApplicationManagerModelApplicationQuality(
    val description: String = "",
    val name: String = "",
    val order: Int
){
    companion object {
        /**
         * This is declared before Default, so the table is filled when Default reads entry 4
         * during companion initialization. Moving it below Default would leave it unset at that
         * point.
         */
        private val stringTable: Array<String> = buildStringTable()

        @JvmStatic
        val Default = ApplicationManagerModelApplicationQuality("", stringTable[4], 10000)

        // Splits two length-prefixed sources into chunks and decodes each one with its own key.
        private fun buildStringTable(): Array<String> {
            val table = Array(8) { "" }
            var index = 0
            var source = ""
            var length = source.length
            // The first chunk's length is fixed here. Each later length is the char code just past
            // the previous chunk, which offset++ then steps over. Both passes write into the one
            // 8-slot table through the shared index.
            var chunkLength = '\u000b'.code
            var offset = -1
            do {
                offset++
                table[index++] = decodeString(112, toDecodeChars(source.substring(offset, offset + chunkLength)))
                offset += chunkLength
                if (offset < length) chunkLength = source[offset].code
            } while (offset < length)
            source = ""
            length = source.length
            chunkLength = 7
            offset = -1
            do {
                offset++
                table[index++] = decodeString(84, toDecodeChars(source.substring(offset, offset + chunkLength)))
                offset += chunkLength
                if (offset < length) chunkLength = source[offset].code
            } while (offset < length)
            return table
        }

        private fun toDecodeChars(value: String): CharArray {
            val chars = value.toCharArray()
            // A one-character chunk gets an extra XOR with 0x2d before the shared decoding.
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x2d).toChar()
            }
            return chars
        }

        private fun decodeString(key: Int, chars: CharArray): String {
            for (i in chars.indices) {
                // The mask repeats every 7 positions. With key 112, index 0 uses 112 xor 47 = 95,
                // and index 7 uses it again.
                val mask = when (i % 7) {
                    0 -> 47
                    1 -> 12
                    2 -> 34
                    3 -> 37
                    4 -> 50
                    5 -> 62
                    else -> 45
                }
                chars[i] = (chars[i].code xor (key xor mask)).toChar()
            }
            // intern returns the pooled instance, so equal decoded strings share one object.
            return String(chars).intern()
        }
    }
    override fun toString() : String = stringTable[2] + description + stringTable[6] + name + stringTable[5] + order
    override fun hashCode(): Int {
        var result = description.hashCode()
        // Hashes the same fields that equals compares, so equal objects always get equal hashes.
        result = result * 31 + name.hashCode()
        result = result * 31 + order.hashCode()
        return result
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApplicationManagerModelApplicationQuality) return false

        if (description != other.description) return false
        if (name != other.name) return false
        if (order != other.order) return false

        return true
    }
}
