/*
 * Pointer-sized out-parameter that starts as NULL; value returns a freshly read GError only when
 * native code stored a non-null pointer, otherwise null.
 */
package com.jetbrains.toolbox.interop

import com.sun.jna.Native
import com.sun.jna.Pointer
import com.sun.jna.ptr.ByReference

internal class GErrorByRef : ByReference(Native.POINTER_SIZE) {
	init {
		pointer.setPointer(0, Pointer.NULL)
	}

	val value: GError?
		get() {
			val ref = pointer.getPointer(0)
			if (ref == null || ref === Pointer.NULL) return null
			return GError(ref).apply { read() }
		}
}
