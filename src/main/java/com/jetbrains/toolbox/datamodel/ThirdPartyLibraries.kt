/*
 * Decodes a JSON object with a libraries array into a list of Library entries, where each entry
 * requires only a name.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

fun parseThirdPartyLibraries(json: String): List<ThirdPartyLibraries.Library> {
    // The default Json configuration throws a SerializationException on unknown keys or a missing
    // libraries field.
    val thirdPartyLibraries = Json.decodeFromString(ThirdPartyLibraries.serializer(), json)

    return thirdPartyLibraries.libraries
}

@Serializable
class ThirdPartyLibraries(val libraries: List<Library>) {
    @Serializable
    data class Library(val name: String, val version: String = "", val license: String = "", val url: String = "")
}
