/*
 * Builds zero-terminated native buffers by copying bytes into CloseableMemory one byte larger than
 * the data.
 */
@file:JvmName("CloseableMemoryKt")

package com.jetbrains.toolbox.interop

fun byteArrayPointer(data: ByteArray): CloseableMemory {
	val pointer = CloseableMemory(data.size.toLong() + 1)
	pointer.write(0, data, 0, data.size)
	// The extra last byte is the terminator, so an empty array still yields a one-byte buffer.
	pointer.setByte(data.size.toLong(), 0)
	return pointer
}

fun stringPointer(str: String): CloseableMemory {
	return byteArrayPointer(str.toByteArray(Charsets.UTF_8))
}
