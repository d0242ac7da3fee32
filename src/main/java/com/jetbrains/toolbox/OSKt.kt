/*
 * Builds a private string table when the file loads, then uses it to detect the Linux distribution
 * and to expand environment-variable references in paths. linuxOsReleaseInfo tries each candidate
 * file in order and applies that candidate's name and version regexes to the file's text. The
 * first result is cached; if no candidate can be read, the result is LinuxDistro.Unknown.
 * expandEnvironmentVariables runs two regex passes. Each pass replaces a reference with the
 * variable's value, a home-relative default, or the original text.
 */
package com.jetbrains.toolbox

import java.io.File

import org.tinylog.kotlin.Logger

private val strings: Array<String> = decodeStringTable(
    14, arrayOf("", ""), intArrayOf(4, 15), intArrayOf(41, 87), intArrayOf(32, 113, 92, 41, 12, 87, 40), 0x28
)

private val releaseInfoStrings: Array<String> = decodeStringTable(
    13, arrayOf("", ""), intArrayOf(14, 7), intArrayOf(89, 79), intArrayOf(58, 66, 47, 9, 74, 84, 40), 0x28
)

@JvmField
val versionRegex: String = strings[10]

/**
 * Evaluated once, on first access. Each pair maps a file path to a LinuxDistro whose name and
 * version fields hold regex patterns, not final values.
 */
val linuxOsReleaseInfo: LinuxDistro by lazy {
    val candidatesToCheck = arrayOf(
        releaseInfoStrings[6] to LinuxDistro(releaseInfoStrings[12], releaseInfoStrings[10]),
        releaseInfoStrings[8] to LinuxDistro(releaseInfoStrings[0], releaseInfoStrings[9]),
        releaseInfoStrings[1] to LinuxDistro(releaseInfoStrings[7], releaseInfoStrings[4])
    )
    // Candidates are tried in array order, so the first file that exists and can be read wins,
    // even if a later one would match better.
    for ((key,value) in candidatesToCheck) {
        val f = File(key)
        if (f.exists()) {
            try {
                val file = f.readText()

                val nameMatch = Regex(value.name).find(file)
                val name = when {
                nameMatch == null -> releaseInfoStrings[11]
                // Capture group 1 becomes the name. A match with no capturing group falls back to
                // a fixed string.
                nameMatch.groupValues.size > 1 -> nameMatch.groupValues[1]
                else -> releaseInfoStrings[3]
                }

                val versionMatch = Regex(value.version).find(file)
                val version = when {
                    // A missing version becomes an empty string, so the log line and the result
                    // are still built.
                    versionMatch == null -> ""
                    versionMatch.groupValues.size > 1 -> versionMatch.groupValues[1]
                    else -> ""
                }

                Logger.info(releaseInfoStrings[5] + key + releaseInfoStrings[2] + name + " " + version)
                return@lazy LinuxDistro(name, version)
            }
            // unreadable file: try the next candidate
            catch (e: Throwable) {}
        }
    }
    // Reached only when no candidate exists or every read threw.
    LinuxDistro.Unknown
}

fun expandEnvironmentVariables(path: String): String {
  val pattern1 = Regex(strings[3])
  // The second pattern runs on the output of the first, so text inserted by the first pass can be
  // expanded again.
  return pattern1
      .replace(path) {
        // Group 1 is the variable name. it.value is the whole match, kept as the fallback so
        // unknown references stay as written.
        val envName = it.groupValues[1]
        resolveEnvironmentVariable(envName, it.value)
      }.let {
        val pattern2 = Regex(strings[8])
        pattern2.replace(it) {
          val envName = it.groupValues[1]
          resolveEnvironmentVariable(envName, it.value)
        }
      }
}

private fun resolveEnvironmentVariable(envName: String, defaultValue: String): String =
    if (OS.isWindows() && envName == strings[0]) {
      System.getenv(strings[1])
    }
    else {
      // Lookup order is the real environment, then a home-relative default, then the unchanged
      // reference text.
      System.getenv(envName) ?: defaultEnvironmentVariableValue(envName) ?: defaultValue
    }

/**
 * Only three names have defaults. Each is a path under StandardPaths.Home and is returned as an
 * absolute path.
 */
private fun defaultEnvironmentVariableValue(envName: String): String? = when (envName) {
  strings[13] -> StandardPaths.Home / strings[11]
  strings[12] -> StandardPaths.Home / strings[4]
  strings[9] -> StandardPaths.Home / strings[6] / strings[7]
  else -> null
}?.absolutePath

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
            // The first chunk's length comes from firstChunkLengths. Each later length is the code
            // of the character just before that chunk. For example, with length 3 at position 0,
            // position moves to 3, data[3] gives the next length, and reading resumes at 4.
            val chars = data.substring(position, position + chunkLength).toCharArray()
            if (chars.size < 2) {
                // One-character chunks get an extra XOR with singleCharKey before the common step.
                chars[0] = (chars[0].code xor singleCharKey).toChar()
            }
            for (i in chars.indices) {
                // The segment key is combined with mask[i % mask.size], so the mask repeats every
                // seven characters here.
                chars[i] = (chars[i].code xor (keys[segment] xor mask[i % mask.size])).toChar()
            }
            table[index++] = String(chars).intern()
            position += chunkLength
            if (position >= data.length) break
            chunkLength = data[position].code
            position++
        }
    }
    // The cast assumes every one of the size slots was filled.
    @Suppress("UNCHECKED_CAST")
    return table as Array<String>
}
