/*
 * Wraps a text fixed at construction; getText returns it unchanged.
 */
package com.jetbrains.toolbox

class UrlError(private val text: String) {
    fun getText(): String = text
}
