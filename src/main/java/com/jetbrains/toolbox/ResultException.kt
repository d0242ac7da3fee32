package com.jetbrains.toolbox

/**
 * Exception with a required message and an optional cause, null by default.
 */
class ResultException(message: String, cause: Throwable? = null) : Exception(message, cause)
