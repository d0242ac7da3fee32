/*
 * Checks tool freshness periods. A period is fresh strictly before its end, and Installed is never
 * fresh. An upgrade needs a fresh period and a different freshness. Storage returns a stored
 * period or starts an Unseen one.
 */
package com.jetbrains.toolbox.datamodel

import com.jetbrains.toolbox.Storage
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import org.junit.jupiter.api.Test

class FreshnessTest {
    private val today = FreshnessPeriod.today()

    @Test
    fun `a period is fresh until its end, an installed tool never`() {
        // Only an end after now counts as fresh: tomorrow is fresh, while the instant from
        // FreshnessPeriod.today() is already past.
        assertTrue(FreshnessPeriod(Freshness.Unseen, today.plus(1, ChronoUnit.DAYS)).isFresh())
        assertFalse(FreshnessPeriod(Freshness.Unseen, today).isFresh())
        assertFalse(FreshnessPeriod(Freshness.Unseen, today.minus(1, ChronoUnit.DAYS)).isFresh())
        assertFalse(FreshnessPeriod(Freshness.Installed, today.plus(1, ChronoUnit.DAYS)).isFresh())
    }

    @Test
    fun `only a fresh period moves to a shorter freshness`() {
        val unseen = FreshnessPeriod(Freshness.Unseen, today.plus(1, ChronoUnit.DAYS))

        // A fresh Unseen period may move to Installed but not to Unseen again, and once the period
        // has ended no upgrade is allowed.
        assertTrue(unseen.canBeUpgradedTo(Freshness.Installed))
        assertFalse(unseen.canBeUpgradedTo(Freshness.Unseen))
        assertFalse(unseen.copy(until = today).canBeUpgradedTo(Freshness.Installed))
    }

    @Test
    fun `storage keeps a tool's period or starts one at its launch`() {
        val launch = Instant.parse("2024-05-01T00:00:00Z")
        val kept = FreshnessPeriod(Freshness.Installed, launch)
        val storage = Storage(lastStartedVersion = "2.5", toolFreshness = mapOf("EDITOR-B" to kept))

        // A stored period is returned as it is, whatever time is passed in.
        assertEquals(kept, storage.getFreshnessPeriodFor("EDITOR-B", launch.plus(1, ChronoUnit.DAYS)))
        // An unknown tool given a launch time gets an Unseen period ending Freshness.Unseen.days
        // after that launch; given no time, it gets null.
        assertEquals(FreshnessPeriod(Freshness.Unseen, launch.plus(Freshness.Unseen.days.toLong(), ChronoUnit.DAYS)),
            storage.getFreshnessPeriodFor("EDITOR-A", launch))
        assertNull(storage.getFreshnessPeriodFor("EDITOR-A"))
    }
}
