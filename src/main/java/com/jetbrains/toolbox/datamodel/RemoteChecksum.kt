/*
 * Holds a serializable checksum as an algorithm name and a value; equality and hashing both use
 * the two fields, so checksums match only when algorithm and value are equal.
 */
package com.jetbrains.toolbox.datamodel

import kotlinx.serialization.Serializable

@Serializable
data class RemoteChecksum(val alg: String, val value: String) {
    override fun hashCode(): Int {
        var result = alg.hashCode()
        result = 31 * result + value.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RemoteChecksum) return false

        if (alg != other.alg) return false
        if (value != other.value) return false

        return true
    }
}
