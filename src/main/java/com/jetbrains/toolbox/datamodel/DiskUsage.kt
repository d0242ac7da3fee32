/*
 * Groups byte totals for old builds and the download cache with leftover-directory entries; each
 * field defaults to zero or empty.
 */
package com.jetbrains.toolbox.datamodel

data class DiskUsage(
    val oldBuildsBytes: Long = 0,
    val downloadCacheBytes: Long = 0,
    val leftoverIDEDirectoryInfo: List<LeftoverIDEDirectoryInfo> = emptyList(),
)
