/*
 * Decodes a table of message fragments once, at load. wrapError uses them to rethrow any failure
 * of a block as a ResultException with the caught exception as its cause. The errorResult
 * overloads throw one built from a message or from a list of failures.
 */
package com.jetbrains.toolbox

// Strings of this file are stored encoded in two blocks and decoded once on load.
@PublishedApi
internal val ERROR_STRINGS: Array<String> = run {
    val strings = Array(10) { "" }
    var count = 0
    var source = ""
    var key = 116
    var length = 10
    var pos = -1
    var lastBlock = false
    while (true) {
        // pos sits on the separator character, so this steps past it: after a 10-character first
        // chunk whose separator code is 5, the next chunk spans 11 to 15.
        pos++
        strings[count++] = decodeString(key, decodeChars(source.substring(pos, pos + length)))
        pos += length
        if (pos < source.length) {
            length = source[pos].code
        } else if (lastBlock) {
            break
        } else {
            // The same loop restarts on the second block, with its own key and first length.
            lastBlock = true
            source = ""
            key = 2
            length = 7
            pos = -1
        }
    }
    strings
}

inline fun <T> wrapError(errorMessagePrefix: String, action: () -> T): T {
    try {
        return action()
    } catch (exception: Throwable) {
        // A null exception message appears as the text null in the new message.
        errorResult("${errorMessagePrefix}${ERROR_STRINGS[4]}${exception.message}", exception)
    }
}

/**
 * The throwable becomes the cause, not a suppressed exception.
 */
fun errorResult(message: String, suppressed: Throwable): Nothing {
    throw ResultException(message, suppressed)
}

fun errorResult(message: String, suppressed: List<Throwable> = emptyList()): Nothing {
    val exception = ResultException(message)

    suppressed.forEach { exception.addSuppressed(it) }
    throw exception
}

@Deprecated("Please update the user code to avoid this function call", level = DeprecationLevel.WARNING)
fun errorResult(suppressed: List<Throwable>): Nothing {
    if (suppressed.isEmpty()) {
        errorResult(ERROR_STRINGS[7])
    }

    if (suppressed.size == 1) {
        val error = suppressed.first()

        errorResult(error.message ?: "${ERROR_STRINGS[3]}${error.javaClass.name}", error)
    }

    // Only non-null messages are joined, yet every failure, with or without a message, is attached
    // as suppressed.
    val errorMessage = suppressed.mapNotNull { it.message }.joinToString(separator = ERROR_STRINGS[2])
    errorResult(errorMessage, suppressed)
}

private fun decodeChars(s: String): CharArray {
    val chars = s.toCharArray()
    if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0x20).toChar()
    }
    return chars
}

private fun decodeString(key: Int, chars: CharArray): String {
    for (i in chars.indices) {
        val mask = when (i % 7) {
            0 -> 61
            1 -> 94
            2 -> 18
            3 -> 23
            4 -> 113
            5 -> 41
            else -> 32
        }
        // Masks cycle every seven characters, so index 9 uses the same mask as index 2.
        chars[i] = (chars[i].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
}
