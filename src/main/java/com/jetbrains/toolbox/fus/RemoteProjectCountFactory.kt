/*
 * Zero-argument factory that returns a fresh FusFieldDescriptions.Projects on every call, caching
 * nothing.
 */
package com.jetbrains.toolbox.fus

// Reference to the FusFieldDescriptions.Projects constructor.
internal object RemoteProjectCountFactory : () -> FusFieldDescriptions.Projects {
    override fun invoke(): FusFieldDescriptions.Projects = FusFieldDescriptions.Projects()
}
