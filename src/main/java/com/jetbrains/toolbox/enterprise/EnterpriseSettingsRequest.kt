/*
 * Holds the client details sent with an enterprise settings request and can be serialised with
 * kotlinx.serialization.
 */
package com.jetbrains.toolbox.enterprise

import com.jetbrains.toolbox.Build
import com.jetbrains.toolbox.OS
import kotlinx.serialization.Serializable

/**
 * Only tools lacks a default; the other fields take the running OS and build.
 */
@Serializable
class EnterpriseSettingsRequest(
    val os: String = OS.type,
    val osVersion: String = OS.fullKernelVersion,
    val arch: String = OS.cpuArch,
    val toolboxVersion: String = Build.Version,
    val tools: List<AppTypeAndBuild>,
)
