package com.jetbrains.toolbox

internal fun ProgressState.onCanceledCondition(): Boolean {
    return if (!this.isCanceled || !this.isFinished) {
        true
    } else {
        false
    }
}
