/*
 * Extends ServiceInstance and adds no members of its own.
 */
package com.jetbrains.toolbox.datamodel

interface SpaceServiceInstance : ServiceInstance
