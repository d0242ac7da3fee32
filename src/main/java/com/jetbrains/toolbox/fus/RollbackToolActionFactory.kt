/*
 * Creates a zero-argument function reference whose invoke returns a new
 * FusFieldDescriptions.ToolActionFromTo, naming it with two strings decoded once into lookupNames
 * by chunking a packed string and XOR-decoding each piece.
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
    // The first chunk spans nine characters, and each following chunk's length is the character
    // code that precedes it.
    var chunkLength = 9
    var index = -1
    while (true) {
        index++
        values[count++] = decrypt(97, toXorKeyedChars(encoded.substring(index, index + chunkLength)))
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
    if (chars.size < 2) {
        // Only a one-character chunk is changed here, XORed with 0x43 ahead of decrypt's
        // positional mask.
        chars[0] = (chars[0].code xor 0x43).toChar()
    }
    return chars
}

private fun decrypt(key: Int, chars: CharArray): String {
    for (position in chars.indices) {
        val mask = when (position % 7) {
            0 -> 101
            1 -> 26
            2 -> 6
            3 -> 32
            4 -> 18
            5 -> 78
            else -> 67
        }
        // With key 97, position 0 is XORed with 97 xor 101 = 4, and the masks cycle every seven
        // characters.
        chars[position] = (chars[position].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
}

/**
 * lookupNames[1] is the reference name and lookupNames[0] the signature, the reverse of decode
 * order.
 */
internal object RollbackToolActionFactory : FunctionReferenceImpl(0, FusFieldDescriptions.ToolActionFromTo::class.java, lookupNames[1], lookupNames[0], 0), Function0<Any?> {
    override fun invoke(): FusFieldDescriptions.ToolActionFromTo = FusFieldDescriptions.ToolActionFromTo()
}
