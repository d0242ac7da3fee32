package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.json.Json

fun parseThirdPartyLibraries(json: String): List<ThirdPartyLibraries.Library> {
    val thirdPartyLibraries = Json.decodeFromString(ThirdPartyLibraries.serializer(), json)

    return thirdPartyLibraries.libraries
}
