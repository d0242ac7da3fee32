/*
 * Resolves a remote application entry to one of the local, auto or manual entries held here. The
 * remote entry's installedBuilds must contain the build; the three lists are then searched through
 * filterByBuild, and one entry is picked from the matches.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.ApplicationManagerModelLocalEntryModel
import com.jetbrains.toolbox.datamodel.ApplicationManagerModelRemoteEntryModel

/**
 * Local (local, auto, manual) and remote application entries.
 */
data class ModelJson(
        val local: List<ApplicationManagerModelLocalEntryModel> = emptyList(),
        val auto: List<ApplicationManagerModelLocalEntryModel> = emptyList(),
        val manual: List<ApplicationManagerModelLocalEntryModel> = emptyList(),
        val remote: List<ApplicationManagerModelRemoteEntryModel> = emptyList()) {


    /**
     * The build defaults to the remote feed item's build, but a caller can pass another build to
     * match.
     */
    fun matchLocalEntry(remoteEntry: ApplicationManagerModelRemoteEntryModel, build: String = remoteEntry.feedItem.build): ApplicationManagerModelLocalEntryModel? {
        val matching = if (remoteEntry.installedBuilds.contains(build)) {
            filterByBuild(local, build, remoteEntry.feedItem.applicationType).let {
                // A later list is searched only when the earlier ones gave nothing, so any local
                // match hides auto and manual matches.
                if (it.isEmpty()) filterByBuild(auto, build, remoteEntry.feedItem.applicationType) else it
            }.let {
                if (it.isEmpty()) filterByBuild(manual, build, remoteEntry.feedItem.applicationType) else it
            }
        } else {
            // Build not installed
            emptyList()
        }

        // For example, with three matches where only the second has non-null progress, the second
        // is returned; with none in progress, the third is.
        return if (matching.isNotEmpty()) {
            // Prefer the first entry in progress, otherwise take the last one
            matching.firstOrNull { it.progress != null } ?: matching.last()
        } else {
            // No matching build found
            null
        }
    }
}
