/*
 * Describes an application entry that can be opened, built either from an installed local feed
 * item or from a remote feed item, and sorted so that installed entries come first. The two
 * factory methods build a key from the application type, a separator taken from a decoded string
 * table, and a channel id or hash. When no custom name is given, the title falls back to the feed
 * item's full name and version. The string table is decoded once, when the companion initializes,
 * before either factory runs.
 */
package com.jetbrains.toolbox.datamodel

import com.jetbrains.toolbox.LocalFeedItem
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OpenItem(
    val key: String,
    @SerialName("id")
    val applicationType: String,
    @SerialName("channel_id")
    val channelId: String = "",
    @SerialName("is_installed")
    val installed: Boolean,
    @SerialName("is_detected")
    val detected: Boolean = false,
    val title: String,
    @SerialName("icon_url")
    val iconUrl: String,
    val build: String,
) : Comparable<OpenItem> {

    /**
     * Installed items sort before uninstalled ones. Among installed items, undetected ones come
     * before detected ones, and any remaining tie is broken by title. For example, installed and
     * detected against installed and undetected returns 1.
     */
    override fun compareTo(other: OpenItem): Int {
        return if (installed != other.installed) {
            if (installed) -1 else 1
        } else {
            if (!installed) {
                title.compareTo(other.title)
            } else {
                if (detected != other.detected) {
                    if (detected) 1 else -1
                } else {
                    title.compareTo(other.title)
                }
            }
        }
    }

    companion object {
        fun fromFeedItem(baseItem: LocalFeedItem, customName: String): OpenItem {
            // The installed key takes its channel id from baseItem.channel and joins the parts
            // with the separator in strings[4].
            val key = "${baseItem.feedItem.applicationType}${strings[4]}${baseItem.channel.channelId}"
            val title = if (customName.isEmpty()) baseItem.feedItem.presentableFullNameAndVersion else customName

            return OpenItem(
                key, baseItem.applicationType, baseItem.channelId, installed = true, detected = baseItem.isDetected(),
                title, baseItem.feedItem.iconUrl, baseItem.build
            )
        }

        fun fromFeedItem(baseItem: RemoteFeedItem, customName: String = ""): OpenItem {
            // Because this key embeds baseItem.hashCode(), it stays the same only as long as that
            // hash does.
            val key = "${baseItem.applicationType}${strings[5]}${baseItem.hashCode()}"
            val title = if (customName.isEmpty()) baseItem.presentableFullNameAndVersion else customName

            // channelId and detected keep their default values
            return OpenItem(
                key = key,
                applicationType = baseItem.applicationType,
                installed = false,
                title = title,
                iconUrl = baseItem.iconUrl,
                build = baseItem.build,
            )
        }

        // Key separators and other texts, kept in encoded form
        private val strings: Array<String> = decodeStrings()

        private fun decodeStrings(): Array<String> {
            val decoded = arrayOfNulls<String>(6)
            var count = 0
            // Each block holds length-prefixed chunks: (packed text, first chunk length, key)
            val blocks = arrayOf(Triple("", '\n', 4), Triple("", '\u0002', 3))
            // Each chunk starts one character after the current position. The character right
            // after a chunk gives the next chunk's length, and the loop stops once the position
            // reaches the end of the packed text.
            for ((packed, firstLength, key) in blocks) {
                var chunkLength = firstLength.code
                var position = -1
                while (true) {
                    position++
                    decoded[count++] = decode(key, prepare(packed.substring(position, position + chunkLength)))
                    position += chunkLength
                    if (position >= packed.length) break
                    chunkLength = packed[position].code
                }
            }
            // The cast assumes every one of the six slots was filled.
            @Suppress("UNCHECKED_CAST")
            return decoded as Array<String>
        }

        /**
         * A chunk of one character has that character XORed with 0xe, while longer chunks pass
         * through unchanged.
         */
        private fun prepare(chunk: String): CharArray {
            val chars = chunk.toCharArray()
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0xe).toChar()
            }
            return chars
        }

        private fun decode(key: Int, chars: CharArray): String {
            for (index in chars.indices) {
                // The mask repeats every seven characters, so index 8 uses 108, the same mask as
                // index 1.
                val mask = when (index % 7) {
                    0 -> 31
                    1 -> 108
                    2 -> 11
                    3 -> 108
                    4 -> 90
                    5 -> 11
                    else -> 14
                }
                chars[index] = (chars[index].code xor (key xor mask)).toChar()
            }
            return String(chars).intern()
        }
    }
}
