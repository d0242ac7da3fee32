/*
 * Implementers return a Subscription from invoke, and remove takes that subscription's id.
 */
package com.jetbrains.toolbox

/**
 * A place to subscribe handlers to; [remove] takes a subscription's id.
 */
interface Slot<T> {
    operator fun invoke(handler: suspend (T) -> Unit): Subscription<T>

    fun remove(subscription: Int)
}
