/*
 * Holds an optional OS integration manager as a service configuration. Its toString joins a prefix
 * with the manager's own text, so a null manager prints as null. The prefix is built once, when
 * the companion object loads.
 */
package com.jetbrains.toolbox.datamodel

import com.jetbrains.toolbox.OSIntegrationManager

data class DataloreServiceConfig(
    val osIntegrationManager: OSIntegrationManager? = null,
) : ServiceConfig {

    override fun toString(): String {
        return "${toStringPrefix}${osIntegrationManager}"
    }

    companion object {
        /**
         * Because this runs once at class load, toString does no decoding on each call.
         */
        private val toStringPrefix: String = decode(23, "")

        // Unmasks a string constant: each char is xored with the key and a repeating 7-value pattern.
        private fun decode(key: Int, text: String): String {
            val chars: CharArray = text.toCharArray()
            if (chars.size < 2) {
                chars[0] = (chars[0].code xor 0x71).toChar()
            }
            var index = 0
            while (index < chars.size) {
                // Example: at index 9, 9 % 7 is 2, so pattern 98 is used; with key 23 each such
                // char is xored with 117.
                val pattern = when (index % 7) {
                    0 -> 106
                    1 -> 59
                    2 -> 98
                    3 -> 112
                    4 -> 60
                    5 -> 118
                    else -> 113
                }
                chars[index] = (chars[index].code xor (key xor pattern)).toChar()
                index++
            }
            // intern gives back the pooled instance for equal text.
            return String(chars).intern()
        }
    }


}
