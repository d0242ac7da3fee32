package com.jetbrains.toolbox.manager

import com.jetbrains.toolbox.datamodel.ApplicationManagerModelProjectEntry
import kotlinx.coroutines.flow.StateFlow

interface ProjectsManager {
    /**
     * Current state of the projects.
     */
    val state: StateFlow<List<ApplicationManagerModelProjectEntry>>

    /**
     * Reloads the projects list.
     */
    suspend fun refresh()
}
