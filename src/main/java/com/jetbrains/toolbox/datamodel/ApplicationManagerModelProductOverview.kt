/*
 * Data class pairing HTML description text with a list of links.
 */
package com.jetbrains.toolbox.datamodel

data class ApplicationManagerModelProductOverview(
    val htmlDescription: String,
    val additionalLinks: List<ApplicationManagerModelAdditionalLink>
)
