/*
 * Declares one suspending operation, forcedDumpJBAnalytics, so it can only be called from
 * coroutines.
 */
package com.jetbrains.toolbox.manager

interface StatisticsManager {
    suspend fun forcedDumpJBAnalytics()
}
