/*
 * Serializable uninstall feedback prompt with a URL, a text, and confirm and cancel texts.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * All four keys are required because no field has a default.
 */
@Serializable
data class UninstallFeedback(
  val url: String,
  val text: String,
  @SerialName("confirm_text") val confirmText: String,
  @SerialName("cancel_text") val cancelText: String,
)
