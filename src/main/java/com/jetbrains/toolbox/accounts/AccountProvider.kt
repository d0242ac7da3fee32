/*
 * Defines what one source of accounts must offer: its accounts and auth events as flows, tokens
 * per account id, refresh, logout and work run inside a session scope. A private four-entry string
 * table is also built once, with each entry unpacked from XOR-masked chunks. providerName uses
 * that table as a prefix for the provider id.
 */
package com.jetbrains.toolbox.accounts

import com.jetbrains.toolbox.ProtocolHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

interface AccountProvider<A : Account, SAT : SecureAccountToken> : CoroutineScope, ProtocolHandler {
    val id: String
    val displayName: String

    val accounts: StateFlow<List<A>>
    val authEvent: SharedFlow<AuthEvent>

    @Throws(LoginRequiredException::class, NetworkConnectivityException::class)
    suspend fun getToken(id: String): SAT?

    suspend fun refreshIfNeeded()

    suspend fun logout(id: String)

    /**
     * Reads only the current snapshot of the flow and returns null when no account id matches.
     */
    fun getAccount(id: String): A? = accounts.value.firstOrNull { it.id == id }

    fun tryLoadAccounts(accounts: List<Account>)

    fun getAuthState(): StateFlow<String>

    fun cancelLogin()

    fun launchWithSession(block: suspend CoroutineScope.() -> Unit): Job

    suspend fun <T> withSession(block: suspend CoroutineScope.() -> T): T?

    fun providerName() = messages[2] + id
}

// String table: each encoded literal holds length-prefixed chunks, the first chunk's length is given separately.
private val messages: Array<String> = run {
    val table = arrayOfNulls<String>(4)
    var index = 0
    // Each triple holds the encoded text, the XOR key for its chunks and the length of its first
    // chunk.
    for ((encoded, key, firstLength) in listOf(Triple("", 105, 4), Triple("", 97, 9))) {
        var length = firstLength
        var position = 0
        while (true) {
            table[index++] = decode(key, encoded.substring(position, position + length))
            position += length
            if (position >= encoded.length) break
            // The character after a chunk is not decoded; its code gives the next chunk's length.
            length = encoded[position].code
            position++
        }
    }
    // Throws if fewer than four slots were filled.
    table.requireNoNulls()
}

private fun decode(key: Int, chunk: String): String {
    val chars = chunk.toCharArray()
    if (chars.size < 2) {
        chars[0] = (chars[0].code xor 0xb).toChar()
    }
    for (i in chars.indices) {
        val mask = when (i % 7) {
            0 -> 70
            1 -> 21
            2 -> 26
            3 -> 78
            4 -> 63
            5 -> 49
            else -> 11
        }
        // The key is combined with a mask that repeats every seven positions, so the same pass
        // both masks and unmasks.
        chars[i] = (chars[i].code xor (key xor mask)).toChar()
    }
    return String(chars).intern()
}
