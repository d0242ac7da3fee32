/*
 * Converts a ProxyType to its constant name in lowercase, usable as a function value.
 */
package com.jetbrains.toolbox.fus

import com.jetbrains.toolbox.datamodel.ProxyType

internal object ProxyTypeToKey : (ProxyType) -> String {
    override fun invoke(type: ProxyType): String = type.name.lowercase()
}
