/*
 * Serializable product overview: HTML text, keyed translations and links, all of which decode as
 * empty when missing.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
data class ProductOverview(
    val htmlDescription: String = "",
    val htmlDescriptionTranslated: Map<String, String> = emptyMap(),
    val additionalLinks: List<ProductOverviewAdditionalLink> = emptyList(),
)
