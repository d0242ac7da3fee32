/*
 * Pairs an installed tool's key, channel and install directory with a serializable feed entry
 * built from a RemoteFeedItem.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

data class ToolOpenItem(
    val key: String,
    val isPrivate: Boolean,
    val channel: String,
    val installDir: String,
    val feedItem: FeedItem
) {

    /**
     * Only this nested type is serializable, and a missing iconUrl decodes as an empty string.
     */
    @Serializable
    data class FeedItem(
        val applicationType: String,
        val name: String,
        val title: String,
        val iconUrl: String = "",
        val version: String,
        val majorVersion: ApplicationMajorVersion,
        val build: String
    )

    companion object {

        fun fromFeedItem(feedItem: RemoteFeedItem): FeedItem {
            // The remote name is passed twice, so title always equals name.
            return FeedItem(
                feedItem.applicationType,
                feedItem.name,
                feedItem.name,
                feedItem.iconUrl,
                feedItem.version,
                feedItem.majorVersion,
                feedItem.build
            )
        }
    }
}
