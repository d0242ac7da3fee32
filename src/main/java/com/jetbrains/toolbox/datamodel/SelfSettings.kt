/*
 * Models settings serialized as JSON and derives per-project views from them. A string table is
 * built once at load and supplies the privacy-policy key and the date pattern of
 * TOOLBOX_FORMATTER. SelfSettings has three Json setups: parser reads and skips unknown keys,
 * diskWriter pretty-prints and omits default values, and stringer omits defaults on one line. The
 * project helpers return a copy with one path's entry replaced and leave this instance unchanged.
 */
package com.jetbrains.toolbox.datamodel

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

// Decodes the obfuscated string table used by this file.
private val strings: Array<String> = run {
    fun decodeString(xorValue: Int, charArray: CharArray): String {
        for (i in charArray.indices) {
            // The mask repeats every seven characters and is XORed with xorValue before being
            // applied to each character.
            val mask = when (i % 7) {
                0 -> 44
                1 -> 61
                2 -> 49
                3 -> 75
                4 -> 103
                5 -> 65
                else -> 19
            }
            charArray[i] = (charArray[i].code xor (xorValue xor mask)).toChar()
        }
        return String(charArray).intern()
    }

    fun toCharArrayForDecode(rawString: String): CharArray {
        val charArray = rawString.toCharArray()
        if (charArray.size < 2) {
            charArray[0] = (charArray[0].code xor 0x13).toChar()
        }
        return charArray
    }

    val decoded = Array(3) { "" }
    var nextIndex = 0
    val encoded = ""
    val length = encoded.length
    var chunkLength = 50
    var offset = -1
    // After the first chunk, each chunk's length is read from the character just before it, and
    // offset++ steps past that character.
    while (true) {
        offset++
        decoded[nextIndex++] = decodeString(14, toCharArrayForDecode(encoded.substring(offset, offset + chunkLength)))
        offset += chunkLength
        if (offset >= length) break
        chunkLength = encoded[offset].code
    }
    decoded
}

@JvmField
val PRIVACY_POLICY_SETTINGS_VERSION_KEY: String = strings[1]

/**
 * Formatting and parsing both use the system default zone, so hidden timestamps depend on the
 * machine's zone setting.
 */
val TOOLBOX_FORMATTER: DateTimeFormatter = DateTimeFormatter.ofPattern(strings[2]).withZone(ZoneId.systemDefault())

@Serializable
data class SelfSettings(
    var internal: InternalSettings = InternalSettings(),
    var autostart: Boolean = true,
    var install_location: String? = null,
    @SerialName("channel_rollback_max_history")
    var channelHistory: Int = 2,
    var ordering: OrderingSettings = OrderingSettings(),
    var projects: Map<String, ProjectSettings> = mapOf(),
    var proxy: ProxySettings = ProxySettings(),
    @SerialName("shell_scripts")
    var shellScripts: ShellScriptsSettings = ShellScriptsSettings(),
    var statistics: StatisticsSettings = StatisticsSettings(),
    var network: NetworkSettings = NetworkSettings(),
    var ui: UISettings = UISettings(),
    var tools: ToolsSettings = ToolsSettings(),
    var update: UpdateSettings = UpdateSettings(),
    @SerialName("jetbrains_account")
    var jba: JetBrainsAccountSettings = JetBrainsAccountSettings(),
    var intellijPluginsPort: Int? = null
) {
    companion object {
        /**
         * For reading, keys not declared in these classes are skipped instead of failing, and
         * lenient mode accepts JSON that strict parsing rejects.
         */
        val parser = Json {
            encodeDefaults = true
            ignoreUnknownKeys = true
            isLenient = true
            prettyPrint = false
        }

        val diskWriter = Json {
            encodeDefaults = false
            ignoreUnknownKeys = true
            isLenient = true
            prettyPrint = true
        }

        val stringer = Json {
            encodeDefaults = false
            ignoreUnknownKeys = true
            isLenient = true
            prettyPrint = false
        }
    }

    // Rebuilt from projects on every access, so the set reflects the current map.
    val favoriteProjects get() = projects.filterValues { it.favorite }.keys.toSet()

    // Hidden timestamps that cannot be parsed map to Instant.MIN
    val hiddenProjects get() = projects.filterValues { it.hidden.isNotEmpty() }.mapValues { kv ->
        runCatching { Instant.from(TOOLBOX_FORMATTER.parse(kv.value.hidden)) }.getOrDefault(Instant.MIN)
    }

    // Returns ApplicationIdAndChannel.empty when the path has no entry or its open item is null.
    fun getDefaultOpenItem(projectPath: String): ApplicationIdAndChannel {
        return projects[projectPath]?.open ?: ApplicationIdAndChannel.empty
    }

    // Local entries are counted first, then manual ones. For example, with two local entries and a
    // match at manual index 1, the result is 3. With no match it returns local.size + manual.size,
    // one past every listed entry.
    fun getOrderingIndex(applicationId: String, channel: String): Int {
        var i = 0
        for (entry in ordering.local) {
            if (entry.applicationId == applicationId && entry.channelId == channel) return i
            i += 1
        }
        for (entry in ordering.manual) {
            if (entry.applicationId == applicationId && entry.channelId == channel) return i
            i += 1
        }

        return i
    }

    // Hiding stores the current time formatted with TOOLBOX_FORMATTER. Unhiding stores an empty
    // string, which hiddenProjects treats as not hidden.
    fun markProjectHidden(path: String, hidden: Boolean): SelfSettings {
        val projectSettings = projects[path] ?: ProjectSettings()
        return copy(projects = projects + (path to projectSettings.copy(hidden = if (hidden) TOOLBOX_FORMATTER.format(
            Instant.now()
        ) else "")))
    }

    fun markProjectFavorite(path: String, favorite: Boolean): SelfSettings {
        val projectSettings = projects[path] ?: ProjectSettings()
        return copy(projects = projects + (path to projectSettings.copy(favorite = favorite)))
    }

    fun setProjectDefaultOpenItem(path: String, idAndChannel: ApplicationIdAndChannel?): SelfSettings {
        val projectSettings = projects[path] ?: ProjectSettings()
        // A null idAndChannel clears the open item, so getDefaultOpenItem then returns the empty
        // value.
        return copy(projects = projects + (path to projectSettings.copy(open = idAndChannel)))
    }
}
