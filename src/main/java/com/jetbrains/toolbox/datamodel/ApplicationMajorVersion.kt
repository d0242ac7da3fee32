/*
 * Serializable class with no properties, so its encoding has no fields.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
class ApplicationMajorVersion
