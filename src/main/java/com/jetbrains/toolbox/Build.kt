/*
 * Exposes version, naming and user-agent values as fields of a singleton, all filled once when the
 * object is first initialized. The init block first rebuilds a table of constant strings, assigns
 * the naming fields from it, uses table entries as the resource name and property keys for loading
 * build properties, and finally joins table entries with Version, BuildDate and a system property
 * into the composite strings.
 */
package com.jetbrains.toolbox

import java.util.Properties

/**
 * Version and naming information, read from a bundled properties resource.
 */
object Build {
    val isSNAPSHOT: Boolean

    val Version: String

    val BuildDate: String

    val BuildYear: String

    @JvmField
    val ApplicationCode: String

    @JvmField
    val ApplicationName: String

    @JvmField
    val CompanyName: String

    @JvmField
    val CompanyBusinessName: String

    @JvmField
    val ApplicationFullName: String

    @JvmField
    val ApplicationDescription: String

    val ApplicationFullNameVersion: String

    val ApplicationFullNameVersionBuildDate: String

    val UserAgent: String

    init {
        // The constant strings are stored encrypted in two blobs; each chunk is prefixed by its length
        val strings = Array(20) { "" }
        var count = 0
        var blob = ""
        var length = blob.length
        // The first chunk has no length character before it, so its length is preset here rather
        // than read from the blob.
        var chunkLength = 7
        var position = -1
        var key = 5
        var lastBlob = false
        // Position sits on a length character, or at -1 before the first chunk; the increment
        // steps past it, the chunk is decoded, and the character after the chunk gives the next
        // length. When the blob runs out, the loop switches once to the second blob with its own
        // key and first length, then stops.
        while (true) {
            position++
            strings[count++] = decodeString(key, stringToCharBuffer(blob.substring(position, position + chunkLength)))
            position += chunkLength
            if (position < length) {
                chunkLength = blob[position].code
                continue
            }
            if (lastBlob) break
            blob = ""
            length = blob.length
            chunkLength = 8
            position = -1
            key = 12
            lastBlob = true
        }

        ApplicationDescription = strings[9]
        ApplicationName = strings[13]
        ApplicationCode = strings[1]
        CompanyBusinessName = strings[16]
        ApplicationFullName = strings[2]
        CompanyName = strings[14]

        val buildProperties = Properties()
        this.javaClass.getResourceAsStream(strings[11]).use { propertiesFile ->
            buildProperties.load(propertiesFile)
        }
        // parseBoolean yields false when the property is absent or not "true" ignoring case; the
        // other properties fall back to table defaults through the Elvis operator.
        isSNAPSHOT = java.lang.Boolean.parseBoolean(buildProperties.getProperty(strings[5]))
        Version = buildProperties.getProperty(strings[12]) ?: strings[4]
        BuildDate = buildProperties.getProperty(strings[8]) ?: strings[17]
        BuildYear = buildProperties.getProperty(strings[6]) ?: strings[0]

        // These must come after the properties step, since they read Version and BuildDate.
        ApplicationFullNameVersion = strings[19] + Version
        ApplicationFullNameVersionBuildDate = strings[10] + Version + strings[3] + BuildDate + ""
        UserAgent = strings[18] + Version + strings[15] + System.getProperty(strings[7]) + ""
    }
}

private fun stringToCharBuffer(string: String) : CharArray {
    val charArray = string.toCharArray()
    // Only a single-character chunk gets this extra XOR with a fixed mask before the shared
    // per-position decode.
    if (charArray.count() < 2) charArray[0] = (charArray[0].code xor 89).toChar()
    return charArray
}

private fun decodeString(key: Int, charArray: CharArray): String {
    for (i in charArray.indices) {
        // Each character is XORed with the chunk key combined with a position key that repeats
        // every seven characters; the array is changed in place, and intern returns the pooled
        // instance of the result.
        charArray[i] = charArray[i].code.xor(key xor selectKey(i)).toChar()
    }
    return String(charArray).intern()
}

private fun selectKey(index: Int) = when (index % 7) {
    0 -> 82
    1 -> 24
    2 -> 1
    3 -> 74
    4 -> 72
    5 -> 5
    else -> 89
}
