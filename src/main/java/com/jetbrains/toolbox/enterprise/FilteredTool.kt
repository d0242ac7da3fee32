/*
 * Holds an app type and build string pair, serializable through kotlinx.serialization.
 */
package com.jetbrains.toolbox.enterprise

import kotlinx.serialization.Serializable

@Serializable
data class FilteredTool(
    val appType: String,
    val build: String
)
