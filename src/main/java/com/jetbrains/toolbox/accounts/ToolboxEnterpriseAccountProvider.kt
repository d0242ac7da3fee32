/*
 * Fixes AccountProvider to Account and SecureAccountToken, adding no members.
 */
package com.jetbrains.toolbox.accounts

interface ToolboxEnterpriseAccountProvider : AccountProvider<Account, SecureAccountToken>
