/*
 * Serializable message carrying a build string, a version string and a heartbeat interval.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

/**
 * When decoding input that lacks heartbeatMillis, it takes the default of 10000.
 */
@Serializable
data class IntelliJApiUpdateNotification(val build: String, val version: String, val heartbeatMillis: Long = 10000L)
