/*
 * Exception type that carries only a caller-supplied message.
 */
package com.jetbrains.toolbox

class InvalidCodeException(message: String) : Exception(message)
