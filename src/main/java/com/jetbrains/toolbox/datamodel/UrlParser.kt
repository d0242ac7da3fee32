/*
 * Tries java.net.URI first and splits the text by hand when that yields no host.
 */
package com.jetbrains.toolbox.datamodel

import java.net.URI

/**
 * Splits a repository's remote URL into protocol, host, port and path: `https://host/owner/repo`,
 * `ssh://git@host:22/owner/repo`, and the scp-like `git@host:owner/repo` and plain `host/owner/repo`,
 * whose protocol is empty. A port that is not given is -1.
 */
class UrlParser(url: String) {
    val protocol: String
    val host: String
    val port: Int
    val path: String?

    init {
        // Only text containing :// that URI parses with a host takes this route; otherwise the
        // text is split by hand.
        val uri = if (url.contains("://")) runCatching { URI(url) }.getOrNull()?.takeIf { it.host != null } else null
        if (uri != null) {
            protocol = uri.scheme.lowercase()
            host = uri.host
            port = uri.port
            path = uri.path
        } else {
            // For git@host:owner/repo, group 1 is host and group 2 is owner/repo; host/owner/repo
            // has no colon, so it does not match.
            val scpLike = Regex("^(?:[^@/]+@)?([^:/]+):(.*)$").matchEntire(url)
            val address = scpLike?.groupValues?.get(1) ?: url.substringBefore('/')
            protocol = ""
            host = address.substringAfter('@')
            port = -1
            // Leading slashes are trimmed and one is added, so host//a gives /a and a bare host
            // gives /.
            path = "/" + (scpLike?.groupValues?.get(2) ?: url.substringAfter('/', "")).trimStart('/')
        }
    }
}
