/*
 * Provides SHA256 and SHA512 digest properties backed by CloningMessageDigest, so each read yields
 * its own digest. It also has helpers that hash bytes, turn a string's hash into URL-safe Base64,
 * and format bytes as spaced hex. The algorithm names come from a string table declared before the
 * properties, so it is filled first.
 */
package com.jetbrains.toolbox.util

import com.jetbrains.toolbox.fus.Fus.GroupCollection.FusGroup
import java.security.MessageDigest
import java.util.Base64

private var fusGroups: Array<FusGroup?>? = arrayOfNulls(3)

// Strings are kept obfuscated and decoded once when the file class is loaded.
private var decodedStrings = decodeStrings()

val SHA256: MessageDigest by CloningMessageDigest(decodedStrings[10])

val SHA512: MessageDigest by CloningMessageDigest(decodedStrings[2])

/**
 * SHA256 is read anew on every call, so concurrent callers hash with separate digests.
 */
fun sha256(data: ByteArray): ByteArray = SHA256.digest(data)

fun String.sha256base64(): String {
  // toByteArray uses UTF-8, and the URL encoder writes - and _ in place of + and / and keeps =
  // padding.
  return Base64.getUrlEncoder().encodeToString(sha256(toByteArray()))
}

fun fingerprint(bytes: ByteArray): String = bytes.joinToString(separator = " "){
  // Masking with 0xff maps negative bytes to 0..255, and a leading zero pads single digits, so 10
  // becomes 0A and -1 becomes FF.
  val hex = Integer.toHexString(it.toInt() and 0xff).uppercase()
  if (hex.length == 2) hex else "0$hex"
}



fun setFusGroups(groups: Array<FusGroup?>?) {
  fusGroups = groups
}

fun getFusGroups(): Array<FusGroup?>? {
  return fusGroups
}

// Reads length-prefixed chunks: the first chunk of each blob has a fixed length, later lengths are read from the blob.
private fun decodeStrings(): Array<String> {
  val strings = arrayOfNulls<String>(12)
  var count = 0
  var blob = ""
  var length = blob.length
  var chunkLength = 6
  var key = 78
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
      chunkLength = 7
      key = 90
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
  if (chars.size < 2) chars[0] = (chars[0].code xor 0x18).toChar()
  for (index in chars.indices) {
    val mask = when (index % 7) {
      0 -> 31
      1 -> 53
      2 -> 30
      3 -> 51
      4 -> 22
      5 -> 33
      else -> 24
    }
    // With key 78, index 0 uses mask 31, so that character is XORed with 81.
    chars[index] = (chars[index].code xor (key xor mask)).toChar()
  }
  return String(chars).intern()
}
