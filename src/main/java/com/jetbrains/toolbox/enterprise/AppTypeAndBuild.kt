/*
 * Holds an app type and build string, encodable and decodable with kotlinx.serialization.
 */
package com.jetbrains.toolbox.enterprise

import kotlinx.serialization.Serializable

@Serializable
class AppTypeAndBuild(
    val appType: String,
    val build: String,
)
