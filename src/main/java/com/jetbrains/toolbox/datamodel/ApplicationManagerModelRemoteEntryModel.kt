/*
 * Immutable record of a remote feed item with its name, versions and stable item; isInstalled
 * defaults to false and installedBuilds to empty.
 */
package com.jetbrains.toolbox.datamodel

data class ApplicationManagerModelRemoteEntryModel(
    val feedItem: ApplicationManagerModelRemoteFeedItem,
    val isInstalled: Boolean = false,
    val name: String,
    val versions: List<RemoteFeedItem>,
    val installedBuilds: List<String> = emptyList(),
    val stable: ToolOpenItem.FeedItem?
)
