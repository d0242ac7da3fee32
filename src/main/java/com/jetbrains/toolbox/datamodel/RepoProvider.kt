/*
 * Pairs a repository type with a domain; two providers are equal only when both fields match, and
 * the hash combines them with the usual 31 multiplier.
 */
package com.jetbrains.toolbox.datamodel

data class RepoProvider(val type: RepoType, val domain: String) {
    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + domain.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RepoProvider) return false

        if (type != other.type) return false
        if (domain != other.domain) return false

        return true
    }
}
