/*
 * Checks how a remote feed item is turned into a tool-open item and how the third-party library
 * list is parsed.
 */
package com.jetbrains.toolbox.datamodel

import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import org.junit.jupiter.api.Test

class FeedItemTest {
    @Test
    fun `tool open item is made from a feed item`() {
        val major = ApplicationMajorVersion()
        val feedItem = RemoteFeedItem(applicationType = "EDITOR-B", name = "Editor B", iconUrl = "https://i", version = "2024.1",
            majorVersion = major, build = "241.1")

        // The feed item's name fills two fields of the open item, and the other values are carried
        // over unchanged.
        assertEquals(ToolOpenItem.FeedItem("EDITOR-B", "Editor B", "Editor B", "https://i", "2024.1", major, "241.1"),
            ToolOpenItem.fromFeedItem(feedItem))
    }

    @Test
    fun `third-party libraries are read from their list`() {
        val libraries = parseThirdPartyLibraries("""{"libraries": [{"name": "okhttp", "version": "4.12.0"}, {"name": "jna"}]}""")

        // An entry may leave out its version, but an entry without a name raises
        // IllegalArgumentException.
        assertEquals(listOf(ThirdPartyLibraries.Library("okhttp", "4.12.0"), ThirdPartyLibraries.Library("jna")), libraries)
        assertFailsWith<IllegalArgumentException> { parseThirdPartyLibraries("""{"libraries": [{"version": "1"}]}""") }
    }
}
