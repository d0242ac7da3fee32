package com.jetbrains.toolbox

/**
 * Three constants whose ordinals run Indefinite 0, Short 1, Long 2.
 */
enum class InAppNotificationDuration {
    Indefinite,
    Short,
    Long
}
