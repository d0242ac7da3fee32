/*
 * Holds an OAuth token as a serializable account token with snake_case keys, built from an
 * OAuth2Token and later merged with newer OAuth2Token values.
 */
package com.jetbrains.toolbox.accounts

import com.jetbrains.toolbox.datamodel.OAuth2Token
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OAuthSecureToken(
    @SerialName("access_token")
    override val accessToken: String,
    @SerialName("refresh_token")
    override val refreshToken: String,
    val scope: String?,
    @SerialName("token_type")
    override val tokenType: String,
    @SerialName("expires_at")
    override val expiresAt: Long,
) : SecureAccountToken() {
    /**
     * Throws NullPointerException if the access token, refresh token, token type or expiry is
     * null; only scope may be missing.
     */
    constructor(token: OAuth2Token) : this(
        token.accessToken!!,
        token.refreshToken!!,
        token.scope,
        token.tokenType!!,
        token.expiresAt!!,
    )

    /**
     * For example, type "Bearer" and token "abc" give "Bearer abc".
     */
    override val authorizationHeader: String
        get() = "$tokenType $accessToken"

    /**
     * Returns a new copy in which any field that is null in the token keeps its current value.
     */
    fun updateFrom(token: OAuth2Token): OAuthSecureToken = copy(
        accessToken = token.accessToken ?: accessToken,
        refreshToken = token.refreshToken ?: refreshToken,
        scope = token.scope ?: scope,
        tokenType = token.tokenType ?: tokenType,
        expiresAt = token.expiresAt ?: expiresAt,
    )
}
