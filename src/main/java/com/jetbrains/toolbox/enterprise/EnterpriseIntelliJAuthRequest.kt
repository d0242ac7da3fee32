/*
 * Data class giving value equality and copy over a token, callback URL and callback token.
 */
package com.jetbrains.toolbox.enterprise

data class EnterpriseIntelliJAuthRequest (
    val token: String,
    val callbackUrl: String,
    val callbackToken: String,
)
