package com.jetbrains.toolbox

/**
 * Data pair of a slot and an id, equal when both match.
 */
data class Subscription<T>(val slot: Slot<T>, val id: Int)
