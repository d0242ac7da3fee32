/*
 * Abstract token holder; subclasses supply the tokens, the type, the expiry and the header text.
 */
package com.jetbrains.toolbox.accounts

abstract class SecureAccountToken {
    abstract val accessToken: String
    abstract val refreshToken: String
    abstract val tokenType: String
    abstract val expiresAt: Long
    abstract val authorizationHeader: String
}
