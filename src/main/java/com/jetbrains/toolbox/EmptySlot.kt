/*
 * A Slot that keeps no handlers: invoke returns a Subscription built from this slot and 0, and
 * remove ignores its argument.
 */
package com.jetbrains.toolbox

internal class EmptySlot<T> : Slot<T> {
    override fun invoke(handler: suspend (T) -> Unit): Subscription<T> = Subscription(this, 0)

    override fun remove(subscription: Int) {}
}
