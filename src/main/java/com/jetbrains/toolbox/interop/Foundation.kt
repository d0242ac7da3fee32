/*
 * Sends Objective-C messages by loading a native library through JNA and calling its message-send
 * function with the receiver and selector prepended to the caller's arguments. Each result comes
 * back as a long wrapped in ID. Library, function and log texts come from a string table that
 * decodeStrings fills when the class loads. That table must be declared first, because the
 * initializers run in declaration order.
 */
package com.jetbrains.toolbox.interop

import com.sun.jna.Function
import com.sun.jna.Library
import com.sun.jna.Native
import com.sun.jna.Pointer
import java.lang.reflect.Proxy
import org.tinylog.kotlin.Logger

internal object Foundation {
	const val kCFStringEncodingUTF16LE = 0x14000100

	// Encoded string table, decoded once when the class loads
	private val strings: Array<String> = decodeStrings()

	init {
		try {
			// Shifting left by 3 turns bytes into bits, so an 8-byte pointer logs 64, and any
			// failure is logged rather than thrown.
			Logger.info(strings[20] + (Native.POINTER_SIZE shl 3) + strings[5])
		} catch (e: Throwable) {
			Logger.error(e, strings[2])
		}
	}

	private val foundation = Native.load(
		strings[10],
		NativeInteropFoundationMac::class.java,
		mapOf(strings[8] to strings[4])
	)
	/**
	 * Takes the function from the library behind the JNA proxy so invokeLong can pass an argument
	 * array of any length.
	 */
	private val myObjcMsgSend: Function = run {
		val handler = Proxy.getInvocationHandler(foundation)
		val library = (handler as Library.Handler).nativeLibrary
		library.getFunction(strings[9])
	}

	private fun prepInvoke(id: ID, selector: Pointer, args: Array<*>): Array<Any?> {
		// For two caller arguments the array holds four: receiver, selector, then both arguments.
		val invokeArgs = arrayOfNulls<Any>(args.size + 2)
		invokeArgs[0] = id
		invokeArgs[1] = selector
		args.copyInto(invokeArgs, 2)
		return invokeArgs
	}

	@JvmStatic
	fun getClass(name: String): ID {
		return foundation.objc_getClass(name)
	}

	@JvmStatic
	operator fun invoke(obj: ID, method: String, vararg args: Any?): ID {
		return invoke(obj, createSelector(method), *args)
	}

	@JvmStatic
	operator fun invoke(obj: ID, method: Pointer, vararg args: Any?): ID {
		return ID(myObjcMsgSend.invokeLong(prepInvoke(obj, method, args)))
	}

	@JvmStatic
	fun createSelector(sel: String): Pointer {
		return foundation.sel_registerName(sel)
	}

	@JvmStatic
	fun convertCFEncodingToNS(cfEncoding: Long): Long {
		// The mask keeps only the low 40 bits of the converted value.
		return foundation.CFStringConvertEncodingToNSStringEncoding(cfEncoding).toLong() and 0xffffffffff
	}

	@JvmStatic
	fun nsString(str: String): ID {
		return NSString.create(str)
	}

	// Two encoded blocks, each with its own key; every chunk after the first is preceded by its length
	private fun decodeStrings(): Array<String> {
		// The two blocks together must yield at most 22 chunks, or the write past the end throws.
		val result = Array(22) { "" }
		var count = 0
		val blocks = arrayOf(Triple("", ' ', 90), Triple("", '\u000b', 94))
		for ((data, firstLength, key) in blocks) {
			var length = firstLength.code
			var offset = 0
			while (true) {
				result[count++] = decodeChunk(key, data.substring(offset, offset + length))
				offset += length
				if (offset >= data.length) break
				// Each later chunk's length is the code of the character at offset, and that
				// character is skipped before slicing.
				length = data[offset].code
				offset++
			}
		}
		return result
	}

	private fun decodeChunk(key: Int, chunk: String): String {
		val chars = chunk.toCharArray()
		if (chars.size < 2) {
			chars[0] = (chars[0].code xor 0x1a).toChar()
		}
		for (i in chars.indices) {
			val mask = when (i % 7) {
				0 -> 67
				1 -> 27
				2 -> 27
				3 -> 16
				4 -> 36
				5 -> 74
				else -> 26
			}
			// Each character is XORed with the key combined with a mask that repeats every 7
			// positions, so index 9 uses mask 27 because 9 % 7 is 2.
			chars[i] = (chars[i].code xor (key xor mask)).toChar()
		}
		return String(chars).intern()
	}
}
