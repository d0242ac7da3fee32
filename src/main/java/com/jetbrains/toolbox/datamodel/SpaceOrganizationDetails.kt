/*
 * Serializable record of an organization's name and optional, nullable logoId.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
data class SpaceOrganizationDetails(val name: String, val logoId: String?)
