/*
 * Data class with one required name; two instances are equal when their names match.
 */
package com.jetbrains.toolbox.datamodel

data class ServiceInfo(val name: String)
