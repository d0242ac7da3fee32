/*
 * Binds the generic Service interface to SpaceServiceInstance and declares no members of its own.
 */
package com.jetbrains.toolbox.datamodel

interface SpaceService : Service<SpaceServiceInstance>
