/*
 * Builds in-app notification descriptions for specific events, such as proxy, certificate, update
 * and uninstall prompts: a header, a body, optional action and dismiss labels, an optional
 * usage-statistics notification type, and a display duration. The constructor is private, so every
 * instance comes from a companion factory. Each factory looks up text in a string table that is
 * decoded once when the companion initializes. It passes that text through i18n translation, with
 * any event data as arguments. The constructor then merges header with body, and action label with
 * dismiss label, into the two legacy fields.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.fus.FusEnums
import com.jetbrains.toolbox.i18n.i18n
import com.jetbrains.toolbox.i18n.tra

class SnackbarInfo private constructor(
  header: String,
  body: String,
  actionLabel: String? = null,
  dismissLabel: String? = null,
  val notificationType: FusEnums.NotificationType? = null,
  val duration: InAppNotificationDuration = InAppNotificationDuration.Indefinite
) {
  /**
   * The non-null assertion makes construction throw if join yields null for the header and body
   * pair.
   */
  val legacyMessage: String = Strings(header, body).join()!!
  /**
   * Unlike the message, this may stay null, for example when a factory supplies neither label.
   */
  val legacyActionLabel: String? = Strings(actionLabel, dismissLabel).join()

  companion object {
    // Filled once, on first use of the companion, before any factory indexes into it.
    private val strings: Array<String> = decodeStrings()

    fun closeIDEs(): SnackbarInfo {
      return SnackbarInfo(
        i18n.tr(strings[27]),
        i18n.tr(strings[61]),
        i18n.tr(strings[46]),
        i18n.tr(strings[19]),
        FusEnums.NotificationType.CLOSE_IDES_PROMPT
      )
    }

    fun editProxySettings(proxyUrl: String): SnackbarInfo {
      return SnackbarInfo(
        i18n.tr(strings[20]),
        i18n.tr(
          strings[2],
          proxyUrl,
          strings[59]
        ),
        i18n.tr(strings[3]),
        i18n.tr(strings[33]),
        FusEnums.NotificationType.EDIT_PROXY_SETTINGS_PROMPT
      )
    }

    // Issues are joined one per line, and an empty list contributes an empty string. No dismiss
    // label is passed.
    fun incompatibleUpdate(version: String, compatibilityIssues: List<String>): SnackbarInfo {
      return SnackbarInfo(
        i18n.tr(strings[11]),
        i18n.tr(
          strings[13],
          strings[59],
          version,
          compatibilityIssues.joinToString("\n")
        ),
        i18n.tr(strings[5]),
        null,
        FusEnums.NotificationType.COMPATIBILITY_ISSUES_NOTIFICATION
      )
    }

    // Uses the short duration and no notification type, unlike the prompt factories that set one.
    fun toolLogsNotFound(toolName: String): SnackbarInfo {
      return SnackbarInfo(
        i18n.tr(strings[29]),
        i18n.tr(strings[50], toolName),
        i18n.tr(strings[5]),
        duration = InAppNotificationDuration.Short
      )
    }

    fun uninstallFeedback(toolName: String): SnackbarInfo {
      return SnackbarInfo(
        i18n.tr(strings[22], toolName),
        i18n.tr(strings[10]),
        i18n.tr(strings[6]),
        i18n.tr(strings[34]),
        FusEnums.NotificationType.UNINSTALL_FEEDBACK_PROMPT,
        InAppNotificationDuration.Long
      )
    }

    fun untrustedCertificate(certInfo: CertificateTrustRequest): SnackbarInfo {
      return SnackbarInfo(
        i18n.tr(strings[49]),
        i18n.tr(
          strings[43],
          certInfo.subject,
          certInfo.issuer,
          certInfo.validTo,
          certInfo.sha256fingerprint
        ),
        i18n.tr(strings[52]),
        i18n.tr(strings[7]),
        FusEnums.NotificationType.UNTRUSTED_CERTIFICATE_PROMPT
      )
    }

    // The error text becomes the body as given, without translation.
    fun updateError(error: String): SnackbarInfo {
      return SnackbarInfo(
        i18n.tr(strings[26]),
        error,
        i18n.tr(strings[32]),
        i18n.tr(strings[19]),
        FusEnums.NotificationType.PROGRESS_ERROR_PROMPT,
        InAppNotificationDuration.Long
      )
    }

    fun statisticsWasSent(): SnackbarInfo {
      return SnackbarInfo(
        i18n.tr(strings[31]),
        i18n.tr(strings[38]),
        i18n.tr(strings[5])
      )
    }

    // tra takes name-to-value pairs instead of positional arguments, and here the action label
    // also receives a substituted value.
    fun enterpriseMinimumSupportedVersion(organization: String, version: String): SnackbarInfo {
      return SnackbarInfo(
        i18n.tr(strings[25]),
        i18n.tra(
          strings[41],
          strings[64] to strings[59],
          strings[30] to organization,
          strings[36] to version
        ),
        i18n.tra(
          strings[60],
          strings[64] to strings[59]
        ),
        i18n.tr(strings[19])
      )
    }

    fun enterpriseMinimumSupportedVersionNoUpdate(
      organization: String,
      version: String
    ): SnackbarInfo {
      return SnackbarInfo(
        i18n.tr(strings[57]),
        i18n.tra(
          strings[14],
          strings[15] to strings[39],
          strings[30] to organization,
          strings[36] to version
        ),
        i18n.tr(strings[5])
      )
    }

    @Suppress("unused")
    /**
     * For testing new messages
     */
    fun test(): SnackbarInfo {
      // Passes table entries directly, skipping the i18n translation the other factories apply.
      return SnackbarInfo(
        strings[53],
        strings[24],
        strings[0],
        strings[28]
      )
    }

    // Builds the string table from two encoded blobs, each decoded with its own key.
    @Suppress("UNCHECKED_CAST")
    private fun decodeStrings(): Array<String> {
      // The two blobs together must fill all 65 slots for the unchecked cast below to yield only
      // non-null entries.
      val result = arrayOfNulls<String>(65)
      val count = decodeBlob("", 2, 37, result, 0)
      // The second blob is written starting at the index where the first one stopped.
      decodeBlob("", 35, 70, result, count)
      return result as Array<String>
    }

    // Each chunk after the first is preceded by a char holding its length.
    private fun decodeBlob(blob: String, firstLength: Int, key: Int, target: Array<String?>, start: Int): Int {
      // Example: with firstLength 2, characters 0–1 form the first entry, the character at offset
      // 2 gives the next chunk's length, and that chunk starts at offset 3.
      var count = start
      var length = firstLength
      var offset = 0
      while (true) {
        target[count++] = decode(key, toChars(blob.substring(offset, offset + length)))
        offset += length
        // Stops once a chunk reaches the end of the blob and returns the next free index.
        if (offset >= blob.length) {
          return count
        }
        length = blob[offset].code
        offset++
      }
    }

    private fun toChars(s: String): CharArray {
      val chars = s.toCharArray()
      // A one-character chunk gets an extra xor with 0x23 before decode applies the common mask.
      if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0x23).toChar()
      }
      return chars
    }

    private fun decode(key: Int, chars: CharArray): String {
      for (i in chars.indices) {
        // The mask cycles every seven characters and is combined with the blob's key. For example,
        // key 37 at index 8 uses mask 113, so that character is xored with 37 xor 113 = 84.
        val mask = when (i % 7) {
          0 -> 65
          1 -> 113
          2 -> 46
          3 -> 75
          4 -> 90
          5 -> 112
          else -> 35
        }
        chars[i] = (chars[i].code xor (key xor mask)).toChar()
      }
      // Interning makes equal decoded strings share one instance.
      return String(chars).intern()
    }
  }
}
