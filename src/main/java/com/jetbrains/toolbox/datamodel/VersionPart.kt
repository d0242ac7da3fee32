/*
 * Models one component of a version as either a number or a text token. Any number sorts above any
 * text token. Numbers compare numerically and text tokens compare as strings. from turns a piece
 * into a Num when it parses as an Int. Otherwise it matches the piece by case-insensitive prefix
 * against entries of a decoded string table and maps it to a canonical Str taken from the same
 * table. The first matching branch wins.
 */
package com.jetbrains.toolbox.datamodel

sealed class VersionPart : Comparable<VersionPart> {

    class Str(private val s: String) : VersionPart() {
        override fun compareTo(other: VersionPart): Int =
            when (other) {
                is Str -> s.compareTo(other.s)
                is Num -> -1
            }

        override fun toString(): String = s
    }

    class Num(private val i: Int) : VersionPart() {
        override fun compareTo(other: VersionPart): Int =
            when (other) {
                is Str -> 1
                is Num -> i.compareTo(other.i)
            }

        override fun toString(): String = i.toString()
    }

    companion object {
        // Encoded string table, decoded once when the companion is initialised
        private val strings: Array<String> = decodeStrings()

        fun from(str: String): VersionPart =
            str.toIntOrNull()?.let { Num(it) } ?: when {
                // Branch order matters, because a piece matching several prefixes takes the
                // earliest branch.
                str.startsWith(strings[4], ignoreCase = true) -> Str(strings[8])
                str.startsWith(strings[13], ignoreCase = true) -> Str(strings[2])
                str.startsWith("", ignoreCase = true) -> Str(strings[12])
                str.startsWith(strings[3], ignoreCase = true) -> Str(strings[9])
                str.startsWith(strings[11], ignoreCase = true) -> Str(strings[16])
                str.startsWith(strings[14], ignoreCase = true) -> Str(strings[6])
                // Any of three prefixes maps to the same canonical token.
                str.startsWith(strings[7], ignoreCase = true) ||
                str.startsWith(strings[0], ignoreCase = true) ||
                str.startsWith(strings[1], ignoreCase = true)
                -> Str(strings[10])
                else -> Str(strings[15])
            }

        private fun decodeStrings(): Array<String> {
            val table = arrayOfNulls<String>(17)
            // The table is filled in two passes: the first starts at index 0 with a five-char
            // first segment, and the second continues from the returned index.
            val count = readSegments(table, 0, "", 5, 68)
            readSegments(table, count, "", 7, 3)
            @Suppress("UNCHECKED_CAST")
            return table as Array<String>
        }

        // Each segment after the first is preceded by a char holding its length
        private fun readSegments(table: Array<String?>, start: Int, blob: String, firstLength: Int, key: Int): Int {
            var count = start
            var position = 0
            var segmentLength = firstLength
            while (true) {
                table[count++] = decode(key, blob.substring(position, position + segmentLength))
                position += segmentLength
                if (position >= blob.length) return count
                // The char just read gives the length of the next segment and is skipped before
                // that segment is read.
                segmentLength = blob[position].code
                position++
            }
        }

        private fun decode(key: Int, segment: String): String {
            val chars = segment.toCharArray()
            if (chars.size < 2) {
                // Only a single-character segment gets this extra xor.
                chars[0] = (chars[0].code xor 0x31).toChar()
            }
            for (index in chars.indices) {
                val salt = when (index % 7) {
                    0 -> 125
                    1 -> 27
                    2 -> 33
                    3 -> 127
                    4 -> 53
                    5 -> 13
                    else -> 49
                }
                // Xors each char with the key combined with one of seven salts chosen by position
                // modulo 7.
                chars[index] = (chars[index].code xor (key xor salt)).toChar()
            }
            // Interning makes equal decoded strings share one instance.
            return String(chars).intern()
        }
    }
}
