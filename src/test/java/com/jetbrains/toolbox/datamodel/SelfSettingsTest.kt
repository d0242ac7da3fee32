/*
 * Checks SelfSettings: reading settings JSON that has unknown keys, marking favourites and default
 * open items per project path, the active account id, writing back, ordering indexes and placing
 * settings objects inside json.
 */
package com.jetbrains.toolbox.datamodel

import com.jetbrains.toolbox.accounts.activeAccountId
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import org.junit.jupiter.api.Test

class SelfSettingsTest {
    private val editor = ApplicationIdAndChannel("EDITOR-A", "ch-0")

    @Test
    fun `favourites and default open items are kept and written back`() {
        // Unknown keys such as unknown are ignored when parsing.
        val read = SelfSettings.parser.decodeFromString(SelfSettings.serializer(),
            """{"projects": {"/a": {"favorite": true}}, "jetbrains_account": {"active": "user-1"}, "unknown": 1}""")

        // Each call returns a new settings value; /b becomes a favourite and /a stops being one,
        // so only /b remains.
        val changed = read.markProjectFavorite("/b", true).markProjectFavorite("/a", false)
            .setProjectDefaultOpenItem("/b", editor)

        assertEquals(setOf("/b"), changed.favoriteProjects)
        assertEquals(editor, changed.getDefaultOpenItem("/b"))
        // A path with no stored item gives ApplicationIdAndChannel.empty rather than null.
        assertEquals(ApplicationIdAndChannel.empty, changed.getDefaultOpenItem("/a"))
        assertEquals("user-1", changed.activeAccountId)
        // After writing and reading again the project map is unchanged, and stringer writes
        // everything on a single line.
        val written = SelfSettings.diskWriter.encodeToString(SelfSettings.serializer(), changed)
        assertEquals(changed.projects, SelfSettings.parser.decodeFromString(SelfSettings.serializer(), written).projects)
        assertFalse(SelfSettings.stringer.encodeToString(SelfSettings.serializer(), changed).contains("\n"))
    }

    @Test
    fun `ordering counts local entries before manual ones`() {
        val settings = SelfSettings(ordering = OrderingSettings(
            local = listOf(ApplicationIdAndChannel("A", "1"), editor),
            manual = listOf(ApplicationIdAndChannel("EDITOR-A", "ch-1"))))

        // Local entries are counted from 0 and manual ones follow, so the manual entry gets 2. An
        // unlisted pair gets 3, the total number of entries.
        assertEquals(0, settings.getOrderingIndex("A", "1"))
        assertEquals(1, settings.getOrderingIndex("EDITOR-A", "ch-0"))
        assertEquals(2, settings.getOrderingIndex("EDITOR-A", "ch-1"))
        assertEquals(3, settings.getOrderingIndex("A", "2"))
    }

    @Test
    fun `settings objects are placed inside json`() {
        // Settings objects passed to json are nested as JSON objects that can be read by path.
        val node = json("channel" to ChannelSettings(customName = "Mine"), "ordering" to OrderingSettings(local = listOf(editor)))

        assertEquals("Mine", node["channel", "customName"].asString())
        assertTrue(node["ordering", "local"].toArray().isNotEmpty())
    }
}
