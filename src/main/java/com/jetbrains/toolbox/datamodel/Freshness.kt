/*
 * Two constants, each tied to a fixed day count read through days.
 */
package com.jetbrains.toolbox.datamodel

/**
 * How new a tool is to the user, and for how many days that lasts.
 */
enum class Freshness(val days: Int) {
    Unseen(30),
    Installed(0)
}
