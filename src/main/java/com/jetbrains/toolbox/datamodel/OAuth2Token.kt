/*
 * Token fields, each nullable and null by default, so any subset can be built.
 */
package com.jetbrains.toolbox.datamodel

data class OAuth2Token(
    val accessToken: String? = null,
    val refreshToken: String? = null,
    val scope: String? = null,
    val tokenType: String? = null,
    val expiresAt: Long? = null,
)
