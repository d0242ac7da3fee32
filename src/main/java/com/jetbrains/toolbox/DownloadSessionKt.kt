/*
 * Connects coroutine code to the download session. The session extension reads the DownloadSession
 * element from the coroutine context, and httpClient reaches through that session. Call.await
 * turns an OkHttp asynchronous call into a suspending call whose result is the Response.
 */
package com.jetbrains.toolbox

import java.io.IOException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response

// Strings of this file are stored encoded and decoded once on load.
private val STRINGS: Array<String> = run {
    val strings = Array(3) { "" }
    val source = ""
    var count = 0
    var length = 6
    var pos = -1
    while (true) {
        pos++
        strings[count++] = decodeString(96, decodeChars(source.substring(pos, pos + length)))
        pos += length
        if (pos >= source.length) break
        length = source[pos].code
    }
    strings
}

/**
 * Fails with IllegalStateException through error when the context holds no DownloadSession, so
 * callers must run in a context that includes one.
 */
val CoroutineContext.session: DownloadSession
    get() = get(DownloadSession) ?: error(STRINGS[2])

/**
 * Gets the HTTP client used by Toolbox.
 *
 * This is a shortcut for
 * ```
 * session.httpClient
 * ```
 */
val CoroutineContext.httpClient: OkHttpClient
    get() = session.httpClient

suspend fun Call.await(): Response {
    return suspendCancellableCoroutine { continuation ->
        this@await.enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                // If the coroutine is cancelled before the response arrives, this resume callback
                // closes the response so its body is not left open.
                continuation.resume(response) { _, value, _ -> value.close() }
            }

            override fun onFailure(call: Call, e: IOException) {
                // Don't bother with resuming the continuation if it is already cancelled.
                if (continuation.isCancelled) return
                continuation.resumeWithException(e)
            }
        })

        // Cancelling the coroutine cancels the OkHttp call, and any exception thrown by cancel is
        // swallowed.
        continuation.invokeOnCancellation {
            try {
                cancel()
            } catch (ex: Throwable) {
                //Ignore cancel exception
            }
        }
    }
}

private fun decodeChars(s: String): CharArray {
    val chars = s.toCharArray()
    if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0x50).toChar()
    }
    return chars
}

private fun decodeString(key: Int, chars: CharArray): String {
    for (i in chars.indices) {
        val mask = when (i % 7) {
            0 -> 22
            1 -> 115
            2 -> 57
            3 -> 60
            4 -> 58
            5 -> 94
            else -> 80
        }
        // Each char is XORed with the key combined with a mask picked by its position modulo 7, so
        // the mask pattern repeats every seven chars. The result is interned.
        chars[i] = (chars[i].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
}
