package com.jetbrains.toolbox.fus

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.FieldListDescription

class FusFieldDescriptions {

  class Tool : FieldListDescription() {
    var product: String? by field(EventFields.StringValidatedByEnum(strings[14], strings[14]))
    var build: String? by field(EventFields.StringValidatedByRegexp(strings[6], strings[2]))
    var stayOn: String? by field(EventFields.StringValidatedByRegexp(strings[5], strings[8]))
    var stayOnEnabled: Boolean? by field(EventFields.Boolean(strings[33]))
    var autoupdateEnabled: Boolean? by field(EventFields.Boolean(strings[22]))
    var customDirectory: String? by field(EventFields.StringValidatedByEnum(strings[17], strings[3]))
    var customName: String? by field(EventFields.StringValidatedByEnum(strings[19], strings[11]))
    var manuallyInstalled: Boolean? by field(EventFields.Boolean(strings[18]))
    var quality: String? by field(EventFields.String(strings[9], listOf(strings[35], strings[30], strings[7], strings[28], strings[16], strings[23], strings[4])))
    var heapSize: String? by field(EventFields.StringValidatedByRegexp(strings[0], strings[27]))

    init {
      // Re-applies the group state when the generator check reports zero
      if (FusEnums.UIGenerator.checkState() == 0) {
        Fus.GroupCollection.FusGroup.setState(Fus.GroupCollection.FusGroup.state())
      }
    }

    companion object {
      private val strings: Array<String> = run {
        val table = arrayOfNulls<String>(42)
        val count = decodeSegment(table, 0, "", 9, 123)
        decodeSegment(table, count, "", 8, 121)
        @Suppress("UNCHECKED_CAST")
        (table as Array<String>)
      }

      // Decodes a run of strings, each one after the first preceded by a one-char length prefix
      private fun decodeSegment(table: Array<String?>, start: Int, encoded: String, firstLength: Int, key: Int): Int {
        var count = start
        var index = 0
        var length = firstLength
        while (true) {
          table[count++] = decodeString(key, unmask(encoded.substring(index, index + length)))
          index += length
          if (index >= encoded.length) return count
          length = encoded[index].code
          index++
        }
      }

      private fun unmask(part: String): CharArray {
        val chars = part.toCharArray()
        if (chars.size < 2) {
          chars[0] = (chars[0].code xor 0x46).toChar()
        }
        return chars
      }

      private fun decodeString(key: Int, chars: CharArray): String {
        for (i in chars.indices) {
          val mask = when (i % 7) {
            0 -> 79
            1 -> 45
            2 -> 102
            3 -> 48
            4 -> 78
            5 -> 38
            else -> 70
          }
          chars[i] = (chars[i].code xor (key xor mask)).toChar()
        }
        return String(chars).intern()
      }
    }
  }

  open class Projects : FieldListDescription() {
    var all: Int? by field(EventFields.Int(strings[1]))
    var space: Int? by field(EventFields.Int(strings[4]))

    companion object {
      private val strings: Array<String> = run {
        val table = arrayOfNulls<String>(6)
        val count = decodeSegment(table, 0, "", 5, 10)
        decodeSegment(table, count, "", 5, 121)
        @Suppress("UNCHECKED_CAST")
        (table as Array<String>)
      }

      // Decodes a run of strings, each one after the first preceded by a one-char length prefix
      private fun decodeSegment(table: Array<String?>, start: Int, encoded: String, firstLength: Int, key: Int): Int {
        var count = start
        var index = 0
        var length = firstLength
        while (true) {
          table[count++] = decodeString(key, unmask(encoded.substring(index, index + length)))
          index += length
          if (index >= encoded.length) return count
          length = encoded[index].code
          index++
        }
      }

      private fun unmask(part: String): CharArray {
        val chars = part.toCharArray()
        if (chars.size < 2) {
          chars[0] = (chars[0].code xor 0x28).toChar()
        }
        return chars
      }

      private fun decodeString(key: Int, chars: CharArray): String {
        for (i in chars.indices) {
          val mask = when (i % 7) {
            0 -> 61
            1 -> 123
            2 -> 118
            3 -> 8
            4 -> 79
            5 -> 40
            else -> 40
          }
          chars[i] = (chars[i].code xor (key xor mask)).toChar()
        }
        return String(chars).intern()
      }
    }
  }
}
