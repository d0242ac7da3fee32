/*
 * Binds EnumProcesses through JNA, loading the library only on Windows. Elsewhere INSTANCE is
 * null, so callers must check it. Initialization first walks a packed string of length-prefixed
 * parts, unmasking and decoding each one with seed 61 into names. Only the second entry is passed
 * to Native.loadLibrary.
 */
package com.jetbrains.toolbox.interop

import com.jetbrains.toolbox.OS
import com.sun.jna.Native

interface Win32Psapi : com.sun.jna.Library
{
    // Fills pProcessIds with process identifiers; cb is the buffer size in bytes, and
    // pBytesReturned receives the number of bytes written.
    fun EnumProcesses(pProcessIds: IntArray?, cb: Int, pBytesReturned: IntArray?): Boolean

    companion object
    {
        val INSTANCE: Win32Psapi? = run {
            // The strings are stored masked in one packed string, each part prefixed by its length.
            val names = arrayOfNulls<String>(2)
            val packed = ""
            var count = 0
            // The first part has no prefix char, so its length comes from 'M'.code; each later
            // length is read from the char just before its part.
            var partLength = 'M'.code
            var position = -1
            while (true) {
                // Position starts at -1, so the first part begins at index 0; after each part,
                // position rests on the next length char, and this increment steps past it.
                position++
                names[count++] = decode(61, mask(packed.substring(position, position + partLength)))
                position += partLength
                // Reaching the end of the packed string right after a part ends the walk.
                if (position >= packed.length) {
                    break
                }
                partLength = packed[position].code
            }
            if (OS.isWindows()) {
                Native.loadLibrary(names[1], Win32Psapi::class.java)
            } else null
        }

        private fun mask(s: String): CharArray
        {
            val chars = s.toCharArray()
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0xe).toChar()
            }
            return chars
        }

        private fun decode(seed: Int, chars: CharArray): String
        {
            for (index in chars.indices) {
                val key = when (index % 7) {
                    0 -> 71
                    1 -> 39
                    2 -> 34
                    3 -> 22
                    4 -> 64
                    5 -> 21
                    else -> 14
                }
                chars[index] = (chars[index].code xor (seed xor key)).toChar()
            }
            return String(chars).intern()
        }
    }
}
