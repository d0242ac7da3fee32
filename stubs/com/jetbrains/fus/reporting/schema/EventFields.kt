// Stand-in for the maker's statistics-reporting library (schema part), which no registry serves.
package com.jetbrains.fus.reporting.schema

/** A named field of an event, with values of type [T]. */
open class EventField<T>(val name: String)

class EnumEventField<T : Enum<T>>(name: String, val enumClass: Class<T>, val transform: (T) -> String) :
    EventField<T?>(name)

class StringEventField(name: String, val allowedValues: List<String>) : EventField<String?>(name)

class ValidatedStringEventField(name: String, val rule: String) : EventField<String?>(name)

object EventFields {
    fun <T : Enum<T>> Enum(name: String, enumClass: Class<T>, transform: (T) -> String = { it.toString() }): EventField<T?> =
        EnumEventField(name, enumClass, transform)

    inline fun <reified T : Enum<T>> Enum(name: String): EventField<T?> = Enum(name, T::class.java)

    fun Int(name: String): EventField<Int> = EventField(name)

    fun Long(name: String): EventField<Long> = EventField(name)

    fun Float(name: String): EventField<Float> = EventField(name)

    fun Boolean(name: String): EventField<Boolean?> = EventField(name)

    fun String(name: String, allowedValues: List<String>): EventField<String?> = StringEventField(name, allowedValues)

    fun StringValidatedByEnum(name: String, enumRef: String): EventField<String?> = ValidatedStringEventField(name, enumRef)

    fun StringValidatedByRegexp(name: String, regexpRef: String): EventField<String?> =
        ValidatedStringEventField(name, regexpRef)
}
