/*
 * Holds keychain result codes and attribute constants, plus a builder that packs attribute ids and
 * their formats into one native block referenced by a SecKeychainAttributeInfo.
 */
package com.jetbrains.toolbox.interop

import com.sun.jna.Memory

/**
 * Tags fill the first half of one block and formats the second half, through a shared view. Two
 * ids give 8 bytes per array and 16 in all, with formats starting at offset 8 and each format set
 * to 0.
 */
private fun SecKeychainAttributeInfo(vararg ids: Int): SecKeychainAttributeInfo {
	val result = SecKeychainAttributeInfo()
	result.count = ids.size
	val pointerSize = result.count * Int.SIZE_BYTES
	val m = Memory((pointerSize * 2).toLong())
	val formats = m.share(pointerSize.toLong(), pointerSize.toLong())
	result.tag = m
	result.format = formats
	var start = 0
	ids.forEach {
		m.setInt(start.toLong(), it)
		formats.setInt(start.toLong(), 0)
		start += Int.SIZE_BYTES
	}
	return result
}

internal const val errSecSuccess = 0

internal const val errSecUserCanceled = -128

internal const val errSecUnimplemented = -4

internal const val errSecItemNotFound = -25300

internal const val errUserNameNotCorrect = -25293

internal const val errSecInvalidRecord = -67701

internal const val kSecAccountItemAttr = 0x61636374

internal const val kSecFormatUnknown = 0
