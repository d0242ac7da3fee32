/*
 * Maps any enum constant to its toString result, usable as a plain function value.
 */
package com.jetbrains.toolbox.fus

public object OsSpecialEnumToString : (Enum<*>) -> String {
    override fun invoke(type: Enum<*>): String = type.toString()
}
