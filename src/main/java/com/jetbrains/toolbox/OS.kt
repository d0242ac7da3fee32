/*
 * Detects the host platform through JNA and exposes its OS labels, CPU architecture, desktop
 * session variables, Windows code-page charset, kernel and glibc versions, and the running
 * executable. Its label and message texts come from arrays that decodeStrings builds when the
 * object initializes; the other members index into those arrays. Several members are lazy, so each
 * is computed once on first access and cached.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.Version
import com.jetbrains.toolbox.interop.LibC
import com.jetbrains.toolbox.interop.NativeInteropMacOs
import com.jetbrains.toolbox.interop.Win32Nls
import com.sun.jna.Platform
import com.sun.jna.platform.win32.Kernel32
import com.sun.jna.platform.win32.WinDef
import com.sun.jna.platform.win32.WinNT
import com.sun.jna.platform.win32.WinNT.HANDLE
import com.sun.jna.ptr.IntByReference
import java.io.File
import java.nio.charset.Charset
import org.tinylog.kotlin.Logger

object OS {
  // Decides in systemCharset whether a failed candidate moves on to the next one.
  @JvmStatic
  var flowState: Int = 0

  /**
   * Property initializers run top to bottom, so this array must stay above every member that
   * indexes it eagerly; otherwise those members would read it uninitialized.
   */
  private val strings: Array<String> = decodeStrings(
    18,
    arrayOf("", ""),
    intArrayOf(2, 16),
    intArrayOf(77, 25),
    0x44,
    intArrayOf(31, 29, 18, 56, 89, 8, 68),
  )

  @JvmField
  val MAC_OS: String = strings[12]

  @JvmField
  val WINDOWS: String = strings[17]

  @JvmField
  val LINUX: String = strings[4]

  /**
   * On an unrecognized platform this throws while the object initializes, so the first access to
   * OS fails.
   */
  val kernelName: String = when {
    Platform.isLinux() -> strings[2]
    Platform.isMac() -> strings[1]
    Platform.isWindows() -> strings[3]
    else -> throw IllegalStateException(strings[10])
  }

  /**
   * Unlike kernelName, this falls back to strings[8] instead of throwing.
   */
  val type: String =
    if (Platform.isLinux()) strings[7] else if (Platform.isMac()) strings[12] else if (Platform.isWindows()) strings[14] else strings[8]

  val PID: Long = ProcessHandle.current().pid()

  private val cpuArchStrings: Array<String> = decodeStrings(
    2,
    arrayOf(""),
    intArrayOf(3),
    intArrayOf(14),
    0x28,
    intArrayOf(19, 67, 65, 32, 109, 90, 40),
  )

  /**
   * isArm64 is declared further down, but this lazy block only reads it on first access, after the
   * object has finished initializing.
   */
  val cpuArch: String by lazy {
    if (isArm64 || (isMac() && NativeInteropMacOs.processIsTranslated())) cpuArchStrings[1]  // Rosetta
    else cpuArchStrings[0]
  }

  fun isMac(): Boolean = Platform.isMac()

  private val isMacArmString: String =
    decodeString(116, toPaddedChars("", 0x3a), intArrayOf(73, 4, 74, 50, 28, 49, 58))

  val isMacArm: Boolean by lazy {
    Platform.isMac() && cpuArch == isMacArmString
  }

  fun isLinux(): Boolean = Platform.isLinux()
  fun isWindows(): Boolean = Platform.isWindows()

  internal val isArm64: Boolean = Platform.isARM() && Platform.is64Bit()

  /**
   * A missing variable becomes an empty string, so isLinuxWayland is false when XDG_SESSION_TYPE
   * is unset.
   */
  val xdgCurrentDesktop: String = System.getenv(strings[5]) ?: ""
  private val xdgSessionDesktop: String = System.getenv(strings[15]) ?: ""
  private val xdgSessionType: String = System.getenv(strings[16]) ?: ""
  val isLinuxWayland: Boolean = xdgSessionType.contains(strings[13])

  private val systemCharsetStrings: Array<String> = decodeStrings(
    9,
    arrayOf("", ""),
    intArrayOf(9, 10),
    intArrayOf(102, 101),
    0x4b,
    intArrayOf(79, 8, 110, 46, 49, 102, 75),
  )

  /**
   * Code page 65001 maps straight to UTF-8. For any other code page, each prefix is joined with
   * the number, so code page 1252 yields five names ending in 1252. The first name that
   * Charset.forName accepts is logged and returned, and the default charset is the fallback.
   */
  val systemCharset: Charset by lazy {
    // The token is read once, so changing flowState after first access has no effect on the cached
    // charset.
    val token = flowToken()
    if (!isWindows()) {
      Charset.defaultCharset()
    } else {
      val acp = Win32Nls.INSTANCE.GetACP()
      if (acp == 65001) {
        return@lazy Charsets.UTF_8
      }

      val prefixes = arrayOf(
        systemCharsetStrings[5],
        systemCharsetStrings[7],
        systemCharsetStrings[4],
        systemCharsetStrings[1],
        systemCharsetStrings[3],
      )
      for (prefix in prefixes) {
        try {
          val charsetName = "$prefix$acp"
          val charset = Charset.forName(charsetName)
          Logger.info(systemCharsetStrings[2] + charset + systemCharsetStrings[0] + acp)
          return@lazy charset
        } catch (e: Throwable) {
          // A token of 0 means flowState was nonzero, and the first failed candidate then ends the
          // search.
          if (token == 0) {
            break
          }
        }
      }
      Charset.defaultCharset()
    }
  }

  val fullKernelVersion: String
    get() {
      // If the system property is absent, the value falls back to strings[9].
      return System.getProperty(strings[6]) ?: strings[9]
    }

  val kernelVersion: Version get() = Version(fullKernelVersion)

  val nameAndVersion: String
    get() {
      val info = "$kernelName $fullKernelVersion"
      if (isLinux() && linuxOsReleaseInfo != LinuxDistro.Unknown) {
        return "${linuxOsReleaseInfo.name} ${linuxOsReleaseInfo.version}${strings[0]}${info}"
      }

      return info
    }

  /**
   * Returns Version.ZERO on other platforms, and also when the native call or version parsing
   * throws, after logging the error.
   */
  fun getGlibcVersion(): Version {
    if (isLinux()) {
      return runCatching {
        Version(LibC.INSTANCE.gnu_get_libc_version())
      }.onFailure {
        Logger.error(it, strings[11])
      }.getOrDefault(Version.ZERO)
    }
    return Version.ZERO
  }

  val applicationExecutable: File
    get() {
      if (isWindows()) {
        val pid: Int = Kernel32.INSTANCE.GetCurrentProcessId()
        val hProcess: HANDLE? = Kernel32.INSTANCE.OpenProcess(WinNT.PROCESS_QUERY_INFORMATION, false, pid)
        val pwszFileName = CharArray(WinDef.MAX_PATH)
        // This value is in/out: it starts as the buffer capacity and afterwards holds the number
        // of characters written.
        val pcchLength = IntByReference(pwszFileName.size)
        Kernel32.INSTANCE.QueryFullProcessImageName(hProcess, 0, pwszFileName, pcchLength)
        Kernel32.INSTANCE.CloseHandle(hProcess)
        // Only the written length is used, so unused buffer characters are left out.
        return File(String(pwszFileName, 0, pcchLength.value))
      }

      return StandardPaths.ApplicationFile
    }

  @JvmStatic
  fun flowToken(): Int = if (flowState == 0) 0x1C else 0

  // Each part holds length-prefixed chunks; the first chunk's length of every part is passed in.
  private fun decodeStrings(
    size: Int,
    encodedParts: Array<String>,
    firstChunkLengths: IntArray,
    keys: IntArray,
    padMask: Int,
    xorKeys: IntArray,
  ): Array<String> {
    // Chunks from all parts fill consecutive slots, so the chunk count must equal size for the
    // cast below to hold.
    val result = arrayOfNulls<String>(size)
    var count = 0
    for (part in encodedParts.indices) {
      val s = encodedParts[part]
      val length = s.length
      var chunkLength = firstChunkLengths[part]
      // Starting at -1 lets the loop's i++ skip each length character. With a first length of 3,
      // chars 0 to 2 form the chunk, char 3 gives the next length, and the next chunk starts at 4.
      var i = -1
      while (true) {
        i++
        result[count++] = decodeString(keys[part], toPaddedChars(s.substring(i, i + chunkLength), padMask), xorKeys)
        i += chunkLength
        if (i >= length) {
          break
        }
        chunkLength = s[i].code
      }
    }
    @Suppress("UNCHECKED_CAST")
    return result as Array<String>
  }

  private fun decodeString(key: Int, cs: CharArray, xorKeys: IntArray): String {
    var index = 0
    val size = cs.size
    while (size > index) {
      val char = cs[index]
      // The XOR keys cycle every seven characters, so index 9 uses xorKeys[2].
      val xorWith: Int = xorKeys[index % 7]
      cs[index] = (char.code xor (key xor xorWith)).toChar()
      index++
    }
    return String(cs).intern()
  }

  /**
   * Only a one-character chunk is changed here: that character is XORed with padMask.
   */
  private fun toPaddedChars(s: String, padMask: Int): CharArray {
    val chars = s.toCharArray()
    val size = chars.size
    if (size < 2) {
      chars[0] = (chars[0].code xor padMask).toChar()
    }
    return chars
  }
}
