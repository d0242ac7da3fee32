/*
 * Checks how Project values are ordered for the feed, how the icon is chosen by theme with a
 * fallback, and how VCS remotes are kept. A helper builds local projects whose modification time
 * is given in epoch seconds.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.ProjectType
import com.jetbrains.toolbox.datamodel.Theme
import com.jetbrains.toolbox.datamodel.VcsInfo
import java.time.Instant
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import org.junit.jupiter.api.Test

class ProjectTest {
    private fun project(name: String, modified: Long, favorite: Boolean = false) =
        Project(name, "/p/$name", "~/p/$name", Instant.ofEpochSecond(modified), ProjectType.Local, favorite = favorite)

    @Test
    fun `feed order puts favourites first by name, then the newest`() {
        val projects = listOf(project("b", 1), project("z", 5, true), project("a", 1), project("c", 9), project("y", 0, true))

        // Favourites y and z come first, sorted by name; the rest follow newest first, with c at
        // 9. The tie between a and b at time 1 comes out a before b, although b is listed first.
        assertEquals(listOf("y", "z", "c", "a", "b"), projects.sortedWith(Project.feedComparator).map { it.name })
        // By time alone, favourites get no priority: c(9), z(5), a and b at 1, then y(0).
        assertEquals(listOf("c", "z", "a", "b", "y"), projects.sortedWith(Project::compareByTime).map { it.name })
    }

    @Test
    fun `icon follows the theme and falls back to the other one`() {
        val both = project("a", 0).copy(lightIconUrl = "light", darkIconUrl = "dark")

        // The dark theme picks the dark icon and System picks the light one. An empty light URL
        // falls back to the dark icon, and with neither URL the result is an empty string.
        assertEquals("dark", both.getIconUrl(Theme.Dark))
        assertEquals("light", both.getIconUrl(Theme.System))
        assertEquals("dark", both.copy(lightIconUrl = "").getIconUrl(Theme.Light))
        assertEquals("", project("a", 0).getIconUrl(Theme.Light))
        assertFalse(project("a", 0).isRemote)
    }

    @Test
    fun `a VCS remote is kept once and copies do not share it`() {
        val original = project("a", 0)
        // Adding the same remote twice keeps a single entry.
        original.addVcsItem(VcsInfo("https://host/me/repo"))
        original.addVcsItem(VcsInfo("https://host/me/repo"))
        // deepCopy gives the copy its own VCS list, so adding to the copy leaves the original with
        // one entry.
        val copy = original.deepCopy()
        copy.addVcsItem(VcsInfo("https://host/me/other"))

        assertTrue(original.hasVcs())
        assertEquals(1, original.getVcsInfo().size)
        assertEquals(2, copy.getVcsInfo().size)
        assertFalse(project("b", 0).hasVcs())
    }
}
