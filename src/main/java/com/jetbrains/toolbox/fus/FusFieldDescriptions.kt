package com.jetbrains.toolbox.fus

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.FieldListDescription

// Nested field-description classes. Each one builds its own table of decoded strings once,
// then declares its event fields from that table.
object FusFieldDescriptions {
    open class Extension : FieldListDescription() {
        companion object {
            private val stringTable: Array<String> = buildTable()

            private fun splitChars(s: String): CharArray {
                val cs = s.toCharArray()
                if (cs.size < 2) cs[0] = cs[0].code.xor(0b1110110).toChar()
                return cs
            }

            private fun decodeChars(i: Int, cs: CharArray): String {
                fun salt(x: Int) = when (x % 7) { 0 -> 49; 1 -> 35; 2 -> 22; 3 -> 26; 4 -> 125; 5 -> 98; else -> 118 }
                for (x in cs.indices) {
                    cs[x] = cs[x].code.xor(i.xor(salt(x))).toChar()
                }
                return String(cs).intern()
            }

            // An encoded blob is a run of chunks; after each chunk but the last comes one char
            // holding the length of the next chunk. Returns the next free table index.
            private fun decodeBlob(table: Array<String?>, start: Int, encoded: String, firstLength: Int, key: Int): Int {
                var index = start
                var pos = 0
                var chunkLength = firstLength
                while (true) {
                    table[index++] = decodeChars(key, splitChars(encoded.substring(pos, pos + chunkLength)))
                    pos += chunkLength
                    if (pos >= encoded.length) return index
                    chunkLength = encoded[pos].code
                    pos++
                }
            }

            @Suppress("UNCHECKED_CAST")
            private fun buildTable(): Array<String> {
                val table = arrayOfNulls<String>(7)
                val next = decodeBlob(table, 0, "", 10, 54)
                decodeBlob(table, next, "", 4, 25)
                return table as Array<String>
            }
        }
        // Fields
        var host: String? by field(EventFields.StringValidatedByEnum(stringTable[5], stringTable[2]))
        var successful: Boolean? by field(EventFields.Boolean(stringTable[6]))
    }

    class ExtensionProject : Extension() {
        companion object {
            private val stringTable: Array<String> = buildTable()

            private fun splitChars(s: String): CharArray {
                val cs = s.toCharArray()
                if (cs.size < 2) cs[0] = cs[0].code.xor(0b1000101).toChar()
                return cs
            }

            private fun decodeChars(i: Int, cs: CharArray): String {
                fun salt(x: Int) = when (x % 7) { 0 -> 4; 1 -> 63; 2 -> 59; 3 -> 122; 4 -> 15; 5 -> 100; else -> 69 }
                for (x in cs.indices) {
                    cs[x] = cs[x].code.xor(i.xor(salt(x))).toChar()
                }
                return String(cs).intern()
            }

            // An encoded blob is a run of chunks; after each chunk but the last comes one char
            // holding the length of the next chunk. Returns the next free table index.
            private fun decodeBlob(table: Array<String?>, start: Int, encoded: String, firstLength: Int, key: Int): Int {
                var index = start
                var pos = 0
                var chunkLength = firstLength
                while (true) {
                    table[index++] = decodeChars(key, splitChars(encoded.substring(pos, pos + chunkLength)))
                    pos += chunkLength
                    if (pos >= encoded.length) return index
                    chunkLength = encoded[pos].code
                    pos++
                }
            }

            @Suppress("UNCHECKED_CAST")
            private fun buildTable(): Array<String> {
                val table = arrayOfNulls<String>(12)
                val next = decodeBlob(table, 0, "", 29, 88)
                decodeBlob(table, next, "", 6, 30)
                return table as Array<String>
            }
        }
        // Fields
        var action: String? by field(EventFields.String(stringTable[10], listOf(stringTable[8], stringTable[4])))
        var protocol: String? by field(EventFields.String(stringTable[7], listOf(stringTable[11], stringTable[9], stringTable[6], stringTable[5])))
    }

    class Notification : FieldListDescription() {
        companion object {
            private val stringTable: Array<String> = buildTable()

            private fun splitChars(s: String): CharArray {
                val cs = s.toCharArray()
                if (cs.size < 2) cs[0] = cs[0].code.xor(0b1101010).toChar()
                return cs
            }

            private fun decodeChars(i: Int, cs: CharArray): String {
                fun salt(x: Int) = when (x % 7) { 0 -> 72; 1 -> 72; 2 -> 120; 3 -> 44; 4 -> 58; 5 -> 28; else -> 106 }
                for (x in cs.indices) {
                    cs[x] = cs[x].code.xor(i.xor(salt(x))).toChar()
                }
                return String(cs).intern()
            }

            // An encoded blob is a run of chunks; after each chunk but the last comes one char
            // holding the length of the next chunk. Returns the next free table index.
            private fun decodeBlob(table: Array<String?>, start: Int, encoded: String, firstLength: Int, key: Int): Int {
                var index = start
                var pos = 0
                var chunkLength = firstLength
                while (true) {
                    table[index++] = decodeChars(key, splitChars(encoded.substring(pos, pos + chunkLength)))
                    pos += chunkLength
                    if (pos >= encoded.length) return index
                    chunkLength = encoded[pos].code
                    pos++
                }
            }

            @Suppress("UNCHECKED_CAST")
            private fun buildTable(): Array<String> {
                val table = arrayOfNulls<String>(17)
                val next = decodeBlob(table, 0, "", 4, 99)
                decodeBlob(table, next, "", 29, 56)
                return table as Array<String>
            }
        }
        // Fields
        var action: String? by field(EventFields.String(stringTable[1], listOf(stringTable[8], stringTable[6])))
        var tool: String? by field(EventFields.StringValidatedByEnum(stringTable[3], stringTable[16]))
        var from: String? by field(EventFields.StringValidatedByRegexp(stringTable[0], stringTable[14]))
        var to: String? by field(EventFields.StringValidatedByRegexp(stringTable[9], stringTable[11]))
    }

}
