/*
 * Numbers each informational onboarding step; these ids, not the ordinals, mark which steps have
 * been processed.
 */
package com.jetbrains.toolbox.manager

enum class InformationalOnboardingSteps(val id: Int) {
    Services(0)
}
