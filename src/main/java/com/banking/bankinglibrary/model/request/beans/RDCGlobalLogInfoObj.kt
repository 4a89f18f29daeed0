/*
 * Wraps one RDCEvent in an event root for Simple XML global logging.
 */
package com.banking.bankinglibrary.model.request.beans

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "event", strict = false)
data class RDCGlobalLogInfoObj(
    @field:Element(name = "rdcEvent")
    var rdcEvent: RDCEvent
) : GlobalLogInfoObj() {
    
}
