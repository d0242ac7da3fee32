/*
 * Asks the kernel through sysctlbyname whether the current process runs translated, and loads the
 * System library only when that check runs on a Mac.
 */
package com.jetbrains.toolbox.interop

import com.sun.jna.Library
import com.sun.jna.Native
import com.sun.jna.Platform
import com.sun.jna.ptr.IntByReference
import com.sun.jna.ptr.LongByReference

internal object NativeInteropMacOs {
    private interface SystemLibrary : Library {
        fun sysctlbyname(name: String, oldValue: IntByReference, oldSize: LongByReference, newValue: IntByReference?, newSize: Long): Int
    }

    /** Whether this process runs translated by Rosetta on an Apple silicon Mac. */
    fun processIsTranslated(): Boolean {
        // Other platforms answer false before a library that exists only on macOS is loaded.
        if (!Platform.isMac()) return false
        val translated = IntByReference()
        val system = Native.load("System", SystemLibrary::class.java)
        // The answer is true only when the call returns 0 and the value is 1; 4 is the byte size
        // of the int read back.
        return system.sysctlbyname("sysctl.proc_translated", translated, LongByReference(4), null, 0) == 0 && translated.value == 1
    }
}
