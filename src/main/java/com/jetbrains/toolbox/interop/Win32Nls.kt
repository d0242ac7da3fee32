/*
 * Binds the Windows GetACP function through JNA as a stdcall library with Unicode options.
 * INSTANCE is built once at companion initialization: the library name goes through mask, then
 * decode with seed 76, and is passed to Native.load. If the load yields null, a fallback object
 * answers GetACP with 0.
 */
package com.jetbrains.toolbox.interop

import com.sun.jna.Native
import com.sun.jna.win32.StdCallLibrary
import com.sun.jna.win32.W32APIOptions

interface Win32Nls : StdCallLibrary
{
    // Returns the identifier of the system's active ANSI code page.
    fun GetACP(): Int

    companion object
    {
        // The library name is stored masked and decoded at class initialization.
        val INSTANCE: Win32Nls =
            Native.load(decode(76, mask("")), Win32Nls::class.java, W32APIOptions.UNICODE_OPTIONS) ?: object : Win32Nls
            {
                override fun GetACP(): Int = 0
            }

        private fun mask(s: String): CharArray
        {
            val chars = s.toCharArray()
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x43).toChar()
            }
            return chars
        }

        private fun decode(seed: Int, chars: CharArray): String
        {
            for (index in chars.indices) {
                // The key repeats every 7 positions, and each char is XORed with seed XOR key, so
                // decoding the output again with the same seed restores the input.
                val key = when (index % 7) {
                    0 -> 7
                    1 -> 48
                    2 -> 83
                    3 -> 43
                    4 -> 67
                    5 -> 95
                    else -> 67
                }
                chars[index] = (chars[index].code xor (seed xor key)).toChar()
            }
            return String(chars).intern()
        }
    }
}
