/*
 * Declares the Objective-C runtime and CoreFoundation entry points that JNA binds, for class
 * lookup, selector registration and encoding conversion.
 */
package com.jetbrains.toolbox.interop

import com.sun.jna.Library
import com.sun.jna.Pointer

internal interface NativeInteropFoundationMac : Library {
    fun objc_getClass(className: String): ID

    fun sel_registerName(selectorName: String): Pointer

    fun CFStringConvertEncodingToNSStringEncoding(encoding: Long): Long
}
