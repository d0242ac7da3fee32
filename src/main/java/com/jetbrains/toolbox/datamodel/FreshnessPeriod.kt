/*
 * Pairs a Freshness level with the instant until which it holds, and decides whether it is still
 * fresh and whether it may move to another level. isFresh compares until with today's midnight,
 * and canBeUpgradedTo relies on isFresh. The nested serializer writes until as an ISO instant
 * string through the companion's parse and format helpers.
 */
package com.jetbrains.toolbox.datamodel

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@Serializable
data class FreshnessPeriod(
  val freshness: Freshness,
  @Serializable(with = FreshnessPeriod.Companion.FreshnessDateSerializer::class)
  val until: Instant,
) {
  fun isFresh(): Boolean {
    // Installed never counts as fresh, whatever until holds.
    if (freshness == Freshness.Installed) {
      return false
    }
    // Strict comparison: an until equal to today's midnight is already stale.
    return until > today()
  }

  fun canBeUpgradedTo(targetFreshness: Freshness): Boolean {
    // Only a move to fewer days passes, so 30 to 7 is true and 7 to 7 is false.
    return if (isFresh()) freshness.days > targetFreshness.days else false
  }

  companion object {
    private val zoneOffset = ZoneOffset.UTC

    fun today(): Instant {
      // The date comes from the system default zone, but its midnight is read as UTC.
      return LocalDate.now().atStartOfDay().toInstant(zoneOffset)
    }

    fun parseFreshnessDate(date: String): Instant {
      return parseDateTime(date, zoneOffset)
    }

    fun formatFreshnessDate(date: Instant): String {
      return DateTimeFormatter.ISO_INSTANT.format(date)
    }

    object FreshnessDateSerializer : KSerializer<Instant> {
      /**
       * Cycled by character position modulo 7 in decodeSegment.
       */
      private val keyMasks = intArrayOf(13, 9, 51, 124, 90, 16, 127)

      // Names are stored encoded and decoded once into this table.
      private val strings: Array<String> = mutableListOf<String>().also {
        decodeSegment("", 7, 123, it)
        decodeSegment("", 7, 3, it)
      }.toTypedArray()

      /**
       * The descriptor's name is the first decoded table entry.
       */
      override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor(strings[0], PrimitiveKind.STRING)
      override fun serialize(encoder: Encoder, value: Instant) =
        encoder.encodeString(formatFreshnessDate(value))

      override fun deserialize(decoder: Decoder): Instant =
        parseFreshnessDate(decoder.decodeString())

      // Each chunk after the first is preceded by a char holding its length.
      private fun decodeSegment(data: String, firstLength: Int, key: Int, out: MutableList<String>) {
        // Each character is XORed with key xor keyMasks[pos % 7], and a one-character chunk is
        // XORed with 0x7f first.
        var length = firstLength
        var index = 0
        while (true) {
          val chunk = data.substring(index, index + length).toCharArray()
          if (chunk.size < 2) {
            chunk[0] = (chunk[0].code xor 0x7f).toChar()
          }
          for (pos in chunk.indices) {
            chunk[pos] = (chunk[pos].code xor (key xor keyMasks[pos % 7])).toChar()
          }
          out.add(String(chunk).intern())
          index += length
          if (index >= data.length) {
            break
          }
          // The next chunk's length is the code of this prefix character.
          length = data[index].code
          index++
        }
      }
    }
  }
}
