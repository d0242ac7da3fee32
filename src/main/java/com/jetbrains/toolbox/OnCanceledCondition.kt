package com.jetbrains.toolbox

/**
 * False only when the progress is both canceled and finished, and true in every other case.
 */
internal fun ProgressState.onCanceledCondition(): Boolean {
    return !isCanceled || !isFinished
}
