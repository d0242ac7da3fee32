/*
 * Covers the expiry rules of ToolboxEnterpriseAccount, building and merging OAuth tokens, JSON
 * round trips of the account list with a type tag, and building an account from a user-details
 * response.
 */
package com.jetbrains.toolbox.accounts

import com.jetbrains.toolbox.datamodel.OAuth2Token
import com.jetbrains.toolbox.datamodel.jsonx
import java.time.Duration
import java.time.Instant
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import org.junit.jupiter.api.Test

class AccountsTest {
    /**
     * The helper below sets lastRefreshedAt this many seconds per day before now, in epoch
     * seconds.
     */
    private val day = Duration.ofDays(1).seconds

    private fun account(refreshedSecondsAgo: Long?, expiresIn: Long?) = ToolboxEnterpriseAccount(
        "id", fullName = "Jo", lastRefreshedAt = refreshedSecondsAgo?.let { Instant.now().epochSecond - it },
        refreshExpiresIn = expiresIn)

    @Test
    fun `an account expires when its refresh time has passed`() {
        // An account refreshed 10 days ago with a 10-day lifetime is expired, but one refreshed 9
        // days ago is not. No refresh time counts as expired, while no lifetime never expires.
        assertTrue(account(10 * day, 10 * day).expired)
        assertFalse(account(9 * day, 10 * day).expired)
        assertTrue(account(null, 10 * day).expired)
        assertFalse(account(100 * day, null).expired)
    }

    @Test
    fun `an account will expire in its last half or last three days`() {
        // willExpire turns true once half the lifetime has passed or at most three days remain.
        // With 10 days, day 5 is the first true; with 4 days, one day in leaves exactly three, but
        // half a day does not. Without a lifetime it is true at 15 days but not at 14, and without
        // a refresh time it is always true.
        assertFalse(account(4 * day, 10 * day).willExpire)
        assertTrue(account(5 * day, 10 * day).willExpire)
        assertFalse(account(49 * day, 100 * day).willExpire)
        assertTrue(account(day, 4 * day).willExpire)
        assertFalse(account(day / 2, 4 * day).willExpire)
        assertTrue(account(15 * day, null).willExpire)
        assertFalse(account(14 * day, null).willExpire)
        assertTrue(account(null, null).willExpire)
    }

    @Test
    fun `OAuth token is made from a server token and updated from it`() {
        val token = OAuthSecureToken(OAuth2Token("access", "refresh", "openid", "Bearer", 100))

        // The header joins the token type and the access token with a space.
        assertEquals("Bearer access", token.authorizationHeader)
        // updateFrom takes the new access token and expiry, and keeps the earlier refresh token,
        // scope and type.
        val updated = token.updateFrom(OAuth2Token(accessToken = "new", expiresAt = 200))
        assertEquals(OAuthSecureToken("new", "refresh", "openid", "Bearer", 200), updated)
        assertEquals("Bearer new", updated.authorizationHeader)
    }

    @Test
    fun `accounts are written with their type and read back`() {
        val accounts = AccountsJson(listOf(account(1, 2), ToolboxEnterpriseAccount("other", "a@b.c", "Al", "https://tbe")))

        val text = jsonx.encodeToString(AccountsJson.serializer(), accounts)

        // Each encoded account carries a type discriminator, so two enterprise accounts give two
        // tags, and decoding restores equal accounts.
        assertEquals(2, Regex("\"type\":\"toolbox-enterprise\"").findAll(text).count())
        assertEquals(accounts.accounts, jsonx.decodeFromString(AccountsJson.serializer(), text).accounts)
    }

    @Test
    fun `enterprise account is made from user details`() {
        // The id is the server id followed by the URL, and the username goes into fullName.
        // Unknown keys such as extra are ignored, and the second field and the refresh time stay
        // null.
        val account = ToolboxEnterpriseAccount.fromUserDetails("""{"id": "42", "username": "jo", "extra": 1}""", "https://tbe")

        assertEquals(ToolboxEnterpriseAccount("42https://tbe", null, "jo", "https://tbe"), account)
        assertNull(account.lastRefreshedAt)
    }
}
