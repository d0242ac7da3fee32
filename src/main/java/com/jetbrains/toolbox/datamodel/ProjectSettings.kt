/*
 * Serializable project settings: favourite off, hidden empty and no open target by default.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
data class ProjectSettings(
    val favorite: Boolean = false,
    val hidden: String = "",
    val open: ApplicationIdAndChannel? = null
)
