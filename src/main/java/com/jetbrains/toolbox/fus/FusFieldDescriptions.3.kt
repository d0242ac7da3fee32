package com.jetbrains.toolbox.fus

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.FieldListDescription

object FusFieldDescriptions {

  class LocalProjects : Projects() {
    var favorites: Int? by field(EventFields.Int(strings[5]))
    var hidden: Int? by field(EventFields.Int(strings[3]))
    var withCustomIcon: Int? by field(EventFields.Int(strings[6]))

    companion object {
      // Event field names are stored encoded and decoded once when the class is loaded.
      private val strings: Array<String> = decodeStrings()

      @Suppress("UNCHECKED_CAST")
      private fun decodeStrings(): Array<String> {
        val decoded = arrayOfNulls<String>(9)
        var count = 0
        var encoded = ""
        var length = encoded.length
        var chunkLength = '!'.code
        var position = -1
        var key = 64
        var lastBlock = false
        while (true) {
          position++
          decoded[count++] = decode(key, toChars(encoded.substring(position, position + chunkLength)))
          position += chunkLength
          if (position < length) {
            chunkLength = encoded[position].code
          } else if (lastBlock) {
            return decoded as Array<String>
          } else {
            encoded = ""
            length = encoded.length
            chunkLength = '\t'.code
            position = -1
            key = 117
            lastBlock = true
          }
        }
      }

      private fun toChars(s: String): CharArray {
        val chars = s.toCharArray()
        if (chars.size < 2) {
          chars[0] = (chars[0].code xor 0x11).toChar()
        }
        return chars
      }

      private fun decode(key: Int, chars: CharArray): String {
        for (index in chars.indices) {
          val mask = when (index % 7) {
            0 -> 86
            1 -> 120
            2 -> 126
            3 -> 32
            4 -> 113
            5 -> 71
            else -> 17
          }
          chars[index] = (chars[index].code xor (key xor mask)).toChar()
        }
        return String(chars).intern()
      }
    }
  }

  class ToolSettings : FieldListDescription() {
    var field: FusEnums.ToolSettingsField? by field(EventFields.Enum(strings[6], FusEnums.ToolSettingsField::class.java))
    var state: FusEnums.State? by field(EventFields.Enum(strings[3], FusEnums.State::class.java) { it.name.lowercase() })
    var amount: Int? by field(EventFields.Int(strings[8]))

    companion object {
      // Event field names are stored encoded and decoded once when the class is loaded.
      private val strings: Array<String> = decodeStrings()

      @Suppress("UNCHECKED_CAST")
      private fun decodeStrings(): Array<String> {
        val decoded = arrayOfNulls<String>(9)
        var count = 0
        var encoded = ""
        var length = encoded.length
        var chunkLength = '\u001e'.code
        var position = -1
        var key = 114
        var lastBlock = false
        while (true) {
          position++
          decoded[count++] = decode(key, toChars(encoded.substring(position, position + chunkLength)))
          position += chunkLength
          if (position < length) {
            chunkLength = encoded[position].code
          } else if (lastBlock) {
            return decoded as Array<String>
          } else {
            encoded = ""
            length = encoded.length
            chunkLength = '4'.code
            position = -1
            key = 76
            lastBlock = true
          }
        }
      }

      private fun toChars(s: String): CharArray {
        val chars = s.toCharArray()
        if (chars.size < 2) {
          chars[0] = (chars[0].code xor 0xd).toChar()
        }
        return chars
      }

      private fun decode(key: Int, chars: CharArray): String {
        for (index in chars.indices) {
          val mask = when (index % 7) {
            0 -> 49
            1 -> 74
            2 -> 30
            3 -> 80
            4 -> 4
            5 -> 121
            else -> 13
          }
          chars[index] = (chars[index].code xor (key xor mask)).toChar()
        }
        return String(chars).intern()
      }
    }
  }

  class CpuPerformance : FieldListDescription() {
    var averageUsage: Float? by field(EventFields.Float(strings[4]))
    var cpuTime: Float? by field(EventFields.Float(strings[2]))

    companion object {
      // Event field names are stored encoded and decoded once when the class is loaded.
      private val strings: Array<String> = decodeStrings()

      @Suppress("UNCHECKED_CAST")
      private fun decodeStrings(): Array<String> {
        val decoded = arrayOfNulls<String>(6)
        var count = 0
        var encoded = ""
        var length = encoded.length
        var chunkLength = '"'.code
        var position = -1
        var key = 61
        var lastBlock = false
        while (true) {
          position++
          decoded[count++] = decode(key, toChars(encoded.substring(position, position + chunkLength)))
          position += chunkLength
          if (position < length) {
            chunkLength = encoded[position].code
          } else if (lastBlock) {
            return decoded as Array<String>
          } else {
            encoded = ""
            length = encoded.length
            chunkLength = '\r'.code
            position = -1
            key = 60
            lastBlock = true
          }
        }
      }

      private fun toChars(s: String): CharArray {
        val chars = s.toCharArray()
        if (chars.size < 2) {
          chars[0] = (chars[0].code xor 0x50).toChar()
        }
        return chars
      }

      private fun decode(key: Int, chars: CharArray): String {
        for (index in chars.indices) {
          val mask = when (index % 7) {
            0 -> 22
            1 -> 44
            2 -> 68
            3 -> 126
            4 -> 106
            5 -> 62
            else -> 80
          }
          chars[index] = (chars[index].code xor (key xor mask)).toChar()
        }
        return String(chars).intern()
      }
    }
  }
}
