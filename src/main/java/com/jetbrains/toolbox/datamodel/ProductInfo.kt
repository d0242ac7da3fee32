/*
 * Serializable product record holding version, build number, code and an optional icon path.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

/**
 * An input without svgIconPath still decodes, because that field defaults to null.
 */
@Serializable
class ProductInfo(
    val version: String,
    val buildNumber: String,
    val productCode: String,
    val svgIconPath: String? = null
)
