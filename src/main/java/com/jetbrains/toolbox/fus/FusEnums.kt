/*
 * Declares enum types grouped in one object, plus an extension that turns any enum constant's name
 * into lowercase words separated by spaces.
 */
package com.jetbrains.toolbox.fus

/**
 * Underscores are replaced before lowercasing, so CLOSE_IDES_PROMPT becomes "close ides prompt".
 */
internal fun <T : Enum<T>> T.toSpaceCase(): String = name.replace('_', ' ').lowercase()

object FusEnums {
    enum class Account
    enum class LoginMethod
    enum class KeychainBackend
    enum class NotificationType {
        CLOSE_IDES_PROMPT,
        COMPATIBILITY_ISSUES_NOTIFICATION,
        EDIT_PROXY_SETTINGS_PROMPT,
        PROGRESS_ERROR_PROMPT,
        UNINSTALL_FEEDBACK_PROMPT,
        UNTRUSTED_CERTIFICATE_PROMPT
    }
    enum class SelfSettingsSection
    enum class State
    enum class ToolSettingsField
    enum class ToolType
    enum class ToolboxSettingsField
    enum class UIAction
    enum class UIGenerator
    enum class UISelectedItem
    enum class UISource
    enum class UITab
    enum class Uptime
}
