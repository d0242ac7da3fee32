/*
 * Represents a version string as a list of comparable components and orders versions component by
 * component. The constructor splits the text with a regex taken from a string table. That table is
 * decoded when the companion object is initialised. Ordering compares the components pairwise, and
 * when one list is a prefix of the other, the shorter list sorts first. Equality and hashing use
 * only the raw text, so two versions that compare as 0 can still be unequal.
 */
package com.jetbrains.toolbox.datamodel

class Version(val asString: String) : Comparable<Version> {
    /**
     * Parsed once at construction, which needs versionRegex to be initialised first.
     */
    val components: List<VersionPart> = parseVersion(asString)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        if (asString != (other as Version).asString) return false

        return true
    }

    override fun hashCode(): Int = asString.hashCode()

    override fun toString(): String = asString

    override fun compareTo(other: Version): Int {
        // zip stops at the shorter list, so [Num 1, Num 2] against [Num 1, Num 2, Num 0] finds no
        // difference, and the size step returns 2 - 3 = -1.
        for (pair in components.zip(other.components)) {
            val compare = pair.first.compareTo(pair.second)
            if (compare != 0) return compare
        }

        return components.size - other.components.size
    }

    /**
     * Splits on a literal '.' rather than versionRegex, so "12.3" gives "12" and text without a
     * dot is returned whole.
     */
    fun majorVersion(): String = asString.split('.').first()

    private fun parseVersion(v: String): List<VersionPart> = versionRegex.split(v).map { VersionPart.from(it) }

    companion object {
        // Encoded string table, decoded once when the class is initialised
        private val strings: Array<String> = decodeStrings()

        private val versionRegex = Regex(strings[2])

        /**
         * Building ZERO calls parseVersion, so it must stay declared after strings and
         * versionRegex.
         */
        val ZERO: Version = Version("")

        private fun decodeStrings(): Array<String> {
            val table = arrayOfNulls<String>(4)
            // The second pass starts at the index the first pass returns, so both passes fill one
            // table with different keys.
            val count = readSegments(table, 0, "", 8, 126)
            readSegments(table, count, "", 16, 4)
            @Suppress("UNCHECKED_CAST")
            return table as Array<String>
        }

        // Each segment after the first is preceded by a char holding its length
        private fun readSegments(table: Array<String?>, start: Int, blob: String, firstLength: Int, key: Int): Int {
            var count = start
            var position = 0
            var segmentLength = firstLength
            while (true) {
                // The table has a fixed size, so an extra segment would write past its end and
                // throw.
                table[count++] = decode(key, blob.substring(position, position + segmentLength))
                position += segmentLength
                if (position >= blob.length) return count
                segmentLength = blob[position].code
                position++
            }
        }

        private fun decode(key: Int, segment: String): String {
            val chars = segment.toCharArray()
            // A single-character segment gets an extra xor before the per-position loop.
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x45).toChar()
            }
            for (index in chars.indices) {
                val salt = when (index % 7) {
                    0 -> 123
                    1 -> 109
                    2 -> 60
                    3 -> 99
                    4 -> 18
                    5 -> 91
                    else -> 69
                }
                // Each char is xored with the key combined with a salt that cycles every seven
                // positions.
                chars[index] = (chars[index].code xor (key xor salt)).toChar()
            }
            return String(chars).intern()
        }
    }
}
