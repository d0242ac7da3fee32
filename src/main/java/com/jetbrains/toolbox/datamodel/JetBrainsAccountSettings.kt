/*
 * Serializable settings with one active value, empty when its key is absent.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
data class JetBrainsAccountSettings(val active: String = "")
