// Stand-in for the maker's statistics-reporting library (schema part), which no registry serves.
package com.jetbrains.fus.reporting.schema

/** A group of usage-statistics events; every event registered here is recorded in [events]. */
class EventLogGroup(val id: String, val version: Int, val type: Type, val description: String?) {
    enum class Type { COUNTER, STATE }

    val events: MutableList<EventId> = mutableListOf()

    private fun <E : EventId> record(event: E): E = event.also { events += it }

    fun registerEvent(eventId: String): EventId = record(EventId(this, eventId))

    fun <T1> registerEvent(eventId: String, field1: EventField<T1>): EventId1<T1> =
        record(EventId1(this, eventId, field1))

    fun <T1, T2> registerEvent(eventId: String, field1: EventField<T1>, field2: EventField<T2>): EventId2<T1, T2> =
        record(EventId2(this, eventId, field1, field2))

    fun <T1, T2, T3> registerEvent(
        eventId: String, field1: EventField<T1>, field2: EventField<T2>, field3: EventField<T3>
    ): EventId3<T1, T2, T3> = record(EventId3(this, eventId, field1, field2, field3))

    fun <T : FieldListDescription> registerEvent(eventId: String, fields: () -> T): VarargEventId<T> =
        record(VarargEventId(this, eventId, fields))
}
