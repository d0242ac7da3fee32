/*
 * Enum class that declares no constants, so it has no values.
 */
package com.jetbrains.toolbox.datamodel

enum class RepoType
