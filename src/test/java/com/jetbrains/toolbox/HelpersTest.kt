/*
 * Exercises shared helpers: hex encoding, case-insensitive substring filtering, name matching for
 * services and their instances, progress-state conditions, an empty listener slot and the idle
 * update status. Two minimal implementations of the service interfaces give the matching code
 * something to work on.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.Service
import com.jetbrains.toolbox.datamodel.ServiceConfig
import com.jetbrains.toolbox.datamodel.ServiceInfo
import com.jetbrains.toolbox.datamodel.ServiceInstance
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.junit.jupiter.api.Test

class HelpersTest {
    /**
     * The id mirrors the name; parent is lateinit and never set, so these tests must not read it.
     */
    private class Instance(override val name: String, override val instanceUrl: String) : ServiceInstance {
        override val id = name
        override lateinit var parent: Service<ServiceInstance>
    }

    /**
     * Every member returns a fixed value, and only id, info and fusId depend on the name.
     */
    private class NamedService(name: String) : Service<Instance> {
        override val id = name
        override val serviceInstances: StateFlow<List<Instance>> = MutableStateFlow(emptyList())
        override val allowsMultipleInstances = false
        override val requiresLogin = false
        override suspend fun connect(config: ServiceConfig) = Unit
        override suspend fun disconnect(instanceId: String) = Unit
        override val info: StateFlow<ServiceInfo> = MutableStateFlow(ServiceInfo(name))
        override fun update(serviceInfo: ServiceInfo) = false
        override val fusId = name
    }

    @Test
    fun `hex and filter helpers`() {
        // Each byte becomes two lowercase hex digits, so -1 gives ff and 16 gives 10; null gives
        // an empty string.
        assertEquals("00ff10", byteArrayOf(0, -1, 16).toHex())
        assertEquals("", null.toHex())
        // An empty filter matches anything, and matching ignores case, so "or b" is found in
        // "Editor B".
        assertTrue(valueMatches("Editor B", ""))
        assertTrue(valueMatches("Editor B", "or b"))
        assertFalse(valueMatches("Editor B", "viewer"))
    }

    @Test
    fun `services and their instances match a filter by name`() {
        val instance = Instance("Team Space", "https://team.example.com:8443/path")

        // The domain is the URL's host alone, without scheme, port or path.
        assertEquals("team.example.com", instance.domain)
        assertTrue(instance.matches("space"))
        assertFalse(instance.matches("data"))
        // A service matches through its name regardless of case, so "BOOK" is found in
        // "Notebooks".
        assertTrue(NamedService("Notebooks").matches("BOOK"))
        assertFalse(NamedService("Notebooks").matches("space"))
    }

    @Test
    fun `progress conditions, empty slot and idle status`() {
        // awaitFinishCondition holds while a task is unfinished. onCanceledCondition holds with
        // finished alone or canceled alone, but not with both set.
        assertTrue(ProgressState().awaitFinishCondition())
        assertFalse(ProgressState(isFinished = true).awaitFinishCondition())
        assertTrue(ProgressState(isFinished = true).onCanceledCondition())
        assertTrue(ProgressState(isCanceled = true).onCanceledCondition())
        assertFalse(ProgressState(isFinished = true, isCanceled = true).onCanceledCondition())

        val slot = EmptySlot<String>()
        // Subscribing to an empty slot yields a subscription with id 0, and removing that id goes
        // through without error.
        assertEquals(Subscription(slot, 0), slot { })
        slot.remove(0)
        // The idle status is not running and has no reason.
        assertFalse(CheckingForUpdatesStatus.Idle.running)
        assertNull(CheckingForUpdatesStatus.Idle.reason)
    }
}
