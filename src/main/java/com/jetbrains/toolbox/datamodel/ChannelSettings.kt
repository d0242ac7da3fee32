/*
 * Serializable channel settings; a missing custom name decodes as null.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
data class ChannelSettings(val customName: String? = null)
