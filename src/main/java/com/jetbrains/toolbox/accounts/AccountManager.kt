/*
 * Groups every account provider and exposes their combined accounts and auth events as flows
 * within its own coroutine scope.
 */
package com.jetbrains.toolbox.accounts

import com.jetbrains.toolbox.ProtocolHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

interface AccountManager : ProtocolHandler, CoroutineScope {
    val providers: List<AccountProvider<Account, SecureAccountToken>>
    val accounts: StateFlow<List<Account>>
    val authEvent: SharedFlow<AuthEvent>
}
