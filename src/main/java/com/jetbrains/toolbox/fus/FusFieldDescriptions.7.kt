package com.jetbrains.toolbox.fus

class FusFieldDescriptions private constructor() {

  class UITabAction: UIAction() {
    var type: FusEnums.ToolType? by field(com.jetbrains.fus.reporting.schema.EventFields.Enum(strings[0], FusEnums.ToolType::class.java))

    companion object {
      // Encoded string table, decoded chunk by chunk when the class is loaded.
      private val strings: Array<String>

      init {
        val table = arrayOfNulls<String>(3)
        var index = 0
        val data = ""
        val length = data.length
        var chunkLength = '\u0004'.code
        var offset = -1
        while (true) {
          offset++
          table[index++] = decode(23, prepare(data.substring(offset, offset + chunkLength)))
          offset += chunkLength
          if (offset >= length) {
            break
          }
          chunkLength = data[offset].code
        }
        @Suppress("UNCHECKED_CAST")
        strings = table as Array<String>
      }

      private fun prepare(s: String): CharArray {
        val chars = s.toCharArray()
        if (chars.size < 2) {
          chars[0] = (chars[0].code xor 0x78).toChar()
        }
        return chars
      }

      private fun decode(key: Int, chars: CharArray): String {
        for (i in chars.indices) {
          val mask = when (i % 7) {
            0 -> 123
            1 -> 124
            2 -> 20
            3 -> 89
            4 -> 63
            5 -> 83
            else -> 120
          }
          chars[i] = (chars[i].code xor (key xor mask)).toChar()
        }
        return String(chars).intern()
      }
    }
  }

  class UISettings: UIAction() {
    var section: FusEnums.SelfSettingsSection? by field(com.jetbrains.fus.reporting.schema.EventFields.Enum(strings[7], FusEnums.SelfSettingsSection::class.java))

    var tab: FusEnums.UITab? by field(com.jetbrains.fus.reporting.schema.EventFields.Enum(strings[5], FusEnums.UITab::class.java))

    var language: kotlin.String? by field(com.jetbrains.fus.reporting.schema.EventFields.StringValidatedByEnum(strings[8], strings[0]))

    var tool: kotlin.String? by field(com.jetbrains.fus.reporting.schema.EventFields.StringValidatedByEnum(strings[14], strings[6]))

    var build: kotlin.String? by field(com.jetbrains.fus.reporting.schema.EventFields.StringValidatedByRegexp(strings[2], strings[9]))

    init {
      var counter = FusEnums.UIGenerator.currentCounter()
      if (!Fus.GroupCollection.FusGroup.checkFlag()) {
        counter++
        FusEnums.UIGenerator.storeCounter(counter)
      }
    }

    companion object {
      // Encoded string table in two parts, each decoded chunk by chunk with its own key.
      private val strings: Array<String>

      init {
        val table = arrayOfNulls<String>(17)
        var index = 0
        var data = ""
        var length = data.length
        var chunkLength = '\b'.code
        var offset = -1
        var key = 23
        var secondPart = false
        while (true) {
          offset++
          table[index++] = decode(key, prepare(data.substring(offset, offset + chunkLength)))
          offset += chunkLength
          if (offset < length) {
            chunkLength = data[offset].code
            continue
          }
          if (secondPart) {
            break
          }
          data = ""
          length = data.length
          chunkLength = '\u001b'.code
          offset = -1
          key = 89
          secondPart = true
        }
        @Suppress("UNCHECKED_CAST")
        strings = table as Array<String>
      }

      private fun prepare(s: String): CharArray {
        val chars = s.toCharArray()
        if (chars.size < 2) {
          chars[0] = (chars[0].code xor 0x53).toChar()
        }
        return chars
      }

      private fun decode(key: Int, chars: CharArray): String {
        for (i in chars.indices) {
          val mask = when (i % 7) {
            0 -> 105
            1 -> 68
            2 -> 19
            3 -> 121
            4 -> 86
            5 -> 106
            else -> 83
          }
          chars[i] = (chars[i].code xor (key xor mask)).toChar()
        }
        return String(chars).intern()
      }
    }
  }

  class UIServiceAction: UIAction() {
    var source: FusEnums.UISource? by field(com.jetbrains.fus.reporting.schema.EventFields.Enum(strings[7], FusEnums.UISource::class.java))

    var service: kotlin.String? by field(com.jetbrains.fus.reporting.schema.EventFields.StringValidatedByEnum(strings[1], strings[1]))

    var linkType: kotlin.String? by field(com.jetbrains.fus.reporting.schema.EventFields.StringValidatedByEnum(strings[6], strings[8]))

    companion object {
      // Encoded string table in two parts, each decoded chunk by chunk with its own key.
      private val strings: Array<String>

      init {
        val table = arrayOfNulls<String>(10)
        var index = 0
        var data = ""
        var length = data.length
        var chunkLength = '\u0007'.code
        var offset = -1
        var key = 88
        var secondPart = false
        while (true) {
          offset++
          table[index++] = decode(key, prepare(data.substring(offset, offset + chunkLength)))
          offset += chunkLength
          if (offset < length) {
            chunkLength = data[offset].code
            continue
          }
          if (secondPart) {
            break
          }
          data = ""
          length = data.length
          chunkLength = '\u0004'.code
          offset = -1
          key = 100
          secondPart = true
        }
        @Suppress("UNCHECKED_CAST")
        strings = table as Array<String>
      }

      private fun prepare(s: String): CharArray {
        val chars = s.toCharArray()
        if (chars.size < 2) {
          chars[0] = (chars[0].code xor 0xc).toChar()
        }
        return chars
      }

      private fun decode(key: Int, chars: CharArray): String {
        for (i in chars.indices) {
          val mask = when (i % 7) {
            0 -> 63
            1 -> 113
            2 -> 75
            3 -> 65
            4 -> 11
            5 -> 1
            else -> 12
          }
          chars[i] = (chars[i].code xor (key xor mask)).toChar()
        }
        return String(chars).intern()
      }
    }
  }
}
