/*
 * Immutable snapshot of update checking: whether it runs, and optionally why.
 */
package com.jetbrains.toolbox

data class CheckingForUpdatesStatus(val running: Boolean, val reason: ModelUpdateReason? = null) {
    companion object {
        val Idle: CheckingForUpdatesStatus = CheckingForUpdatesStatus(false)
    }
}
