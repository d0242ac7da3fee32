/*
 * Serializable pair of local and manual id-and-channel lists, both empty by default.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
data class OrderingSettings(
    val local: List<ApplicationIdAndChannel> = emptyList(),
    val manual: List<ApplicationIdAndChannel> = emptyList()
)
