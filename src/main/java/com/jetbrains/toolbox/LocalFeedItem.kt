/*
 * Wraps a remote feed item with local install facts: channel, install directory, application path,
 * a detected-versus-installed flag, an optional uninstaller, an admin flag and a title. Companion
 * factories accept either a JsonObject, which is decoded through jsonx into a RemoteFeedItem, or a
 * RemoteFeedItem directly, and funnel into one wrap that normalizes paths that exist. Instance
 * helpers derive channel id, type, build, the application directory and the feed item file under
 * an install directory. String constants used by toString and the feed item file names come from
 * companion lists filled at class initialization by unpackStrings and decodeString.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.RemoteFeedItem
import com.jetbrains.toolbox.datamodel.jsonx
import java.io.File
import kotlinx.serialization.json.JsonObject

/**
 * detected defaults to false, so an item built without it counts as installed.
 */
data class LocalFeedItem(
    override val feedItem: RemoteFeedItem,
    val channel: LocalChannel,
    val installDir: String,
    val applicationPath: String,
    val detected: Boolean = false,
    val uninstaller: String? = null,
    val runAsAdministrator: Boolean = false,
    val title: String = ""
) : LiteLocalFeedItem {

    val channelId: String
        get() = channel.channelId

    val applicationType: String
        get() = feedItem.applicationType

    val build: String
        get() = feedItem.build

    override val applicationDir: File
        get() = File(applicationPath)

    /**
     * A null argument falls back to this item's installDir, then the File overload in the
     * companion appends companionStrings[2].
     */
    fun getFeedItemFile(installDir: String? = null): File {
        return getFeedItemFile(File(installDir ?: this.installDir))
    }

    fun isDetected(): Boolean = detected

    /**
     * Installed items always qualify; detected ones qualify only on Windows with an uninstaller,
     * on any Mac, or on Linux when both installDir and its parent directory are writable.
     */
    fun canBeUninstalled(): Boolean {
        return isInstalled()
                || OS.isWindows() && uninstaller != null
                || OS.isMac()
                || OS.isLinux() && File(installDir).let { it.canWrite() && it.parentFile.canWrite() }
    }

    /**
     * Installed and detected are exact opposites, so every item is one or the other.
     */
    fun isInstalled(): Boolean = !isDetected()

    /**
     * Requires a non-empty channel id and install dir, and the wrapped feed item must pass its own
     * check.
     */
    fun isValid(): Boolean = channel.channelId != "" && installDir != "" && feedItem.isValid()

    fun withRunAsAdministrator(runAsAdministrator: Boolean): LocalFeedItem {
        // Copies every field and replaces only the admin flag.
        return LocalFeedItem(feedItem, channel, installDir, applicationPath, detected, uninstaller, runAsAdministrator, title)
    }

    /**
     * Plain string equality on installDir, so paths that differ only in case or separators compare
     * unequal.
     */
    fun isEqualByInstallDir(other: LocalFeedItem): Boolean = installDir == other.installDir

    override fun toString(): String {
        return "${strings[7]}$applicationType $channelId $build $installDir"
    }

    companion object {
        /**
         * Both unpackStrings calls append to the same list in order, so indexes such as 7 count
         * across both calls.
         */
        private val strings: List<String> = mutableListOf<String>().also {
            unpackStrings("", 10, 115, intArrayOf(79, 56, 11, 85, 95, 11, 123), 0x7b, it)
            unpackStrings("", 14, 104, intArrayOf(79, 56, 11, 85, 95, 11, 123), 0x7b, it)
        }

        private val companionStrings: List<String> = mutableListOf<String>().also {
            unpackStrings("", 5, 89, intArrayOf(60, 17, 116, 79, 54, 22, 13), 0xd, it)
            unpackStrings("", 7, 79, intArrayOf(60, 17, 116, 79, 54, 22, 13), 0xd, it)
        }

        fun detectedApplication(
            baseItem: JsonObject,
            installPath: String,
            channel: LocalChannel,
            windowsUninstallerFile: String?
        ): LocalFeedItem = wrap(baseItem, installPath, installPath, channel, windowsUninstallerFile, true)

        fun detectedApplication(
            baseItem: RemoteFeedItem,
            installPath: String,
            channel: LocalChannel,
            windowsUninstallerFile: String?,
            title: String = ""
        ): LocalFeedItem {
            return wrap(baseItem, installPath, installPath, channel, windowsUninstallerFile, true, title)
        }

        fun localApplication(
            baseItem: JsonObject,
            installPath: String,
            appPath: String,
            channel: LocalChannel,
        ): LocalFeedItem = wrap(baseItem, installPath, appPath, channel, null, false)

        fun localApplication(
            baseItem: RemoteFeedItem,
            installPath: String,
            appPath: String,
            channel: LocalChannel,
        ): LocalFeedItem = wrap(baseItem, installPath, appPath, channel, null, false)

        /**
         * This String overload reads companionStrings[11] while the File overload reads
         * companionStrings[2], so the two can resolve to different names.
         */
        fun getFeedItemFile(installDir: String): File = File(installDir, companionStrings[11])

        fun getFeedItemFile(installDir: File): File = File(installDir, companionStrings[2])

        private fun wrap(
            baseItem: JsonObject,
            installPath: String,
            appPath: String,
            channel: LocalChannel,
            windowsUninstallerFile: String?,
            isDetected: Boolean
        ): LocalFeedItem {
            // Decoding uses the shared jsonx configuration, and any serialization exception
            // reaches the caller.
            val remoteFeed = jsonx.decodeFromJsonElement(RemoteFeedItem.serializer(), baseItem)
            // title is not passed here, so JSON-built items get the empty default.
            return wrap(remoteFeed, installPath, appPath, channel, windowsUninstallerFile, isDetected)
        }

        private fun wrap(
            baseItem: RemoteFeedItem,
            installPath: String,
            appPath: String,
            channel: LocalChannel,
            windowsUninstallerFile: String?,
            isDetected: Boolean,
            title: String = ""
        ): LocalFeedItem {
            // An existing path is replaced by File.path, which collapses repeated separators and
            // drops a trailing one, so "/opt/app/" becomes "/opt/app". A missing path is kept
            // exactly as given.
            val normalizedInstallPath = installPath.let { installDir ->
                val file = File(installDir)
                if (file.exists()) {
                    file.path
                } else {
                    installDir
                }
            }

            val normalizedApplicationPath = appPath.let { applicationPath ->
                val file = File(applicationPath)
                if (file.exists()) {
                    file.path
                } else {
                    applicationPath
                }
            }
            // runAsAdministrator is not passed, so new items start as false.
            return LocalFeedItem(
                baseItem,
                channel,
                normalizedInstallPath,
                normalizedApplicationPath,
                isDetected,
                windowsUninstallerFile,
                title = title
            )
        }

        // Splits a packed literal into length-prefixed chunks and decodes each one into the target list
        private fun unpackStrings(
            packed: String,
            firstLength: Int,
            key: Int,
            mask: IntArray,
            singleCharKey: Int,
            target: MutableList<String>
        ) {
            var start = 0
            var length = firstLength
            while (true) {
                target.add(decodeString(packed.substring(start, start + length), key, mask, singleCharKey))
                start += length
                // Reaching the end of packed right after a chunk stops the loop.
                if (start >= packed.length) return
                length = packed[start].code
                start++
            }
        }

        private fun decodeString(chunk: String, key: Int, mask: IntArray, singleCharKey: Int): String {
            val chars = chunk.toCharArray()
            // A single-char chunk gets an extra xor with singleCharKey before the common pass.
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor singleCharKey).toChar()
            }
            for (index in chars.indices) {
                // Each char is xored with key xor a mask entry chosen by index modulo 7, so index
                // 8 reuses mask[1].
                chars[index] = (chars[index].code xor (key xor mask[index % 7])).toChar()
            }
            // intern returns the pooled instance, so equal results share one String object.
            return String(chars).intern()
        }

        /**
         * Orders by the wrapped feed items' version only, ignoring channel, paths and flags.
         */
        val compareByVersion: Comparator<LocalFeedItem> = Comparator { a, b ->
            RemoteFeedItem.compareByVersion.compare(a.feedItem, b.feedItem)
        }
    }
}
