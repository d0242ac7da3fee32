// Stand-in for the maker's statistics-reporting library (schema part), which no registry serves.
package com.jetbrains.fus.reporting.schema

/** An event of a group, with no fields. */
open class EventId(val group: EventLogGroup, val eventId: String)

class EventId1<T1>(group: EventLogGroup, eventId: String, val field1: EventField<T1>) : EventId(group, eventId)

class EventId2<T1, T2>(group: EventLogGroup, eventId: String, val field1: EventField<T1>, val field2: EventField<T2>) :
    EventId(group, eventId)

class EventId3<T1, T2, T3>(
    group: EventLogGroup, eventId: String,
    val field1: EventField<T1>, val field2: EventField<T2>, val field3: EventField<T3>
) : EventId(group, eventId)

/** An event whose fields are described by a [FieldListDescription] made by [fields]. */
class VarargEventId<T : FieldListDescription>(group: EventLogGroup, eventId: String, val fields: () -> T) :
    EventId(group, eventId)
