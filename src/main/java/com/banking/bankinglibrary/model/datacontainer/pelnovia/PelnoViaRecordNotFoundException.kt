package com.banking.bankinglibrary.model.datacontainer.pelnovia

/**
 * The vendor has no record for the request (HTTP 404); error tells which one.
 */
class PelnoViaRecordNotFoundException(val error: PelnoViaError) : Exception(error.message)
