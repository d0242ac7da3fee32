/*
 * Returns a fresh FusFieldDescriptions.UITabAction each time it is invoked, posing as a function
 * reference. Its name and signature come from two chunks decoded with key 36; the first chunk is 6
 * chars long.
 */
package com.jetbrains.toolbox.fus

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Unlike the 9-char files, this one passes decodedNames[0] as name and decodedNames[1] as
 * signature.
 */
internal object ToolsTabFactory : FunctionReferenceImpl(0, FusFieldDescriptions.UITabAction::class.java, decodedNames[0], decodedNames[1], 0), Function0<Any?> {
    override fun invoke(): FusFieldDescriptions.UITabAction = FusFieldDescriptions.UITabAction()
}

// The first chunk is 6 chars long; every later chunk is preceded by a char holding its length.
private val decodedNames: Array<String?> = run {
    val packed = ""
    val names = arrayOfNulls<String>(2)
    var count = 0
    var chunkLength = 6
    var index = -1
    while (true) {
        index++
        names[count++] = packed.substring(index, index + chunkLength).toChars().decrypt(36)
        index += chunkLength
        if (index >= packed.length) break
        chunkLength = packed[index].code
    }
    names
}

private fun String.toChars(): CharArray = toCharArray().also {
    // Because this constant equals the mask used where i % 7 is 6, a one-char chunk is XORed with
    // two masks in turn.
    if (it.size < 2) it[0] = (it[0].code xor 0x7e).toChar()
}

private fun CharArray.decrypt(key: Int): String {
    for (i in indices) {
        val c = this[i]
        val mask = when (i % 7) {
            0 -> 0x11
            1 -> 0x25
            2 -> 0x11
            3 -> 0x72
            4 -> 0x62
            5 -> 0x3e
            else -> 0x7e
        }
        this[i] = (c.code xor (mask xor key)).toChar()
    }
    return String(this).intern()
}
