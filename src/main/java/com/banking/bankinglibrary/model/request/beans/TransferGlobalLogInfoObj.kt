/*
 * Simple XML event bean for transfer logging. Its amount, source account and comment are each
 * optional. Absent values default to NaN or an empty string.
 */
package com.banking.bankinglibrary.model.request.beans

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

@Root(name = "event", strict = false)
data class TransferGlobalLogInfoObj(
        @field:Element(name = "amount",required = false)
        var amount: Double? = Double.NaN,
        @field:Element(name = "fromAccount",required = false)
        var fromAccount:String? = "",
        @field:Element(name = "comment",required = false)
        var comment: String? = ""

) : GlobalLogInfoObj()
