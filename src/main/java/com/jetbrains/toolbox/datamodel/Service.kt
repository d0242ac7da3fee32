/*
 * Describes a service that publishes its instances and info as StateFlows, connects from a config
 * and disconnects instances by id.
 */
package com.jetbrains.toolbox.datamodel

import com.jetbrains.toolbox.valueMatches
import kotlinx.coroutines.flow.StateFlow

/**
 * Covariant in I, so any Service can serve as a ServiceInstance's parent.
 */
interface Service<out I : ServiceInstance> {
    val id: String

    val serviceInstances: StateFlow<List<I>>

    val allowsMultipleInstances: Boolean

    val requiresLogin: Boolean

    suspend fun connect(config: ServiceConfig)

    suspend fun disconnect(instanceId: String)

    val info: StateFlow<ServiceInfo>

    fun update(serviceInfo: ServiceInfo): Boolean

    fun matches(filter: String) = valueMatches(info.value.name, filter)

    val fusId: String
}
