/*
 * Checks the enterprise JSON models: per-tool settings with VM options and plugins, the feed
 * filter, the success and error forms of the IDE sign-in answer chosen by a type field, and the
 * encoding of a settings request.
 */
package com.jetbrains.toolbox.enterprise

import com.jetbrains.toolbox.datamodel.JsonxPrettyPrinted
import com.jetbrains.toolbox.datamodel.jsonx
import com.jetbrains.toolbox.datamodel.objectFromString
import kotlin.test.assertEquals
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import org.junit.jupiter.api.Test

class EnterpriseSettingsTest {
    @Test
    fun `settings, feed filter and IDE sign-in answers are read`() {
        // The second tool leaves out vmOptions and the plugin sections, which then default to
        // empty lists.
        val settings = jsonx.decodeFromString(EnterpriseSettingsResponse.serializer(), """{"tools": [
            {"appType": "EDITOR-A", "build": "241.1", "vmOptions": {"vmOptionsToAdd": ["-Xmx2g"]},
             "enabledPlugins": {"autoInstalledPlugins": [{"url": "https://p", "pluginId": "p1"}]}},
            {"appType": "EDITOR-B", "build": "241.2"}]}""")
        val filter = jsonx.decodeFromString(FeedFilter.serializer(), """{"tools": [{"appType": "EDITOR-B", "build": "241.2"}]}""")

        val tool = settings.tools.first()
        assertEquals(listOf("-Xmx2g"), tool.vmOptions.vmOptionsToAdd)
        assertEquals(listOf(EnterpriseSettingsResponse.PluginInstallData("https://p", "p1")), tool.enabledPlugins.autoInstalledPlugins)
        assertEquals(emptyList(), settings.tools[1].disabledPlugins.disabledPluginIds)
        assertEquals(FeedFilter(listOf(FilteredTool("EDITOR-B", "241.2"))), filter)
        // The type field selects the subclass: success carries a token and an expiry, and error
        // carries a message.
        assertEquals(EnterpriseIntelliJAuthResponse.Success("t", 5),
            jsonx.decodeFromString(EnterpriseIntelliJAuthResponse.serializer(), """{"type": "success", "accessToken": "t", "expiresAt": 5}"""))
        assertEquals(EnterpriseIntelliJAuthResponse.Error("denied"),
            jsonx.decodeFromString(EnterpriseIntelliJAuthResponse.serializer(), """{"type": "error", "message": "denied"}"""))
    }

    @Test
    fun `settings request is written with the fields given`() {
        // The second and fourth arguments come out as osVersion and toolboxVersion, and each tool
        // becomes an object with appType and build.
        val request = EnterpriseSettingsRequest("linux", "6.1", "x64", "2.5", listOf(AppTypeAndBuild("EDITOR-B", "241.2")))

        // The pretty-printed output is parsed back so that fields are compared as JSON rather than
        // as text.
        val written = objectFromString(JsonxPrettyPrinted.encodeToString(EnterpriseSettingsRequest.serializer(), request))

        assertEquals(JsonPrimitive("6.1"), written["osVersion"])
        assertEquals(JsonPrimitive("2.5"), written["toolboxVersion"])
        assertEquals(JsonArray(listOf(objectFromString("""{"appType": "EDITOR-B", "build": "241.2"}"""))), written["tools"])
    }
}
