/*
 * Lays JNA's view of a GError over the native memory at a given pointer; the field order must
 * match the native record's layout.
 */
package com.jetbrains.toolbox.interop

import com.sun.jna.Pointer
import com.sun.jna.Structure

/** GLib's error record: its domain, code and message. */
@Structure.FieldOrder("domain", "code", "message")
internal class GError(pointer: Pointer) : Structure(pointer) {
    @JvmField var domain: Int = 0
    @JvmField var code: Int = 0
    @JvmField var message: String? = null
}
