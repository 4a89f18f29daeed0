/*
 * Pairs an error code with its message text.
 */
package com.banking.bankinglibrary.model.datacontainer.pelnovia

data class PelnoViaError (
    val code: PelnoViaErrorCode,
    val message: String
)
