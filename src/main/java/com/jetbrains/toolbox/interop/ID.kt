/*
 * Wraps an Objective-C reference as a native long, and the narrowing conversions simply truncate
 * that long.
 */
package com.jetbrains.toolbox.interop

import com.sun.jna.NativeLong

/** An Objective-C object reference. */
class ID @JvmOverloads constructor(peer: Long = 0) : NativeLong(peer) {
    override fun toByte(): Byte = toLong().toByte()

    override fun toShort(): Short = toLong().toShort()
}
