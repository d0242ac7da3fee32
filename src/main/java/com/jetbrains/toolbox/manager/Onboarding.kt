/*
 * Serializable onboarding progress: a technical step index plus the ids of processed informational
 * steps, from which both finished flags are derived.
 */
package com.jetbrains.toolbox.manager

import kotlinx.serialization.Serializable

@Serializable
data class Onboarding(
    val currentTechnicalStep: Int = TechnicalOnboardingSteps.entries.count(),
    val processedInformationalSteps : List<Int> = InformationalOnboardingSteps.entries.filter {
        it != InformationalOnboardingSteps.Services
    }.map { it.id }
) {

    val isTechnicalOnboardingFinished: Boolean
        get() = currentTechnicalStep >= TechnicalOnboardingSteps.entries.count()

    val isInformationalOnboardingFinished: Boolean
        get() = processedInformationalSteps.count() == InformationalOnboardingSteps.entries.count()

    companion object {
        // Starts at step 0 with only Services processed, while the defaults leave only Services
        // unprocessed.
        val Empty = Onboarding(
            currentTechnicalStep = 0,
            processedInformationalSteps = listOf(InformationalOnboardingSteps.Services.id)
        )
    }
}
