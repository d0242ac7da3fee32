/*
 * Holds the display fields of a remote application entry, built from a RemoteFeedItem by
 * fromFeedItem, which passes description and home URL through l10nMaybe and converts quality and
 * product overview to model types. supportedLanguages lazily cuts the product overview's HTML
 * description after a prefix chosen by the current UI locale. It then trims or reformats the rest
 * using the two string tables, which are decoded once, when each private object is first used.
 */
package com.jetbrains.toolbox.datamodel

import com.jetbrains.toolbox.i18n.i18n
import com.jetbrains.toolbox.i18n.l10nMaybe
import java.time.Instant

/**
 * This is the model data class that is used for displaying the remote application elements.
 * It extracts only the needed fields from RemoteFeedItem.
 */
data class ApplicationManagerModelRemoteFeedItem(
  val applicationType: String,
  val name: String,
  val vendor: Vendor? = null,
  val description: String = "",
  val expires: String = "",
  val released: String = "",
  val launched: Instant? = null,
  val iconUrl: String = "",
  val homeUrl: String = "",
  val version: String,
  val majorVersion: ApplicationMajorVersion,
  val build: String,
  val quality: ApplicationManagerModelApplicationQuality,
  val whatsNew: WhatsNew? = null,
  val licensing: RemoteFeedItemLicensing? = null,
  val licenseAgreement: LicenseAgreement? = null,
  val intelliJPlatform: IntelliJPlatformData? = null,
  val resharper: ReSharperData? = null,
  val productOverview: ApplicationManagerModelProductOverview? = null,
) {


  /**
   * Rebuilt on every access by joining name and version with one space, so name "App" and version
   * "1.2" give "App 1.2".
   */
  val nameAndVersion: String
    get() = "$name $version"

  /**
   * Extracts the supported languages string from the HTML description.
   */
  val supportedLanguages by lazy {
    // Null when there is no product overview or HTML description. substringAfter returns the whole
    // text if the prefix is absent. Because of lazy, the locale is read only on first access, and
    // a later locale change is not reflected.
    productOverview?.htmlDescription?.substringAfter(supportedLanguagesPrefix)?.let {
      when {
        // Only the start of the text after the prefix picks the format; text matching neither
        // table entry yields null.
        it.startsWith(LanguageStrings.stringTable[3]) -> {
          it.substringAfter(LanguageStrings.stringTable[1])
        }

        it.startsWith(LanguageStrings.stringTable[2]) -> {
          // Cuts out the part between two markers, splits it on a third, and joins the pieces with
          // the default ", " separator.
          it.substringAfter(LanguageStrings.stringTable[4])
            .substringBeforeLast(LanguageStrings.stringTable[5])
            .split(LanguageStrings.stringTable[0])
            .joinToString()
        }

        else -> null
      }
    }
  }

  /**
   * Convert a feed item to a model feed item.
   * It converts the quality and the product overview to model types.
   */
  companion object {
    /**
     * A null productOverview stays null through the safe call. Every other field is copied
     * unchanged, except the two localized ones and quality.
     */
    fun fromFeedItem(item: RemoteFeedItem): ApplicationManagerModelRemoteFeedItem {
      return ApplicationManagerModelRemoteFeedItem(
        applicationType = item.applicationType,
        name = item.name,
        vendor = item.vendor,
        description = l10nMaybe(item.description, item.descriptionTranslated),
        expires = item.expires,
        released = item.released,
        launched = item.launchDate,
        iconUrl = item.iconUrl,
        homeUrl = l10nMaybe(item.homeUrl, item.homeUrlTranslated),
        version = item.version,
        majorVersion = item.majorVersion,
        build = item.build,
        quality = item.quality.toModel(),
        whatsNew = item.whatsNew,
        licensing = item.licensing,
        licenseAgreement = item.licenseAgreement,
        intelliJPlatform = item.intelliJPlatform,
        resharper = item.resharper,
        productOverview = item.productOverview?.toModel(),
      )
    }

    private val supportedLanguagesPrefix: String
      get() {
        // Compares language tags rather than Locale objects. Any UI locale not listed falls
        // through to table entry 5.
        return when (i18n.locale.toLanguageTag()) {
          UILanguage.DE.locale.toLanguageTag() -> PrefixStrings.stringTable[1]
          UILanguage.ES_ES.locale.toLanguageTag() -> PrefixStrings.stringTable[7]
          UILanguage.FR.locale.toLanguageTag() -> PrefixStrings.stringTable[8]
          UILanguage.JA.locale.toLanguageTag() -> PrefixStrings.stringTable[9]
          UILanguage.KO.locale.toLanguageTag() -> PrefixStrings.stringTable[2]
          UILanguage.RU.locale.toLanguageTag() -> PrefixStrings.stringTable[4]
          UILanguage.ZH_CN.locale.toLanguageTag() -> PrefixStrings.stringTable[0]
          UILanguage.PT_BR.locale.toLanguageTag() -> PrefixStrings.stringTable[3]
          else -> PrefixStrings.stringTable[5]
        }
      }

    // Encoded strings used when parsing the supported languages; decoded in two parts, each entry prefixed by its length
    private object LanguageStrings {
      /**
       * Built once, when LanguageStrings is first touched, and shared by every instance.
       */
      val stringTable: Array<String> = buildStringTable()

      /**
       * Walks each data string as chunks, where the character just before a chunk gives its
       * length. It starts with length 9 and key 38, then repeats on a second data string with
       * length 4 and key 114. Each decoded chunk fills the next of the six slots in order.
       */
      private fun buildStringTable(): Array<String> {
        val table = Array(6) { "" }
        var count = 0
        var data = ""
        var length = data.length
        var i = -1
        var chunkLength = 9.toChar()
        var key = 38
        var secondPart = false
        while (true) {
          i++
          val chunk = data.substring(i, i + chunkLength.code)
          table[count++] = decodeString(key, xorChars(chunk))
          i += chunkLength.code
          if (i < length) {
            chunkLength = data[i]
          } else if (!secondPart) {
            data = ""
            length = data.length
            chunkLength = 4.toChar()
            i = -1
            key = 114
            secondPart = true
          } else {
            return table
          }
        }
      }

      /**
       * Only a one-character chunk gets the extra XOR with 71; longer chunks pass through
       * unchanged.
       */
      private fun xorChars(str: String): CharArray {
        val chars = str.toCharArray()
        if (chars.size < 2) {
          chars[0] = (chars[0].code xor 71).toChar()
        }
        return chars
      }

      /**
       * Each character is XORed with key xor a mask that cycles over seven positions. With key 38
       * at index 8, i % 7 is 1, the mask is 8, and the character is XORed with 46.
       */
      private fun decodeString(key: Int, chars: CharArray): String {
        val size = chars.size
        var i = 0
        while (i < size) {
          val char = chars[i]
          val mask = when (i % 7) {
            0 -> 16
            1 -> 8
            2 -> 78
            3 -> 76
            4 -> 36
            5 -> 44
            else -> 71
          }
          chars[i] = (char.code xor (key xor mask)).toChar()
          i++
        }
        // Interning makes equal decoded strings share one instance.
        return String(chars).intern()
      }
    }

    // Encoded per-locale prefixes that precede the supported languages in the HTML description
    private object PrefixStrings {
      val stringTable: Array<String> = buildStringTable()

      /**
       * Same chunk walk as LanguageStrings, but it fills ten slots, starts with length 15 and key
       * 121, and switches to key 38 for the second data string.
       */
      private fun buildStringTable(): Array<String> {
        val table = Array(10) { "" }
        var count = 0
        var data = ""
        var length = data.length
        var i = -1
        var chunkLength = 15.toChar()
        var key = 121
        var secondPart = false
        while (true) {
          i++
          val chunk = data.substring(i, i + chunkLength.code)
          table[count++] = decodeString(key, xorChars(chunk))
          i += chunkLength.code
          if (i < length) {
            chunkLength = data[i]
          } else if (!secondPart) {
            data = ""
            length = data.length
            chunkLength = '.'
            i = -1
            key = 38
            secondPart = true
          } else {
            return table
          }
        }
      }

      /**
       * The single-character XOR here uses 11 instead of 71.
       */
      private fun xorChars(str: String): CharArray {
        val chars = str.toCharArray()
        if (chars.size < 2) {
          chars[0] = (chars[0].code xor 11).toChar()
        }
        return chars
      }

      /**
       * With key 121 at index 0, the mask is 49, so the character is XORed with 72.
       */
      private fun decodeString(key: Int, chars: CharArray): String {
        val size = chars.size
        var i = 0
        while (i < size) {
          val char = chars[i]
          val mask = when (i % 7) {
            0 -> 49
            1 -> 105
            2 -> 1
            3 -> 21
            4 -> 64
            5 -> 78
            else -> 11
          }
          chars[i] = (char.code xor (key xor mask)).toChar()
          i++
        }
        return String(chars).intern()
      }
    }
  }
}
