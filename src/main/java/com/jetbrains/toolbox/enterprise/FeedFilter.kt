/*
 * Wraps a list of FilteredTool entries in one serializable value.
 */
package com.jetbrains.toolbox.enterprise

import kotlinx.serialization.Serializable

/**
 * FilteredTool must also be serializable for this to compile.
 */
@Serializable
data class FeedFilter(val tools: List<FilteredTool>)
