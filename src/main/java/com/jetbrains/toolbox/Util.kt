/*
 * Shared helpers: hex text for bytes, 1024-based size text built from stringTable, a timed
 * shutdown, and case-insensitive filtering.
 */
package com.jetbrains.toolbox

import com.jetbrains.toolbox.manager.StatisticsManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.tinylog.kotlin.Logger

/**
 * Masking with 0xFF and zero-padding give two digits per byte: -1 gives ff, 10 gives 0a.
 */
fun ByteArray?.toHex() = this?.joinToString("") {
  val hex = Integer.toHexString(it.toInt() and 0xFF)
  if (hex.length == 2) hex else "0$hex"
} ?: ""

fun humanFileSize(bytes: Long, precision: Int = 0): String = humanMemorySize(bytes.toDouble(), precision)

fun humanMemorySize(volume: Double, precision: Int = 0, withSpace: Boolean = true): String {
  var value = volume
  val units = if (withSpace) listOf(stringTable[11], stringTable[4], stringTable[6], stringTable[12]) else listOf("", "", "", "")
  // 1536 is not under 1024, so it becomes 1.5 and takes the second unit.
  for (unit in units) {
    if (value < 1024) return "${stringTable[2]}$precision".format(value) + unit
    value /= 1024
  }
  return "${stringTable[0]}$precision".format(value) + if (withSpace) stringTable[7] else ""
}

private val stringTable = arrayOf(
  "", //0
  "", //1
  "", //2
  "", //3
  "", //4
  "", //5
  "", //6
  "", //7
  "", //8
  "", //9
  "", //10
  "", //11
  "", //12
)

val APP_NAME: String = stringTable[10]

/**
 * The new SupervisorJob detaches this block from the caller's job, so cancelling the caller does
 * not cancel it.
 */
suspend fun exitGracefully(statisticsManager: StatisticsManager, reason: String): Nothing = withContext(SupervisorJob() + Dispatchers.IO) {
  Logger.info("" + reason)
  launch {
    try {
      statisticsManager.forcedDumpJBAnalytics()
    } catch (e: Throwable) {
    }
  }
  // The analytics dump gets about one second; exit then runs whether or not it has finished.
  delay(1000)
  System.exit(0)
  throw RuntimeException("")
}

fun valueMatches(value: String, filter: String) = filter.isEmpty() || value.contains(filter, true)
