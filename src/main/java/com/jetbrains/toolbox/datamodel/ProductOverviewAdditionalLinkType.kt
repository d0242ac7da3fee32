/*
 * Builds ten string constants for link kinds once, in the companion's init, by unpacking two
 * packed blobs. decodeSegments cuts each blob into length-prefixed segments, toMaskedChars adjusts
 * one-char segments, and unmask XORs each char with a position-dependent value before interning
 * the result. Both blobs write into one shared array, so the second decode must start at the index
 * the first returns.
 */
package com.jetbrains.toolbox.datamodel

class ProductOverviewAdditionalLinkType {
  companion object {
    // Decodes a masked segment: every char is XORed with the key and a 7-step mask
    private fun unmask(key: Int, chars: CharArray): String {
      var i = -1
      while (++i < chars.size) {
        // With key 101 at position 0, the mask is 101 xor 86 = 51, so the first char is XORed with
        // 51.
        val pos = if (i % 7 == 0) 86 else if (i % 7 == 1) 23 else if (i % 7 == 2) 12 else if (i % 7 == 3) 64 else if (i % 7 == 4) 13 else if (i % 7 == 5) 56 else 36
        chars[i] = (chars[i].code xor (key xor pos)).toChar()
      }
      return String(chars).intern()
    }

    private fun toMaskedChars(segment: String): CharArray {
      val chars = segment.toCharArray()
      if (chars.size < 2) {
        // Only one-char segments get this extra XOR with 0x24, before unmask applies its own mask.
        chars[0] = (chars[0].code xor 0x24).toChar()
      }
      return chars
    }

    // Splits a packed blob into segments; after the first one, each segment is preceded by its length char
    private fun decodeSegments(out: Array<String>, start: Int, blob: String, firstLength: Int, key: Int): Int {
      var index = start
      var length = firstLength
      var pos = 0
      while (true) {
        out[index++] = unmask(key, toMaskedChars(blob.substring(pos, pos + length)))
        pos += length
        if (pos >= blob.length) {
          return index
        }
        // The char after a segment is read by its code value as the next segment's length.
        length = blob[pos].code
        pos++
      }
    }

    @JvmField
    val FEEDBACK: String

    @JvmField
    val BLOG: String

    @JvmField
    val WHATS_NEW: String

    @JvmField
    val ISSUE_TRACKER: String

    @JvmField
    val YOUTUBE: String

    @JvmField
    val OTHER: String

    @JvmField
    val TWITTER: String

    @JvmField
    val DOCUMENTATION: String

    @JvmField
    val HOMEPAGE: String

    @JvmField
    val SLACK: String

    init {
      val decoded = Array(10) { "" }
      // The returned count is the next free slot, so the second blob's segments follow the
      // first's.
      val count = decodeSegments(decoded, 0, "", 8, 101)
      decodeSegments(decoded, count, "", 8, 43)
      OTHER = decoded[5]
      TWITTER = decoded[6]
      HOMEPAGE = decoded[8]
      SLACK = decoded[9]
      BLOG = decoded[1]
      ISSUE_TRACKER = decoded[3]
      YOUTUBE = decoded[4]
      DOCUMENTATION = decoded[7]
      FEEDBACK = decoded[0]
      WHATS_NEW = decoded[2]
    }
  }
}
