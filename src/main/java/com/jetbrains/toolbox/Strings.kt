/*
 * For example, Strings("a", null, "b") joins to "a\nb", while Strings(null) gives null.
 */
package com.jetbrains.toolbox

/**
 * Texts joined line by line, leaving out the missing ones; null when all are missing.
 */
class Strings(private vararg val texts: String?) {
    fun join(): String? = texts.filterNotNull().takeIf { it.isNotEmpty() }?.joinToString("\n")
}
