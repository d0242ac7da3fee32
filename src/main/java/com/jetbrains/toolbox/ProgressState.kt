package com.jetbrains.toolbox

/**
 * Value pair of finished and canceled flags, both false by default.
 */
data class ProgressState(val isFinished: Boolean = false, val isCanceled: Boolean = false)
