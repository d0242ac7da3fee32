package com.jetbrains.toolbox

/**
 * True as long as the progress state is not finished, and false once it is.
 */
internal fun ProgressState.awaitFinishCondition(): Boolean {
    return !isFinished
}
