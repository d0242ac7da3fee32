/*
 * Value triple of type, name and link, all required and compared by value.
 */
package com.jetbrains.toolbox.datamodel

data class ApplicationManagerModelAdditionalLink(val type: String, val name: String, val link: String)
