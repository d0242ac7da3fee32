/*
 * Represents an auth reply as exactly one of two serializable outcomes: a token with its expiry,
 * or an error message.
 */
package com.jetbrains.toolbox.enterprise

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public sealed class EnterpriseIntelliJAuthResponse {
    /**
     * The name "success" is the polymorphic type tag, so decoding picks this subclass from it.
     */
    @Serializable
    @SerialName("success")
    public data class Success(val accessToken: String, val expiresAt: Long) : EnterpriseIntelliJAuthResponse()

    /**
     * Tagged "error"; holds only a message and no token.
     */
    @Serializable
    @SerialName("error")
    public data class Error(val message: String) : EnterpriseIntelliJAuthResponse()
}
