/*
 * kotlinx.serialization model of a settings payload: a list of tools, each identified by appType
 * and build, carrying VM options, plugin ID lists and plugins to auto-install with their URLs.
 */
package com.jetbrains.toolbox.enterprise

import kotlinx.serialization.Serializable

/**
 * Represents the top-level structure of the settings response.
 */
@Serializable
class EnterpriseSettingsResponse(
    val tools: List<Tool>
) {
    /**
     * Only appType and build are required when decoding; the three option groups fall back to
     * empty instances.
     */
    @Serializable
    class Tool(
        val appType: String,
        val build: String,
        val vmOptions: VmOptions = VmOptions(),
        val disabledPlugins: DisabledPluginOptions = DisabledPluginOptions(),
        val enabledPlugins: EnabledPluginOptions = EnabledPluginOptions()
    )

    @Serializable
    class VmOptions(
        val vmOptionsToAdd: List<String> = emptyList()
    )

    /**
     * Both lists default to empty, so either key may be absent.
     */
    @Serializable
    class DisabledPluginOptions(
        val disabledPluginIds: List<String> = emptyList(),
        val notDisabledPluginIds: List<String> = emptyList()
    )

    @Serializable
    data class EnabledPluginOptions(
        val autoInstalledPlugins: List<PluginInstallData> = emptyList()
    )

    /**
     * Both fields lack defaults, so each entry must supply them.
     */
    @Serializable
    data class PluginInstallData(
        val url: String,
        val pluginId: String
    )
}
