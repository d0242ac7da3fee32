/*
 * Exercises the JSON helpers: building an object from key-value pairs, typed reads with defaults,
 * path lookups, parsing from text or bytes, rejection of unsupported values and ISO date handling.
 */
package com.jetbrains.toolbox.datamodel

import java.time.Instant
import java.time.OffsetDateTime
import java.time.ZoneOffset
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import org.junit.jupiter.api.Test

class JsonTest {
    @Test
    fun `builds, reads and parses JSON objects`() {
        // Strings, ints, booleans, lists, null and maps all become JSON nodes, and the nested map
        // is read by a two-key path.
        val node = json("name" to "viewer", "count" to 3, "on" to true, "tags" to listOf("a", 1L), "none" to null,
            "nested" to linkedMapOf("depth" to 2))

        assertEquals("viewer", node["name"].asString())
        assertEquals(3, node["count"].toInt())
        assertTrue(node["on"].toBool())
        assertEquals(JsonArray(listOf(JsonPrimitive("a"), JsonPrimitive(1L))), node["tags"].toArray())
        assertEquals(JsonNull, node["none"])
        assertEquals(2, node["nested", "depth"].toInt())
        // Printing and parsing back give an equal object, whether from text or from UTF-8 bytes.
        assertEquals(node, objectFromString(node.toString()))
        assertEquals(node, parseJsonObject(node.toString().toByteArray(), "test"))
    }

    @Test
    fun `missing values fall back to their defaults`() {
        val node = objectFromString("""{"flag": "yes", "list": {}}""")

        // A missing key, or a key nested under a missing one, gives the default passed in.
        assertEquals(7, node["missing"].toInt(7))
        assertEquals("none", node["missing", "deeper"].asString("none"))
        // The string "yes" reads as false. An object read as an array gives an empty list, and a
        // string read as an object gives an empty map.
        assertEquals(false, node["flag"].toBool())
        assertEquals(emptyList(), node["list"].toArray())
        assertEquals(emptyMap(), node["flag"].toObject())
    }

    @Test
    fun `rejects what it cannot convert`() {
        // An arbitrary object cannot become a node, and a Double such as 1.5 is refused with
        // IllegalStateException.
        assertFailsWith<Exception> { Any().toJsonNode() }
        assertFailsWith<IllegalStateException> { json("value" to 1.5) }
    }

    @Test
    fun `dates are written in ISO form and read back`() {
        val instant = Instant.parse("2024-03-01T10:15:30Z")

        // A date-time without an offset is read in the given zone. toISOString produces text that
        // OffsetDateTime can parse, and json stores an Instant as that same string.
        assertEquals(instant, parseDateTime("2024-03-01T10:15:30", ZoneOffset.UTC))
        assertEquals(instant, OffsetDateTime.parse(instant.toISOString()).toInstant())
        assertEquals(instant.toISOString(), json("at" to instant)["at"].asString())
    }
}
