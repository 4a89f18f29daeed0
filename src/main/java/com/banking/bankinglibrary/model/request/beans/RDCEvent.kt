/*
 * Simple XML bean for an rdcEvent element. Every field is optional on read, and unknown elements
 * are ignored. Most fields default to empty strings.
 */
package com.banking.bankinglibrary.model.request.beans

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name="rdcEvent", strict = false)
class RDCEvent @JvmOverloads constructor (
        @field:Element(name = "amount", required = false)
        var amount: Double? = Double.NaN ,
        @field:Element(name = "thirdPartyVendor", required = false)
        var thirdPartyVendor: String? ,
        @field:Element(name = "toAccount", required = false)
        var toAccount: String? = "" ,
        @field:Element(name = "toAccountType", required = false)
        var toAccountType: String? = "" ,
        @field:Element(name = "fromAccount", required = false)
        var fromAccount: String? = "" ,
        @field:Element(name = "depositStatus", required = false)
        var depositStatus: String? = "" ,
        @field:Element(name = "status", required = false)
        var status: String? = "" ,
        @field:Element(name = "confNo", required = false)
        var confNo: String? = ""
)
