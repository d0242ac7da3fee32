package com.jetbrains.toolbox.fus

import com.jetbrains.fus.reporting.schema.EventFields

class FusFieldDescriptions {
    open class ToolActionWithProgressFromTo : ToolActionWithProgress() {
        var from: String? by field(EventFields.StringValidatedByRegexp(encodedStrings6[0], encodedStrings6[3]))
        var to: String? by field(EventFields.StringValidatedByRegexp(encodedStrings6[5], encodedStrings6[2]))

        companion object {
            private val encodedStrings6: Array<String>

            init {
                // Two blocks of length-prefixed chunks, each block decoded with its own key
                val decoded = arrayOfNulls<String>(8)
                var count = 0
                var data = ""
                var length = data.length
                var chunkLength = 4
                var index = -1
                var key = 100
                var secondBlock = false
                while (true) {
                    index++
                    decoded[count++] = decodeString(key, toXorSeedChars(data.substring(index, index + chunkLength)))
                    index += chunkLength
                    if (index < length) {
                        chunkLength = data[index].code
                        continue
                    }
                    if (secondBlock) {
                        break
                    }
                    secondBlock = true
                    data = ""
                    length = data.length
                    chunkLength = 2
                    index = -1
                    key = 104
                }
                encodedStrings6 = decoded as Array<String>
            }

            private fun decodeString(i: Int, cs: CharArray): String {
                for (j in cs.indices) {
                    cs[j] = (cs[j].code xor (i xor when (j % 7) {
                        0 -> 0x6c
                        1 -> 0x2f
                        2 -> 0x4f
                        3 -> 0x74
                        4 -> 0x41
                        5 -> 0x5b
                        else -> 0x1a
                    })).toChar()
                }
                return String(cs).intern()
            }

            private fun toXorSeedChars(s: String): CharArray {
                val cs = s.toCharArray()
                if (cs.size < 2) {
                    cs[0] = (cs[0].code xor 0x1a).toChar()
                }
                return cs
            }
        }
    }

    class ToolActionInstall : ToolActionWithProgress() {
        var build: String? by field(EventFields.StringValidatedByRegexp(encodedStrings4[3], encodedStrings4[0]))

        companion object {
            private val encodedStrings4: Array<String>

            init {
                // Two blocks of length-prefixed chunks, each block decoded with its own key
                val decoded = arrayOfNulls<String>(4)
                var count = 0
                var data = ""
                var length = data.length
                var chunkLength = 7
                var index = -1
                var key = 63
                var secondBlock = false
                while (true) {
                    index++
                    decoded[count++] = decodeString(key, toXorSeedChars(data.substring(index, index + chunkLength)))
                    index += chunkLength
                    if (index < length) {
                        chunkLength = data[index].code
                        continue
                    }
                    if (secondBlock) {
                        break
                    }
                    secondBlock = true
                    data = ""
                    length = data.length
                    chunkLength = 28
                    index = -1
                    key = 55
                }
                encodedStrings4 = decoded as Array<String>
            }

            private fun decodeString(i: Int, cs: CharArray): String {
                for (j in cs.indices) {
                    cs[j] = (cs[j].code xor (i xor when (j % 7) {
                        0 -> 0x55
                        1 -> 0x70
                        2 -> 0x37
                        3 -> 0x10
                        4 -> 0x66
                        5 -> 0x43
                        else -> 0x2d
                    })).toChar()
                }
                return String(cs).intern()
            }

            private fun toXorSeedChars(s: String): CharArray {
                val cs = s.toCharArray()
                if (cs.size < 2) {
                    cs[0] = (cs[0].code xor 0x2d).toChar()
                }
                return cs
            }
        }
    }

    class ToolActionReinstall : ToolActionWithProgress() {
        var new: String? by field(EventFields.StringValidatedByRegexp(encodedStrings5[10], encodedStrings5[3]))
        var old: String? by field(EventFields.StringValidatedByRegexp(encodedStrings5[6], encodedStrings5[7]))
        var isUpdateAll: Boolean? by field(EventFields.Boolean(encodedStrings5[8]))

        companion object {
            private val encodedStrings5: Array<String>

            init {
                // Two blocks of length-prefixed chunks, each block decoded with its own key
                val decoded = arrayOfNulls<String>(11)
                var count = 0
                var data = ""
                var length = data.length
                var chunkLength = 26
                var index = -1
                var key = 92
                var secondBlock = false
                while (true) {
                    index++
                    decoded[count++] = decodeString(key, toXorSeedChars(data.substring(index, index + chunkLength)))
                    index += chunkLength
                    if (index < length) {
                        chunkLength = data[index].code
                        continue
                    }
                    if (secondBlock) {
                        break
                    }
                    secondBlock = true
                    data = ""
                    length = data.length
                    chunkLength = 11
                    index = -1
                    key = 92
                }
                encodedStrings5 = decoded as Array<String>
            }

            private fun decodeString(i: Int, cs: CharArray): String {
                for (j in cs.indices) {
                    cs[j] = (cs[j].code xor (i xor when (j % 7) {
                        0 -> 0x4d
                        1 -> 0x04
                        2 -> 0x6e
                        3 -> 0x4f
                        4 -> 0x49
                        5 -> 0x70
                        else -> 0x2f
                    })).toChar()
                }
                return String(cs).intern()
            }

            private fun toXorSeedChars(s: String): CharArray {
                val cs = s.toCharArray()
                if (cs.size < 2) {
                    cs[0] = (cs[0].code xor 0x2f).toChar()
                }
                return cs
            }
        }
    }

    class ToolActionFromTo : ToolAction() {
        var from: String? by field(EventFields.StringValidatedByRegexp(encodedStrings2[4], encodedStrings2[5]))
        var to: String? by field(EventFields.StringValidatedByRegexp(encodedStrings2[2], encodedStrings2[0]))

        companion object {
            private val encodedStrings2: Array<String>

            init {
                // Two blocks of length-prefixed chunks, each block decoded with its own key
                val decoded = arrayOfNulls<String>(8)
                var count = 0
                var data = ""
                var length = data.length
                var chunkLength = 7
                var index = -1
                var key = 35
                var secondBlock = false
                while (true) {
                    index++
                    decoded[count++] = decodeString(key, toXorSeedChars(data.substring(index, index + chunkLength)))
                    index += chunkLength
                    if (index < length) {
                        chunkLength = data[index].code
                        continue
                    }
                    if (secondBlock) {
                        break
                    }
                    secondBlock = true
                    data = ""
                    length = data.length
                    chunkLength = 25
                    index = -1
                    key = 55
                }
                encodedStrings2 = decoded as Array<String>
            }

            private fun decodeString(i: Int, cs: CharArray): String {
                for (j in cs.indices) {
                    cs[j] = (cs[j].code xor (i xor when (j % 7) {
                        0 -> 0x06
                        1 -> 0x64
                        2 -> 0x7c
                        3 -> 0x5f
                        4 -> 0x79
                        5 -> 0x4b
                        else -> 0x11
                    })).toChar()
                }
                return String(cs).intern()
            }

            private fun toXorSeedChars(s: String): CharArray {
                val cs = s.toCharArray()
                if (cs.size < 2) {
                    cs[0] = (cs[0].code xor 0x11).toChar()
                }
                return cs
            }
        }
    }
}
