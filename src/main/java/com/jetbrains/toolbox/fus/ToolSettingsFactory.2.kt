package com.jetbrains.toolbox.fus

// Reference to the FusFieldDescriptions.ToolSettings constructor.
internal object ToolSettingsFactory : () -> FusFieldDescriptions.ToolSettings {
    override fun invoke(): FusFieldDescriptions.ToolSettings = FusFieldDescriptions.ToolSettings()
}
