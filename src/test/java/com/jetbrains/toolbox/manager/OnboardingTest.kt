/*
 * Checks Onboarding's progress flags. By default technical onboarding is done, but one
 * informational step is unprocessed, so informational onboarding is not. Processing every step id
 * finishes it, and a technical step of -1 does not count as finished.
 */
package com.jetbrains.toolbox.manager

import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import org.junit.jupiter.api.Test

class OnboardingTest {
    @Test
    fun `onboarding steps tell when each part is finished`() {
        val steps = InformationalOnboardingSteps.entries.map { it.id }

        assertTrue(Onboarding().isTechnicalOnboardingFinished)
        assertEquals(steps.size - 1, Onboarding().processedInformationalSteps.size)
        assertFalse(Onboarding().isInformationalOnboardingFinished)
        assertEquals(0, Onboarding.Empty.currentTechnicalStep)
        assertTrue(Onboarding(processedInformationalSteps = steps).isInformationalOnboardingFinished)
        assertFalse(Onboarding(currentTechnicalStep = -1).isTechnicalOnboardingFinished)
    }
}
