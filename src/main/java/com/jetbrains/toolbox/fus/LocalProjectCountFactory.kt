/*
 * Wraps the FusFieldDescriptions.LocalProjects constructor as a zero-argument function reference,
 * creating a fresh instance per call. Its name and signature are decoded once from a packed
 * string, whose first chunk here is 9 chars long and uses key 101.
 */
package com.jetbrains.toolbox.fus

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The arguments are swapped compared with chunk order: the second decoded chunk is the name and
 * the first is the signature.
 */
internal object LocalProjectCountFactory : FunctionReferenceImpl(0, FusFieldDescriptions.LocalProjects::class.java, decodedNames[1], decodedNames[0], 0), Function0<Any?> {
    override fun invoke(): FusFieldDescriptions.LocalProjects = FusFieldDescriptions.LocalProjects()
}

// The first chunk is 9 chars long; every later chunk is preceded by a char holding its length.
private val decodedNames: Array<String?> = run {
    val packed = ""
    val names = arrayOfNulls<String>(2)
    var count = 0
    var chunkLength = 9
    var index = -1
    while (true) {
        // Index starts at -1, so the first pass reads from 0. After a 9-char chunk, index is 9,
        // the char there sets the next length, and the next pass starts at 10.
        index++
        names[count++] = packed.substring(index, index + chunkLength).toChars().decrypt(101)
        index += chunkLength
        if (index >= packed.length) break
        chunkLength = packed[index].code
    }
    names
}

private fun String.toChars(): CharArray = toCharArray().also {
    if (it.size < 2) it[0] = (it[0].code xor 0x3a).toChar()
}

private fun CharArray.decrypt(key: Int): String {
    for (i in indices) {
        val c = this[i]
        val mask = when (i % 7) {
            0 -> 0x56
            1 -> 0x38
            2 -> 0x1
            3 -> 0x2
            4 -> 0x5c
            5 -> 0x45
            else -> 0x3a
        }
        this[i] = (c.code xor (mask xor key)).toChar()
    }
    return String(this).intern()
}
