/*
 * Describes one instance of a service, with a parent link back to it.
 */
package com.jetbrains.toolbox.datamodel

import com.jetbrains.toolbox.valueMatches
import okhttp3.HttpUrl.Companion.toHttpUrl

interface ServiceInstance {
    val id: String

    val name: String

    val instanceUrl: String

    /**
     * Recomputed on each read; toHttpUrl throws on a malformed URL.
     */
    val domain: String
        get() = instanceUrl.toHttpUrl().host

    val parent: Service<ServiceInstance>

    fun matches(filter: String) = valueMatches(name, filter)
}
