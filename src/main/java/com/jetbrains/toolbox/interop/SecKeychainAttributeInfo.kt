/*
 * Mirrors the keychain attribute-info record: a count, then pointers to parallel tag and format
 * arrays, in that order.
 */
package com.jetbrains.toolbox.interop

import com.sun.jna.Pointer
import com.sun.jna.Structure

@Structure.FieldOrder("count", "tag", "format")
internal class SecKeychainAttributeInfo : Structure() {
    @JvmField var count: Int = 0
    @JvmField var tag: Pointer? = null
    @JvmField var format: Pointer? = null
}
