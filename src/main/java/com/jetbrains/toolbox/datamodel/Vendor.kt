/*
 * Serializable vendor record keyed by id, with a display name defaulting to empty.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
data class Vendor(val id: String, val name: String = "") {

    override fun toString(): String {
        return "{id=$id, name=$name}"
    }
}
