/*
 * Builds kotlinx.serialization JSON trees from plain Kotlin values, reads values back out of them
 * with fallback defaults, and parses JSON text or bytes into objects. The private json builder and
 * toJsonNode turn each value into a JsonElement, with nested lists and maps converted recursively
 * through toJsonNode. The accessors and the path operator treat a missing value as null and return
 * the caller's default, but throw when an element has the wrong shape. Instants are written as ISO
 * offset strings in the system zone, and parseDateTime reads them back against a given offset.
 */
package com.jetbrains.toolbox.datamodel

import java.io.ByteArrayInputStream
import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Shared by objectFromString and parseJsonObject; lenient mode also accepts input such as unquoted
 * strings.
 */
val jsonx = Json { ignoreUnknownKeys = true; isLenient = true }

/**
 * Also writes properties that still hold their default values, and indents the output.
 */
val JsonxPrettyPrinted = Json { ignoreUnknownKeys = true; encodeDefaults = true; prettyPrint = true }

fun json(m: Map<String, Any?>): JsonObject = json(m.entries.map { it.key to it.value })
fun json(vararg items: Pair<String, Any?>): JsonObject = json(items.toList())
/**
 * Later duplicate keys replace earlier ones. List elements and LinkedHashMap values go through
 * toJsonNode, so they accept only the types it handles; an Instant or a settings object nested in
 * a list throws there. Settings classes are encoded with their own serializers through
 * SelfSettings.parser. Any other type fails with IllegalStateException, as does a LinkedHashMap
 * key that is not a String (ClassCastException).
 */
private fun json(items: Iterable<Pair<String, Any?>>): JsonObject {
    return JsonObject(items.map { (k, v) ->
        when (v) {
            is String -> k to JsonPrimitive(v)
            is Int -> k to JsonPrimitive(v)
            is Long -> k to JsonPrimitive(v)
            is Boolean -> k to JsonPrimitive(v)
            is Instant -> k to JsonPrimitive(DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(v.atZone(ZoneId.systemDefault())))
            is List<*> -> k to jsonArray(v.map { it.toJsonNode() })
            is LinkedHashMap<*, *> -> k to JsonObject(v.entries.map { it.key as String to it.value.toJsonNode() }.toMap())
            is JsonElement -> k to v
            null -> k to JsonNull
            is ChannelSettings -> k to SelfSettings.parser.encodeToJsonElement(ChannelSettings.serializer(), v)
            is ProjectSettings -> k to SelfSettings.parser.encodeToJsonElement(ProjectSettings.serializer(), v)
            is InternalSettings -> k to SelfSettings.parser.encodeToJsonElement(InternalSettings.serializer(), v)
            is OrderingSettings -> k to SelfSettings.parser.encodeToJsonElement(OrderingSettings.serializer(), v)
            is PrivacyPolicySettings -> k to SelfSettings.parser.encodeToJsonElement(PrivacyPolicySettings.serializer(), v)
            is ProxySettings -> k to SelfSettings.parser.encodeToJsonElement(ProxySettings.serializer(), v)
            is ShellScriptsSettings -> k to SelfSettings.parser.encodeToJsonElement(ShellScriptsSettings.serializer(), v)
            is StatisticsSettings -> k to SelfSettings.parser.encodeToJsonElement(StatisticsSettings.serializer(), v)
            is NetworkSettings -> k to SelfSettings.parser.encodeToJsonElement(NetworkSettings.serializer(), v)
            is UISettings -> k to SelfSettings.parser.encodeToJsonElement(UISettings.serializer(), v)
            is ToolsSettings -> k to SelfSettings.parser.encodeToJsonElement(ToolsSettings.serializer(), v)
            is UpdateSettings -> k to SelfSettings.parser.encodeToJsonElement(UpdateSettings.serializer(), v)
            is JetBrainsAccountSettings -> k to SelfSettings.parser.encodeToJsonElement(JetBrainsAccountSettings.serializer(), v)
            else -> error("unsupported type: ${v::class.simpleName}")
        }
    }.toMap())
}

@Suppress("unused")
inline fun MutableMap<String, JsonElement>.put(k: String, v: Int) {
    put(k, JsonPrimitive(v))
}

@Suppress("unused")
inline fun MutableMap<String, JsonElement>.put(k: String, s: String?) {
    // A null string is stored as JsonNull, not as the text "null".
    put(k, JsonPrimitive(s))
}

@Suppress("unused")
inline fun MutableMap<String, JsonElement>.put(k: String, b: Boolean) {
    put(k, JsonPrimitive(b))
}

/**
 * The values are already JsonElements, so json keeps them unchanged and only wraps them in a
 * JsonObject.
 */
inline operator fun MutableMap<String, JsonElement>.set(k: String, v: Map<String, JsonElement>) {
    put(k, json(v))
}

inline fun MutableMap<String, JsonElement>.put(k: String, v: Map<String, JsonElement>) {
    put(k, json(v))
}

/**
 * Formats the same way as the Instant branch of json, with the offset of the system zone, for
 * example 2024-01-01T10:00:00+01:00 in a UTC+1 zone.
 */
fun Instant.toISOString() = DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(this.atZone(ZoneId.systemDefault()))

/**
 * Any offset in the string is discarded and zoneOffset is applied instead, so "10:00+02:00" parsed
 * with UTC gives 10:00Z. The default offset is the one in effect now, not at the parsed date.
 */
fun parseDateTime(str: String, zoneOffset: ZoneOffset = OffsetDateTime.now().offset): Instant {
    return LocalDateTime.from(DateTimeFormatter.ISO_DATE_TIME.parse(str)).toInstant(zoneOffset)
}

fun jsonArray(nodes: Iterable<JsonElement> = emptyList()): JsonArray = JsonArray(nodes.toList())
fun jsonArray(vararg nodes: JsonElement): JsonArray = JsonArray(nodes.toList())
fun jsonArray(vararg stringNodes: String): JsonArray = JsonArray(stringNodes.map { JsonPrimitive(it) })

/**
 * A JsonArray is Iterable, so it is rebuilt element by element, while a JsonObject is returned as
 * is. Unlike json, this accepts no Instant or settings types and throws a plain Exception for
 * them.
 */
fun Any?.toJsonNode(): JsonElement {
    return when (this) {
        null         -> JsonNull
        is JsonObject -> this
        is String    -> JsonPrimitive(this)
        is Int       -> JsonPrimitive(this)
        is Long      -> JsonPrimitive(this)
        is Boolean   -> JsonPrimitive(this)
        is JsonPrimitive -> this
        is Iterable<*> -> jsonArray(map { it.toJsonNode() })
        is LinkedHashMap<*, *> -> JsonObject(entries.map { entry -> entry.key as String to entry.value.toJsonNode() }.toMap())
        else -> throw Exception("Can't convert object ${this.javaClass}")
    }
}

fun JsonElement?.toObject() = this as? JsonObject ?: JsonObject(emptyMap())
fun JsonElement?.toArray() = this as? JsonArray ?: jsonArray()
/**
 * Missing values and JsonNull give the default. A non-primitive element, such as an object, throws
 * IllegalArgumentException from jsonPrimitive. The same holds for toInt, where "1.5" also falls
 * back to the default.
 */
fun JsonElement?.toBool(default: Boolean = false) = this?.jsonPrimitive?.booleanOrNull ?: default
fun JsonElement?.toInt(default: Int = 0) = this?.jsonPrimitive?.intOrNull ?: default
fun JsonElement?.asString(default: String = "") = this?.jsonPrimitive?.contentOrNull ?: default
fun JsonElement?.asText(default: String = "") = this?.asString(default) ?: default

/**
 * Walks nested objects key by key, so e["a","b"] on {"a":{"b":1}} gives 1. It returns null once a
 * key is missing and throws if an intermediate value is not an object. An empty path returns the
 * receiver.
 */
operator fun JsonElement?.get(vararg path: String) = path.fold(this) { obj, k -> obj?.jsonObject?.get(k) }

/**
 * Throws on malformed text, and also when the top-level value is not an object.
 */
fun objectFromString(string: String): JsonObject {
    return jsonx.parseToJsonElement(string).jsonObject
}

fun parseJsonObject(buf: ByteArray, contextMoniker: String): JsonObject {
    // The bytes are decoded with the platform default charset.
    return ByteArrayInputStream(buf).use { jsonx.parseToJsonElement(String(it.readAllBytes())).jsonObject }
}
