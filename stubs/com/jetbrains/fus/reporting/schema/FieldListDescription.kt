// Stand-in for the maker's statistics-reporting library (schema part), which no registry serves.
package com.jetbrains.fus.reporting.schema

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** The fields of one event; each property declared `by field(...)` keeps the value set on it. */
abstract class FieldListDescription {
    private val values = mutableMapOf<EventField<*>, Any?>()

    protected fun <T> field(eventField: EventField<T>): ReadWriteProperty<FieldListDescription, T?> =
        object : ReadWriteProperty<FieldListDescription, T?> {
            @Suppress("UNCHECKED_CAST")
            override fun getValue(thisRef: FieldListDescription, property: KProperty<*>): T? = values[eventField] as T?

            override fun setValue(thisRef: FieldListDescription, property: KProperty<*>, value: T?) {
                values[eventField] = value
            }
        }
}
