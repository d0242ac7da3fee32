package com.jetbrains.toolbox

import com.jetbrains.toolbox.datamodel.IntelliJConfiguration
import java.io.File

 interface OSIntegrationManager {
  /**
   * Open system's default application specified to open specific url.
   *
   * @param url url in String form
   */
  fun openUrl(url: String)

   /**
    * Try to open toolbox log file by system's default application
    */
    fun openLogFile()

   /**
    * Try to open tool's log file by system's default application.
    */
    fun locateToolLogFile(logsDirectoryPath: File, logFileName: String = strings[0]): Boolean

   /**
    * Open up specific path in file system depending on system's File manager
    */
    fun openPath(path: String)

   /**
    * Open the event log at the given path.
    */
    fun openEventLog(eventLogPath: String)

   /**
    * Opens a file, defined by path, in the operating system's default text editor.
    */
    fun editFile(filename: String)


  /**
    * @return name of the file manager.
    */
    fun getFileManagerName(): String

   /**
    * Returns the plain text from the system clipboard.
    */
    fun getFromClipboard(): String

   /**
    * Adds the given text to the system clipboard.
    */
  fun setToClipboard(text: String)



   /**
    * Open proxy settings in user system.
    */
  fun openSystemProxySettings()

    fun getOldPaths(patterns: List<String>): List<Pair<String, File>>

    fun getOldConfigPaths(patterns: List<String>, config: IntelliJConfiguration): List<String>

  companion object {
    private val strings: Array<String> = decodeStrings()

    // The encoded text holds length-prefixed chunks; the first chunk is 8 chars long.
    private fun decodeStrings(): Array<String> {
      val result = arrayOfNulls<String>(2)
      var count = 0
      val s = ""
      val length = s.length
      var chunkLength = 8
      var i = -1
      while (true) {
        i++
        result[count++] = decodeString(26, toPaddedChars(s.substring(i, i + chunkLength)))
        i += chunkLength
        if (i >= length) {
          break
        }
        chunkLength = s[i].code
      }
      @Suppress("UNCHECKED_CAST")
      return result as Array<String>
    }

    private fun decodeString(key: Int, cs: CharArray): String {
      var index = 0
      val size = cs.size
      while (size > index) {
        val char = cs[index]
        val xorWith: Int = when (index % 7) {
          0 -> 0x35
          1 -> 0x46
          2 -> 0x3A
          3 -> 0x6A
          4 -> 0x56
          5 -> 0x2C
          else -> 0x06
        }
        cs[index] = (char.code xor (key xor xorWith)).toChar()
        index++
      }
      return String(cs).intern()
    }

    private fun toPaddedChars(s: String): CharArray {
      val chars = s.toCharArray()
      val size = chars.size
      if (size < 2) {
        chars[0] = (chars[0].code xor 0x06).toChar()
      }
      return chars
    }
  }
}
