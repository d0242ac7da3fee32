/*
 * Supplies a MessageDigest to delegated properties by cloning one digest made in the constructor
 * on each read, so callers never share a digest's running state. If cloning throws, the failure is
 * logged and a new digest for the same algorithm name is created instead. The companion builds the
 * table of log message parts once, when the class loads.
 */
package com.jetbrains.toolbox.util

import java.security.MessageDigest
import kotlin.reflect.KProperty
import org.tinylog.kotlin.Logger

class CloningMessageDigest(private val type: String) {
  /**
   * Only ever cloned and never updated, so every copy starts from this digest's initial state.
   */
  private val instance: MessageDigest = MessageDigest.getInstance(type)

  operator fun getValue(thisRef: Nothing?, property: KProperty<*>): MessageDigest {
    return try {
      instance.clone() as MessageDigest
    }
    catch (e: Throwable) {
      Logger.info("${decodedStrings[3]}${type}${decodedStrings[5]}${e.message}")
      MessageDigest.getInstance(type)
    }
  }

  companion object {
    // Strings are kept obfuscated and decoded once when the class is loaded.
    private val decodedStrings: Array<String> = decodeStrings()

    // Reads length-prefixed chunks: the first chunk of each blob has a fixed length, later lengths are read from the blob.
    private fun decodeStrings(): Array<String> {
      val strings = arrayOfNulls<String>(6)
      var count = 0
      var blob = ""
      var length = blob.length
      var chunkLength = 8
      var key = 53
      var secondBlob = false
      var pos = -1
      while (true) {
        pos++
        strings[count++] = decodeString(key, blob.substring(pos, pos + chunkLength))
        pos += chunkLength
        if (pos < length) {
          chunkLength = blob[pos].code
        }
        else if (!secondBlob) {
          secondBlob = true
          blob = ""
          length = blob.length
          chunkLength = 64
          key = 80
          pos = -1
        }
        else {
          break
        }
      }
      @Suppress("UNCHECKED_CAST")
      return strings as Array<String>
    }

    private fun decodeString(key: Int, chunk: String): String {
      val chars = chunk.toCharArray()
      if (chars.size < 2) chars[0] = (chars[0].code xor 0x47).toChar()
      for (index in chars.indices) {
        val mask = when (index % 7) {
          0 -> 55
          1 -> 22
          2 -> 93
          3 -> 122
          4 -> 52
          5 -> 17
          else -> 71
        }
        // Each character is XORed with key XOR a mask picked by index mod 7, so the masks repeat
        // every seven characters; with key 53, index 8 uses mask 22, giving XOR 35.
        chars[index] = (chars[index].code xor (key xor mask)).toChar()
      }
      return String(chars).intern()
    }
  }
}
