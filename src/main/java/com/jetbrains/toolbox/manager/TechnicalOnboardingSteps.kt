/*
 * Declares an enum with no constants, so it has no entries.
 */
package com.jetbrains.toolbox.manager

enum class TechnicalOnboardingSteps
