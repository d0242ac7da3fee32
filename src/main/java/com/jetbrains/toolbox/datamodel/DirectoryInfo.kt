/*
 * Pairs a directory's size with its last-modified and last-accessed instants as one immutable
 * value.
 */
package com.jetbrains.toolbox.datamodel

import java.time.Instant

data class DirectoryInfo(val size: Long, val lastModified: Instant, val lastAccessed: Instant)
