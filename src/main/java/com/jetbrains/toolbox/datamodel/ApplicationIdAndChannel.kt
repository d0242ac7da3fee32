/*
 * Serializable pair of application and channel ids, equal by value, with one shared instance whose
 * ids are both empty.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
data class ApplicationIdAndChannel(val applicationId: String, val channelId: String) {
    companion object {
        val empty = ApplicationIdAndChannel("", "")
    }
}
