/*
 * Checks VcsInfo.isSimilar, which decides whether two remote URLs name the same repository across
 * protocols and URL forms.
 */
package com.jetbrains.toolbox.datamodel

import kotlin.test.assertFalse
import kotlin.test.assertTrue
import org.junit.jupiter.api.Test

class VcsInfoTest {
    private fun similar(left: String, right: String) = VcsInfo(left).isSimilar(VcsInfo(right))

    @Test
    fun `the same GitHub repository is similar in every remote form`() {
        // On GitHub the https, scp-like, scheme-less, ssh and http forms all match one another
        // pairwise, with or without .git or a trailing slash.
        val forms = listOf("https://github.com/me/repo", "git@github.com:me/repo", "github.com/me/repo.git",
            "git@github.com:me/repo.git", "ssh://git@github.com/me/repo.git", "http://github.com/me/repo/")
        for (left in forms) for (right in forms) assertTrue(similar(left, right), "$left ~ $right")
    }

    @Test
    fun `another host, port or path is another repository`() {
        // Host, port and path must agree, and outside GitHub a .git suffix also makes the
        // repositories differ.
        assertFalse(similar("https://github.com/me/repo", "https://gitlab.com/me/repo"))
        assertFalse(similar("https://git.example.com:8443/me/repo", "https://git.example.com/me/repo"))
        assertFalse(similar("git@github.com:me/repo", "git@github.com:me/other"))
        assertFalse(similar("https://git.example.com/me/repo.git", "https://git.example.com/me/repo"))
    }

    @Test
    fun `outside GitHub only scp-like and http remotes may differ in protocol`() {
        assertTrue(similar("git@git.example.com:me/repo", "https://git.example.com/me/repo"))
        assertTrue(similar("http://git.example.com/me/repo", "git@git.example.com:me/repo/"))
        assertFalse(similar("ssh://git.example.com/me/repo", "https://git.example.com/me/repo"))
        assertFalse(similar("git://github.com/me/repo", "https://github.com/me/repo"))
    }
}
