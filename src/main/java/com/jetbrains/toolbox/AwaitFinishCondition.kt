package com.jetbrains.toolbox

internal fun ProgressState.awaitFinishCondition(): Boolean {
    return if (isFinished) {
        false
    } else {
        true
    }
}
