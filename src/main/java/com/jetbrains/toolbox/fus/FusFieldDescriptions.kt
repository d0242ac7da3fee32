/*
 * Declares the fields of a set of event descriptions, taking every field name and value list from
 * a per-class table of strings that are rebuilt from XOR-masked text. Each nested class extends
 * FieldListDescription, either directly or through another nested class, and declares delegated
 * properties through field(...). Each property gets an EventFields entry whose arguments are table
 * entries at fixed indexes. Every table is built by walking a string of length-prefixed chunks, in
 * two runs for all classes but UITabAction. Each char is XORed with a run key combined with a
 * seven-entry mask chosen by position, and one-char chunks are first XORed with one more mask. The
 * results are interned. Some classes call the two top-level helpers, while the others keep private
 * copies of the same walk in their companions, and each table is complete before any instance
 * initializer reads it.
 */
package com.jetbrains.toolbox.fus

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.FieldListDescription
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelRemoteFeedItem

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
    // One slot per expected chunk; size must be at least the chunk count of both runs together or
    // the write at count++ throws ArrayIndexOutOfBoundsException, and any slot past the last chunk
    // stays null.
    val table = arrayOfNulls<String>(size)
    // Shared write index across both runs, so the second run's strings land right after the first
    // run's.
    var count = 0

    // Walks one run laid out as chunk, length char, chunk, length char, ..., last chunk; with
    // initialLength 10 the first chunk is run[0 until 10], run[10] holds the next length, say 4,
    // and the next chunk is run[11 until 15].
    fun readRun(run: String, initialLength: Int, key: Int) {
        var length = initialLength
        // Starts at -1 so the pos++ at the top of the loop reaches 0 for the first chunk and, on
        // every later round, steps over the length char.
        var pos = -1
        while (true) {
            pos++
            table[count++] = unmask(run.substring(pos, pos + length), key, shortMask, keyTable)
            // pos now points at the next chunk's length char, or at run.length when the chunk just
            // read was the last.
            pos += length
            // The run must end exactly after a chunk; a trailing length char would make the next
            // substring reach past the end and throw StringIndexOutOfBoundsException.
            if (pos >= run.length) return
            // The char code is used directly as a length, so one chunk can hold up to 65535 chars.
            length = run[pos].code
        }
    }

    // Order matters: the first run fills indexes from 0 upward, the second continues where it
    // stopped, and the fixed indexes in the field declarations depend on that order.
    readRun(firstRun, firstChunkLength, firstKey)
    readRun(secondRun, secondChunkLength, secondKey)
    // arrayOfNulls<String> creates a String[] on the JVM, so this unchecked cast does not fail at
    // run time even if some slots are still null.
    return table as Array<String>
}

/**
 * A one-char chunk is first XORed with shortMask, then every char i is XORed with key xor
 * keyTable[i % 7], so keyTable needs at least 7 entries; for MemoryPerformance, key 13 and
 * keyTable[0] 30 give 13 xor 30 = 19 at position 0.
 */
private fun unmask(chunk: String, key: Int, shortMask: Int, keyTable: IntArray): String {
    val chars = chunk.toCharArray()
    // A zero-length chunk also enters this branch and throws at chars[0], so every chunk length
    // must be at least 1.
    if (chars.size < 2) {
        chars[0] = (chars[0].code xor shortMask).toChar()
    }
    for (i in chars.indices) {
        // XOR is its own inverse, so the same key and keyTable also turn a plain string into its
        // masked form; position 7 wraps back to keyTable[0].
        chars[i] = (chars[i].code xor (key xor keyTable[i % 7])).toChar()
    }
    // intern() returns the JVM pool instance, so equal strings from different tables share one
    // object.
    return String(chars).intern()
}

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
  // Same layout and masking as decodeStringTable, written as one loop over the two (data, length,
  // seed) triples; count must cover the chunks of both segments.
  val table = arrayOfNulls<String>(count)
  var index = 0
  // listOf keeps the triples in order, so the first segment's strings come before the second's;
  // the destructuring takes data, initial length and seed from each Triple.
  for ((data, initialLength, seed) in listOf(
    Triple(firstData, firstLength, firstSeed),
    Triple(secondData, secondLength, secondSeed)
  )) {
    var length = initialLength
    // Starts at -1, as in decodeStringTable, so position++ reaches 0 first and later skips each
    // length char.
    var position = -1
    while (true) {
      position++
      val chars = data.substring(position, position + length).toCharArray()
      // The extra single-char mask is applied before the positional XOR, as in unmask above.
      if (chars.size < 2) {
        chars[0] = (chars[0].code xor singleCharMask).toChar()
      }
      for (i in chars.indices) {
        // keys[i % 7] cycles seven masks; for UIToolAction the seed 114 and keys[0] 16 give 114
        // xor 16 = 98 at position 0 of each first-segment chunk.
        chars[i] = (chars[i].code xor (seed xor keys[i % 7])).toChar()
      }
      table[index++] = String(chars).intern()
      position += length
      // break only leaves the inner while, so the for loop moves on to the second segment, and the
      // return follows after it.
      if (position >= data.length) break
      length = data[position].code
    }
  }
  // The unchecked cast holds because the array is a String[] at run time.
  @Suppress("UNCHECKED_CAST")
  return table as Array<String>
}

// Nested field-description classes. Each one builds its own table of decoded strings once,
// then declares its event fields from that table.
object FusFieldDescriptions {
    /**
     * Open base with no fields of its own; UIToolAction, UIPopupEvent, UILeftoverDirectories,
     * UITabAction, UISettings and UIServiceAction extend it.
     */
    open class UIAction : FieldListDescription()

    /**
     * Declares no fields of its own.
     */
    class ToolActionUpdate : FieldListDescription()

    /**
     * Like ToolActionUpdate, it adds no fields.
     */
    class ToolActionUninstall : FieldListDescription()

    /**
     * Open so that ExtensionProject can add fields; an ExtensionProject instance carries host and
     * successful from here as well as its own two.
     */
    open class Extension : FieldListDescription() {
        companion object {
            /**
             * Filled by buildTable when the companion initializes, before any instance initializer
             * below reads it.
             */
            private val stringTable: Array<String> = buildTable()

            /**
             * Only a one-char chunk is changed here, by XOR with 0b1110110 (118); longer chunks
             * pass through unchanged.
             */
            private fun splitChars(s: String): CharArray {
                val cs = s.toCharArray()
                if (cs.size < 2) cs[0] = cs[0].code.xor(0b1110110).toChar()
                return cs
            }

            private fun decodeChars(key: Int, cs: CharArray): String {
                // salt gives the mask for each position; x % 7 sends position 7 back to 49.
                fun salt(x: Int) = when (x % 7) { 0 -> 49; 1 -> 35; 2 -> 22; 3 -> 26; 4 -> 125; 5 -> 98; else -> 118 }
                for (x in cs.indices) {
                    // Each char is XORed with key xor salt(x); with key 54 at position 0 that is
                    // 54 xor 49 = 7.
                    cs[x] = cs[x].code.xor(key.xor(salt(x))).toChar()
                }
                return String(cs).intern()
            }

            // An encoded blob is a run of chunks; after each chunk but the last comes one char
            // holding the length of the next chunk. Returns the next free table index.
            private fun decodeBlob(table: Array<String?>, start: Int, encoded: String, firstLength: Int, key: Int): Int {
                // index is where this blob starts writing in the shared table, so the second call
                // continues after the first.
                var index = start
                // Unlike the top-level helpers, this walk starts at 0 and steps over each length
                // char with the pos++ at the bottom of the loop.
                var pos = 0
                var chunkLength = firstLength
                while (true) {
                    table[index++] = decodeChars(key, splitChars(encoded.substring(pos, pos + chunkLength)))
                    pos += chunkLength
                    // Returning index lets buildTable pass it as the start of the second blob.
                    if (pos >= encoded.length) return index
                    chunkLength = encoded[pos].code
                    // Skips the length char so the next substring begins at the chunk itself.
                    pos++
                }
            }

            @Suppress("UNCHECKED_CAST")
            private fun buildTable(): Array<String> {
                // Seven slots for both blobs; the fields below read indexes 2, 5 and 6.
                val table = arrayOfNulls<String>(7)
                // First blob: opening chunk of 10 chars under key 54; next is one past the last
                // slot it filled.
                val next = decodeBlob(table, 0, "", 10, 54)
                // Second blob, key 25, fills from next onward; its return value is not needed.
                decodeBlob(table, next, "", 4, 25)
                return table as Array<String>
            }
        }
        // Fields
        var host: String? by field(EventFields.StringValidatedByEnum(stringTable[5], stringTable[2]))
        /**
         * Both fields read this class's own table at fixed indexes, so changing the blob order or
         * the chunk counts shifts which strings they receive.
         */
        var successful: Boolean? by field(EventFields.Boolean(stringTable[6]))
    }

    /**
     * Its companion is separate from Extension's, so stringTable inside this class resolves to the
     * table built here, not the parent's.
     */
    class ExtensionProject : Extension() {
        companion object {
            /**
             * Twelve-slot table built by the same walk as Extension's, but with its own masks and
             * keys.
             */
            private val stringTable: Array<String> = buildTable()

            private fun splitChars(s: String): CharArray {
                val cs = s.toCharArray()
                // One-char chunks are XORed with 0b1000101 (69) before the positional step.
                if (cs.size < 2) cs[0] = cs[0].code.xor(0b1000101).toChar()
                return cs
            }

            private fun decodeChars(key: Int, cs: CharArray): String {
                // Masks for this class only; with key 88 the first position uses 88 xor 4 = 92.
                fun salt(x: Int) = when (x % 7) { 0 -> 4; 1 -> 63; 2 -> 59; 3 -> 122; 4 -> 15; 5 -> 100; else -> 69 }
                for (x in cs.indices) {
                    cs[x] = cs[x].code.xor(key.xor(salt(x))).toChar()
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
                    // The chunk is cut, masked by splitChars if it is one char long, then decoded
                    // and interned by decodeChars, in that order.
                    table[index++] = decodeChars(key, splitChars(encoded.substring(pos, pos + chunkLength)))
                    pos += chunkLength
                    // Ends when the last chunk reaches the blob's end; the value returned is one
                    // past the last filled slot.
                    if (pos >= encoded.length) return index
                    chunkLength = encoded[pos].code
                    pos++
                }
            }

            @Suppress("UNCHECKED_CAST")
            private fun buildTable(): Array<String> {
                val table = arrayOfNulls<String>(12)
                // First blob opens with a 29-char chunk under key 88; the second opens with 6
                // chars under key 30 and is written right after.
                val next = decodeBlob(table, 0, "", 29, 88)
                decodeBlob(table, next, "", 6, 30)
                return table as Array<String>
            }
        }
        // Fields
        var action: String? by field(EventFields.String(stringTable[10], listOf(stringTable[8], stringTable[4])))
        /**
         * Passes one table entry and a list of four more; listOf keeps them in the order given.
         */
        var protocol: String? by field(EventFields.String(stringTable[7], listOf(stringTable[11], stringTable[9], stringTable[6], stringTable[5])))
    }

    /**
     * Standalone description with four fields, all drawn from a 17-slot table built in its
     * companion.
     */
    class Notification : FieldListDescription() {
        companion object {
            /**
             * Built once, the first time the companion initializes.
             */
            private val stringTable: Array<String> = buildTable()

            private fun splitChars(s: String): CharArray {
                val cs = s.toCharArray()
                // 0b1101010 (106) is the extra mask for one-char chunks in this class.
                if (cs.size < 2) cs[0] = cs[0].code.xor(0b1101010).toChar()
                return cs
            }

            private fun decodeChars(key: Int, cs: CharArray): String {
                // With key 99, position 0 uses 99 xor 72 = 43; positions 0 and 1 share the mask
                // 72.
                fun salt(x: Int) = when (x % 7) { 0 -> 72; 1 -> 72; 2 -> 120; 3 -> 44; 4 -> 58; 5 -> 28; else -> 106 }
                for (x in cs.indices) {
                    cs[x] = cs[x].code.xor(key.xor(salt(x))).toChar()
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
                    // pos equals the blob length when the chunk was the last; a chunk that overran
                    // the end would already have thrown in substring.
                    if (pos >= encoded.length) return index
                    chunkLength = encoded[pos].code
                    pos++
                }
            }

            @Suppress("UNCHECKED_CAST")
            private fun buildTable(): Array<String> {
                val table = arrayOfNulls<String>(17)
                // First blob opens with a 4-char chunk under key 99, the second with a 29-char
                // chunk under key 56.
                val next = decodeBlob(table, 0, "", 4, 99)
                decodeBlob(table, next, "", 29, 56)
                return table as Array<String>
            }
        }
        // Fields
        var action: String? by field(EventFields.String(stringTable[1], listOf(stringTable[8], stringTable[6])))
        /**
         * tool, from and to each take two table entries, with from and to using the
         * regexp-validated form.
         */
        var tool: String? by field(EventFields.StringValidatedByEnum(stringTable[3], stringTable[16]))
        var from: String? by field(EventFields.StringValidatedByRegexp(stringTable[0], stringTable[14]))
        var to: String? by field(EventFields.StringValidatedByRegexp(stringTable[9], stringTable[11]))
    }

  /**
   * The ten fields come before the companion in the source, but strings is still ready when they
   * run, because the companion's value is set during class initialization, before any constructor
   * body.
   */
  class Tool : FieldListDescription() {
    /**
     * The same entry is passed twice, as first and as second argument.
     */
    var product: String? by field(EventFields.StringValidatedByEnum(strings[14], strings[14]))
    var build: String? by field(EventFields.StringValidatedByRegexp(strings[6], strings[2]))
    var stayOn: String? by field(EventFields.StringValidatedByRegexp(strings[5], strings[8]))
    /**
     * Indexes up to 35 are read from the fields, within the 42 slots allocated.
     */
    var stayOnEnabled: Boolean? by field(EventFields.Boolean(strings[33]))
    var autoupdateEnabled: Boolean? by field(EventFields.Boolean(strings[22]))
    var customDirectory: String? by field(EventFields.StringValidatedByEnum(strings[17], strings[3]))
    var customName: String? by field(EventFields.StringValidatedByEnum(strings[19], strings[11]))
    var manuallyInstalled: Boolean? by field(EventFields.Boolean(strings[18]))
    /**
     * quality passes a list of seven entries, kept in the order given.
     */
    var quality: String? by field(EventFields.String(strings[9], listOf(strings[35], strings[30], strings[7], strings[28], strings[16], strings[23], strings[4])))
    var heapSize: String? by field(EventFields.StringValidatedByRegexp(strings[0], strings[27]))

    companion object {
      // run builds the table inline; both segments share the slot counter, so the second starts
      // where the first ended.
      private val strings: Array<String> = run {
        val table = arrayOfNulls<String>(42)
        // First segment: opening chunk of 9 chars under key 123; count is the next free slot.
        val count = decodeSegment(table, 0, "", 9, 123)
        // Second segment: opening chunk of 8 chars under key 121.
        decodeSegment(table, count, "", 8, 121)
        @Suppress("UNCHECKED_CAST")
        (table as Array<String>)
      }

      // Decodes a run of strings, each one after the first preceded by a one-char length prefix
      private fun decodeSegment(table: Array<String?>, start: Int, encoded: String, firstLength: Int, key: Int): Int {
        // count is the table slot and index the read position in encoded; they advance
        // independently.
        var count = start
        var index = 0
        var length = firstLength
        while (true) {
          // unmask only changes one-char chunks; decodeString then applies the positional XOR and
          // interns the result.
          table[count++] = decodeString(key, unmask(encoded.substring(index, index + length)))
          index += length
          if (index >= encoded.length) return count
          length = encoded[index].code
          // Steps over the length char so the next substring starts at the chunk.
          index++
        }
      }

      // This one-argument unmask belongs to Tool's companion; the call above resolves to it, not
      // to the four-argument top-level unmask.
      private fun unmask(part: String): CharArray {
        val chars = part.toCharArray()
        if (chars.size < 2) {
          // 0x46 is this class's mask for one-char chunks.
          chars[0] = (chars[0].code xor 0x46).toChar()
        }
        return chars
      }

      private fun decodeString(key: Int, chars: CharArray): String {
        for (i in chars.indices) {
          // Mask chosen by i % 7; with key 123, position 0 uses 123 xor 79 = 52.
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

  /**
   * Open base for LocalProjects; declares two integer fields.
   */
  open class Projects : FieldListDescription() {
    var all: Int? by field(EventFields.Int(strings[1]))
    var space: Int? by field(EventFields.Int(strings[4]))

    companion object {
      // Six slots; the fields read indexes 1 and 4.
      private val strings: Array<String> = run {
        val table = arrayOfNulls<String>(6)
        // Both segments open with 5-char chunks but use different keys, 10 here and 121 for the
        // second.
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
          // 0x28 is the one-char mask in this class.
          chars[0] = (chars[0].code xor 0x28).toChar()
        }
        return chars
      }

      private fun decodeString(key: Int, chars: CharArray): String {
        for (i in chars.indices) {
          // Positions 5 and 6 share 40; with key 10, position 0 uses 10 xor 61 = 55.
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

  /**
   * Adds three integer fields to the two from Projects; strings here is its own, since Projects'
   * companion member is private.
   */
  class LocalProjects : Projects() {
    var favorites: Int? by field(EventFields.Int(strings[5]))
    var hidden: Int? by field(EventFields.Int(strings[3]))
    var withCustomIcon: Int? by field(EventFields.Int(strings[6]))

    companion object {
      // Event field names are stored encoded and decoded once when the class is loaded.
      private val strings: Array<String> = decodeStrings()

      @Suppress("UNCHECKED_CAST")
      private fun decodeStrings(): Array<String> {
        // Nine slots; the fields read indexes 3, 5 and 6.
        val decoded = arrayOfNulls<String>(9)
        var count = 0
        var encoded = ""
        var length = encoded.length
        // '!'.code is 33, the length of the first chunk of the first block, decoded with key 64.
        var chunkLength = '!'.code
        var position = -1
        var key = 64
        // Tells whether the second block has already begun, so that the end of a block either
        // switches or finishes.
        var lastBlock = false
        while (true) {
          position++
          decoded[count++] = decode(key, toChars(encoded.substring(position, position + chunkLength)))
          position += chunkLength
          // More chunks remain in this block: read the next length; the position++ at the top of
          // the loop then steps over it.
          if (position < length) {
            chunkLength = encoded[position].code
          } else if (lastBlock) {
            return decoded as Array<String>
          } else {
            // First block exhausted: switch to the second block with chunk length 9 ('\t') and key
            // 117, and reset position to -1 so the next round starts at 0.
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
          // 0x11 is the one-char mask here.
          chars[0] = (chars[0].code xor 0x11).toChar()
        }
        return chars
      }

      private fun decode(key: Int, chars: CharArray): String {
        for (index in chars.indices) {
          // With key 64, position 0 uses 64 xor 86 = 22.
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

  /**
   * Two enum fields over FusEnums types and one integer field.
   */
  class ToolSettings : FieldListDescription() {
    var field: FusEnums.ToolSettingsField? by field(EventFields.Enum(strings[6], FusEnums.ToolSettingsField::class.java))
    /**
     * state passes a mapping from each constant to its name in lower case, while field above
     * passes none.
     */
    var state: FusEnums.State? by field(EventFields.Enum(strings[3], FusEnums.State::class.java) { it.name.lowercase() })
    var amount: Int? by field(EventFields.Int(strings[8]))

    companion object {
      // Event field names are stored encoded and decoded once when the class is loaded.
      private val strings: Array<String> = decodeStrings()

      @Suppress("UNCHECKED_CAST")
      private fun decodeStrings(): Array<String> {
        // Nine slots; the fields read indexes 3, 6 and 8.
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
            // Second block: chunk length 52 ('4'), key 76, read position reset to -1.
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
          // 0xd (13) is the one-char mask here.
          chars[0] = (chars[0].code xor 0xd).toChar()
        }
        return chars
      }

      private fun decode(key: Int, chars: CharArray): String {
        for (index in chars.indices) {
          // With key 114, position 0 uses 114 xor 49 = 67.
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

  /**
   * Two float fields whose names come from a six-slot table.
   */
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
        // '"'.code is 34, the first chunk length; key 61 applies to the first block.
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
            // Second block: chunk length 13 ('\r'), key 60.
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
          // 0x50 is the one-char mask here.
          chars[0] = (chars[0].code xor 0x50).toChar()
        }
        return chars
      }

      private fun decode(key: Int, chars: CharArray): String {
        for (index in chars.indices) {
          // With key 61, position 0 uses 61 xor 22 = 43.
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

    /**
     * Four regexp-validated fields; three of them share STRINGS[8] as their second argument, while
     * averageHeap uses STRINGS[7].
     */
    class MemoryPerformance : FieldListDescription() {
        var averageHeap by field(EventFields.StringValidatedByRegexp(STRINGS[11], STRINGS[7]))
        var averageNonHeap by field(EventFields.StringValidatedByRegexp(STRINGS[3], STRINGS[8]))
        var maxHeap by field(EventFields.StringValidatedByRegexp(STRINGS[2], STRINGS[8]))
        var maxNonHeap by field(EventFields.StringValidatedByRegexp(STRINGS[5], STRINGS[8]))

        /**
         * A private companion, so STRINGS is visible only inside this class.
         */
        private companion object {
            // Top-level decodeStringTable with 14 slots: the first run opens with 10 chars under
            // key 13, the second with 37 chars under key 125, and shortMask 1 plus the seven-entry
            // keyTable complete the call.
            private val STRINGS = decodeStringTable(
                14, "", 10, 13, "", 37, 125, 1, intArrayOf(30, 60, 105, 3, 30, 52, 1)
            )
        }
    }

    /**
     * Open, and extended by ToolActionWithProgress and ToolActionFromTo; its STRINGS lives in a
     * private companion, so those subclasses read their own tables.
     */
    open class ToolAction : FieldListDescription() {
        /**
         * The same entry is passed as both arguments.
         */
        var product by field(EventFields.StringValidatedByEnum(STRINGS[5], STRINGS[5]))
        var result by field(EventFields.String(STRINGS[2], listOf(STRINGS[4], STRINGS[3], STRINGS[7])))

        private companion object {
            // Nine slots; the runs open with 7 and 9 chars under keys 78 and 80, and one-char
            // chunks also get 0x22.
            private val STRINGS = decodeStringTable(
                9, "", 7, 78, "", 9, 80, 0x22, intArrayOf(61, 9, 37, 35, 8, 70, 34)
            )
        }
    }

    /**
     * Inherits product and result and adds id and stage; STRINGS here names this class's own
     * private table.
     */
    open class ToolActionWithProgress : ToolAction() {
        var id by field(EventFields.Int(STRINGS[0]))
        var stage by field(EventFields.String(STRINGS[3], listOf(STRINGS[2], STRINGS[6], STRINGS[8])))

        private companion object {
            // Runs opening with 2 and 28 chars under keys 51 and 67, with shortMask 0x6d.
            private val STRINGS = decodeStringTable(
                9, "", 2, 51, "", 28, 67, 0x6d, intArrayOf(124, 53, 66, 90, 87, 111, 109)
            )
        }
    }

    /**
     * Extends the progress event with from and to; strings is declared without an initializer and
     * assigned once, at the end of init.
     */
    open class ToolActionWithProgressFromTo : ToolActionWithProgress() {
        var from: String? by field(EventFields.StringValidatedByRegexp(strings[0], strings[3]))
        var to: String? by field(EventFields.StringValidatedByRegexp(strings[5], strings[2]))

        companion object {
            // A val with no initializer must be assigned exactly once in the init block; the
            // compiler enforces this.
            private val strings: Array<String>

            // Runs once, when the companion is initialized, before any instance of this class
            // reads strings.
            init {
                // Two blocks of length-prefixed chunks, each block decoded with its own key
                val decoded = arrayOfNulls<String>(8)
                var count = 0
                var data = ""
                var length = data.length
                // First block: opening chunk of 4 chars under key 100.
                var chunkLength = 4
                var index = -1
                var key = 100
                var secondBlock = false
                while (true) {
                    index++
                    decoded[count++] = decodeString(key, toXorSeedChars(data.substring(index, index + chunkLength)))
                    index += chunkLength
                    if (index < length) {
                        chunkLength = data[index].code
                        // continue skips the block switch while chunks remain in the current
                        // block.
                        continue
                    }
                    // Second block also exhausted: leave the loop and publish the table.
                    if (secondBlock) {
                        break
                    }
                    // Switch to the second block: opening length 2, key 104, read index back to
                    // -1.
                    secondBlock = true
                    data = ""
                    length = data.length
                    chunkLength = 2
                    index = -1
                    key = 104
                }
                // Assigned only after the loop has filled every slot it reaches.
                strings = decoded as Array<String>
            }

            private fun decodeString(key: Int, cs: CharArray): String {
                for (j in cs.indices) {
                    // The mask is chosen inline by j % 7 and XORed with key before it touches the
                    // char; key 100 xor 0x6c gives 8 at position 0.
                    cs[j] = (cs[j].code xor (key xor when (j % 7) {
                        0 -> 0x6c
                        1 -> 0x2f
                        2 -> 0x4f
                        3 -> 0x74
                        4 -> 0x41
                        5 -> 0x5b
                        else -> 0x1a
                    })).toChar()
                }
                return String(cs).intern()
            }

            private fun toXorSeedChars(s: String): CharArray {
                val cs = s.toCharArray()
                // One-char chunks get 0x1a first.
                if (cs.size < 2) {
                    cs[0] = (cs[0].code xor 0x1a).toChar()
                }
                return cs
            }
        }
    }

    /**
     * Adds build to the progress fields; its four-slot table is read at indexes 0 and 3.
     */
    class ToolActionInstall : ToolActionWithProgress() {
        var build: String? by field(EventFields.StringValidatedByRegexp(strings[3], strings[0]))

        companion object {
            private val strings: Array<String>

            init {
                // Two blocks of length-prefixed chunks, each block decoded with its own key
                val decoded = arrayOfNulls<String>(4)
                var count = 0
                var data = ""
                var length = data.length
                // First block: opening chunk of 7 chars under key 63.
                var chunkLength = 7
                var index = -1
                var key = 63
                var secondBlock = false
                while (true) {
                    index++
                    decoded[count++] = decodeString(key, toXorSeedChars(data.substring(index, index + chunkLength)))
                    index += chunkLength
                    if (index < length) {
                        chunkLength = data[index].code
                        continue
                    }
                    if (secondBlock) {
                        break
                    }
                    // Second block: opening chunk of 28 chars under key 55.
                    secondBlock = true
                    data = ""
                    length = data.length
                    chunkLength = 28
                    index = -1
                    key = 55
                }
                strings = decoded as Array<String>
            }

            private fun decodeString(key: Int, cs: CharArray): String {
                for (j in cs.indices) {
                    // With key 63, position 0 uses 63 xor 0x55 = 106.
                    cs[j] = (cs[j].code xor (key xor when (j % 7) {
                        0 -> 0x55
                        1 -> 0x70
                        2 -> 0x37
                        3 -> 0x10
                        4 -> 0x66
                        5 -> 0x43
                        else -> 0x2d
                    })).toChar()
                }
                return String(cs).intern()
            }

            private fun toXorSeedChars(s: String): CharArray {
                val cs = s.toCharArray()
                if (cs.size < 2) {
                    // 0x2d is the one-char mask here.
                    cs[0] = (cs[0].code xor 0x2d).toChar()
                }
                return cs
            }
        }
    }

    /**
     * Adds new, old and isUpdateAll; indexes up to 10 of its 11 slots are read.
     */
    class ToolActionReinstall : ToolActionWithProgress() {
        var new: String? by field(EventFields.StringValidatedByRegexp(strings[10], strings[3]))
        var old: String? by field(EventFields.StringValidatedByRegexp(strings[6], strings[7]))
        var isUpdateAll: Boolean? by field(EventFields.Boolean(strings[8]))

        companion object {
            private val strings: Array<String>

            init {
                // Two blocks of length-prefixed chunks, each block decoded with its own key
                val decoded = arrayOfNulls<String>(11)
                var count = 0
                var data = ""
                var length = data.length
                // First block: opening chunk of 26 chars under key 92.
                var chunkLength = 26
                var index = -1
                var key = 92
                var secondBlock = false
                while (true) {
                    index++
                    decoded[count++] = decodeString(key, toXorSeedChars(data.substring(index, index + chunkLength)))
                    index += chunkLength
                    if (index < length) {
                        chunkLength = data[index].code
                        continue
                    }
                    if (secondBlock) {
                        break
                    }
                    // Second block: opening chunk of 11 chars; the key is again 92, so both blocks
                    // use the same positional XOR.
                    secondBlock = true
                    data = ""
                    length = data.length
                    chunkLength = 11
                    index = -1
                    key = 92
                }
                strings = decoded as Array<String>
            }

            private fun decodeString(key: Int, cs: CharArray): String {
                for (j in cs.indices) {
                    // With key 92, position 0 uses 92 xor 0x4d = 17.
                    cs[j] = (cs[j].code xor (key xor when (j % 7) {
                        0 -> 0x4d
                        1 -> 0x04
                        2 -> 0x6e
                        3 -> 0x4f
                        4 -> 0x49
                        5 -> 0x70
                        else -> 0x2f
                    })).toChar()
                }
                return String(cs).intern()
            }

            private fun toXorSeedChars(s: String): CharArray {
                val cs = s.toCharArray()
                if (cs.size < 2) {
                    // 0x2f is the one-char mask here.
                    cs[0] = (cs[0].code xor 0x2f).toChar()
                }
                return cs
            }
        }
    }

    /**
     * Extends ToolAction directly with from and to, so it has product and result but not id or
     * stage.
     */
    class ToolActionFromTo : ToolAction() {
        var from: String? by field(EventFields.StringValidatedByRegexp(strings[4], strings[5]))
        var to: String? by field(EventFields.StringValidatedByRegexp(strings[2], strings[0]))

        companion object {
            private val strings: Array<String>

            init {
                // Two blocks of length-prefixed chunks, each block decoded with its own key
                val decoded = arrayOfNulls<String>(8)
                var count = 0
                var data = ""
                var length = data.length
                // First block: opening chunk of 7 chars under key 35.
                var chunkLength = 7
                var index = -1
                var key = 35
                var secondBlock = false
                while (true) {
                    index++
                    decoded[count++] = decodeString(key, toXorSeedChars(data.substring(index, index + chunkLength)))
                    index += chunkLength
                    if (index < length) {
                        chunkLength = data[index].code
                        continue
                    }
                    if (secondBlock) {
                        break
                    }
                    // Second block: opening chunk of 25 chars under key 55.
                    secondBlock = true
                    data = ""
                    length = data.length
                    chunkLength = 25
                    index = -1
                    key = 55
                }
                strings = decoded as Array<String>
            }

            private fun decodeString(key: Int, cs: CharArray): String {
                for (j in cs.indices) {
                    // With key 35, position 0 uses 35 xor 0x06 = 37.
                    cs[j] = (cs[j].code xor (key xor when (j % 7) {
                        0 -> 0x06
                        1 -> 0x64
                        2 -> 0x7c
                        3 -> 0x5f
                        4 -> 0x79
                        5 -> 0x4b
                        else -> 0x11
                    })).toChar()
                }
                return String(cs).intern()
            }

            private fun toXorSeedChars(s: String): CharArray {
                val cs = s.toCharArray()
                if (cs.size < 2) {
                    // 0x11 is the one-char mask here.
                    cs[0] = (cs[0].code xor 0x11).toChar()
                }
                return cs
            }
        }
    }

  /**
   * Five fields: two enums over FusEnums types and three string fields, two validated by enum and
   * one by regexp.
   */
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

    /**
     * Copies applicationType and build from the feed item into the delegated properties; the other
     * fields keep their values.
     */
    fun withTool(t: ApplicationManagerModelRemoteFeedItem) {
      tool = t.applicationType
      build = t.build
    }

    /**
     * Sets tool to a fixed table entry rather than a value from the caller, and build to the given
     * version.
     */
    fun withSelf(version: String) {
      tool = strings[3]
      build = version
    }

    companion object {
      /**
       * decodeStrings with 20 slots; both segments open with 3-char chunks, the seeds are 114 and
       * 106, and the single-char mask is 0x2b.
       */
      private val strings = decodeStrings(
        20,
        "", 3, 114,
        "", 3, 106,
        0x2b, intArrayOf(16, 23, 86, 4, 45, 100, 43)
      )
    }
  }

  /**
   * One boolean field and one enum field, from a six-slot table.
   */
  class UIPopupEvent : UIAction() {
    var manuallyInstalled: Boolean? by field(EventFields.Boolean(strings[3]))

    var selectedItem: FusEnums.UISelectedItem? by field(EventFields.Enum(strings[4], FusEnums.UISelectedItem::class.java))

    companion object {
      // Segments open with 12 and 13 chars under seeds 40 and 112; the single-char mask is 0x71.
      private val strings = decodeStrings(
        6,
        "", 12, 40,
        "", 13, 112,
        0x71, intArrayOf(47, 63, 109, 34, 17, 71, 113)
      )
    }
  }

  /**
   * A tool, a version and a boolean flag, taken from a ten-slot table.
   */
  class UILeftoverDirectories : UIAction() {
    var tool: String? by field(EventFields.StringValidatedByEnum(strings[0], strings[6]))

    var version: String? by field(EventFields.StringValidatedByRegexp(
      strings[8],
      strings[4]
    ))

    var all: Boolean? by field(EventFields.Boolean(strings[9]))

    companion object {
      // Segments open with 4 and 7 chars under seeds 95 and 96; the single-char mask is 0x3e.
      private val strings = decodeStrings(
        10,
        "", 4, 95,
        "", 7, 96,
        0x3e, intArrayOf(82, 77, 114, 52, 110, 3, 62)
      )
    }
  }

  /**
   * One enum field; unlike the other classes, its table comes from a single block.
   */
  class UITabAction: UIAction() {
    var type: FusEnums.ToolType? by field(EventFields.Enum(strings[0], FusEnums.ToolType::class.java))

    companion object {
      // Encoded string table, decoded chunk by chunk when the class is loaded.
      private val strings: Array<String>

      init {
        // Three slots; only index 0 is read by the field.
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
          // With only one block, reaching the end finishes the table with no switch.
          if (offset >= length) {
            break
          }
          // The next length char; offset++ at the top then steps over it.
          chunkLength = data[offset].code
        }
        @Suppress("UNCHECKED_CAST")
        strings = table as Array<String>
      }

      private fun prepare(s: String): CharArray {
        val chars = s.toCharArray()
        if (chars.size < 2) {
          // 0x78 is the one-char mask here.
          chars[0] = (chars[0].code xor 0x78).toChar()
        }
        return chars
      }

      private fun decode(key: Int, chars: CharArray): String {
        for (i in chars.indices) {
          val mask = when (i % 7) {
            // With key 23, position 0 uses 23 xor 123 = 108.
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

  /**
   * Five fields: two enums over FusEnums types and three string fields.
   */
  class UISettings: UIAction() {
    var section: FusEnums.SelfSettingsSection? by field(EventFields.Enum(strings[7], FusEnums.SelfSettingsSection::class.java))

    var tab: FusEnums.UITab? by field(EventFields.Enum(strings[5], FusEnums.UITab::class.java))

    var language: String? by field(EventFields.StringValidatedByEnum(strings[8], strings[0]))

    var tool: String? by field(EventFields.StringValidatedByEnum(strings[14], strings[6]))

    var build: String? by field(EventFields.StringValidatedByRegexp(strings[2], strings[9]))

    companion object {
      // Encoded string table in two parts, each decoded chunk by chunk with its own key.
      private val strings: Array<String>

      init {
        // Seventeen slots; the fields read indexes up to 14.
        val table = arrayOfNulls<String>(17)
        var index = 0
        var data = ""
        var length = data.length
        // '\b' gives an opening chunk of 8 chars; key 23 applies to the first part.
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
          // 0x53 is the one-char mask here.
          chars[0] = (chars[0].code xor 0x53).toChar()
        }
        return chars
      }

      private fun decode(key: Int, chars: CharArray): String {
        for (i in chars.indices) {
          val mask = when (i % 7) {
            // With key 23, position 0 uses 23 xor 105 = 126.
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
    var source: FusEnums.UISource? by field(EventFields.Enum(strings[7], FusEnums.UISource::class.java))

    /**
     * The same entry is passed as both arguments.
     */
    var service: String? by field(EventFields.StringValidatedByEnum(strings[1], strings[1]))

    var linkType: String? by field(EventFields.StringValidatedByEnum(strings[6], strings[8]))

    companion object {
      // Encoded string table in two parts, each decoded chunk by chunk with its own key.
      private val strings: Array<String>

      init {
        // Ten slots; the fields read indexes 1, 6, 7 and 8.
        val table = arrayOfNulls<String>(10)
        var index = 0
        var data = ""
        var length = data.length
        // First part: opening chunk of 7 chars under key 88.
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
          // Second part: opening chunk of 4 chars under key 100.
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
          // 0xc is the one-char mask here.
          chars[0] = (chars[0].code xor 0xc).toChar()
        }
        return chars
      }

      private fun decode(key: Int, chars: CharArray): String {
        for (i in chars.indices) {
          val mask = when (i % 7) {
            // With key 88, position 0 uses 88 xor 63 = 103.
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
