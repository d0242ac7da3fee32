/*
 * Fixes AccountProvider to Account and SecureAccountToken, adding no members.
 */
package com.jetbrains.toolbox.accounts

interface SpaceAccountProvider : AccountProvider<Account, SecureAccountToken>
