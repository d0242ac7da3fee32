package com.jetbrains.toolbox.fus

internal fun <T : Enum<T>> T.toSpaceCase(): String = name.replace('_', ' ').lowercase()
