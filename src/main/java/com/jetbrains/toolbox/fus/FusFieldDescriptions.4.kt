package com.jetbrains.toolbox.fus

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.FieldListDescription

class FusFieldDescriptions {

    class MemoryPerformance : FieldListDescription() {
        var averageHeap by field(EventFields.StringValidatedByRegexp(STRINGS[11], STRINGS[7]))
        var averageNonHeap by field(EventFields.StringValidatedByRegexp(STRINGS[3], STRINGS[8]))
        var maxHeap by field(EventFields.StringValidatedByRegexp(STRINGS[2], STRINGS[8]))
        var maxNonHeap by field(EventFields.StringValidatedByRegexp(STRINGS[5], STRINGS[8]))

        private companion object {
            private val STRINGS = decodeStringTable(
                14, "", 10, 13, "", 37, 125, 1, intArrayOf(30, 60, 105, 3, 30, 52, 1)
            )
        }
    }

    open class ToolAction : FieldListDescription() {
        var product by field(EventFields.StringValidatedByEnum(STRINGS[5], STRINGS[5]))
        var result by field(EventFields.String(STRINGS[2], listOf(STRINGS[4], STRINGS[3], STRINGS[7])))

        private companion object {
            private val STRINGS = decodeStringTable(
                9, "", 7, 78, "", 9, 80, 0x22, intArrayOf(61, 9, 37, 35, 8, 70, 34)
            )
        }
    }

    open class ToolActionWithProgress : ToolAction() {
        var id by field(EventFields.Int(STRINGS[0]))
        var stage by field(EventFields.String(STRINGS[3], listOf(STRINGS[2], STRINGS[6], STRINGS[8])))

        private companion object {
            private val STRINGS = decodeStringTable(
                9, "", 2, 51, "", 28, 67, 0x6d, intArrayOf(124, 53, 66, 90, 87, 111, 109)
            )
        }
    }
}

/**
 * Builds a string table from two runs of XOR-masked chunks. Each run starts with a chunk of the
 * given length; every following chunk is preceded by one char holding its length.
 */
@Suppress("UNCHECKED_CAST")
private fun decodeStringTable(
    size: Int,
    firstRun: String,
    firstChunkLength: Int,
    firstKey: Int,
    secondRun: String,
    secondChunkLength: Int,
    secondKey: Int,
    shortMask: Int,
    keyTable: IntArray
): Array<String> {
    val table = arrayOfNulls<String>(size)
    var count = 0

    fun readRun(run: String, initialLength: Int, key: Int) {
        var length = initialLength
        var pos = -1
        while (true) {
            pos++
            table[count++] = unmask(run.substring(pos, pos + length), key, shortMask, keyTable)
            pos += length
            if (pos >= run.length) return
            length = run[pos].code
        }
    }

    readRun(firstRun, firstChunkLength, firstKey)
    readRun(secondRun, secondChunkLength, secondKey)
    return table as Array<String>
}

private fun unmask(chunk: String, key: Int, shortMask: Int, keyTable: IntArray): String {
    val chars = chunk.toCharArray()
    if (chars.size < 2) {
        chars[0] = (chars[0].code xor shortMask).toChar()
    }
    for (i in chars.indices) {
        chars[i] = (chars[i].code xor (key xor keyTable[i % 7])).toChar()
    }
    return String(chars).intern()
}
