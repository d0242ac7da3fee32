/*
 * Binds the Windows environment-block functions through JNA as a stdcall library with Unicode
 * options. The library is loaded at companion initialization after its name is unmasked and
 * decoded with seed 12. The !! turns a null load result into an exception, so there is no fallback
 * instance.
 */
package com.jetbrains.toolbox.interop

import com.sun.jna.Native
import com.sun.jna.Pointer
import com.sun.jna.platform.win32.WinNT
import com.sun.jna.ptr.PointerByReference
import com.sun.jna.win32.StdCallLibrary
import com.sun.jna.win32.W32APIOptions

interface Win32Userenv : StdCallLibrary
{
    // On success, lpEnvironment receives an environment block for the user of phToken; inherit
    // chooses whether the current process environment is included.
    fun CreateEnvironmentBlock(lpEnvironment: PointerByReference, phToken: WinNT.HANDLE, inherit: Boolean): Boolean
    // Frees a block obtained from CreateEnvironmentBlock; each created block should be passed here
    // once.
    fun DestroyEnvironmentBlock(pEnvironment: Pointer) : Boolean

    companion object
    {
        // The library name is stored masked and decoded at class initialization.
        val INSTANCE: Win32Userenv =
            Native.load(decode(12, mask("")), Win32Userenv::class.java, W32APIOptions.UNICODE_OPTIONS)!!

        private fun mask(s: String): CharArray
        {
            val chars = s.toCharArray()
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x3c).toChar()
            }
            return chars
        }

        private fun decode(seed: Int, chars: CharArray): String
        {
            for (index in chars.indices) {
                val key = when (index % 7) {
                    0 -> 52
                    1 -> 44
                    2 -> 92
                    3 -> 56
                    4 -> 43
                    5 -> 47
                    else -> 60
                }
                // XORing with seed XOR key is its own inverse, so the same routine both masks and
                // unmasks.
                chars[index] = (chars[index].code xor (seed xor key)).toChar()
            }
            return String(chars).intern()
        }
    }
}
