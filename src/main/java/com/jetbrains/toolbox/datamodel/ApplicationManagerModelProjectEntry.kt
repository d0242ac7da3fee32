/*
 * Holds one project entry with its open items and orders entries so favorites come first, sorted
 * by name, and the rest follow by newest lastModified, with ties sorted by name. The opening key
 * joins the entry key with one entry from a string table. The companion object decodes that table
 * once when the class loads, before any openingKey read.
 */
package com.jetbrains.toolbox.datamodel

data class ApplicationManagerModelProjectEntry(
        val key: String,
        val project: ProjectJson,
        val openItems: List<OpenItem>,
        val defaultOpenItemKey: String) : Comparable<ApplicationManagerModelProjectEntry> {


    /**
     * Recomputed on every read from key and one table entry; nothing is cached.
     */
    val openingKey: String
        get() = "$key${strings[3]}"

    override fun compareTo(other: ApplicationManagerModelProjectEntry): Int {
        // Two favorites ignore lastModified and are ordered only by name.
        return if (project.favorite && other.project.favorite) {
            project.name.compareTo(other.project.name)
        } else if (project.favorite && !other.project.favorite) {
            -1
        } else if (!project.favorite && other.project.favorite) {
            1
        } else if (project.lastModified == other.project.lastModified) {
            project.name.compareTo(other.project.name)
        } else {
            // Swapped operands give descending order: with this at 100 and other at 200 the result
            // is 1, so the newer entry sorts first.
            other.project.lastModified.compareTo(project.lastModified)
        }
    }

    data class ProjectJson(
            val name: String,
            val fullPath: String,
            val favorite: Boolean,
            val displayPath: String,
            val lastModified: Long,
            val vcsInfo: List<VcsInfo>,
            val lightIconUrl: String,
            val darkIconUrl: String,
            val type: ProjectType)

    companion object {

        private val strings: Array<String>

        // Strings are kept encoded as length-prefixed parts of two blocks and decoded once at class load.
        init {
            // Count rises once per decoded part across both blocks, so the blocks together must
            // hold at most fourteen parts.
            val decoded = arrayOfNulls<String>(14)
            var count = 0
            var data = ""
            var dataLength = data.length
            var partLength = 9
            var index = -1
            var key = 12
            var secondBlock = false

            while (true) {
                index++
                val part = data.substring(index, index + partLength)
                decoded[count++] = decodeString(key, prepareChars(part))
                index += partLength
                if (index < dataLength) {
                    // The char right after a part gives the next part's length through its code.
                    partLength = data[index].code
                    continue
                }
                // At the end of the first block, the state is reset with a new key and first
                // length for the second block; the end of the second block stops the loop.
                if (secondBlock) {
                    break
                }
                data = ""
                dataLength = data.length
                partLength = 3
                index = -1
                key = 53
                secondBlock = true
            }

            @Suppress("UNCHECKED_CAST")
            strings = decoded as Array<String>
        }

        private fun prepareChars(input: String): CharArray {
            val chars = input.toCharArray()
            // Only single-char parts get this extra xor before the shared decoding.
            if (chars.size < 2)
                chars[0] = (chars[0].code xor 0x70).toChar()
            return chars
        }

        private fun decodeString(key: Int, input: CharArray): String {
            val len = input.size
            for (i in 0 until len) {
                // The mask repeats every seven chars and is combined with the block key, so
                // decoding depends on both position and block.
                val mask: Int = when (i % 7) {
                    0 -> 76
                    1 -> 5
                    2 -> 78
                    3 -> 78
                    4 -> 124
                    5 -> 26
                    else -> 112
                }
                input[i] = (input[i].code xor (key xor mask)).toChar()
            }
            // Interning lets equal decoded strings share one instance.
            return String(input).intern()
        }
    }
}
