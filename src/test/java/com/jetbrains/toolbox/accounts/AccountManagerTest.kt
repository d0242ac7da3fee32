/*
 * Checks that AccountManager picks out its JetBrains, enterprise and Space providers from its
 * provider list, using dynamic proxies as the implementations.
 */
package com.jetbrains.toolbox.accounts

import java.lang.reflect.Proxy
import kotlin.test.assertFailsWith
import kotlin.test.assertSame
import org.junit.jupiter.api.Test

class AccountManagerTest {
    /**
     * Builds a proxy of interface T whose every call returns answer applied to the method name; by
     * default every call returns null.
     */
    private inline fun <reified T> handIn(crossinline answer: (String) -> Any? = { null }): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ -> answer(method.name) } as T

    /**
     * Only getProviders is answered, with the providers in the order given.
     */
    private fun manager(vararg providers: AccountProvider<Account, SecureAccountToken>): AccountManager =
        handIn { if (it == "getProviders") providers.toList() else null }

    @Test
    fun `finds the provider of each kind`() {
        val jba = handIn<JetBrainsAccountProvider>()
        val enterprise = handIn<ToolboxEnterpriseAccountProvider>()
        val space = handIn<SpaceAccountProvider>()
        val accounts = manager(space, jba, enterprise)

        // List order does not matter, because each property finds the provider of its own type.
        assertSame(jba, accounts.jba)
        assertSame(enterprise, accounts.enterprise)
        assertSame(space, accounts.space)
    }

    @Test
    fun `a missing or doubled provider is an error`() {
        // Having no provider of a kind throws NoSuchElementException, and having two of the same
        // kind throws IllegalArgumentException.
        assertFailsWith<NoSuchElementException> { manager(handIn<SpaceAccountProvider>()).jba }
        assertFailsWith<IllegalArgumentException> {
            manager(handIn<ToolboxEnterpriseAccountProvider>(), handIn<ToolboxEnterpriseAccountProvider>()).enterprise
        }
    }
}
