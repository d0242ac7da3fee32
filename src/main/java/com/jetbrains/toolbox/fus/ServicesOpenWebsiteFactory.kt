/*
 * Builds FusFieldDescriptions.UIServiceAction objects, like the services-actions factory, but its
 * reference name and signature come from a different packed string decoded with key 116. The
 * decoded strings are interned, so equal names share one instance.
 */
package com.jetbrains.toolbox.fus

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The name is the second decoded chunk and the signature is the first.
 */
internal object ServicesOpenWebsiteFactory : FunctionReferenceImpl(0, FusFieldDescriptions.UIServiceAction::class.java, decodedNames[1], decodedNames[0], 0), Function0<Any?> {
    override fun invoke(): FusFieldDescriptions.UIServiceAction = FusFieldDescriptions.UIServiceAction()
}

// The first chunk is 9 chars long; every later chunk is preceded by a char holding its length.
private val decodedNames: Array<String?> = run {
    val packed = ""
    val names = arrayOfNulls<String>(2)
    var count = 0
    var chunkLength = 9
    var index = -1
    while (true) {
        index++
        names[count++] = packed.substring(index, index + chunkLength).toChars().decrypt(116)
        index += chunkLength
        if (index >= packed.length) break
        // The length char sits between chunks and is skipped by the index++ at the top of the next
        // pass, so it never lands in a decoded name.
        chunkLength = packed[index].code
    }
    names
}

private fun String.toChars(): CharArray = toCharArray().also {
    if (it.size < 2) it[0] = (it[0].code xor 0x64).toChar()
}

private fun CharArray.decrypt(key: Int): String {
    for (i in indices) {
        val c = this[i]
        val mask = when (i % 7) {
            0 -> 0x4c
            1 -> 0xd
            2 -> 0x3c
            3 -> 0x2f
            4 -> 0x41
            5 -> 0x45
            else -> 0x64
        }
        this[i] = (c.code xor (mask xor key)).toChar()
    }
    return String(this).intern()
}
