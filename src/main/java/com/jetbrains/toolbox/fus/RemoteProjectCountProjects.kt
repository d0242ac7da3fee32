package com.jetbrains.toolbox.fus

// Reference to the FusFieldDescriptions.Projects constructor.
internal object RemoteProjectCountProjects : () -> FusFieldDescriptions.Projects {
    override fun invoke(): FusFieldDescriptions.Projects = FusFieldDescriptions.Projects()
}
