/*
 * Describes one service instance whose URL, id and name are fixed slots of a four-entry string
 * table, built once when the companion object loads. Two decodeChunks passes fill the table, the
 * second starting where the first stopped.
 */
package com.jetbrains.toolbox.datamodel

class DataloreServiceInstance(
    override val parent: Service<DataloreServiceInstance>,
) : ServiceInstance {

    override val id: String
        get() = strings[2]

    override val name: String
        get() = strings[3]

    override val instanceUrl: String
        get() = strings[0]

    companion object {
        private val strings: Array<String> = run {
            val result = arrayOfNulls<String>(4)
            // The returned count is the next free slot, so the second pass appends instead of
            // overwriting.
            val count = decodeChunks("", 83, 40, result, 0)
            decodeChunks("", 8, 5, result, count)
            // Throws if any slot stayed null; otherwise yields a non-null array.
            result.requireNoNulls()
        }

        // Splits length-prefixed segments out of the data and unmasks each into the target array.
        private fun decodeChunks(data: String, firstLength: Int, key: Int, target: Array<String?>, start: Int): Int {
            var count = start
            var length = firstLength
            var pos = 0
            while (true) {
                // The first segment's length comes from firstLength; each later segment's length
                // is the char code just before it.
                target[count++] = decode(key, data.substring(pos, pos + length))
                pos += length
                if (pos >= data.length) {
                    return count
                }
                // Example: firstLength 3, then a char of code 2, then 2 chars, writes two strings.
                length = data[pos].code
                pos++
            }
        }

        // Unmasks a string constant: each char is xored with the key and a repeating 7-value pattern.
        private fun decode(key: Int, text: String): String {
            val chars: CharArray = text.toCharArray()
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x5d).toChar()
            }
            var index = 0
            while (index < chars.size) {
                val pattern = when (index % 7) {
                    0 -> 86
                    1 -> 116
                    2 -> 41
                    3 -> 49
                    4 -> 59
                    5 -> 27
                    else -> 93
                }
                chars[index] = (chars[index].code xor (key xor pattern)).toChar()
                index++
            }
            return String(chars).intern()
        }
    }

}
