/*
 * Converts a State constant to its lowercase name for use as a key.
 */
package com.jetbrains.toolbox.fus

internal object ToolSettingsStateKey : (FusEnums.State) -> String {
    override fun invoke(state: FusEnums.State): String = state.name.lowercase()
}
