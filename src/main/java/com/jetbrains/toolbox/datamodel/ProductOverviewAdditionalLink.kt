/*
 * type and link have no defaults, so decoding fails when either key is missing; every other field
 * defaults to empty.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
data class ProductOverviewAdditionalLink(
    val type: String,
    val name: String = "",
    val nameTranslated: Map<String, String> = emptyMap(),
    val link: String,
    val linkTranslated: Map<String, String> = emptyMap(),
)
