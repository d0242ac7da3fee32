package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.DiskUsage
import com.jetbrains.toolbox.datamodel.LeftoverIDEDirectoryInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Exposes current disk usage as a StateFlow, plus suspending operations that clear the download
 * cache and remove the given leftover IDE directories, returning a list of
 * LeftoverIDEDirectoryInfo.
 */
interface ApplicationDiskUsage : CoroutineScope {
    val diskUsage: StateFlow<DiskUsage>
    suspend fun removeLeftoverIDEDirs(oldConfigDirs: List<LeftoverIDEDirectoryInfo>): List<LeftoverIDEDirectoryInfo>
    suspend fun clearDownloadCache()

}
