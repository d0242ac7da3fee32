/*
 * Checks that byteArrayPointer and stringPointer copy data into closeable native memory with one
 * zero byte appended. Three bytes give a size of 4, and "grüße" takes 7 UTF-8 bytes, so its size
 * is 8.
 */
package com.jetbrains.toolbox.interop

import kotlin.test.assertEquals
import org.junit.jupiter.api.Test

class NativeMemoryTest {
    @Test
    fun `bytes and strings are copied to native memory with a closing zero`() {
        byteArrayPointer(byteArrayOf(1, 2, 3)).use { memory ->
            assertEquals(4, memory.size())
            assertEquals(listOf<Byte>(1, 2, 3, 0), memory.getByteArray(0, 4).toList())
        }
        stringPointer("grüße").use { memory ->
            assertEquals("grüße", memory.getString(0, "UTF-8"))
            assertEquals("grüße".toByteArray().size + 1L, memory.size())
        }
    }
}
