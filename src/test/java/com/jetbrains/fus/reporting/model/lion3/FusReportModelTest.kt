/*
 * Checks the usage-report model: the FusAction factories for counted events and recorded states,
 * the rule that a count must be positive, and that a validated report keeps its records but
 * rejects an empty list.
 */
package com.jetbrains.fus.reporting.model.lion3

import com.jetbrains.fus.reporting.model.exceptions.FusReportingEmptyReportValidationException
import com.jetbrains.fus.reporting.model.exceptions.FusReportingValidationException
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import org.junit.jupiter.api.Test

class FusReportModelTest {
    @Test
    fun `actions count events or record a state`() {
        val state = FusAction.state("tool.installed", mapOf("count" to 2))
        val counted = FusAction.count("tool.opened", 3)

        assertTrue(state.state)
        // A state action carries a count of 0, while a counted action keeps the number it was
        // given.
        assertEquals(0, state.count)
        assertFalse(counted.state)
        assertEquals(3, counted.count)
        // Without a count an action counts once, and actions built from equal arguments are equal.
        assertEquals(1, FusAction.count("tool.opened").count)
        assertEquals(FusAction.count("tool.opened", 3), counted)
    }

    @Test
    fun `an action counts at least once`() {
        assertFailsWith<FusReportingValidationException> { FusAction.count("tool.opened", 0) }
        assertFailsWith<FusReportingValidationException> { FusAction.count("tool.opened", -1) }
    }

    @Test
    fun `a validated report needs records`() {
        val record = ValidatedFusRecord(listOf(LogEvent()))

        // The fourth argument may be null or true; only the empty record list raises the
        // exception.
        assertEquals(listOf(record), ValidatedFusReport("PRODUCT", "device", "recorder", null, listOf(record)).records)
        assertFailsWith<FusReportingEmptyReportValidationException> {
            ValidatedFusReport("PRODUCT", "device", "recorder", true, emptyList())
        }
    }
}
