/*
 * Contract for tracking onboarding progress: each part of the state is exposed as a StateFlow for
 * observers, and the save, register and reset methods are the ways to change it.
 */
package com.jetbrains.toolbox.manager

import kotlinx.coroutines.flow.StateFlow

interface OnboardingManager {
    val currentTechnicalStep: StateFlow<Int>

    val processedInformationalSteps: StateFlow<List<Int>>

    val unprocessedInformationalSteps: StateFlow<Set<InformationalOnboardingSteps>>

    val technicalOnboardingFinished: StateFlow<Boolean>

    val informationalOnboardingFinished: StateFlow<Boolean>

    fun saveCurrentTechnicalStep(stepIndex: Int)

    fun saveProcessedInformationalStep(step: InformationalOnboardingSteps)

    fun registerUnprocessedInformationalStep(step: InformationalOnboardingSteps)

    fun reset()
}
