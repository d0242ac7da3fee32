package com.jetbrains.toolbox.fus

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelRemoteFeedItem

/**
 * Decodes an encoded string table made of two segments of length-prefixed chunks.
 * Each segment starts with a chunk of the given initial length; every following chunk
 * is preceded by a char holding its length.
 */
private fun decodeStrings(
  count: Int,
  firstData: String, firstLength: Int, firstSeed: Int,
  secondData: String, secondLength: Int, secondSeed: Int,
  singleCharMask: Int, keys: IntArray
): Array<String> {
  val table = arrayOfNulls<String>(count)
  var index = 0
  for ((data, initialLength, seed) in listOf(
    Triple(firstData, firstLength, firstSeed),
    Triple(secondData, secondLength, secondSeed)
  )) {
    var length = initialLength
    var position = -1
    while (true) {
      position++
      val chars = data.substring(position, position + length).toCharArray()
      if (chars.size < 2) {
        chars[0] = (chars[0].code xor singleCharMask).toChar()
      }
      for (i in chars.indices) {
        chars[i] = (chars[i].code xor (seed xor keys[i % 7])).toChar()
      }
      table[index++] = String(chars).intern()
      position += length
      if (position >= data.length) break
      length = data[position].code
    }
  }
  @Suppress("UNCHECKED_CAST")
  return table as Array<String>
}

object FusFieldDescriptions {

  class UIToolAction : UIAction() {
    var tool: String? by field(EventFields.StringValidatedByEnum(strings[11], strings[17]))

    var source: FusEnums.UISource? by field(EventFields.Enum(strings[1], FusEnums.UISource::class.java))

    var tab: FusEnums.UITab? by field(EventFields.Enum(strings[18], FusEnums.UITab::class.java))

    var build: String? by field(EventFields.StringValidatedByRegexp(
      strings[12],
      strings[16]
    ))

    var linkType: String? by field(EventFields.StringValidatedByEnum(
      strings[5],
      strings[4]
    ))

    fun withTool(t: ApplicationManagerModelRemoteFeedItem) {
      tool = t.applicationType
      build = t.build
    }

    fun withSelf(version: String) {
      tool = strings[3]
      build = version
    }

    companion object {
      private val strings = decodeStrings(
        20,
        "", 3, 114,
        "", 3, 106,
        0x2b, intArrayOf(16, 23, 86, 4, 45, 100, 43)
      )
    }
  }

  class UIPopupEvent : UIAction() {
    var manuallyInstalled: Boolean? by field(EventFields.Boolean(strings[3]))

    var selectedItem: FusEnums.UISelectedItem? by field(EventFields.Enum(strings[4], FusEnums.UISelectedItem::class.java))

    companion object {
      private val strings = decodeStrings(
        6,
        "", 12, 40,
        "", 13, 112,
        0x71, intArrayOf(47, 63, 109, 34, 17, 71, 113)
      )
    }
  }

  class UILeftoverDirectories : UIAction() {
    var tool: String? by field(EventFields.StringValidatedByEnum(strings[0], strings[6]))

    var version: String? by field(EventFields.StringValidatedByRegexp(
      strings[8],
      strings[4]
    ))

    var all: Boolean? by field(EventFields.Boolean(strings[9]))

    companion object {
      private val strings = decodeStrings(
        10,
        "", 4, 95,
        "", 7, 96,
        0x3e, intArrayOf(82, 77, 114, 52, 110, 3, 62)
      )
    }
  }
}
