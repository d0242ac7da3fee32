/*
 * Provides a zero-argument function reference whose invoke returns a fresh
 * FusFieldDescriptions.ToolActionWithProgressFromTo, naming itself with two strings that the loop
 * below decodes into lookupNames at file initialization.
 */
package com.jetbrains.toolbox.fus

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

// Decodes the reference's name and signature from the packed string.
@Suppress("UNCHECKED_CAST")
private val lookupNames: Array<String> = run {
    val encoded = ""
    val values = arrayOfNulls<String>(2)
    var count = 0
    // The first chunk spans six characters; every later chunk's length comes from the code of the
    // character preceding it in the encoded text.
    var chunkLength = 6
    var index = -1
    while (true) {
        index++
        values[count++] = decrypt(111, toXorKeyedChars(encoded.substring(index, index + chunkLength)))
        index += chunkLength
        if (index >= encoded.length) {
            break
        }
        chunkLength = encoded[index].code
    }
    values as Array<String>
}

private fun toXorKeyedChars(text: String): CharArray {
    val chars = text.toCharArray()
    // Only a one-character chunk is altered here, XORed with 0x39 before decrypt applies its own
    // mask; longer chunks reach decrypt unchanged.
    if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0x39).toChar()
    }
    return chars
}

private fun decrypt(key: Int, chars: CharArray): String {
    for (position in chars.indices) {
        val mask = when (position % 7) {
            0 -> 85
            1 -> 112
            2 -> 55
            3 -> 119
            4 -> 121
            5 -> 12
            else -> 57
        }
        // With key 111, position 0 is XORed with 111 xor 85 = 58, and the seven masks repeat from
        // position 7 on.
        chars[position] = (chars[position].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
}

internal object DowngradeToolActionFactory : FunctionReferenceImpl(0, FusFieldDescriptions.ToolActionWithProgressFromTo::class.java, lookupNames[0], lookupNames[1], 0), Function0<Any?> {
    override fun invoke(): FusFieldDescriptions.ToolActionWithProgressFromTo = FusFieldDescriptions.ToolActionWithProgressFromTo()
}
