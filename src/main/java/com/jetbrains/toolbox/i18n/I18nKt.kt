/*
 * Keeps one global gettext-style I18n instance, swaps it when the locale changes, fills named
 * placeholders into translated text, and formats instants with per-language date patterns. Log
 * texts, placeholder delimiters and date patterns come from the messages table. Top-level
 * properties initialize in source order, so messages must stay declared above
 * localesToDateFormats.
 */
@file:JvmName("I18nKt")

package com.jetbrains.toolbox.i18n

import com.jetbrains.toolbox.datamodel.UILanguage
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.tinylog.kotlin.Logger
import org.xnap.commons.i18n.I18n
import org.xnap.commons.i18n.I18nFactory

private val messages: Array<String> = buildMessages()

// Decodes the string table: each block holds length-prefixed segments, the first segment's length is given separately.
@Suppress("UNCHECKED_CAST")
private fun buildMessages(): Array<String> {
  // The cast at the end assumes the loop has filled every one of these slots.
  val builtArray = arrayOfNulls<String>(33)
  var arrayBuilderIndex = 0
  for ((data, firstLength, key) in arrayOf(Triple("", 10, 72), Triple("", 4, 14))) {
    var i = -1
    var length = firstLength
    while (true) {
      i++
      builtArray[arrayBuilderIndex++] = data.substring(i, i + length).basicDecrypt(key)
      i += length
      if (i >= data.length) {
        break
      }
      // The char after each segment gives the next segment's length. For example, with a first
      // length of 10, slice 0..10 is read and i becomes 10. The length is then read from index 10,
      // and the i++ moves past that prefix char.
      length = data[i].code
    }
  }
  return builtArray as Array<String>
}

private val DEFAULT_LOCALE: Locale = Locale.ENGLISH

/**
 * The keys are BCP 47 tags, so only exact tag matches get a pattern.
 */
private val localesToDateFormats: Map<String, String> = mapOf(
  UILanguage.DE.toString() to messages[11],
  UILanguage.EN.toString() to messages[2],
  UILanguage.ES_ES.toString() to messages[10],
  UILanguage.FR.toString() to messages[16],
  UILanguage.JA.toString() to messages[4],
  UILanguage.KO.toString() to messages[7],
  UILanguage.PT_BR.toString() to messages[24],
  UILanguage.RU.toString() to messages[23],
  UILanguage.ZH_CN.toString() to messages[29]
)

private fun createI18n(): I18n {
  // If loading with flag 2 fails, a warning is logged and loading is retried with flag 1.
  return try {
    I18nFactory.getI18n(I18N::class.java, DEFAULT_LOCALE, 2)
  }
  catch (t: Throwable) {
    Logger.warn(messages[32] + t.message)
    I18nFactory.getI18n(I18N::class.java, DEFAULT_LOCALE, 1)
  }
}

var i18n: I18n = createI18n()

fun setupLocale(locale: Locale): I18n {
  // The bundle is reloaded only when the locale changes. If reloading fails, the error is logged
  // and the previous instance is kept and returned.
  if (i18n.locale != locale) {
    try {
      i18n = I18nFactory.getI18n(I18N::class.java, locale, 2)
      Logger.info(messages[12] + locale)
    }
    catch (t: Throwable) {
      Logger.error(t, messages[6] + t.message)
    }
  }

  return i18n
}

fun l10nMaybe(defaultLabel: String, languageLabels: Map<String, String>): String {
  // Only an exact tag match counts. A label stored under "pt" is not used for "pt-BR".
  val languageTag = i18n.locale.toLanguageTag() ?: ""

  return if (languageLabels.containsKey(languageTag)) {
    languageLabels[languageTag] ?: defaultLabel
  }
  else {
    defaultLabel
  }

}

fun I18n.tra(text: String, vararg parameters: Pair<String, String>): String {
  val cache = I18N.cache
  // This translates through the top-level i18n, not the receiver.
  var format = i18n.tr(text)
  for (parameter in parameters) {
    val key = parameter.first
    val value = parameter.second
    // Each placeholder is replaced at every place it occurs. When I18N.cache is null, the loop
    // stops after the first parameter that was found.
    if (format.contains(messages[28] + key + messages[17])) {
      format = format.replace(messages[22] + key + messages[15], value)
      if (cache == null) {
        break
      }
    }
  }
  return format
}

fun I18n.trd(date: Instant): String {
  val locale = i18n.locale
  val localeLanguageTag = locale.toLanguageTag()
  // Languages that are not in the map get the ISO-8601 text from Instant.toString. The date is
  // shown in the system default zone.
  return if (localesToDateFormats.containsKey(localeLanguageTag)) {
    val localDate = LocalDateTime.ofInstant(date, ZoneId.systemDefault())
    DateTimeFormatter
      .ofPattern(localesToDateFormats[localeLanguageTag])
      .withLocale(locale)
      .localizedBy(locale)
      .format(localDate)
  }
  else {
    date.toString()
  }
}

fun I18n.trd(date: String): String {
  val localeLanguageTag = i18n.locale.toLanguageTag()
  return if (localesToDateFormats.containsKey(localeLanguageTag)) {
    // Instant.parse throws on input that is not ISO-8601. For unsupported locales, the string is
    // returned without being parsed.
    trd(Instant.parse(date))
  }
  else {
    date
  }
}

private fun String.toPreparedCharArray(): CharArray {
  val chars = toCharArray()
  // A single-char string gets an extra XOR with 86 before the per-position decrypt.
  if (chars.size < 2) chars[0] = (chars[0].code xor 86).toChar()
  return chars
}

private fun String.basicDecrypt(key: Int): String {
  return toPreparedCharArray().decrypt(key)
}

private fun CharArray.decrypt(key: Int): String {
  for (i in indices) {
    // Each char is XORed with the key and with a value that repeats every seven positions. For
    // example, i=8 uses the value for 8%7=1.
    this[i] = (this[i].code xor (key xor secretKey(i))).toChar()
  }
  return concatToString().intern()
}

private fun secretKey(i: Int): Int {
  return when (i % 7) {
    0 -> 73
    1 -> 95
    2 -> 98
    3 -> 37
    4 -> 79
    5 -> 3
    else -> 86
  }
}
