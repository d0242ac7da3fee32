/*
 * Provides a zero-argument function object that creates a new
 * FusFieldDescriptions.UILeftoverDirectories on each call. Through FunctionReferenceImpl it also
 * presents itself as a function reference. The name and signature are decoded into lookupStrings
 * no later than the object's first initialisation, because its superclass constructor reads them.
 */
package com.jetbrains.toolbox.fus

import kotlin.jvm.internal.FunctionReferenceImpl

private val lookupStrings: Array<String> = initLookupStrings()

private fun toXorChars(data:String):CharArray{
    val xoredChars = data.toCharArray()
    if(xoredChars.size < 2){
        xoredChars[0] = (xoredChars[0].code xor 97).toChar()
    }
    return xoredChars
}

private fun decodeString(key:Int,xoredChars:CharArray):String{
    for(i in xoredChars.indices){
        val mask = when(i % 7){
            0 -> 12
            1 -> 75
            2 -> 30
            3 -> 107
            4 -> 120
            5 -> 67
            else -> 97
        }
        xoredChars[i] = (xoredChars[i].code xor (key xor mask)).toChar()
    }
    return xoredChars.concatToString().intern()
}

// The source holds XOR-encoded chunks; the first has a fixed length, each later one is prefixed by its length.
private fun initLookupStrings():Array<String>{
    val source = ""
    val strings = Array(2) { "" }
    var index = 0
    // Starting at -1 puts the first chunk at 0: with length 9 it spans 0 to 8, and the next length
    // character sits at 9.
    var nextOffset = -1
    val maxOffset = source.length
    var nextLength = 9
    do{
        strings[index++] = decodeString(118,toXorChars(source.substring(nextOffset+1, nextOffset+nextLength+1)))
        nextOffset += nextLength + 1
        if(nextOffset >= maxOffset){
            break
        }
        nextLength = source[nextOffset].code
    }while(true)
    return strings
}

/**
 * Arity and flags are 0; the second decoded string is the name and the first is the signature.
 */
internal object LeftoverIDEDirectoriesFactory: FunctionReferenceImpl(
    0,FusFieldDescriptions.UILeftoverDirectories::class.java, lookupStrings[1],lookupStrings[0], 0), () -> Any? {
    /**
     * Returns a fresh instance on every call.
     */
    override fun invoke(): FusFieldDescriptions.UILeftoverDirectories = FusFieldDescriptions.UILeftoverDirectories()
}
