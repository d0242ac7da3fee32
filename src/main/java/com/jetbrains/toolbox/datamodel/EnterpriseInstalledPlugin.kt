/*
 * Serializable record pairing a plugin's ID with its source URL and unpacked folder name.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
data class EnterpriseInstalledPlugin(
  val url: String,
  val pluginId : String,
  val unpackedPluginFolderName : String,
)
