/*
 * Enum of project kinds, in which Local is the only constant declared.
 */
package com.jetbrains.toolbox.datamodel

enum class ProjectType {
    Local
}
