/*
 * Serializable holder for names already used, read from used_names and empty when absent.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CustomNamesModel(
    @SerialName("used_names")
    val usedNames: List<String> = emptyList(),
)
