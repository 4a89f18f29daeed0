package com.banking.bankinglibrary.model.datacontainer.pelnovia

/**
 * The vendor refused the request's authorization (HTTP 401).
 */
class PelnoViaBadAuthException : Exception()
