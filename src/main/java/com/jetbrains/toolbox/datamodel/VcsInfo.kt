/*
 * Holds a repository's remote URL and an optional provider, and decides whether two such records
 * point at the same repository. isSimilar parses both stored URLs with UrlParser and requires
 * equal host and port, then compares paths normalized to end in a slash. On github.com it also
 * strips a trailing ".git" and lets http, https, ssh and empty protocols match one another. For
 * other hosts it allows only an empty protocol to match http or https. equals and hashCode instead
 * compare the raw URL and provider exactly.
 */
package com.jetbrains.toolbox.datamodel

open class VcsInfo(
    private val remoteUrl: String,
    val repoProvider: RepoProvider? = null
) {

    /**
     * Subclasses may override this, but isSimilar reads the stored remoteUrl field directly rather
     * than calling it.
     */
    open suspend fun getRemoteUrl(): String = remoteUrl

    @Suppress("MemberVisibilityCanBePrivate")
    fun isSimilar(right: VcsInfo): Boolean {
        val leftParser = UrlParser(this.remoteUrl)
        val rightParser = UrlParser(right.remoteUrl)
        if (leftParser.host != rightParser.host || leftParser.port != rightParser.port) return false

        var leftPath = leftParser.path ?: ""
        // Adds a trailing slash so "/a/b" and "/a/b/" compare equal; a null path becomes "/".
        leftPath += "/".takeIf { !leftPath.endsWith("/") } ?: ""

        var rightPath = rightParser.path ?: ""
        rightPath += "/".takeIf { !rightPath.endsWith("/") } ?: ""

        val leftHost = leftParser.host
        if (leftHost == "github.com") {
            // github.com/me/repo, git@github.com:me/repo, github.com/me/repo.git, git@github.com:me/repo.git are all the same

            if (leftPath.endsWith(".git/")) {
                // Example: "/me/repo.git/" (13 characters) minus 5 gives "/me/repo", then "/" is
                // restored to make "/me/repo/".
                leftPath = leftPath.substring(0, leftPath.length - 5)
                leftPath += "/"
            }

            if (rightPath.endsWith(".git/")) {
                rightPath = rightPath.substring(0, rightPath.length - 5)
                rightPath += "/"
            }

            if (leftPath != rightPath) return false

            if (leftParser.protocol != rightParser.protocol) {
                // With differing protocols on github.com, both must be in this set; for example
                // https against ssh passes, while any protocol outside the set fails.
                val protocolValid = setOf("http", "https", "ssh", "")
                if (!(protocolValid.contains(leftParser.protocol) && protocolValid.contains(rightParser.protocol))) return false
            }

        } else if (leftPath != rightPath) {
            return false
        } else {

            if (leftParser.protocol != rightParser.protocol) {
                // For other hosts only an empty protocol paired with http or https counts as a
                // match, so ssh against https returns false.
                if (leftParser.protocol == "" && (rightParser.protocol == "http" || rightParser.protocol == "https")) {
                    return true
                }

                if ((leftParser.protocol == "http" || leftParser.protocol == "https") && rightParser.protocol == "") {
                    return true
                }

                return false
            }
        }

        return true
    }

    /**
     * Exact match on the raw URL and provider, unlike isSimilar; the javaClass check means a
     * subclass instance never equals a base VcsInfo.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as VcsInfo

        if (remoteUrl != other.remoteUrl) return false
        if (repoProvider != other.repoProvider) return false

        return true
    }

    override fun hashCode(): Int {
        var result = remoteUrl.hashCode()
        result = 31 * result + (repoProvider?.hashCode() ?: 0)
        return result
    }

    companion object {
        /**
         * Shared record with an empty remote URL and no provider.
         */
        val NO_VCS = VcsInfo("")
    }
}
