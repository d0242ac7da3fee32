/*
 * Serializable language record; name and the github_name JSON field default to empty strings when
 * missing.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SupportedLanguage(
    val id: String,
    val name: String = "",
    @SerialName("github_name")
    val gitHubName: String = ""
)
