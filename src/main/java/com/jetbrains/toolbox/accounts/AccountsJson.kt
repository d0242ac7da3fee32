/*
 * Wraps the stored account list, defaulting to empty, serialized through AccountsJsonSerializer.
 */
package com.jetbrains.toolbox.accounts

import kotlinx.serialization.Serializable

@Serializable(with = AccountsJsonSerializer::class)
class AccountsJson(val accounts: List<Account> = listOf())
