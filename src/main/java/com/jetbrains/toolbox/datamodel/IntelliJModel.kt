/*
 * Serializable record of an optional, mutable xmx, a read-only default_xmx and a mutable data
 * location, using snake_case serial names.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class IntelliJModel(
    var xmx: String? = null,
    @SerialName("default_xmx") val defaultXmx: String = "",
    @SerialName("data_location") var dataLocation: String = ""
)
