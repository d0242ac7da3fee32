/*
 * Holds an immutable snapshot of one local tool entry: the feed item it comes from, install and
 * progress state, its paths, channel settings, candidate rollback, update, skipped-update and
 * downgrade items, an update filter, and its open actions. The display name is derived on read
 * from the settings and the feed item rather than stored. Equality and hashing are written out by
 * hand over exactly the constructor properties, in the same order, so the two stay consistent.
 */
package com.jetbrains.toolbox.datamodel

import com.jetbrains.toolbox.ActionProgress

/**
 * As a data class it also gets copy, componentN and toString over these properties. Any property
 * added here must also be added to both hashCode and equals below, or equal entries could hash
 * differently.
 */
data class ApplicationManagerModelLocalEntryModel(

  val feedItem: ApplicationManagerModelRemoteFeedItem,

  val isInstalled: Boolean = true,

  val progress: ActionProgress? = null,

  val displayPath: String,

  val fullPath: String,

  val isDetected: Boolean,

  val settingsModel: ToolSettingsModel,

  val shouldDisambiguate: Boolean,

  val canBeUninstalled: Boolean,

  val promoteUninstall: Boolean,

  val settings: ChannelSettings?,

  val channelId: String,

  val installRollback: RemoteFeedItem?,

  val defaultUpdate: RemoteFeedItem?,

  val skippedUpdate: RemoteFeedItem?,

  val downgrade: RemoteFeedItem?,

  val filter: ToolUpdateFilter,

  val openItems: List<ToolOpenItem>,

  val customItems: Map<String, ToolOpenItem>
) {
  // The channel's custom name, or the feed item's name and version when none is set
  val name: String
    get() = settings?.customName.orEmpty().ifEmpty { feedItem.nameAndVersion }

  /**
   * Folds each property into the result with multiplier 31, booleans counted as 1 or 0 and nulls
   * as 0. For example, with a feedItem hash of h and isInstalled true, the second step yields 31*h
   * + 1. The derived name is left out.
   */
  override fun hashCode(): Int {
    var result = feedItem.hashCode()
    result = 31 * result + (if (isInstalled) 1 else 0)
    result = 31 * result + (progress?.hashCode() ?: 0)
    result = 31 * result + displayPath.hashCode()
    result = 31 * result + fullPath.hashCode()
    result = 31 * result + (if (isDetected) 1 else 0)
    result = 31 * result + settingsModel.hashCode()
    result = 31 * result + (if (shouldDisambiguate) 1 else 0)
    result = 31 * result + (if (canBeUninstalled) 1 else 0)
    result = 31 * result + (if (promoteUninstall) 1 else 0)
    result = 31 * result + (settings?.hashCode() ?: 0)
    result = 31 * result + channelId.hashCode()
    result = 31 * result + (installRollback?.hashCode() ?: 0)
    result = 31 * result + (defaultUpdate?.hashCode() ?: 0)
    result = 31 * result + (skippedUpdate?.hashCode() ?: 0)
    result = 31 * result + (downgrade?.hashCode() ?: 0)
    result = 31 * result + filter.hashCode()
    result = 31 * result + openItems.hashCode()
    result = 31 * result + customItems.hashCode()
    return result
  }

  /**
   * Returns false at the first differing property after the identity and type checks. The list is
   * compared element by element in order, and the map by its key-value entries.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ApplicationManagerModelLocalEntryModel) return false
    if (feedItem != other.feedItem) return false
    if (isInstalled != other.isInstalled) return false
    if (progress != other.progress) return false
    if (displayPath != other.displayPath) return false
    if (fullPath != other.fullPath) return false
    if (isDetected != other.isDetected) return false
    if (settingsModel != other.settingsModel) return false
    if (shouldDisambiguate != other.shouldDisambiguate) return false
    if (canBeUninstalled != other.canBeUninstalled) return false
    if (promoteUninstall != other.promoteUninstall) return false
    if (settings != other.settings) return false
    if (channelId != other.channelId) return false
    if (installRollback != other.installRollback) return false
    if (defaultUpdate != other.defaultUpdate) return false
    if (skippedUpdate != other.skippedUpdate) return false
    if (downgrade != other.downgrade) return false
    if (filter != other.filter) return false
    if (openItems != other.openItems) return false
    if (customItems != other.customItems) return false
    return true
  }
}
