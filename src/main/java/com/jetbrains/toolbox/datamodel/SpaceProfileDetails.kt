/*
 * Holds a profile's username and ProfileName; kotlinx.serialization needs ProfileName to be
 * serializable too.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
data class SpaceProfileDetails(
  val username: String,
  val name: ProfileName
)
