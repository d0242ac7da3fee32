/*
 * Every field has a default, so missing keys decode to empty values and order 0.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
data class ApplicationQuality(
    val name: String = "",
    val nameTranslated: Map<String, String> = emptyMap(),
    val description: String = "",
    val descriptionTranslated: Map<String, String> = emptyMap(),
    val order: Int = 0,
)
