/*
 * Declares a kotlinx-serializable class with no properties, so its encoding has no fields.
 */
package com.jetbrains.fus.reporting.model.lion3

import kotlinx.serialization.Serializable

@Serializable
class LogEvent
