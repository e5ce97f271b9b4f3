/*
 * Pairs an integer event id with an optional payload; the one-argument constructor leaves the
 * payload null.
 */
package cn.ixsario.haige.event

data class EventBusData(val eventId: Int, val data: Any?) {
    constructor(eventId: Int) : this(eventId, null)
}
