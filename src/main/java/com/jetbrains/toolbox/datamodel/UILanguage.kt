/*
 * Enum binding each constant to a java.util.Locale that gives it its text form.
 */
package com.jetbrains.toolbox.datamodel

import java.util.Locale

enum class UILanguage(val locale: Locale) {
    DE(Locale.GERMAN),
    EN(Locale.ENGLISH),
    ES_ES(Locale("es", "ES")),
    FR(Locale.FRENCH),
    JA(Locale.JAPANESE),
    KO(Locale.KOREAN),
    PT_BR(Locale("pt", "BR")),
    RU(Locale("ru")),
    ZH_CN(Locale.SIMPLIFIED_CHINESE);

    /**
     * Returns the BCP 47 tag, so PT_BR gives pt-BR and ZH_CN gives zh-CN.
     */
    override fun toString(): String = locale.toLanguageTag()
}
