/*
 * Finds a writable directory on the shell search path where launcher links can be placed. The
 * constructor takes a PATH-style string, which defaults to an environment variable or to empty,
 * and resolves the folder once. resolveShellLinksTargetFolder only returns that cached result. On
 * Linux a private home directory is preferred, with a nested public one as fallback. macOS checks
 * one fixed path, and other systems get null.
 */
package com.jetbrains.toolbox

import java.io.File

private val strings: Array<String> = decodeStringTable(
    6, arrayOf("", ""), intArrayOf(4, 6), intArrayOf(2, 93), intArrayOf(1, 34, 2, 89, 21, 102, 22), 0x16
)

class OSShellLaunchersPathResolver(private val path: String = System.getenv(strings[0]) ?: "") {

    // Computed during construction. The path property is already set at that point, and the result
    // is never refreshed.
    private val myResolvedPath: String? = resolveLinksPath()

    fun resolveShellLinksTargetFolder(): String? = myResolvedPath

    private fun resolveLinksPath(): String? {
        val path = when {
            OS.isLinux() -> resolvePathLinux()
            OS.isMac() -> resolvePathMac()
            else -> null
        }
        // The result is null unless the candidate is a writable directory that also appears in
        // path.
        return if (path != null && checkPATHVar(path)) path
        else null
    }

    private fun resolvePathLinux(): String? {
        val privateDirectory = StandardPaths.Home / strings[3]
        // The canonical form is returned, and checkPATHVar compares exact strings. A path entry
        // with a trailing slash or a symlinked form will not match.
        if (privateDirectory.resolvePath()) return privateDirectory.canonicalPath

        val publicDirectory = (StandardPaths.Home / strings[4]) / strings[2]
        return publicDirectory.takeIf { it.resolvePath() }?.canonicalPath
    }

    private fun resolvePathMac() = strings[1].takeIf {
        File(it).resolvePath()
    }

    private fun File.resolvePath() = isDirectory && canWrite()

    // The separator is ';' on Windows and ':' elsewhere. For example, "/a:/b" splits to ["/a",
    // "/b"]. An empty path yields a single empty entry, so nothing matches.
    private fun checkPATHVar(value: String) =
        path.split(if (OS.isWindows()) ';' else ':').contains(value)

}

/**
 * Decodes a table of strings stored as length-prefixed chunks; each segment has its own key.
 */
private fun decodeStringTable(
    size: Int,
    segments: Array<String>,
    firstChunkLengths: IntArray,
    keys: IntArray,
    mask: IntArray,
    singleCharKey: Int
): Array<String> {
    val table = arrayOfNulls<String>(size)
    var index = 0
    for (segment in segments.indices) {
        val data = segments[segment]
        var chunkLength = firstChunkLengths[segment]
        var position = 0
        while (true) {
            // Each chunk's length comes from firstChunkLengths, or from the code of the character
            // just before the chunk. One-character chunks get an extra singleCharKey XOR first.
            // Then each character is XORed with the segment key and the repeating mask.
            val chars = data.substring(position, position + chunkLength).toCharArray()
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor singleCharKey).toChar()
            }
            for (i in chars.indices) {
                chars[i] = (chars[i].code xor (keys[segment] xor mask[i % mask.size])).toChar()
            }
            table[index++] = String(chars).intern()
            position += chunkLength
            if (position >= data.length) break
            chunkLength = data[position].code
            position++
        }
    }
    @Suppress("UNCHECKED_CAST")
    return table as Array<String>
}
