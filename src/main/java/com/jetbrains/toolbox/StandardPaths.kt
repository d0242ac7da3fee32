/*
 * Works out a set of directory and file locations once, when the object is first accessed, by
 * branching on the operating system and preferring environment variables, system properties or
 * Windows known folders over fixed fallbacks. Initialization follows declaration order: the init
 * block fills decodedStrings first, every property then reads entries from it, and later
 * properties build on earlier ones such as Home, AppData and LocalAppData. Paths are joined with
 * the File.div operator at the bottom. findExecutable and the two XDG getters run again on every
 * call.
 */
package com.jetbrains.toolbox

import com.sun.jna.platform.win32.KnownFolders
import com.sun.jna.platform.win32.Shell32Util
import java.io.File

object StandardPaths {
    /**
     * Every lookup below indexes into this table, so valid indices are 0 to 64.
     */
    private val decodedStrings: Array<String>

    // Decodes the string table in two parts; after the first chunk, each chunk's length is the character that follows the previous one
    init {
        val table = arrayOfNulls<String>(65)
        var count = 0
        var hex = ""
        var op = 110
        var chunkLength = 4
        var index = -1
        var lastPart = false
        // The index is pre-incremented to step over the length character. With chunkLength 4 and
        // index -1, the first chunk covers positions 0 to 3, the next length sits at 4, and the
        // next chunk starts at 5.
        while (true) {
            index++
            table[count++] = decodeString(
                op,
                hex
                    .substring(index, index + chunkLength)
                    .toKeyChars()
            )
            index += chunkLength
            if (index < hex.length) {
                chunkLength = hex[index].code
                continue
            }
            // When the current part runs out, the first pass switches to the second part with op
            // 19 and a first length of 15; the second pass ends the loop.
            if (lastPart) break
            hex = ""
            op = 19
            chunkLength = 15
            index = -1
            lastPart = true
        }
        @Suppress("UNCHECKED_CAST")
        decodedStrings = table as Array<String>
    }

    /**
     * All home-relative fallbacks below build on Home, so it must stay declared before them.
     */
    val Home = File(System.getProperty(decodedStrings[24]))

    /**
     * Any other operating system throws here, which aborts initialization of the whole object, so
     * the first access to any member fails.
     */
    val AppData =
        if (OS.isWindows()) {
            System.getenv(decodedStrings[13]) ?: Home.canonicalPath + decodedStrings[55]
        } else if (OS.isMac()) {
            Home.canonicalPath + decodedStrings[5]
        } else if (OS.isLinux()) {
            System.getenv(decodedStrings[35]) ?: Home.canonicalPath + decodedStrings[58]
        } else {
            throw IllegalStateException(decodedStrings[14])
        }

    val AppDataLocationFile = File(AppData) / decodedStrings[25] / decodedStrings[53]

    val AppDataLocation = AppDataLocationFile.absolutePath

    /**
     * macOS uses a single table entry as a complete path, while the other systems nest segments
     * under a base directory.
     */
    val ApplicationsLocationFile =
        if (OS.isLinux()) {
            Home / decodedStrings[34] / decodedStrings[1] / decodedStrings[60]
        } else if (OS.isWindows()) {
            File(AppData) / decodedStrings[49] / decodedStrings[19] / decodedStrings[2] / decodedStrings[27]
        } else if (OS.isMac()) {
            File(decodedStrings[26])
        }else
        {
            throw IllegalStateException(decodedStrings[8])
        }

    /**
     * The known-folder call is only reached on Windows; a null result falls back to a
     * home-relative path.
     */
    val LocalAppData =
        if (OS.isWindows()) {
            Shell32Util.getKnownFolderPath(KnownFolders.FOLDERID_LocalAppData)
                ?: Home.canonicalPath + decodedStrings[15]
        } else if (OS.isMac()) {
            Home.canonicalPath + decodedStrings[37]
        } else if (OS.isLinux()) {
            System.getenv(decodedStrings[51]) ?: Home.canonicalPath + decodedStrings[20]
        }else
        {
            throw IllegalStateException(decodedStrings[8])
        }
    /**
     * On other systems the empty string becomes the parent of AppRoamingDataLocationFile.
     */
    val RoamingAppData =
        if (OS.isWindows()) {
            Shell32Util.getKnownFolderPath(KnownFolders.FOLDERID_RoamingAppData)
                ?: Home.canonicalPath + decodedStrings[30]
        } else {
            ""
        }

    /**
     * Shares its trailing two segments with AppRoamingDataLocationFile; only the base directory
     * differs.
     */
    val AppLocalDataLocationFile =
        File(LocalAppData) /
            decodedStrings[18] / decodedStrings[38]

    val AppRoamingDataLocationFile =
        File(RoamingAppData) /
            decodedStrings[18] / decodedStrings[38]

    val AppLocalDataLocation: String = AppLocalDataLocationFile.absolutePath

    val ConfigLocationFile =
        if (OS.isLinux()) {
            File(System.getenv(decodedStrings[63]) ?: Home.canonicalPath + decodedStrings[6])
        } else if (OS.isMac()) {
            Home / decodedStrings[7] / decodedStrings[10]
        } else if (OS.isWindows()) {
            // On Windows the config location is the same File object as the local data location.
            AppLocalDataLocationFile
        } else {
            throw IllegalStateException(decodedStrings[8])
        }

    val RuntimeLocationFile =
        if (OS.isLinux()) {
            File(
                System.getenv(decodedStrings[59])
                    ?: (decodedStrings[48] + System.getProperty(decodedStrings[42]))
            )
        } else if (OS.isMac()) {
            Home / decodedStrings[62] / decodedStrings[17]
        } else if (OS.isWindows()) {
            Home
        } else {
            throw IllegalStateException(decodedStrings[8])
        }

    val DesktopLocation = Home / decodedStrings[43]

    /**
     * macOS climbs two parent levels above the path in a system property.
     */
    val ApplicationDir: File =
        if (OS.isWindows()) {
            OS.applicationExecutable.parentFile
        } else if (OS.isMac()) {
            File(System.getProperty(decodedStrings[3])).parentFile.parentFile
        } else {
            File(System.getProperty(decodedStrings[9]))
        }

    val ApplicationFile =
        if (OS.isMac()) {
            ApplicationDir / decodedStrings[29] / decodedStrings[40] / decodedStrings[44]
        } else {
            ApplicationDir / decodedStrings[54]
        }

    /**
     * Each XDG data directory child is kept only if it exists, while ApplicationsLocationFile is
     * always appended last without a check; the getter is read once here.
     */
    val ApplicationDirs =
        xdgDataDirs.map {
            File(
                it,
                decodedStrings[45]
            )
        }.filter { it.exists() } + ApplicationsLocationFile

    val TempDir = File(System.getProperty(decodedStrings[52]))

    val SystemAppData =
        if (OS.isLinux()) {
            decodedStrings[31]
        } else if (OS.isMac()) {
            decodedStrings[32]
        } else if (OS.isWindows()) {
            val progrData = Shell32Util.getKnownFolderPath(KnownFolders.FOLDERID_ProgramData)
                ?: decodedStrings[39]
            progrData + decodedStrings[50]
        } else {
            throw IllegalStateException(decodedStrings[8])
        }

    val SystemAppDataFile = File(SystemAppData)

    /**
     * Tries the name as given first, then each entry of a path list read from the environment, and
     * returns null if that variable is unset.
     */
    fun findExecutable(executable: String): File? {
        val file = File(executable)
        if (file.exists()) {
            return file
        }
        val paths = System.getenv(decodedStrings[23])?.split(File.pathSeparator) ?: return null
        for (path in paths) {
            var f = File(path, executable)
            if (OS.isWindows()) {
                // On Windows, f ends holding the last extension candidate, so the check below
                // tests that candidate rather than the bare name.
                val exts = (System.getenv(decodedStrings[46])?.split(File.pathSeparator)
                // fallback in case the variable is not set
                    ?: listOf(decodedStrings[0], decodedStrings[56], decodedStrings[21], decodedStrings[33]))
                for (ext in exts) {
                    f = File(path, executable + ext)
                    if (f.exists()) {
                        return f
                    }
                }
            }
            if (f.exists()) {
                return f
            }
        }

        return null
    }

    /**
     * An unset or empty variable yields the fallback. Otherwise only absolute, distinct, existing
     * entries are kept, so "/a::rel:/a" gives just /a, and if nothing survives the result is an
     * empty list, not the fallback.
     */
    private fun getXdgDirs(env: String, vararg fallback: String) =
        System.getenv(env)
            ?.takeIf { it.isNotEmpty() }
            ?.split(':')
            ?.filter { it.isNotEmpty() && it.startsWith('/') }  // XDG spec states paths must be absolute
            ?.distinct()
            ?.map { File(it) }
            ?.filter { it.exists() }
            ?: fallback.map { File(it) }

    /**
     * Recomputed on every access, so environment and filesystem changes are seen each time.
     */
    val xdgDataDirs: List<File>
        get() = getXdgDirs(decodedStrings[41], decodedStrings[4], decodedStrings[61])

    val xdgConfigDirs: List<File>
        get() = getXdgDirs(decodedStrings[57], decodedStrings[22])
}

/**
 * Left-associative, so a / "b" / "c" nests c inside b inside a.
 */
operator fun File.div(child: String): File = File(this, child)

/**
 * A one-character chunk gets an extra XOR with 73; an empty chunk throws on this[0].
 */
private fun String.toKeyChars(): CharArray = toCharArray().apply {
    if (size < 2) this[0] = (this[0].code xor 73).toChar()
}

/**
 * Rewrites the key array in place, XORing each character with op and a value that cycles every 7
 * positions, so index 9 uses 9 % 7 = 2, which gives 72. Interning makes equal results share one
 * instance.
 */
private fun decodeString(op: Int, key: CharArray): String {
    key.forEachIndexed { index, char ->
        key[index] = (char.code xor op xor (when (index % 7) {
            0 -> 39
            1 -> 11
            2 -> 72
            3 -> 88
            4 -> 69
            5 -> 80
            else -> 73
        })).toChar()
    }
    return String(key).intern()
}
